/*
 * Builds an SWT form that edits one library's settings and writes them back to its LibraryEntry.
 * The constructor stores the entry and viewer, then initialize creates every widget and seeds it
 * from the entry. Nothing is written to the entry until performFinish copies the widget states
 * into it, marks the matching model node unloaded if the show-views flag changed, and refreshes
 * the viewer. Three listeners act in between: browsing for a new cache folder, deleting the cache
 * folder on disk at once, and toggling the hidden use-default check box that enables or disables
 * the two radio groups.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Preference page for library settings
 */
public class LibrarySettingsPrefPage extends Composite implements IShellProvider, IPreferencePager{
	/**
	 * The library being edited; read while the widgets are built and by the listeners, and written
	 * only in performFinish.
	 */
	private LibraryEntry _libraryEntry;
	private Button _useDefaultBtn;
	/**
	 * Both option groups and their radio buttons are enabled only while the use-default check box
	 * is unchecked.
	 */
	private Group  _onAddSettingGroup;
	
	private Button _onAddCheckInBtn;
	private Button _onAddLeaveUnpublishedBtn ;
	private Button _onAddPromptBtn;
	
	private Group  _onDoubleClickSettingGroup;
	private Button _onDoubleClickCheckOutBtn;
	private Button _onDoubleClickLeaveCheckedInBtn;
	private Button _onDoubleClickPromptBtn;
	
	private Text _txtLibraryName;
	private Text _txtLocalPath;
	private Button _showViewsBtn;
	private Button _autoPublish;
	
	/**
	 * Refreshed at the end of performFinish so the displayed library reflects the new name and
	 * flags.
	 */
	private Viewer _viewer;
	
	/**
	 * Both fields must be assigned before initialize runs, because initialize reads the entry to
	 * seed every widget.
	 */
	public LibrarySettingsPrefPage(Composite parent, Viewer viewer,LibraryEntry entry) {
		super(parent, SWT.NONE);
		_libraryEntry = entry;
		_viewer = viewer;
		initialize();
	}
	
