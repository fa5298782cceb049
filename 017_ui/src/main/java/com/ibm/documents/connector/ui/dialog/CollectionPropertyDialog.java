/*
 * Shows a properties dialog for one collection, with an editable title and description, its folder
 * path, a privacy summary, a pin checkbox, update and creation details and an item count. The
 * constructors store the collection and decide through its action filter whether the text fields
 * may be edited. createDialogArea builds the widgets, and their listeners record edits in
 * _newLabel, _newDescription and _newPinnedState and enable OK. okPressed then sends a pin change
 * and a title or description change to the server, each in its own session. Local service data is
 * written before each server call and restored if that call fails, and any failure keeps the
 * dialog open.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentFavoriteExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.util.BiDiSWTFactory;
import com.ibm.documents.connector.ui.util.CollectionShareUtil;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionFilter;

/**
 * Collection properties dialog
 *
 */
public class CollectionPropertyDialog extends QDialog
{

    /**
     * Collection whose service data is both displayed and modified. Every widget and both update
     * phases read it.
     */
    private DocumentView _collection;
    
    /**
     * Adapter obtained from the collection in init. It is used there once, to test whether editing
     * is enabled.
     */
    private IActionFilter _actionFilter;
    
    /**
     * Trimmed title text, still null until the title field is first modified. Any non-null value
     * makes okPressed validate it and send an update, even if the text was changed back to the
     * original.
     */
    private String _newLabel;
    
    /**
     * Trimmed description text, null until the description field is modified. A non-null value
     * triggers the server update in okPressed, just as _newLabel does.
     */
    private String _newDescription;
    
    private String version; 
    
    /**
     * Result of the EDIT_ENABLE test in init. It decides whether the title and description fields
     * are enabled.
     */
    private boolean _editable = false;
    
    /**
     * Favorite flag as read when the dialog area was built. okPressed compares it with
     * _newPinnedState to decide whether a server call is needed, and pinFailed writes it back when
     * that call fails.
     */
    private boolean _oldPinnedState; 
    private boolean _newPinnedState;
    
    /**
     * @param parentShell The parent shell for this dialog.
     * @param collection The selected collection.
     */
    public CollectionPropertyDialog(Shell parentShell, DocumentView collection)
    {
        super(parentShell);
        _collection = collection;
        version = collection.getServer().getVersion();
        init();
    }
    
    /**
     * @param parentShell The parent shell for this dialog.
     * @param dialogTitle The dialog title.
     * @param titleImage The dialog title image.
     * @param collection The selected collection.
     */
    public CollectionPropertyDialog(Shell parentShell, String dialogTitle, Image titleImage, DocumentView collection)
    {
        // The caller's dialogTitle is substituted by NLS.bind into the localized title template.
        super(parentShell, NLS.bind(UIMessages.CollectionPropertyDialog_Title2, dialogTitle), titleImage);
        _collection = collection;
        version = collection.getServer().getVersion();
        init();
    }

    /**
     * Runs from both constructors, so _editable is known before createDialogArea reads it.
     */
    private void init()
    {
        if (_collection == null)
        {
            throw new IllegalArgumentException();
        }
        // The cast result is used without a check, so the collection must supply an IActionFilter
        // adapter.
        _actionFilter = (IActionFilter) _collection.getAdapter(IActionFilter.class);
        // Asks the filter whether the EDIT_ENABLE attribute has the value "true". A false answer
        // leaves both text fields disabled.
        _editable = _actionFilter.testAttribute(_collection, "EDIT_ENABLE",Boolean.toString(true));
    }

