/*
 * Runs a two-page wizard for connecting to a document server and choosing which of its libraries
 * to register. Page one collects a server URL, an authentication module, an optional service
 * provider and credentials; Next checks them, builds a ServerEntry and sets it as the input of the
 * library table view. Page two pages through the server's libraries, filters them by name, checks
 * those already registered, and lets the user rename one through a property dialog, keeping the
 * edited entries in _changedLibraries. Pressing the relabelled Next button as Finish saves the
 * server and the checked libraries to the configuration registry and marks the affected model
 * nodes as not loaded. _serverEntry, _loadedServerEntry and _changedLibraries carry state from one
 * page and step to the next.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.auth.api.AuthConstants;
import com.ibm.documents.connector.auth.api.AuthenticationModuleManager;
import com.ibm.documents.connector.auth.api.IAuthenticationModule;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.spi.ServicePersonality;
import com.ibm.documents.connector.services.spi.ServiceProviderManager;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.internal.LibraryNameFilter;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;
import com.ibm.documents.connector.ui.view.DocumentLibraryTableView0;
import com.ibm.documents.connector.ui.view.IContentLoadListener;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddLibraryDialog extends QDialog
{
    /**
     * These are compared with _serviceProviderSwitch. When the switch equals ON, page one gets a
     * service provider combo and Next takes the connector personality from the chosen provider.
     */
    private static final boolean SERVICE_PROVIDER_OPTION_ON = true;
    private static final boolean SERVICE_PROVIDER_OPTION_OFF = false;

    /**
     * init sets this to OFF. When it is OFF, _serviceProviderCombo is never created and stays
     * null, so every use of that combo sits behind the same ON check.
     */
    private boolean _serviceProviderSwitch;
    /**
     * -1 stands for all library types. The value picks the view constructor, the personality of a
     * server not yet registered, which registered libraries Finish removes, and which model nodes
     * Finish marks as not loaded.
     */
    private int _libraryType;
    /**
     * The server URL passed to a constructor, or null. initServerList selects the listed server
     * that matches it and fills in that server's credentials.
     */
    private String _serverUrl;
    
    private Composite _rootComposite;
    
    /**
     * The two pages are siblings inside _rootComposite. _stackLayout.topControl decides which one
     * is visible, and _rootComposite.layout() must run after each change for the switch to appear.
     */
    private Composite _firstPage;
    private Composite _secondPage;
        
    private Combo _serverUrlCombo;
    private Combo _serviceProviderCombo; 
    private Combo _authTypeCombo;
    private Text _txtUserID; 
    private Text _txtPassword;
    private Button _btnSavePwd; 
    
    /**
     * The library table of page two. Its viewer is cast to CheckboxTableViewer in several places,
     * so the view must supply a checkbox viewer.
     */
    private DocumentLibraryTableView0 _view;
    private Button _btnLibraryProperty;
    
    private Button _btnPrevious;
    private Button _btnNext;
    
    /**
     * These are the rows-per-page toggles. In field order they stand for 10, 20, 50 and 100. Each
     * listener clears the other three, so together they act as a radio group.
     */
    private Button _firstPageLibs;;
    private Button _lastPageLibs;
    private Button _previousPageLibs;
    private Button _nextPageLibs;
    private Button _goToPage;
    /**
     * When the text is a positive integer, the view's page number is set at once and Go is
     * enabled. Go itself only asks the view to load.
     */
    private Text _pageNumber;      
    private Text _txtFind;
    
    private StackLayout _stackLayout;
    
    /**
     * A new entry is built on every Next. It is the input of the view and the server that Finish
     * saves.
     */
    private ServerEntry _serverEntry;
    /**
     * The last ServerEntry that the view reported in afterLoad. If it equals the entry built by
     * the next Next, that instance is reused as the view input.
     */
    private ServerEntry _loadedServerEntry;
    /**
     * Maps a library id to the LibraryEntry whose display name was changed in the property dialog.
     * Finish calls updateLibrary with these entries instead of building new ones.
     */
    private Map _changedLibraries;
    
    /**
     * When this is non-null, initServerList lists only servers with this personality. That filter
     * only takes effect if setPersonality is called before createDialogArea runs. The value "TEAM"
     * also triggers a background repaint on each page switch.
     */
    private String _personality;

    /**
     * The constructors differ only in the title and image, the initial server URL (null when
     * absent) and the library type. The forms without a type pass -1 through init.
     */
    public AddLibraryDialog(Shell parentShell) 
    {
        super(parentShell);
        init(null);
    }

    public AddLibraryDialog(Shell parentShell, String dialogTitle, Image titleImage)
    {
        super(parentShell, dialogTitle, titleImage);
        init(null);
    }
    
    public AddLibraryDialog(Shell parentShell, String serverUrl) 
    {
        super(parentShell);
        init(serverUrl);
    }

    public AddLibraryDialog(Shell parentShell, String dialogTitle, Image titleImage, String serverUrl)
    {
        super(parentShell, dialogTitle, titleImage);
        init(serverUrl);
    }
    
    /**
     * These forms restrict the dialog to one library type. That type is passed to the view and
     * decides what Finish removes and which model node it marks as not loaded.
     */
    public AddLibraryDialog(Shell parentShell, int libraryType) 
    {
        super(parentShell);
        init(null, libraryType);
    }

    public AddLibraryDialog(Shell parentShell, String dialogTitle, Image titleImage, int libraryType)
    {
        super(parentShell, dialogTitle, titleImage);
        init(null, libraryType);
    }

    public AddLibraryDialog(Shell parentShell, String serverUrl, int libraryType)
    {
        super(parentShell);
        init(serverUrl, libraryType);
    }

    public AddLibraryDialog(Shell parentShell, String dialogTitle, Image titleImage, String serverUrl, int libraryType)
    {
        super(parentShell, dialogTitle, titleImage);
        init(serverUrl, libraryType);
    }
    
    /**
     * This must be called before the dialog area is created, or the server list will not be
     * filtered by personality.
     */
    @Override
    public void setPersonality(String personality)
    {
    	_personality = personality;
    }
    
    /**
     * Adds SWT.RESIZE to the inherited style so the user can resize the wizard.
     */
    @Override
    protected int getShellStyle() 
    {
        return super.getShellStyle() | SWT.RESIZE;
    }
    
    /**
     * Builds both pages inside a StackLayout, wires every listener, shows page one and returns the
     * root composite. The order of the init calls matters, and the content-load listeners assume
     * _btnNext will exist by the time they run on the UI thread.
     */
    @Override
    protected Control createDialogArea(Composite parent) 
    {
    	Composite dialogArea = (Composite)super.createDialogArea(parent);
    	
		_rootComposite = new Composite(dialogArea, SWT.NONE);
		_rootComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		_stackLayout = new StackLayout();
		_rootComposite.setLayout(_stackLayout);
		

		/*
		 * First page layout
		 */
		Composite firstPage = new Composite(_rootComposite, SWT.NONE);
		// A four-column grid. Most rows span all four columns; only the server label and the share
		// link split one row, one column and three.
		GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;        
		firstPage.setLayout(gridLayout);
		firstPage.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData gridData = null;	
		
	    //To create top tip descriptor label
		Label labelTip = new Label(firstPage, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		labelTip.setLayoutData(gridData);
		labelTip.setText(UIMessages.AddLibraryDlg_Select_Server_Tip);
		
		// To create label for ConnectorServerURL
		Label labelConnectorServerURL = new Label(firstPage, SWT.NONE);
		labelConnectorServerURL.setText(UIMessages.AddLibraryDlg_Server);
		labelConnectorServerURL.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		labelConnectorServerURL.setLayoutData(gridData);
		
		// The link is created hidden, so it takes its grid cell but cannot be clicked unless
		// something makes it visible.
		Link linkShareConfig = new Link(firstPage, SWT.NONE);
		linkShareConfig.setText("<A>" + UIMessages.AddLibraryDlg_Share_Server_Configuration + "</A>");
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
		gridData.horizontalSpan = 3;
		linkShareConfig.setLayoutData(gridData);
		linkShareConfig.setVisible(false);

		// After the preferences dialog closes at the share node, this takes the first registered
		// server whose personality is "SHARE". If one exists, it rebuilds the server list, selects
		// that server and copies its credentials and authentication module into the form.
		linkShareConfig.addSelectionListener(new SelectionAdapter()
		{
		    @Override
		    public void widgetSelected(SelectionEvent e) 
		    {
		    	ServerEntry server = null;
		    	Link link = (Link)e.getSource();
		    	PreferenceSettingsDialog dialog = new PreferenceSettingsDialog(link.getShell());
		    	dialog.setNode(PreferenceSettingsDialog.SHARE_NODE);
		    	dialog.open();			    	
			    
		    	ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
		    	for(int i = 0; i < servers.length; i++)
				{
					if ("SHARE".equals(servers[i].getServicePersonality()))
					{
						server = servers[i];
						break;
					}
				}
				if(server != null)
				{
					String url = server.getUrl();
					_serverUrlCombo.removeAll();
					initServerList(url);
					_serverUrlCombo.select(_serverUrlCombo.indexOf(url));
					
					_txtUserID.setText(server.getUserId());
					_txtPassword.setText(server.getPassword());
					_btnSavePwd.setSelection(server.isRememberPassword());
					try
					{
						// A server whose module id has no module, or whose module name is not in
						// the combo, leaves the current authentication choice as it was, because
						// both exceptions are caught and ignored.
						IAuthenticationModule authModule = AuthenticationModuleManager.getAuthModuleManager().getAuthModule(server.getAuthModuleId());
						_authTypeCombo.select(_authTypeCombo.indexOf((String)authModule.getProperty("MODULE_NAME")));
					}catch(NullPointerException ex){}catch(IllegalArgumentException ex){}
					// For an SSO module the three credential controls are disabled.
					// nextPagePressed then uses the account name from user.home, an empty password
					// and no saved password in their place.
					if (AuthConstants.SSO_AUTH_TYPE.intValue() == ((IAuthenticationModule)_authTypeCombo.getData(_authTypeCombo.getItem(_authTypeCombo.getSelectionIndex()))).getType().intValue())
					{
						_txtUserID.setEnabled(false);
						_txtPassword.setEnabled(false);
						_btnSavePwd.setEnabled(false);
					}
					else
					{
						_txtUserID.setEnabled(true);
						_txtPassword.setEnabled(true);
						_btnSavePwd.setEnabled(true);
					}
				}
		    }
		});
		
		// The combo is editable (SWT.NONE), so a URL that is not in the list can be typed. Only
		// picking an item from the list fires the selection listener that fills in the
		// credentials.
		_serverUrlCombo = new Combo(firstPage, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		_serverUrlCombo.setLayoutData(gridData);
		_serverUrlCombo.setFocus();
		
		// To create descriptor label for ConnectorServerURL
		Label labelURLDescriptor = new Label(firstPage, SWT.NONE);
		labelURLDescriptor.setText(UIMessages.AddLibraryDlg_ServerUrl_Example);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		labelURLDescriptor.setLayoutData(gridData);
		
		// The provider label and combo exist only when the switch is ON, which is why every later
		// use of _serviceProviderCombo checks the same condition.
		if(SERVICE_PROVIDER_OPTION_ON == _serviceProviderSwitch)
		{
			Label labelServiceProvider = new Label(firstPage, SWT.NONE);
			labelServiceProvider.setText(UIMessages.AddLibraryDlg_Service_Provider);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 4;
			labelServiceProvider.setLayoutData(gridData);	
			
			_serviceProviderCombo = new Combo(firstPage, SWT.READ_ONLY);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 4;
			_serviceProviderCombo.setLayoutData(gridData);	
		}
		
		Label labelAuthType = new Label(firstPage, SWT.NONE);
		labelAuthType.setText(UIMessages.AddLibraryDlg_Auth_Type);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		labelAuthType.setLayoutData(gridData);			
		
		_authTypeCombo = new Combo(firstPage, SWT.READ_ONLY);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		_authTypeCombo.setLayoutData(gridData);

		Label labelUserID = new Label(firstPage, SWT.NONE);
	    labelUserID.setText(UIMessages.AddLibraryDlg_UserId);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    gridData.horizontalSpan = 4;
	    labelUserID.setLayoutData(gridData);

	    
	    _txtUserID = new Text(firstPage, SWT.BORDER);
	    gridData = new GridData();
	    gridData.horizontalSpan = 4;
	    gridData.widthHint = 120;
	    gridData.minimumWidth = 120;
	    _txtUserID.setLayoutData(gridData);
	    
	    Label labelPassword = new Label(firstPage, SWT.NONE);
	    labelPassword.setText(UIMessages.AddLibraryDlg_Password);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    gridData.horizontalSpan = 4;
	    labelPassword.setLayoutData(gridData);	    
	    
	    _txtPassword = new Text(firstPage, SWT.BORDER | SWT.PASSWORD);
	    gridData = new GridData();
	    gridData.horizontalSpan = 4;
	    gridData.widthHint = 120;
	    gridData.minimumWidth = 120;
	    _txtPassword.setLayoutData(gridData);
	    
	    _btnSavePwd = new Button(firstPage, SWT.CHECK);
	    _btnSavePwd.setText(UIMessages.AddLibraryDlg_Remember_Password);
	    gridData = new GridData();
	    gridData.horizontalSpan = 4;
	    _btnSavePwd.setLayoutData(gridData);
	    // The initial remember-password state comes from the "SYMPHONY" connector's
	    // REMEMBER_PASSWORD property. Choosing a known server replaces it with that server's own
	    // setting.
	    _btnSavePwd.setSelection(((Boolean)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("REMEMBER_PASSWORD")).booleanValue());
		
	    // The provider and authentication lists are filled first because initServerList selects
	    // items in both for the preselected server. Filling the server list earlier would leave
	    // those selections with nothing to match.
	    initServiceProviderList();
		initAuthModuleList();
		initServerList(_serverUrl);

		// Each list item's data is keyed by the server URL, so the trimmed combo text looks up the
		// ServerEntry whose user id, password, remember flag and authentication module are copied
		// into the form.
		_serverUrlCombo.addSelectionListener(new SelectionAdapter()
		{
		    @Override
		    public void widgetSelected(SelectionEvent e) 
		    {
		    	Combo combo = (Combo)e.getSource();
		    	ServerEntry server = (ServerEntry)combo.getData(combo.getText().trim());
		    	_txtUserID.setText(server.getUserId());
		    	_txtPassword.setText(server.getPassword());
		    	_btnSavePwd.setSelection(server.isRememberPassword());
		    	try
		    	{
		        	IAuthenticationModule authModule = AuthenticationModuleManager.getAuthModuleManager().getAuthModule(server.getAuthModuleId());
			    	_authTypeCombo.select(_authTypeCombo.indexOf((String)authModule.getProperty("MODULE_NAME")));
		    	}catch(NullPointerException ex){}catch(IllegalArgumentException ex){}
		    	// The same SSO rule as in the share link handler: the credential controls are
		    	// enabled only for a module whose type is not SSO.
		    	if (AuthConstants.SSO_AUTH_TYPE.intValue() == ((IAuthenticationModule)_authTypeCombo.getData(_authTypeCombo.getItem(_authTypeCombo.getSelectionIndex()))).getType().intValue())
		    	{
		    		_txtUserID.setEnabled(false);
		    		_txtPassword.setEnabled(false);
		    		_btnSavePwd.setEnabled(false);
		    	}
		    	else
		    	{
		    		_txtUserID.setEnabled(true);
		    		_txtPassword.setEnabled(true);
		    		_btnSavePwd.setEnabled(true);
		    	}
		    }
		});
		
	    // Keeps the credential controls in step with the chosen module. Selecting an SSO module
	    // disables them, and selecting any other module enables them.
	    _authTypeCombo.addSelectionListener(new SelectionAdapter()
		{
		    @Override
		    public void widgetSelected(SelectionEvent e) 
		    {
		    	Combo combo = (Combo)e.getSource();
				if(AuthConstants.SSO_AUTH_TYPE.intValue() == ((IAuthenticationModule)combo.getData(combo.getItem(combo.getSelectionIndex()))).getType().intValue())
		    	{
		    		_txtUserID.setEnabled(false);
		    		_txtPassword.setEnabled(false);
		    		_btnSavePwd.setEnabled(false);
		    	}
		    	else
		    	{
		    		_txtUserID.setEnabled(true);
		    		_txtPassword.setEnabled(true);
		    		_btnSavePwd.setEnabled(true);
		    	}
		    }
		});
		
		this._firstPage = firstPage;
		
       /**
	    * Second page layout
	    */
		Composite secondPage = new Composite(_rootComposite, SWT.NONE);
		// Three equal-width columns: the tip label and the paging bar share the top row, and the
		// table spans all three below.
		gridLayout = new GridLayout(3, true);
		gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;        
		secondPage.setLayout(gridLayout);
		secondPage.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// To create top tip descriptor label
		Label labelLibraryTip = new Label(secondPage, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		labelLibraryTip.setLayoutData(gridData);
		labelLibraryTip.setText(UIMessages.AddLibraryDlg_Select_Library_Tip);
		
		// Page bottons composite 
		Composite pageCombo = new Composite(secondPage, SWT.NONE);
		gridLayout = new GridLayout(6,false);
		// gridData still refers to the tip label's GridData, so this span of 2 applies to the tip
		// label. Together with the paging bar's single cell, the row fills all three columns.
		gridData.horizontalSpan = 2;
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0; 
        pageCombo.setLayout(gridLayout);
        pageCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // To create "10/page" toggle button
        _firstPageLibs = new Button(pageCombo, SWT.TOGGLE);
        _firstPageLibs.setText(UIMessages.AddLibraryDlg_Page_10);
        
        // To create "20/page" toggle button
        _lastPageLibs = new Button(pageCombo, SWT.TOGGLE);
        _lastPageLibs.setText(UIMessages.AddLibraryDlg_Page_20);
        
        // To create "50/page" toggle button
        _previousPageLibs = new Button(pageCombo, SWT.TOGGLE);
        _previousPageLibs.setText(UIMessages.AddLibraryDlg_Page_50);
        // 50 rows per page starts out selected. Clicking another toggle clears this one through
        // its listener.
        _previousPageLibs.setSelection(true);  
        
        
        // To create "100/page" toggle button 
        _nextPageLibs = new Button(pageCombo, SWT.TOGGLE);
        _nextPageLibs.setText(UIMessages.AddLibraryDlg_Page_100);
     
        // To create page number text   
        _pageNumber = new Text(pageCombo, SWT.BORDER);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    gridData.widthHint = 30;
	    gridData.minimumWidth = 30;
	    _pageNumber.setLayoutData(gridData);
	    _pageNumber.setToolTipText(UIMessages.AddLibraryDlg_Page_Number_Tip);

        //Add a button to start go to some page
        _goToPage = new Button(pageCombo,SWT.NONE);
        _goToPage.setText(UIMessages.AddLibraryDlg_Page_Go);
       
        //Add listener for toggle page buttons: 10/page
        _firstPageLibs.addSelectionListener(new SelectionAdapter()
		{
		    @Override
		    public void widgetSelected(SelectionEvent e) 
		    {
		    	_lastPageLibs.setSelection(false);
		    	_previousPageLibs.setSelection(false);
		    	_nextPageLibs.setSelection(false);
		    	
		    	_view.setPageCount(10);
		    }
		});
        //Add listener for toggle page buttons: 20/page
        _lastPageLibs.addSelectionListener(new SelectionAdapter()
		{
		    @Override
		    public void widgetSelected(SelectionEvent e) 
		    {
		    	_firstPageLibs.setSelection(false);
		    	_previousPageLibs.setSelection(false);
		    	_nextPageLibs.setSelection(false);
		    	
		    	_view.setPageCount(20);
		    }
		});
        //Add listener for toggle page buttons: 50/page
        _previousPageLibs.addSelectionListener(new SelectionAdapter()
		{
		    @Override
		    public void widgetSelected(SelectionEvent e) 
		    {
		    	_firstPageLibs.setSelection(false);
		    	_lastPageLibs.setSelection(false);
		    	_nextPageLibs.setSelection(false);
		    	
		    	_view.setPageCount(50);
		    }
		});
        //Add listener for toggle page buttons: 100/page
        _nextPageLibs.addSelectionListener(new SelectionAdapter()
		{
		    @Override
		    public void widgetSelected(SelectionEvent e) 
		    {
		    	_firstPageLibs.setSelection(false);
		    	_lastPageLibs.setSelection(false);
		    	_previousPageLibs.setSelection(false);
		    	
		    	_view.setPageCount(100);
		    }
		});
        //Add listener for text Modify to control go button
        _pageNumber.addModifyListener(new ModifyListener()
		{
        	//Regular expression matching positive integers
        	static final String regex = "^[1-9]\\d*$";
        	
			@Override
			public void modifyText(ModifyEvent e) {				
				if(Pattern.matches(regex, _pageNumber.getText())){
					_view.setPageNumber(Integer.valueOf(_pageNumber.getText()));
					_goToPage.setEnabled(true);
				}
				else{
					_goToPage.setEnabled(false);
				}
			}
		});
        //Add listener for go to button
        _goToPage.addSelectionListener(new SelectionAdapter()
		{
		    @Override
		    public void widgetSelected(SelectionEvent e) 
		    {
                _view.load();
		    }
		});
        // The whole paging bar is hidden, so the toggles, page number and Go button are built and
        // wired but not shown.
        pageCombo.setVisible(false);

        // Create view
        if(_libraryType == -1)
        {
        	_view = new DocumentLibraryTableView0(secondPage);
        }
        else
        {
            _view = new DocumentLibraryTableView0(secondPage, _libraryType);
        }
        gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 3;
		_view.setLayoutData(gridData);
		// Two filters apply. LibraryNameFilter is driven by the Find text, and the anonymous
		// filter hides any row whose first-column label is empty.
		_view.getViewer().addFilter(new LibraryNameFilter());
		_view.getViewer().addFilter(new ViewerFilter()
        {
			public boolean select(Viewer viewer, Object parentElement, Object element) 
			{
				IBaseLabelProvider labelProvider = ((TableViewer)viewer).getLabelProvider();
				if(((ITableLabelProvider)labelProvider).getColumnText(element, 0).length() == 0)
				{
					return false;
				}
				else
				{
					return true;
				}
			}        	
        });	

        // Create LibraryProperty button
	    _btnLibraryProperty = new Button(secondPage, SWT.NONE);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    _btnLibraryProperty.setLayoutData(gridData);
	    _btnLibraryProperty.setText(UIMessages.AddLibraryDlg_Btn_LibraryProperty_Text);
	    _btnLibraryProperty.setEnabled(false);
	    
	    // Create label for library find
	    Label labelFind= new Label(secondPage, SWT.NONE);
	    labelFind.setText(UIMessages.AddLibraryDlg_Find);
	    labelFind.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));

	    // Create library find text control 
	    _txtFind = new Text(secondPage, SWT.BORDER);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    _txtFind.setLayoutData(gridData);
	    

	    // Looks up the selected row in the registry by server URL and component id. If the library
	    // is not registered, a LibraryEntry is built from the row using the same rules as
	    // okPressed. That entry is shown in LibraryPropertyDialog, and a changed display name is
	    // recorded in _changedLibraries for Finish.
	    _btnLibraryProperty.addSelectionListener(new SelectionAdapter()
	    {
	        @Override
	        public void widgetSelected(SelectionEvent e)
	        {
	            ServiceData serviceData = (ServiceData)((IStructuredSelection) _view.getSelection()).getFirstElement();
				
				LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibrary(_serverEntry.getUrl(), (String) serviceData.getData(ComponentMetaModel.COMPONENT_ID));
				
				if (library == null)
				{
					library = new LibraryEntry();
					library.setId((String) serviceData.getData(ComponentMetaModel.COMPONENT_ID));
					library.setServerUrl(_serverEntry.getUrl());
					library.setRemotePath((String) serviceData.getData(ComponentMetaModel.COMPONENT_PATH));
					library.setTitle((String) serviceData.getData(ComponentMetaModel.COMPONENT_TITLE));
					library.setDescription((String)serviceData.getData(ComponentMetaModel.COMPONENT_DESCRIPTION));
					
					// A name edited earlier in this session is reused, so reopening the property
					// dialog shows what the user entered before rather than the default.
					LibraryEntry changedLibrary = (LibraryEntry)_changedLibraries.get((String)serviceData.getData(ComponentMetaModel.COMPONENT_ID));
					if (changedLibrary == null)
					{
						// The default display name is bound from the component title and the
						// server name, the same way okPressed names new entries.
						library.setDisplayName(NLS.bind(UIMessages.AddLibraryDlg_Property_Displayname_ON, (String) serviceData.getData(ComponentMetaModel.COMPONENT_TITLE), _serverEntry.getName()));
					}
					else
					{
						library.setDisplayName(changedLibrary.getDisplayName());
					}
					
					library.setOnAdd(((Integer)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_ADD_OPTION")).intValue());
					library.setOnDoubleClick(((Integer)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_DOUBLE_CLICK_OPTION")).intValue());
					// With DI installed, share-document libraries are cached under
					// SHARED_LOCAL_CACHE_DIR and all others under LOCAL_CACHE_DIR. The path is the
					// cache directory, the server id, then the title with whitespace and / : * ? "
					// < > | removed. For example, title "Q3 Plan: v2" on server "4" ends in
					// 4/Q3Planv2.
					if(ConfigurationRegistry.getConfigurationRegistry().isDIInstalled())
					{
						if(ComponentCategoryEnum.SHARE_DOCUMENT.equals(serviceData.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
						{
							library.setLocalPath(DiskCacheUtil.SHARED_LOCAL_CACHE_DIR 
									+ File.separator 
									+ _serverEntry.getId() 
									+ File.separator 
									+ ((String)serviceData.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll("[\\s\\/:*?\"<>|]", ""));
						}
						else
						{
							library.setLocalPath(DiskCacheUtil.LOCAL_CACHE_DIR 
									+ File.separator 
									+ _serverEntry.getId() 
									+ File.separator 
									+ ((String)serviceData.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll("[\\s\\/:*?\"<>|]", ""));
						}
					}
					else
					{
						library.setLocalPath(DiskCacheUtil.LOCAL_CACHE_DIR 
								+ File.separator 
								+ _serverEntry.getId() 
								+ File.separator 
								+ ((String)serviceData.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll("[\\s\\/:*?\"<>|]", ""));
					}
					// Share libraries take the owner's name and are not auto-published. Every
					// other category uses the stripped title as its name and is auto-published.
					if(ComponentCategoryEnum.SHARE_DOCUMENT.equals(serviceData.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
					{
						library.setName((String) serviceData.getData(ComponentMetaModel.COMPONENT_OWNER_NAME));
						library.setAutoPublish(false);
					}
					else
					{
						library.setName(((String)serviceData.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll("[\\s\\/:*?\"<>|]", ""));
						library.setAutoPublish(true);
					}
					library.setUseDefaultSetting(false);
					library.setShowViews(false);
					
					// The category sets the library type. Entry and share libraries are PFS, and
					// they are also MyPFS when the owner DN equals the server's user domain under
					// CollatorDelegate(true). A category outside these three leaves the type and
					// PFS flags unset.
					if(ComponentCategoryEnum.ENTRY_DOCUMENT.equals(serviceData.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
					{
					    library.setLibraryType(LibraryEntry.TYPE_ENTRY);
					    library.setPFS(true);
					    
					    String dn = (String) serviceData.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
		                if(new CollatorDelegate(true).equals(dn, _serverEntry.getUserDomain()))
		                {
		                    library.setMyPFS(true);
		                }
		                else
		                {
		                    library.setMyPFS(false);
		                }
				    }
					else if(ComponentCategoryEnum.DOCUMENT_MANAGER.equals(serviceData.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
					{
					    library.setLibraryType(LibraryEntry.TYPE_TEAM);
					    library.setPFS(false);
					    library.setMyPFS(false);
					}
					else if(ComponentCategoryEnum.SHARE_DOCUMENT.equals(serviceData.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
					{
					    library.setLibraryType(LibraryEntry.TYPE_SHARE);
					    library.setPFS(true);
					    
					    String dn = (String) serviceData.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
		                if(new CollatorDelegate(true).equals(dn, _serverEntry.getUserDomain()))
		                {
		                    library.setMyPFS(true);
		                }
		                else
		                {
		                    library.setMyPFS(false);
		                }					    
					}
				}
				// createdBy and updatedAt are only passed to the dialog for display. updatedAt is
				// null when the row has no modified Calendar, and otherwise uses the default
				// locale's date-time format.
				String createdBy = (String)serviceData.getData(ComponentMetaModel.COMPONENT_CREATOR_USER_NAME);				
				String updatedAt = null;
				if(serviceData.getData(ComponentMetaModel.COMPONENT_MODIFIED) != null)
				{
				    updatedAt = DateFormat.getDateTimeInstance().format(((Calendar)serviceData.getData(ComponentMetaModel.COMPONENT_MODIFIED)).getTime());
				}
				LibraryPropertyDialog dlg = new LibraryPropertyDialog(getShell(), library, createdBy, updatedAt);
				if (dlg.open() == Window.OK)
				{
					String originDisplayName = library.getDisplayName();
					String currentDisplayName = dlg.getName();
					// Only a display name that CollatorDelegate(1) treats as different is written
					// back and recorded. Closing with OK but the same name records nothing.
					if (!new CollatorDelegate(1).equals(originDisplayName, currentDisplayName))
					{
						library.setDisplayName(currentDisplayName);
						_changedLibraries.put((String) serviceData.getData(ComponentMetaModel.COMPONENT_ID), library);
					}
				}
	        }
	    });
	    
	    // The button is enabled only when the first selected element is a ServiceData, and
	    // disabled on an empty selection. Any other selection leaves it as it was.
	    _view.addSelectionChangedListener(new ISelectionChangedListener()
	    {
	        public void selectionChanged(SelectionChangedEvent event) 
	        {
	            ISelection selection = event.getSelection();
	            if (selection.isEmpty()) 
	            {
	                _btnLibraryProperty.setEnabled(false);
	            }
	            else 
	            {
	                Object entry = ((IStructuredSelection) selection).getFirstElement();
	                if (entry instanceof ServiceData) 
	                {
	                	_btnLibraryProperty.setEnabled(true);
	                }
	            }
	        }
	    });
	    
		// Load callbacks are pushed to the UI thread with asyncExec. The isDisposed checks cover a
		// runnable that runs after the dialog has closed. Next is disabled while a load is in
		// progress so Finish cannot save an incomplete list.
		_view.addContentLoadListener(new IContentLoadListener()
		{
			@Override
			public void beforeLoad(Object element)
			{
	            Display.getDefault().asyncExec(new Runnable()
	            {
	                @Override
	                public void run() 
	                {
	                    if(!_btnNext.isDisposed())
	                    {
	                        _btnNext.setEnabled(false);
	                    }
	                }
	            });
			}
			
			@Override
			public void afterLoad(Object element)
			{
	            Display.getDefault().asyncExec(new Runnable()
	            {
	                @Override
	                public void run() 
	                {
	                    if(!_btnNext.isDisposed())
	                    {
		                    // Next is re-enabled only if the view marked the viewer "loaded". The
		                    // cast expects that data to be a Boolean by the time afterLoad fires.
		                    // A loaded list is filtered and its registered libraries checked, as
		                    // typing in Find does.
		                    if(((Boolean)_view.getViewer().getData("loaded")).booleanValue())
		                    {
		                        _btnNext.setEnabled(true);
		                        _txtFind.notifyListeners(SWT.Modify, new Event());
		                    }
		                    else
		                    {
		                        _btnNext.setEnabled(false);
		                    }
	                    }
	                }
	            });
			}
		});
		
		// Sets the trimmed Find text on the LibraryNameFilter and refreshes the viewer. It then
		// checks every row whose component id matches a library registered for the current server
		// URL, so the checks are applied again after the refresh.
		_txtFind.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e) 
			{
				ViewerFilter[] filters = _view.getViewer().getFilters();
				for(int i = 0; i < filters.length; i++)
				{
					if(filters[i] instanceof LibraryNameFilter)
					{
						((LibraryNameFilter)filters[i]).setLibraryName(((Text)e.getSource()).getText().trim());
						_view.getViewer().refresh();

						// The elements come from the content provider for _serverEntry rather than
						// from the filtered table, so the provider must return a ServiceData array
						// for that input.
						ServiceData[] datas = (ServiceData[])((IStructuredContentProvider)_view.getViewer().getContentProvider()).getElements(_serverEntry);
						LibraryEntry[] libs = ConfigurationRegistry.getConfigurationRegistry().getLibraries(_serverEntry.getUrl());
						if(libs != null)
						{
							for(int j = 0; j < libs.length; j++)
							{
								for(int k = 0; k < datas.length; k++)
								{
									String id = (String) datas[k].getData(ComponentMetaModel.COMPONENT_ID);
									if(new CollatorDelegate().equals(libs[j].getId(), id))
									{
										((CheckboxTableViewer)_view.getViewer()).setChecked(datas[k], true);
									}
								}
							}
						}
					}
				}
			}
		});
		
		this._secondPage = secondPage;
	    
		// The wizard always opens on page one. nextPagePressed is the only place in this class
		// that shows page two.
		_stackLayout.topControl = this._firstPage;	
		
        // Records which ServerEntry the view finished loading, so nextPagePressed can pass that
        // same instance back as input when the user returns to an equal server.
        _view.addContentLoadListener(new IContentLoadListener()
        {
            @Override
            public void beforeLoad(Object element)
            {
            }
            
            @Override
            public void afterLoad(Object element)
            {
                if (element instanceof ServerEntry)
                {
                    _loadedServerEntry = (ServerEntry)element;
                }
            }
        });
		
		return this._rootComposite;
    }
   
    /**
     * No OK button is created. Back starts disabled, and Next is the default button that later
     * becomes Finish by its label alone.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) 
    {
    	_btnPrevious = createButton(parent, IDialogConstants.BACK_ID, UIMessages.Quickr_Dialog_Button_Back_Text, false);
    	_btnPrevious.setEnabled(false);
    	_btnNext = createButton(parent, IDialogConstants.NEXT_ID, UIMessages.Quickr_Dialog_Button_Next_Text, true);
        createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
    }
    
    /**
     * OK_ID does nothing here because finishing goes through NEXT_ID. That case compares the
     * button's trimmed label with the Finish text, so the label is what tells page one from page
     * two.
     */
    @Override
    protected void buttonPressed(int buttonId) 
    {
    	switch(buttonId)
    	{
		 	case IDialogConstants.OK_ID:
		 	{
                break;
		 	}
		 	case IDialogConstants.CANCEL_ID:
		 	{
		 		cancelPressed();
		 		break;
		 	}
			case IDialogConstants.BACK_ID:
	    	{
	        	previousPagePressed();
	    		break;
	    	}
	    	case IDialogConstants.NEXT_ID:
	    	{
	    		if(new CollatorDelegate(1).equals(UIMessages.Quickr_Dialog_Button_Finish_Text, getButton(IDialogConstants.NEXT_ID).getText().trim()))
	    		{
	    			okPressed();
	    		}
	    		else
	    		{
	    			nextPagePressed();
	    		}
	    		break;
	    	}
    	}
    }

    /**
     * Restores the Next label so the next press validates page one again, and re-enables Next,
     * which a load may have disabled. The layout() call is needed for the StackLayout to show page
     * one.
     */
    protected void previousPagePressed()
    {
    	_btnNext.setText(UIMessages.Quickr_Dialog_Button_Next_Text);
    	_btnNext.setEnabled(true);
    	_btnPrevious.setEnabled(false);
    	_stackLayout.topControl = this._firstPage;
    	_rootComposite.layout();
    	
		if ("TEAM".equals(this._personality))
			GradientPaintListener.paintBackgroud(this._root);
    }
    
    /**
     * Validates page one in a fixed order: URL, authentication type, provider (when shown), then
     * user id. The first failure shows an error, focuses the offending control and returns without
     * changing pages.
     */
    protected void nextPagePressed()
    {
    	
    	if(_serverUrlCombo.getText().trim().length() == 0)
    	{
    		MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.AddLibraryDlg_ServerUrl_Is_Blank);
    		_serverUrlCombo.setFocus();
    		return;
    	}
    	if(_authTypeCombo.getSelectionIndex() < 0)
    	{
    		MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.AddLibraryDlg_Auth_Type_Is_Blank);
    		_authTypeCombo.setFocus();
    		return;
    	}
    	if(SERVICE_PROVIDER_OPTION_ON == _serviceProviderSwitch && _serviceProviderCombo.getSelectionIndex() < 0)
    	{
    		MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.AddLibraryDlg_Service_Provider_Is_Blank);
    		_serviceProviderCombo.setFocus();
    		return;    		
    	}
    	// A blank user id is rejected only when the field is enabled, so SSO modules pass without
    	// one.
    	if(_txtUserID.isEnabled() && _txtUserID.getText().trim().length() == 0)
    	{
    		MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.AddLibraryDlg_UserId_Is_Blank);
    		_txtUserID.setFocus();
    		return;
    	}
    	
    	// The personality comes from the service provider when that option is on, otherwise from the known server or the library type
    	String url = _serverUrlCombo.getText().trim();
    	// When SSO has disabled the fields, the user id is the last segment of user.home (for
    	// example "/home/user1" gives "user1"), the password is empty and the password is not
    	// saved.
    	String userId = _txtUserID.isEnabled() ? _txtUserID.getText().trim() : new File(System.getProperty("user.home")).getName();
    	String password = _txtPassword.isEnabled() ? _txtPassword.getText() : "";
    	boolean savePassword = _btnSavePwd.isEnabled() ? _btnSavePwd.getSelection() : false;
    	// The combo item text is the key of the module stored as combo data in initAuthModuleList.
    	String authModuleId = ((IAuthenticationModule)_authTypeCombo.getData(_authTypeCombo.getItem(_authTypeCombo.getSelectionIndex()))).getId();
    	String connectorId = null;
    	if (SERVICE_PROVIDER_OPTION_ON == _serviceProviderSwitch)
    	{
    		String providerName = (String)_serviceProviderCombo.getData(_serviceProviderCombo.getItem(_serviceProviderCombo.getSelectionIndex()));
    		ServicePersonality personality = ServiceProviderManager.getServiceManager().getServicePersonality(providerName);
    		if (ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY == personality)
    		{
    			connectorId = "TEAM";
    		}
    		else if (ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY == personality)
    		{
    			connectorId = "SHARE";
    		}
    		else
    		{
    			// A provider with any other personality throws, which leaves the wizard on page
    			// one.
    			throw new IllegalStateException();
    		}
    	}
    	else
    	{    		
    		// An unregistered server takes its personality from the library type: team, entry, -1
    		// and any other type give "TEAM", and only the share type gives "SHARE". A registered
    		// server keeps its stored personality.
    		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(url);
    		if (null == server)
    		{
    			if (LibraryEntry.TYPE_TEAM == this._libraryType || LibraryEntry.TYPE_ENTRY == this._libraryType)
    			{
    				connectorId = "TEAM";
    			}
    			else if (LibraryEntry.TYPE_SHARE == this._libraryType)
    			{
    				connectorId = "SHARE";
    			}
    			else
    			{
    				connectorId = "TEAM";
    			}
    		}
    		else
    		{
    			connectorId = server.getServicePersonality();
    		}
    	}
    	// A new entry is built on every Next. A registered server keeps its id and name; a new one
    	// gets the largest id plus one and the URL's host as its name.
    	this._serverEntry = new ServerEntry();
    	_serverEntry.setUrl(url);
    	_serverEntry.setUserId(userId);
    	_serverEntry.setPassword(password);
    	_serverEntry.setAuthModuleId(authModuleId);
    	_serverEntry.setRememberPassword(savePassword);
    	_serverEntry.setServicePersonality(connectorId);
    	ServerEntry registered = ConfigurationRegistry.getConfigurationRegistry().getServer(url);
    	if (null != registered)
    	{
    		_serverEntry.setId(registered.getId());
    		_serverEntry.setName(registered.getName());
    	}
    	else
    	{
    		ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
    		// Every registered id must parse as a long. For example, ids "1", "3" and "7" give a
    		// new id of "8", and an empty registry gives "1".
    		long maxId = 0;
    		for (int i = 0; i < servers.length; i++)
    			maxId = Math.max(maxId, Long.valueOf(servers[i].getId()).longValue());
    		_serverEntry.setId(String.valueOf(maxId + 1));
    		try
    		{
    			_serverEntry.setName(new URL(url).getHost());
    		}
    		catch (MalformedURLException e)
    		{
    			// without a scheme the URL text itself serves as the name
    			_serverEntry.setName(url);
    		}
    	}
    	
		if (_loadedServerEntry != null && _loadedServerEntry.equals(_serverEntry))
		{
			_serverEntry = _loadedServerEntry;
		}		
		// This input is the element the content-load listeners later receive in afterLoad.
		_view.getViewer().setInput(_serverEntry);
    	
    	_btnPrevious.setEnabled(true);
    	// After this relabel, the next NEXT_ID press goes to okPressed instead of coming back
    	// here.
    	_btnNext.setText(UIMessages.Quickr_Dialog_Button_Finish_Text);
    	_stackLayout.topControl = this._secondPage;
    	_rootComposite.layout();
    	
		if ("TEAM".equals(this._personality))
			GradientPaintListener.paintBackgroud(this._root);
    }
    
    /**
     * For a server already in the registry, every library of the dialog's type (all types when -1)
     * is removed first, so a library the user left unchecked is dropped. The server is then saved,
     * and each checked row is added as a new entry or, if renamed, saved through updateLibrary.
     * Finally the matching model nodes are marked as not loaded.
     */
    @Override
    protected void okPressed()
    {
		String serverPath = this._serverEntry.getUrl();
		
		if(ConfigurationRegistry.getConfigurationRegistry().getServer(serverPath) != null)
		{
			LibraryEntry[] libraries = ConfigurationRegistry.getConfigurationRegistry().getLibraries(serverPath);
			
			if(libraries != null)
			{
				for(int i = 0; i < libraries.length; i++)
				{
					if(-1 == _libraryType || _libraryType == libraries[i].getLibraryType())
					{
						ConfigurationRegistry.getConfigurationRegistry().removeLibrary(serverPath, libraries[i].getId());
					}
				}
			}
		}
    	
    	// A password is stored only when remember-password is set. Otherwise it is blanked before
    	// the server entry is saved.
    	_serverEntry.setPassword(_serverEntry.isRememberPassword() ? _serverEntry.getPassword() : "");
    	ConfigurationRegistry.getConfigurationRegistry().updateServer(this._serverEntry);
    	
    	Object[] elements = ((CheckboxTableViewer)this._view.getViewer()).getCheckedElements();
		for(int i = 0; i < elements.length; i++)
		{
			if(elements[i] instanceof ServiceData)
			{
				ServiceData library = (ServiceData)elements[i];
				
				String libraryId = (String) library.getData(ComponentMetaModel.COMPONENT_ID);
				
				// A renamed library is saved from the entry built or looked up in the property
				// dialog. Every other checked row gets a fresh entry built from its ServiceData.
				if (_changedLibraries.get(libraryId) == null)
				{
					String serverName = _serverEntry.getName();
					String serverId = _serverEntry.getId();
					
					LibraryEntry entry = new LibraryEntry();
					entry.setId(libraryId);
					entry.setServerUrl(this._serverEntry.getUrl());
					entry.setRemotePath((String) library.getData(ComponentMetaModel.COMPONENT_PATH));
					entry.setTitle((String) library.getData(ComponentMetaModel.COMPONENT_TITLE));
					entry.setDescription((String) library.getData(ComponentMetaModel.COMPONENT_DESCRIPTION));
					// The display name, cache path and name follow the same rules as the property
					// dialog. For example, title "Q3 Plan: v2" on server id "4" is stored under
					// LOCAL_CACHE_DIR/4/Q3Planv2 unless it is a share library with DI installed.
					entry.setDisplayName(NLS.bind(UIMessages.AddLibraryDlg_Property_Displayname_ON, (String)library.getData(ComponentMetaModel.COMPONENT_TITLE), serverName));
					if(ConfigurationRegistry.getConfigurationRegistry().isDIInstalled())
					{
						if(ComponentCategoryEnum.SHARE_DOCUMENT.equals(library.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
						{
							entry.setLocalPath(DiskCacheUtil.SHARED_LOCAL_CACHE_DIR + File.separator + serverId + File.separator
									+ ((String)library.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll("[\\s\\/:*?\"<>|]", ""));
						}
						else
						{
							entry.setLocalPath(DiskCacheUtil.LOCAL_CACHE_DIR + File.separator + serverId + File.separator
									+ ((String)library.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll("[\\s\\/:*?\"<>|]", ""));
						}
					}
					else
					{
						entry.setLocalPath(DiskCacheUtil.LOCAL_CACHE_DIR + File.separator + serverId + File.separator
								+ ((String)library.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll("[\\s\\/:*?\"<>|]", ""));		
					}
					if(ComponentCategoryEnum.SHARE_DOCUMENT.equals(library.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
					{
						entry.setName((String)library.getData(ComponentMetaModel.COMPONENT_OWNER_NAME));
						entry.setAutoPublish(false);
					}
					else
					{
						entry.setName(((String)library.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll("[\\s\\/:*?\"<>|]", ""));
						entry.setAutoPublish(true);
					}
					entry.setOnAdd(((Integer)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_ADD_OPTION")).intValue());
					entry.setOnDoubleClick(((Integer)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_DOUBLE_CLICK_OPTION")).intValue());
					entry.setUseDefaultSetting(false);	
					
					// Entry and share libraries are always PFS, and MyPFS only when the owner DN
					// equals the server's user domain under CollatorDelegate(true). Team libraries
					// are neither, and any other category leaves the type unset.
					if(ComponentCategoryEnum.ENTRY_DOCUMENT.equals(library.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
					{
						entry.setLibraryType(LibraryEntry.TYPE_ENTRY);
						
		                String dn = (String) library.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
		                if(new CollatorDelegate(true).equals(dn, _serverEntry.getUserDomain()))
		                {
		                    entry.setPFS(true);
		                    entry.setMyPFS(true);
		                }
		                else
		                {
		                    entry.setPFS(true);
		                    entry.setMyPFS(false);
		                }
					}
					else if(ComponentCategoryEnum.DOCUMENT_MANAGER.equals(library.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
					{
						entry.setLibraryType(LibraryEntry.TYPE_TEAM);
						entry.setPFS(false);
						entry.setMyPFS(false);
					}
					else if(ComponentCategoryEnum.SHARE_DOCUMENT.equals(library.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
					{
						entry.setLibraryType(LibraryEntry.TYPE_SHARE);
		                String dn = (String) library.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
		                if(new CollatorDelegate(true).equals(dn, _serverEntry.getUserDomain()))
		                {
		                    entry.setPFS(true);
		                    entry.setMyPFS(true);
		                }
		                else
		                {
		                    entry.setPFS(true);
		                    entry.setMyPFS(false);
		                }
					}

					ConfigurationRegistry.getConfigurationRegistry().addLibrary(entry);
				}
				else
				{
					ConfigurationRegistry.getConfigurationRegistry().updateLibrary((LibraryEntry)_changedLibraries.get(libraryId));
				}
			}
		}

		// Marks as not loaded only the model node for the dialog's library type. With -1, all
		// three nodes are marked.
		if(LibraryEntry.TYPE_TEAM == _libraryType)
		{
			ModelManager.getModelManager().getTeamNode().setLoaded(false);
		}
		else if(LibraryEntry.TYPE_ENTRY == _libraryType)
		{
			ModelManager.getModelManager().getEntryNode().setLoaded(false);
		}
		else if(LibraryEntry.TYPE_SHARE == _libraryType)
		{
			ModelManager.getModelManager().getShareNode().setLoaded(false);
		}
		else if(-1 == _libraryType)
		{
			ModelManager.getModelManager().getTeamNode().setLoaded(false);
			ModelManager.getModelManager().getEntryNode().setLoaded(false);
            ModelManager.getModelManager().getShareNode().setLoaded(false);
		}
		
    	// JFace's okPressed sets the OK return code and closes the dialog, so it must run after
    	// every registry change.
    	super.okPressed();
    }
    
    /**
     * Passing -1 means the view lists every library type and Finish replaces registered libraries
     * of every type.
     */
    private void init(String serverUrl)
    {
    	init(serverUrl,-1);// set -1 to construct a list containing all library types
    }
    
    /**
     * This runs from each constructor before createDialogArea reads these fields. The service
     * provider switch is always set to OFF here.
     */
    private void init(String serverUrl, int libraryType)
    {
    	_changedLibraries = new HashMap();
    	_serverUrl = serverUrl;
    	_libraryType = libraryType;
    	_serviceProviderSwitch = SERVICE_PROVIDER_OPTION_OFF;
    }

    /**
     * Adds each registered server's URL to the combo, skipping servers whose personality differs
     * from a non-null _personality, and keys the ServerEntry as data under that URL. The server
     * equal to serverUrl under CollatorDelegate(1) is selected, and its provider, authentication
     * module, user id, password and remember flag are copied into the form.
     */
    private void initServerList(String serverUrl)
    {
    	ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
    	for(int i = 0; i < servers.length; i++)
		{
    		// only list servers of the current personality
    		if (null != this._personality)
    		{
	    		if (!this._personality.equals(servers[i].getServicePersonality()))
	    		{
	    			continue;
	    		}
    		}
    		
    		_serverUrlCombo.add(servers[i].getUrl());
			_serverUrlCombo.setData(servers[i].getUrl(), servers[i]);
			
			if (new CollatorDelegate(1).equals(servers[i].getUrl(), serverUrl))
			{
				_serverUrlCombo.select(_serverUrlCombo.indexOf(servers[i].getUrl()));
				//update service provider list
				if (SERVICE_PROVIDER_OPTION_ON == _serviceProviderSwitch)
				{
					// Walks every provider in the manager's order and selects the one whose
					// personality matches the server's "TEAM" or "SHARE" value. Any other provider
					// throws IllegalStateException.
					String[] serviceProviders = ServiceProviderManager.getServiceManager().getAllServiceProviders();
					for (int j = 0; j < serviceProviders.length; j++)
					{
						ServicePersonality personality = ServiceProviderManager.getServiceManager().getServicePersonality(serviceProviders[j]);
						if ("TEAM".equals(servers[i].getServicePersonality()) && ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY.equals(personality))
						{
							_serviceProviderCombo.select(j);
						}
						else if ("SHARE".equals(servers[i].getServicePersonality()) && ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY.equals(personality))
						{
							_serviceProviderCombo.select(j);
						}
						else
						{
							throw new IllegalStateException();
						}
					}					
				}				
				//update authentication list
				IAuthenticationModule[] authModules = AuthenticationModuleManager.getAuthModuleManager().getAllAuthModule();
				// The loop selects the combo item whose MODULE_NAME belongs to the server's module
				// id. A module missing from the manager leaves the default selection from
				// initAuthModuleList in place.
				for(int j = authModules.length - 1; j >= 0; j--)
				{
					if (new CollatorDelegate().equals(servers[i].getAuthModuleId(), authModules[j].getId()))
					{
						_authTypeCombo.select(_authTypeCombo.indexOf((String)authModules[j].getProperty("MODULE_NAME")));
					}
				}
				//update userid and password
		    	_txtUserID.setText(servers[i].getUserId());
		    	_txtPassword.setText(servers[i].getPassword());
		    	_btnSavePwd.setSelection(servers[i].isRememberPassword());
			}
		}
    }
    
    /**
     * Only runs its loop when the switch is ON. Each item shows the provider's display name, and
     * the data stored under that name is the provider id that nextPagePressed uses to look up the
     * personality.
     */
    private void initServiceProviderList()
    {
    	if (SERVICE_PROVIDER_OPTION_ON == _serviceProviderSwitch)
    	{
	    	String[] providers = ServiceProviderManager.getServiceManager().getAllServiceProviders();
	    	for (int i = 0; i < providers.length; i++)
	    	{
	    		_serviceProviderCombo.add(ServiceProviderManager.getServiceManager().getServiceProviderName(providers[i]));
	    		_serviceProviderCombo.setData(ServiceProviderManager.getServiceManager().getServiceProviderName(providers[i]), providers[i]);
	    	}
    	}
    }
    
    /**
     * Modules are added in reverse of the manager's order, so [A, B, C] shows as C, B, A. Items
     * and their data are keyed by MODULE_NAME, so two modules with the same name share one data
     * slot, and the lower-index one is written last. The registry's default module is preselected;
     * with no match the declared default module is.
     */
    private void initAuthModuleList()
    {
    	IAuthenticationModule[] authModules = AuthenticationModuleManager.getAuthModuleManager().getAllAuthModule();
		for(int i = authModules.length - 1; i >= 0; i--)
		{
			_authTypeCombo.add((String)authModules[i].getProperty("MODULE_NAME"));
			_authTypeCombo.setData((String)authModules[i].getProperty("MODULE_NAME"), authModules[i]);
			// The id is compared with String.equals, so the registry's default must match a module
			// id exactly, including case.
			if(authModules[i].getId().equals(ConfigurationRegistry.getConfigurationRegistry().getDefaultAuthentication()))
			{
				_authTypeCombo.select(_authTypeCombo.indexOf((String)authModules[i].getProperty("MODULE_NAME")));
			}
		}
		if (_authTypeCombo.getSelectionIndex() < 0)
			_authTypeCombo.select(_authTypeCombo.indexOf((String) AuthenticationModuleManager.getAuthModuleManager().getDefaultAuthModule().getProperty("MODULE_NAME")));
    }
}