	/**
	 * Uses a single-column grid, so each widget added to this composite takes its own row in
	 * creation order; the cache controls sit in a nested two-column composite at the end.
	 */
	private void initialize() {
		GridLayout layout = new GridLayout();
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		this.setLayout(layout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label label = new Label(this,SWT.NONE);
		String title = _libraryEntry.getTitle();
		// A missing title is bound as an empty string, so the heading keeps its message text
		// without a null value in it.
		if(title == null){
			title = "";
		}
		label.setText(NLS.bind(UIMessages.PreferenceDialog_Library_Settings_Page_Title, title));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// set the title bold
		String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
		// Asks the shared JFace font registry for a bold variant of the dialog font's first
		// font-data name; the registry owns that font, so the page does not dispose it.
		label.setFont(JFaceResources.getFontRegistry().getBold(fontName));
		
		label = new Label(this,SWT.NONE);
		label.setText(UIMessages.PreferenceDialog_Library_Settings_Page_Display_Name);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The 20-pixel indent separates the bold heading from the editable fields below it.
		gd.verticalIndent = 20;
		label.setLayoutData(gd);

		_txtLibraryName = new Text(this, SWT.BORDER);	
		String displayName = _libraryEntry.getDisplayName();
		if(displayName == null){
			displayName = "";
		}
		_txtLibraryName.setText(displayName);
		GridData textlayout = new GridData();
		// A fixed 280-pixel hint and minimum keep the name field at a usable width; it does not
		// grab extra horizontal space.
		textlayout.widthHint= 280;
		textlayout.minimumWidth = 280;
		_txtLibraryName.setLayoutData(textlayout);

		// The check box is created unchecked and hidden, so at construction every getSelection
		// test below is false: the radio groups start enabled and are seeded from the entry rather
		// than from the connector defaults.
		_useDefaultBtn = new Button(this, SWT.CHECK);
		_useDefaultBtn.setText(UIMessages.PreferenceDialog_Library_Settings_Page_Use_Default);
		_useDefaultBtn.setLayoutData(new GridData());
		_useDefaultBtn.setSelection(false);
		_useDefaultBtn.setVisible(false);
		
		_onAddSettingGroup = new Group(this,SWT.NONE);
		_onAddSettingGroup.setText(UIMessages.PreferenceDialog_Library_Settings_Page_On_Add);
		_onAddSettingGroup.setLayout(new GridLayout());
		_onAddSettingGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_onAddSettingGroup.setEnabled(_useDefaultBtn.getSelection()==false);
		
		// on add options: 0 = check in, 1 = leave unpublished, 2 = prompt
		int optiontype = (Integer) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_ADD_OPTION");
		
		// optiontype holds the connector-wide default add option read from the SYMPHONY entry; the
		// unboxing cast needs that property to be an Integer, and a null value would throw
		// NullPointerException.
		_onAddCheckInBtn = new Button(_onAddSettingGroup, SWT.RADIO);
		_onAddCheckInBtn.setText(UIMessages.PreferenceDialog_Library_Settings_Page_On_Add_Check_In);
		_onAddCheckInBtn.setLayoutData(new GridData());
		_onAddCheckInBtn.setEnabled(_useDefaultBtn.getSelection()==false);
		if(_useDefaultBtn.getSelection()){
			_onAddCheckInBtn.setSelection(optiontype == LibraryEntry.PUBLISH_ON_ADD);
		}
		else{
			// If the stored add option matches none of the three constants, no radio in this group
			// ends up selected, and performFinish then leaves the entry's add option untouched.
			_onAddCheckInBtn.setSelection(_libraryEntry.getOnAdd()==LibraryEntry.PUBLISH_ON_ADD);
		}
		
		_onAddLeaveUnpublishedBtn = new Button(_onAddSettingGroup, SWT.RADIO);
		_onAddLeaveUnpublishedBtn.setText(UIMessages.PreferenceDialog_Library_Settings_Page_On_Add_Leave_Unpublished);
		_onAddLeaveUnpublishedBtn.setLayoutData(new GridData());
		_onAddLeaveUnpublishedBtn.setEnabled(_useDefaultBtn.getSelection()==false);
		if(_useDefaultBtn.getSelection()){
			_onAddLeaveUnpublishedBtn.setSelection(optiontype == LibraryEntry.UNPUBLISH_ON_ADD);
		}
		else{
			_onAddLeaveUnpublishedBtn.setSelection(_libraryEntry.getOnAdd()==LibraryEntry.UNPUBLISH_ON_ADD);
		}
		
		_onAddPromptBtn = new Button(_onAddSettingGroup,SWT.RADIO);
		_onAddPromptBtn.setText(UIMessages.PreferenceDialog_Library_Settings_Page_On_Add_Leave_Prompt);
		_onAddPromptBtn.setLayoutData(new GridData());
		_onAddPromptBtn.setEnabled(_useDefaultBtn.getSelection()==false);
		
		if(_useDefaultBtn.getSelection()){
			_onAddPromptBtn.setSelection(optiontype == LibraryEntry.PROMPT_ON_ADD);
		}
		else{
		_onAddPromptBtn.setSelection(_libraryEntry.getOnAdd()==LibraryEntry.PROMPT_ON_ADD);
		}
		
		_onDoubleClickSettingGroup = new Group(this,SWT.NONE);
		_onDoubleClickSettingGroup.setText(UIMessages.PreferenceDialog_Library_Settings_Page_On_Double_Click);
		_onDoubleClickSettingGroup.setLayout(new GridLayout());
		_onDoubleClickSettingGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_onDoubleClickSettingGroup.setEnabled(_useDefaultBtn.getSelection()==false);
		
		// double click options: 0 = check out, 1 = leave checked in, 2 = prompt
		optiontype = (Integer) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_DOUBLE_CLICK_OPTION");
		
		// optiontype is reused here and now holds the default double-click option, so the add
		// default read above is no longer available past this point.
		_onDoubleClickCheckOutBtn = new Button(_onDoubleClickSettingGroup, SWT.RADIO);
		_onDoubleClickCheckOutBtn.setText(UIMessages.PreferenceDialog_Library_Settings_Page_On_Double_Click_Check_Out);
		_onDoubleClickCheckOutBtn.setLayoutData(new GridData());
		_onDoubleClickCheckOutBtn.setEnabled(_useDefaultBtn.getSelection()==false);
		
		if(_useDefaultBtn.getSelection()){
			_onDoubleClickCheckOutBtn.setSelection(optiontype == LibraryEntry.LOCK_ON_DOUBLE_CLICK);
		}
		else{
			// The same rule holds for this group: a stored double-click value matching none of the
			// three constants leaves all three radios unselected.
			_onDoubleClickCheckOutBtn.setSelection(_libraryEntry.getOnDoubleClick()==LibraryEntry.LOCK_ON_DOUBLE_CLICK);
		}
		
		_onDoubleClickLeaveCheckedInBtn = new Button(_onDoubleClickSettingGroup,SWT.RADIO);
		_onDoubleClickLeaveCheckedInBtn.setText(UIMessages.PreferenceDialog_Library_Settings_Page_On_Double_Click_Leave_Checked_In);
		_onDoubleClickLeaveCheckedInBtn.setLayoutData(new GridData());
		_onDoubleClickLeaveCheckedInBtn.setEnabled(_useDefaultBtn.getSelection()==false);
		if(_useDefaultBtn.getSelection()){
			_onDoubleClickLeaveCheckedInBtn.setSelection(optiontype == LibraryEntry.UNLOCK_ON_DOUBLE_CLICK);
		}
		else{
			_onDoubleClickLeaveCheckedInBtn.setSelection(_libraryEntry.getOnDoubleClick()==LibraryEntry.UNLOCK_ON_DOUBLE_CLICK);
		}
		_onDoubleClickPromptBtn = new Button(_onDoubleClickSettingGroup, SWT.RADIO);
		_onDoubleClickPromptBtn.setText(UIMessages.PreferenceDialog_Library_Settings_Page_On_Double_Click_Prompt);
		_onDoubleClickPromptBtn.setLayoutData(new GridData());
		_onDoubleClickPromptBtn.setEnabled(_useDefaultBtn.getSelection()==false);
		if(_useDefaultBtn.getSelection()){
			_onDoubleClickPromptBtn.setSelection(optiontype == LibraryEntry.PROMPT_ON_DOUBLE_CLICK);
		}
		else{
			_onDoubleClickPromptBtn.setSelection(_libraryEntry.getOnDoubleClick()==LibraryEntry.PROMPT_ON_DOUBLE_CLICK);
		}
		
		// Seeded from the entry; performFinish compares this state against the entry to decide
		// whether the model node must be marked unloaded.
		_showViewsBtn = new Button(this, SWT.CHECK);
		_showViewsBtn.setText(UIMessages.PreferenceDialog_Library_Settings_Page_Show_Views);
		_showViewsBtn.setLayoutData(new GridData());
		_showViewsBtn.setSelection(_libraryEntry.isShowViews());
		
		_autoPublish = new Button(this, SWT.CHECK);
		_autoPublish.setText(UIMessages.PreferenceDialog_Library_Settings_Page_Auto_Publish);
		_autoPublish.setLayoutData(new GridData());
		_autoPublish.setSelection(_libraryEntry.isAutoPublish());
		
	    // A nested two-column grid: the caption spans both columns, the path field and Browse
	    // share the next row, and Delete Cache wraps to the first column of a third row.
	    Composite group = new Composite(this, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData( new GridData(GridData.FILL_BOTH));
		
		label = new Label(group, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan =2;
		label.setLayoutData(gd);
		label.setText(UIMessages.PreferenceDialog_Library_Settings_Page_Cache_Location);
				
		_txtLocalPath = new Text(group,SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL| GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.widthHint= 260;
		gd.minimumWidth=260;
		_txtLocalPath.setLayoutData(gd);
		// Read-only, so the Browse dialog is the only way to change the cache path from this page.
		_txtLocalPath.setEditable(false);
		if(_libraryEntry.getLocalPath() !=null)
		    _txtLocalPath.setText(_libraryEntry.getLocalPath());
		
		Button btnBrowse = new Button(group, SWT.NONE);
		btnBrowse.setText(UIMessages.PreferenceDialog_Library_Settings_Page_Browse);
		btnBrowse.setLayoutData( new GridData(GridData.HORIZONTAL_ALIGN_END));
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				Button btn = (Button) e.getSource();
				
				Shell shell = btn.getShell();
	    		// Asks for confirmation before opening the folder chooser, and declining leaves
	    		// the path as it is. The chooser starts at the current trimmed path, and a
	    		// cancelled chooser returns null, which also leaves the field unchanged. A new
	    		// path stays only in the field until performFinish stores it.
	    		if(MessageDlg.openConfirm(shell, UIMessages.Quickr_Dialog_Title, UIMessages.Change_Cache_Confirm)){
					DirectoryDialog fileDlg = new DirectoryDialog(shell);
					fileDlg.setText(UIMessages.DirectoryDialog_Dialog_Text);
					fileDlg.setMessage(UIMessages.DirectoryDialog_Dialog_Message);
					fileDlg.setFilterPath(_txtLocalPath.getText().trim());					
					String tmpPath = fileDlg.open();
					if (tmpPath != null) {
						_txtLocalPath.setText(tmpPath);
					}
				}
			}
		});
		
		Button btnDeleteCache = new Button(group, SWT.NONE);
		btnDeleteCache.setText(UIMessages.PreferenceDialog_Library_Settings_Page_Delete_Cache);
		btnDeleteCache.setLayoutData( new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		btnDeleteCache.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// A blank path skips the delete entirely and shows no message.
				if(_txtLocalPath.getText().trim().length() != 0){					
		    		if(MessageDlg.openConfirm(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.Delete_Cache_Confirm,_txtLocalPath.getText().trim()))){
						// Deletes the cache immediately, before the dialog is finished. It then
						// checks whether the folder still exists and, if so, reports the failure
						// naming the library title rather than the path.
						DiskCacheUtil.deleteCache(_txtLocalPath.getText().trim(),1);	
						File cacheFile = new File(_txtLocalPath.getText().trim());
						if(cacheFile.exists()){
							MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.Delete_Local_Cache_Failed, _libraryEntry.getTitle()));							
						}
					}
				}
			}
		});
		// Checking the hidden box disables both groups and their radios but keeps their
		// selections. Unchecking re-enables them and resets every radio from the entry's stored
		// options, discarding any radio choices made on this page since it opened, because the
		// entry is not written before performFinish.
		_useDefaultBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				_useDefaultBtn.setSelection(((Button) e.getSource()).getSelection());
				if(_useDefaultBtn.getSelection()){
					
					_onAddSettingGroup.setEnabled(false);
					_onDoubleClickSettingGroup.setEnabled(false);
					
					_onAddCheckInBtn.setEnabled(false);
					_onAddLeaveUnpublishedBtn.setEnabled(false);
					_onAddPromptBtn.setEnabled(false);
					
					_onDoubleClickCheckOutBtn.setEnabled(false);
					_onDoubleClickLeaveCheckedInBtn.setEnabled(false);
					_onDoubleClickPromptBtn.setEnabled(false);					
				}
				else{
					
					_onAddSettingGroup.setEnabled(true);
					_onDoubleClickSettingGroup.setEnabled(true);
					
					_onAddCheckInBtn.setEnabled(true);
					_onAddLeaveUnpublishedBtn.setEnabled(true);
					_onAddPromptBtn.setEnabled(true);
					
					_onDoubleClickCheckOutBtn.setEnabled(true);
					_onDoubleClickLeaveCheckedInBtn.setEnabled(true);
					_onDoubleClickPromptBtn.setEnabled(true);
					
					_onAddCheckInBtn.setSelection(_libraryEntry.getOnAdd()==LibraryEntry.PUBLISH_ON_ADD);
					_onAddLeaveUnpublishedBtn.setSelection(_libraryEntry.getOnAdd()==LibraryEntry.UNPUBLISH_ON_ADD);
					_onAddPromptBtn.setSelection(_libraryEntry.getOnAdd()==LibraryEntry.PROMPT_ON_ADD);
					
					_onDoubleClickCheckOutBtn.setSelection(_libraryEntry.getOnDoubleClick()==LibraryEntry.LOCK_ON_DOUBLE_CLICK);
					_onDoubleClickLeaveCheckedInBtn.setSelection(_libraryEntry.getOnDoubleClick()==LibraryEntry.UNLOCK_ON_DOUBLE_CLICK);
					_onDoubleClickPromptBtn.setSelection(_libraryEntry.getOnDoubleClick()==LibraryEntry.PROMPT_ON_DOUBLE_CLICK);	
				}
			}			
		});	
	}
	
	/**
	 * @see com.ibm.documents.connector.ui.dialog.pref.IPreferencePager#performFinish()
	 */
	public boolean performFinish() {
		
		// The display name and path are trimmed, so surrounding whitespace never reaches the
		// entry.
		_libraryEntry.setUseDefaultSetting(_useDefaultBtn.getSelection());
		
        _libraryEntry.setDisplayName(_txtLibraryName.getText().trim());
		
		_libraryEntry.setLocalPath(_txtLocalPath.getText().trim(),true);
		
		_libraryEntry.setAutoPublish(_autoPublish.getSelection());
		
		// refresh model node when showViews changed
		if(_libraryEntry.isShowViews() != _showViewsBtn.getSelection()){
			// The comparison above must read the entry before this setter overwrites it. The node
			// is found by the library's server URL and id; if it exists and is loaded, it is
			// marked unloaded, while an unloaded or absent node needs nothing.
			_libraryEntry.setShowViews(_showViewsBtn.getSelection());

			INode node = ModelManager.getModelManager().getTeamNode().locate(_libraryEntry.getServerUrl(), _libraryEntry.getId());
			if(node != null && node.isLoaded()){
				node.setLoaded(false);
			}
		}
		
		// With use-default checked, both options come from the connector defaults whatever the
		// radios show. Otherwise the first selected radio in each group wins, and a group with no
		// selection leaves the entry's value as it was.
		if(_useDefaultBtn.getSelection()){
			_libraryEntry.setOnAdd(((Integer) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_ADD_OPTION")));
			_libraryEntry.setOnDoubleClick(((Integer) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_DOUBLE_CLICK_OPTION")));
		}
		else{
			
			if(_onAddCheckInBtn.getSelection()){
				_libraryEntry.setOnAdd(LibraryEntry.PUBLISH_ON_ADD);
			}
			else if(_onAddLeaveUnpublishedBtn.getSelection()){
				_libraryEntry.setOnAdd(LibraryEntry.UNPUBLISH_ON_ADD);
			}
			else if(_onAddPromptBtn.getSelection()){
				_libraryEntry.setOnAdd(LibraryEntry.PROMPT_ON_ADD);
			}
			
			if(_onDoubleClickCheckOutBtn.getSelection()){
				_libraryEntry.setOnDoubleClick(LibraryEntry.LOCK_ON_DOUBLE_CLICK);
			}
			else if(_onDoubleClickLeaveCheckedInBtn.getSelection()){
				_libraryEntry.setOnDoubleClick(LibraryEntry.UNLOCK_ON_DOUBLE_CLICK);
			}
			else if(_onDoubleClickPromptBtn.getSelection()){
				_libraryEntry.setOnDoubleClick(LibraryEntry.PROMPT_ON_DOUBLE_CLICK);
			}			
		}
				
		// Runs last so the viewer shows every update made above; the method always returns true.
		_viewer.refresh();
		
		return true;
	}	
	
	/**
	 * @see com.ibm.documents.connector.ui.dialog.pref.IPreferencePager#isDirty()
	 */
	public boolean isDirty(){
		// Always reports changes, so a caller that checks this treats the page as changed even
		// when nothing was edited.
		return true;
	}

}