    /**
     * Lays everything out in a 10-column grid where each row totals 10 columns: label 2 plus value
     * 8, or label 2 plus date 4 plus user 4. It returns the inner composite rather than the
     * container.
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite container = (Composite) super.createDialogArea(parent);

        Composite space = new Composite(container, SWT.NONE);

        // Ten columns of unequal width let the 2/8 and 2/4/4 spans line up across rows.
        GridLayout layout = new GridLayout(10, false);
        layout.marginTop = 8;
        layout.marginBottom = 8;
        layout.marginLeft = 8;
        layout.marginRight = 8;
        layout.verticalSpacing = 8;
        space.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        space.setLayoutData(gd);
        
        // Collection icon
        Label _titleIcon = null;
        
        // The icon takes 2 columns and the title field takes the remaining 8 of the first row.
        _titleIcon = new Label(space, SWT.NONE);
        _titleIcon.setImage(UiPlugin.getImage(FileRelatedUtil.getCollectionIconKey(
                _collection, false)));
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        gd.horizontalSpan = 2;
        _titleIcon.setLayoutData(gd);
        
        // Collection title
        Text _collectionTitle = BiDiSWTFactory.createText(space, SWT.BORDER);
        _collectionTitle.setText((_collection.getLabel() == null) ? "" : _collection.getLabel());
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        gd.horizontalSpan = 8;
        gd.widthHint = 200;
        _collectionTitle.setLayoutData(gd);
        _collectionTitle.setEnabled(_editable);
        // The listener is added after setText, so the initial text is not recorded as an edit.
        // Only a later user change sets _newLabel.
        _collectionTitle.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                Text text = (Text) e.getSource();

                _newLabel = text.getText().trim();
                // Any change to the title makes OK available, so the new value can be submitted.
                getButton(IDialogConstants.OK_ID).setEnabled(true);
            }
        });
        
        // Description label
        Label decriptionLabel = new Label(space, SWT.NONE);
        decriptionLabel.setText(UIMessages.DocumentInfoDialog_Properties_Page_Description);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 2;
        decriptionLabel.setLayoutData(gd);

        // A multi-line wrapping field with a 40-pixel height hint. The FILL_BOTH layout lets it
        // grow when the dialog is resized.
        Text descriptionText = new Text(space, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 8;
        gd.widthHint = 200;
        gd.heightHint = 40;
        descriptionText.setLayoutData(gd);

        // A missing description is shown as an empty field. Because this happens before the
        // listener is attached, it does not set _newDescription.
        descriptionText.setText((_collection.getDescription() != null) ? _collection.getDescription() : "");
        descriptionText.setEnabled(_editable);

        descriptionText.addModifyListener(new ModifyListener()
        {

            public void modifyText(ModifyEvent e)
            {
                Text text = (Text) e.getSource();
                _newDescription = text.getText().trim();
                getButton(IDialogConstants.OK_ID).setEnabled(true);
            }
        });
        
        // Folder Path
        Label folderPathLabel = new Label(space, SWT.NONE);
        folderPathLabel.setText(UIMessages.CreateNestedCollectionDialog_FolderPath_Label);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 2;
        folderPathLabel.setLayoutData(gd);
        
        Label folderPathValueLabel = new Label(space, SWT.NONE);
        // The path text comes from CollectionShareUtil. It is shown read-only in the 8 value
        // columns.
        folderPathValueLabel.setText(CollectionShareUtil.getFolderPath(_collection));
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 8;
        folderPathValueLabel.setLayoutData(gd);
         
        //Horizontal line
        Label separatorLabelPrivacy = new Label(space, SWT.SEPARATOR | SWT.HORIZONTAL);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER);
        gd.horizontalSpan = 10;
        gd.verticalIndent = 10;
        separatorLabelPrivacy.setLayoutData(gd);
        
        //Privacy
        CLabel privacyLabel = new CLabel(space, SWT.None);
        
        // The value is unboxed straight away, so the service data must contain a visibility flag
        // or this line throws.
        boolean isPublic = (Boolean)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY);
        
     	// Missing user or group counts default to 0. The collection counts as shared when either
     	// count is above 0; for example, 3 users and 0 groups gives hasUser true and isShared
     	// true.
     	int userCount = 0;
     	int groupCount = 0;
     	Integer tmpCount = null;
     	tmpCount =  (Integer)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT); 
     	if (tmpCount != null)
     	{
     		userCount = tmpCount.intValue();
     	}
     	
     	tmpCount = (Integer)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_GROUP_COUNT);
     	if (tmpCount != null)
     	{
     		groupCount = tmpCount.intValue();
     	}
     	boolean hasUser=userCount>0;
     	boolean hasGroup=groupCount>0;
     	boolean isShared = (hasUser || hasGroup);
     	
     	
        String  collectionType = (String)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_TYPE);
        // A community-owned collection always shows the community icon and text. Its visibility
        // and share counts are then not shown. A null type fails the equals test and falls through
        // to the else branch.
        if("community".equals(collectionType)){
                                privacyLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_COMMUNITY"));
                                privacyLabel.setText(UIMessages.CollectionPropertyDialog_Community_Owned);
        }else{
        	// The instruction string returned here is ignored; only the label's image and text
        	// matter.
        	setInstructionLabel(privacyLabel, userCount, groupCount, hasUser, hasGroup, isShared, isPublic);
        }
        
        
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 10;
        gd.verticalIndent = 4;
        
        privacyLabel.setLayoutData(gd);
        
        // Pin to Dashboard
        
       	Button buttonPin = new Button (space, SWT.CHECK) ;
        	
       	gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
       	gd.horizontalIndent =4;
       	gd.horizontalSpan = 10;
       	buttonPin.setLayoutData(gd);
       	buttonPin.setText(UIMessages.CollectionPropertyDialog_Pin_Title);
        	
       	// Records the checkbox state each time the user toggles it and enables OK.
       	buttonPin.addSelectionListener(new SelectionAdapter ()
            	    {
					public void widgetSelected (SelectionEvent e)
					{
						_newPinnedState = ((Button) e.getSource()).getSelection();
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					}
				});
        	
       	// The favorite flag is unboxed, so it must be present in the service data. setSelection
       	// does not raise a SelectionEvent, so old and new pinned states start equal. Toggling the
       	// box twice returns them to equal, and no pin call is then made.
       	boolean isFav = (Boolean)_collection.getServiceData().getData(CoreMetaModel.COLLECTION_FAVORITE);
       	buttonPin.setSelection(isFav);
       	_newPinnedState = isFav;
       	_oldPinnedState = isFav;       	
       	// End Pin to Dashboard
       	
     
        //Horizontal line
        Label separatorLabelPin = new Label(space, SWT.SEPARATOR | SWT.HORIZONTAL);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER);
        gd.horizontalSpan = 10;
        gd.verticalIndent = 10;
        separatorLabelPin.setLayoutData(gd);
        
        //Updated
        Label updatedLabel = new Label(space, SWT.None);
        updatedLabel.setText(UIMessages.CollectionPropertyDialog_Updated);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 2;
        gd.verticalIndent = 4;
        updatedLabel.setLayoutData(gd);
        
        //Updated date
        Label updatedDateValueLabel = new Label(space, SWT.None);
        // Uses the locale's default ICU date-time format. The label stays empty when the
        // collection has no modification time.
        if (_collection.getLastModified()!= null)
        {
            updatedDateValueLabel.setText(DateFormat.getDateTimeInstance().format(_collection.getLastModified().getTime()));
        }
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 4;
        gd.verticalIndent = 4;
        updatedDateValueLabel.setLayoutData(gd);
        
        //Updated user
        Label updatedUserValueLabel = new Label(space, SWT.None);
        updatedUserValueLabel.setText((_collection.getLastModifierName()!=null)? _collection.getLastModifierName() : "");

        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 4;
        gd.verticalIndent = 4;
        // The 15-pixel indent separates the user name from the date in the 4+4 columns that follow
        // the 2-column label.
        gd.horizontalIndent = 15;
        updatedUserValueLabel.setLayoutData(gd);
        
        //Created
        Label createdLabel = new Label(space, SWT.None);
        createdLabel.setText(UIMessages.CollectionPropertyDialog_Created);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 2;
        gd.verticalIndent = 4;
        createdLabel.setLayoutData(gd);
     
        //Created date
        Label createdDateValueLabel = new Label(space, SWT.None);
        if (_collection.getCreated()!= null)
        {
            // Formatted the same way as the update date, and left empty when no creation time is
            // known.
            createdDateValueLabel.setText(DateFormat.getDateTimeInstance().format(_collection.getCreated().getTime()));
        }
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 4;
        gd.verticalIndent = 4;
        createdDateValueLabel.setLayoutData(gd);
        
        //Created user
        Label createdUserValueLabel = new Label(space, SWT.None);
        createdUserValueLabel.setText((_collection.getCreatorName()!=null)? _collection.getCreatorName() : "");
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 4;
        gd.verticalIndent = 4;
        gd.horizontalIndent = 15;
        createdUserValueLabel.setLayoutData(gd);
        
        //Files included
        Label fileIncludedLabel = new Label(space, SWT.None);
        fileIncludedLabel.setText(UIMessages.CollectionPropertyDialog_FiledIncluded);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 2;
        gd.verticalIndent = 4;
        fileIncludedLabel.setLayoutData(gd);
        
        //Files included count
        Label fileIncludedValueLabel = new Label(space, SWT.None);
        String fileIncludedCount = "";
        // The item count is formatted for the current locale with grouping, for example 12345
        // becomes "12,345" in a US English locale. A missing count leaves the label empty.
        Integer count = (Integer) _collection.getServiceData().getData(CoreMetaModel.COLLECTION_ITEM_COUNT);
        if (count != null)
        {
            fileIncludedCount = NumberFormat.getInstance().format(count.intValue());
        }
        fileIncludedValueLabel.setText(fileIncludedCount);
        
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 8;
        gd.verticalIndent = 4;
   
        fileIncludedValueLabel.setLayoutData(gd);
        
        return space;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // OK is the default button, so pressing Enter in the single-line title field triggers
        // okPressed.
        createButton(parent, IDialogConstants.OK_ID, UIMessages.Quickr_Dialog_Button_Ok_Text, true);
        createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
    }
    
    /**
     * Has two independent phases, a pin change and then a title or description change. The dialog
     * closes through super.okPressed only when neither phase fails or returns early.
     */
    @Override
    protected void okPressed()
    {
    	// The server is contacted only when the final checkbox state differs from the state read
    	// at startup.
    	if (_oldPinnedState != _newPinnedState)
    	{
    		// The local service data is updated before the server call and is rolled back if
    		// the call fails.
    		_collection.getServiceData().setData(CoreMetaModel.COLLECTION_FAVORITE, new Boolean(_newPinnedState)) ;
    	
    		// Looks up the stored server entry by URL to get the credentials and transport
    		// settings for a new session.
    		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(
                _collection.getServer().getServerUrl());
    		   		
			try {
				TDServiceManager srvMgr = TDServiceManager.getTDServiceManager();
				IDocumentFavoriteExtension favSrv =
	       		 srvMgr.createSession(_collection.getServer().getServerUrl(),
	                    server.getUserId(), server.getPassword(), server.getAuthModuleId(), 
	                    server.getServicePersonality(), server.getServiceTransport())
	       		 .getDocumentService().getAdapter(IDocumentFavoriteExtension.class);

	       		 // Pins or unpins by the collection's UUID, according to the final checkbox state.
	       		 if (_newPinnedState)
	       		 {
	       			 favSrv.pinFolder(_collection.getUUID());
	       		 }
	       		 else
	       		 {
	       			 favSrv.unpinFolder(_collection.getUUID());
	       		 }
			} catch (ServerDisconnectedException e) {
				// Each of the four service exceptions is handled the same way. The stack trace is
				// printed, the favorite flag is restored and an error is shown. The early return
				// skips the title and description phase, so those edits are not sent on this OK
				// press.
				e.printStackTrace();
				pinFailed(e);
				return;
			} catch (BusinessLogicException e) {
				e.printStackTrace();
				pinFailed(e);
				return;
			} catch (LoginFailedException e) {
				e.printStackTrace();
				pinFailed(e);
				return;
			} catch (ServiceInternalException e) {
				e.printStackTrace();
				pinFailed(e);
				return;
			}
    		  		
    	}
    	// The previous label, title and summary are saved first so the finally block can restore
    	// them if the update fails.
    	if (_newLabel != null || _newDescription != null)
        {
            Object oldLabel = _collection.getServiceData().getData(CoreMetaModel.COLLECTION_LABEL);
            Object oldTitle = _collection.getServiceData().getData(CoreMetaModel.COLLECTION_TITLE);
            Object oldSummary = _collection.getServiceData().getData(CoreMetaModel.COLLECTION_SUMMARY);
            // Stays false during name validation because nothing has been changed yet. It is set
            // true once local data may have been modified and cleared only after updateCollection
            // returns. While it is true, the finally block restores all three fields on any
            // exception.
            boolean rollback = false;
            try
            {
            	if (_newLabel != null)
            	{
            		// The name is checked against the rules for the dialog's personality, and the
            		// SHARE personality gets its own error text. The return keeps the dialog open
            		// with the user's edits intact.
            		if (!NameUtil.isValidName(_newLabel.trim(), getPersonality()))
            		{
        				MessageDlg.setPersonality(getPersonality());
        				MessageDlg.openError(getShell(), getDefaultDialogTitle(), "SHARE".equals(getPersonality())
        						? UIMessages.Invalid_Name_Share
        								: UIMessages.Invalid_Name);
        				return;
            		}
                    // The new name is written to both the label and title keys, so a rollback must
                    // restore both.
                    _collection.getServiceData().setData(CoreMetaModel.COLLECTION_LABEL, _newLabel);
                    _collection.getServiceData().setData(CoreMetaModel.COLLECTION_TITLE, _newLabel);
                }
                rollback = true;
                if (_newDescription != null)
                {
                    _collection.getServiceData().setData(CoreMetaModel.COLLECTION_SUMMARY, _newDescription);
                }
                ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(
                    _collection.getServer().getServerUrl());
                TDServiceManager srvMgr = TDServiceManager.getTDServiceManager();
                IDocumentCollectionExtension collectionService = srvMgr.createSession(_collection.getServer().getServerUrl(),
                    server.getUserId(), server.getPassword(), server.getAuthModuleId(), 
                    server.getServicePersonality(), server.getServiceTransport()).getDocumentService().getAdapter(
                    IDocumentCollectionExtension.class);
                // Sends the whole service data object. This includes a favorite flag already
                // changed by the pin phase of this OK press.
                collectionService.updateCollection(_collection.getServiceData());
                
                rollback = false;
                // Refreshes the collection from the server by ID once the update has succeeded.
                // Rollback is already cleared, so the finally block leaves the new values in
                // place.
                _collection.sync(IConcreteNode.BY_ID);
            }
            catch (ServerDisconnectedException e)
            {
				MessageDlg.setPersonality(getPersonality());
				// The error text embeds the exception's localized message. The return keeps the
				// dialog open, and the finally block then restores the old label, title and
				// summary.
				MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
                return;
            }
            catch (BusinessLogicException e)
            {
				MessageDlg.setPersonality(getPersonality());
				MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
                return;
            }
            catch (LoginFailedException e)
            {
				MessageDlg.setPersonality(getPersonality());
				MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));                return;
            }
            catch (ServiceInternalException e)
            {
				MessageDlg.setPersonality(getPersonality());
				MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
                return;
            }
            finally
            {
                if (rollback)
                {
                    _collection.getServiceData().setData(CoreMetaModel.COLLECTION_LABEL, oldLabel);
                    _collection.getServiceData().setData(CoreMetaModel.COLLECTION_TITLE, oldTitle);
                    _collection.getServiceData().setData(CoreMetaModel.COLLECTION_SUMMARY, oldSummary);
                }
            }
        }
        // Reached only when every required server call succeeded, and it closes the dialog.
        super.okPressed();
    }

    /**
     * Restores the favorite flag that okPressed wrote before the failed server call. The checkbox
     * and _newPinnedState keep the user's choice, so pressing OK again repeats the attempt.
     */
    private void pinFailed(Exception e)
    {
        _collection.getServiceData().setData(CoreMetaModel.COLLECTION_FAVORITE, new Boolean(_oldPinnedState));
        MessageDlg.setPersonality(getPersonality());
        MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
    }
    
	/**
	 * Chooses an icon and text from the four combinations of isShared and isPublic. Private-only
	 * and public-only collections use fixed messages and return null. Shared collections get the
	 * user and group counts bound into the message; for example, 2 users and 5 groups, not public,
	 * uses the people-and-group text with 2 and 5. With isShared computed from the counts as in
	 * createDialogArea, the empty-string fallbacks are not reached.
	 */
	private String setInstructionLabel(CLabel label, int userCount, int groupCount, boolean userShared, boolean groupShared, boolean isShared, boolean isPublic) {

		String instruction = null;

		if (!isShared && !isPublic) {
			label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE"));
			label.setText(UIMessages.CollectionPropertyDialog_Private_30);
		} else if (isShared && !isPublic) {
			if(userShared && groupShared){
				 instruction = NLS.bind(UIMessages.CollectionShareDialog_Instruction_SharePeopleGroup, userCount, groupCount);
			}else if(userShared){
				 instruction = NLS.bind(UIMessages.CollectionPropertyDialog_Instruction_30, userCount);
			}else if(groupShared){
				 instruction = NLS.bind(UIMessages.CollectionShareDialog_Instruction_ShareGroup, groupCount);
			}else{
				 instruction = "";
			}
			label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED"));
			label.setText(instruction);
		} else if (!isShared && isPublic) {

			label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
			label.setText(UIMessages.CollectionPropertyDialog_Public_30);
		} else {
			
			// A collection that is both public and shared uses the public icon, but its text
			// describes the sharing, with the counts bound in the same way as the private shared
			// case.
			if(userShared && groupShared){
				 instruction = NLS.bind(UIMessages.CollectionShareDialog_Public_SharedPeopleGroup, userCount, groupCount);
			}else if(userShared){
				 instruction = NLS.bind(UIMessages.CollectionShareDialog_Public_Shared, userCount);
			}else if(groupShared){
				 instruction = NLS.bind(UIMessages.CollectionShareDialog_Public_SharedGroup, groupCount);
			}else{
				 instruction = "";
			}
			
			label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
			label.setText(instruction);

		}
		return instruction;
	}

   
}
