/*
 * Lets the user move a document between private, shared and public through three radio buttons,
 * and applies the change on the server when OK is pressed. updatePageContent works out the current
 * level from the document's visibility flag and its share state, and stores it in both
 * _oldPrivacyLevel and _privacyLevel. The radio listeners then change only _privacyLevel.
 * okPressed compares the two levels and calls toPrivate, toShared or toPublic. These call
 * setPublicFlag, call unshareAll or open a share dialog, and okPressed then syncs the document.
 * Service failures show an error and keep the dialog open.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.util.DocumentShareUtil;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class DocumentPrivacyDialog extends QDialog {

	/**
	 * Codes held in _privacyLevel and _oldPrivacyLevel; okPressed switches on exactly these three
	 * values.
	 */
	public static final int PRIVACY_LEVEL_PRIVATE		=	0;
	public static final int PRIVACY_LEVEL_SHARED		=	1;
	public static final int PRIVACY_LEVEL_PUBLIC		=	2;

	private Document _document;
	/**
	 * Level picked by the radio buttons; okPressed acts only when it differs from
	 * _oldPrivacyLevel, the level last read from the document by updatePageContent.
	 */
	private int _privacyLevel;
	private int _oldPrivacyLevel;
	/**
	 * Its text describes the current share state, and clicking it opens the share dialog straight
	 * away.
	 */
	private Link _shareLink;
	private Button _privateBtn;
	private Button _sharedBtn;
	private Button _publicBtn;
	
	

	public DocumentPrivacyDialog(Shell parentShell, Document doc) {
		super(parentShell);
		init(doc);
	}

	public DocumentPrivacyDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, Document doc) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(doc);
	
	}

	/**
	 * The body holds the share link and is the composite returned. A separate two-column grid,
	 * also a child of contents, holds each level as an icon in column one and a radio in column
	 * two, followed by a description row spanning both columns with a 25-pixel indent.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite) super.createDialogArea(parent);
		
		Composite body = new Composite(contents, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		body.setLayout(layout);
		body.setLayoutData(new GridData(GridData.FILL_BOTH));

		Link link = null;
		_shareLink = new Link(body, SWT.WRAP);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		_shareLink.setLayoutData(gd);
		
		Composite composite = new Composite(contents, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginTop = 4;
		layout.marginBottom = 4;
		layout.marginLeft = 15;
		layout.marginRight = 15;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label label = new Label(composite, SWT.WRAP);
		// A null document label is replaced with an empty string before it is bound into the
		// heading.
		label.setText(NLS.bind(UIMessages.DocumentPrivacyDialog_Privacy_Level, (_document.getLabel()==null?"":_document.getLabel())));
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);
		
		label = new Label(composite, SWT.WRAP);
		label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE"));
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));		
		
		_privateBtn = new Button(composite, SWT.RADIO);
		_privateBtn.setText(UIMessages.DocumentPrivacyDialog_Share_Private);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		_privateBtn.setLayoutData(gd);
		
		label = new Label(composite, SWT.WRAP);		
		label.setText(UIMessages.DocumentInfoDialog_Properties_Page_Privacy_Dec1);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = 25;
		label.setLayoutData(gd);	
		
		label = new Label(composite, SWT.WRAP);
		label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.verticalIndent = 10;
		label.setLayoutData(gd);		
		
		_sharedBtn = new Button(composite, SWT.RADIO);
		_sharedBtn.setText(UIMessages.DocumentPrivacyDialog_Share_Shared);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.verticalIndent = 10;
		_sharedBtn.setLayoutData(gd);
		
		label = new Label(composite, SWT.WRAP);		
		label.setText(UIMessages.DocumentInfoDialog_Properties_Page_Privacy_Dec2);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = 25;
		label.setLayoutData(gd);	
		
		label = new Label(composite, SWT.WRAP);
		label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.verticalIndent = 10;
		label.setLayoutData(gd);		
		
		_publicBtn = new Button(composite, SWT.RADIO);
		_publicBtn.setText(UIMessages.DocumentPrivacyDialog_Share_Public);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.verticalIndent = 10;
		_publicBtn.setLayoutData(gd);
		
		label = new Label(composite, SWT.WRAP);		
		label.setText(UIMessages.DocumentInfoDialog_Properties_Page_Privacy_Dec3);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = 25;
		label.setLayoutData(gd);
		
		// Must run after the link and all three radios exist, because it sets their text and
		// selection; it also sets both level fields for the first time.
		updatePageContent();
		
		_privateBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// Changes only the chosen level; _oldPrivacyLevel keeps the value read from the
				// document, so okPressed can detect the change.
				_privacyLevel = PRIVACY_LEVEL_PRIVATE;
			}

		});
		
		_sharedBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				_privacyLevel =PRIVACY_LEVEL_SHARED;
			}

		});
		
		_publicBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				_privacyLevel =PRIVACY_LEVEL_PUBLIC;
			}

		});
		
		_shareLink.addSelectionListener(new SelectionAdapter(){

			// Opens the share dialog at once, then re-reads the document; this resets both levels
			// to the document's new state and discards any radio choice not yet confirmed with OK.
			public void widgetSelected(SelectionEvent e) {			
				Link link = (Link)(e.getSource());
				DocumentShareDialog shareDialog = new DocumentShareDialog(link.getShell(), _document);
				shareDialog.open();
				updatePageContent();
			}
			
		});
		
		return body;
	}

	/**
	 * Rejects a null document with IllegalArgumentException; both constructors call it, and
	 * createDialogArea dereferences _document without a check.
	 */
	private void init(Document doc){
		
		if (doc != null) {
			
			_document = doc;
			
		}else {
			
			throw new IllegalArgumentException();
			
		}

	}
	
	/**
	 * Sends nothing when the level is unchanged. For example, old SHARED and chosen PRIVATE calls
	 * toPrivate, which only deletes the shares; the document is then synced and the dialog closes.
	 */
	protected void okPressed(){
		
		try{

			if(_oldPrivacyLevel != _privacyLevel ){
				
				switch(_privacyLevel){
					
				
				case PRIVACY_LEVEL_PRIVATE:
				  	 toPrivate();
					 break;
				case PRIVACY_LEVEL_SHARED:
					toShared();	 
					break;
				case PRIVACY_LEVEL_PUBLIC:
					toPublic();	 
					break;
				}
				
				// Runs after every transition, even when a share dialog was cancelled and nothing
				// changed, so the local node is refreshed from the server by path.
				this._document.sync(IConcreteNode.BY_PATH);
			}

		}catch (ServerDisconnectedException e){
			// Each of the four service exceptions shows a message and returns before
			// super.okPressed, leaving the dialog open with the user's choice intact; other
			// runtime exceptions are not caught here.
			showError(e);
			return;
		}catch(BusinessLogicException e){
			showError(e);
			return;
		}catch(LoginFailedException e){
			showError(e);
			return;
		}catch(ServiceInternalException  e){
			showError(e);
			return;
		}
		// Not reached when one of the caught service exceptions was thrown; those show an error
		// and keep the dialog open.
		super.okPressed();
	}

	private void showError(Exception e){
		// Binds the exception's localized message into the generic property-update-failed text
		// under the shared dialog title.
		MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
	}

	/**
	 * shared-->public. direct
	 * private-->public. direct
	 * @throws LoginFailedException 
	 * @throws BusinessLogicException 
	 * @throws ServerDisconnectedException 
	 * @throws ServiceInternalException 
	 */
	private void toPublic() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException{		
		// Only sets visibility to true; any existing shares are left in place.
		setPublicFlag(true);	
	}

	/**
	 * public-->shared. direct if already shared, otherwise after the share-dialog
	 * private-->shared. use share-dialog
	 * @throws LoginFailedException 
	 * @throws BusinessLogicException 
	 * @throws ServerDisconnectedException 
	 * @throws ServiceInternalException 
	 */
	private void toShared() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {
		// From public: if the document is not yet shared, DocumentShareDialog2 is opened and the
		// public flag is cleared only if the document is shared afterwards, so cancelling leaves
		// it public. From private: DocumentShareDialog is opened and the flag is not touched.
		if(_oldPrivacyLevel ==PRIVACY_LEVEL_PUBLIC){
			if(!DocumentShareUtil.isShared(_document)){
				DocumentShareDialog2 shareDialog = new DocumentShareDialog2(this.getShell(), _document);
				shareDialog.open();
				if(DocumentShareUtil.isShared(_document)){
					setPublicFlag(false);
				}
			}else {		
				setPublicFlag(false);	
			}
		}else {
			DocumentShareDialog shareDialog = new DocumentShareDialog(this.getShell(), _document);
			shareDialog.open();
		}
	} 

	/**
	 * shared-->private. direct
	 * public-->private. reset public; direct
	 * @throws LoginFailedException 
	 * @throws BusinessLogicException 
	 * @throws ServerDisconnectedException 
	 * @throws ServiceInternalException 
	 */
	private void toPrivate() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {
	
		// The public flag is cleared before shares are deleted; if setPublicFlag throws,
		// unshareAll is never reached.
		if(_oldPrivacyLevel ==PRIVACY_LEVEL_PUBLIC){
			setPublicFlag(false);
			unshareAll();
		}else {
			unshareAll();
		}
	}
	
	/**
	 * Finds the server entry by the document's server URL, opens a session with that entry's
	 * stored credentials, adapts the document service to the share extension and deletes the
	 * document's shares by UUID.
	 */
	private void unshareAll() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {
	
		ConfigurationRegistry configRegistry = ConfigurationRegistry.getConfigurationRegistry();
		ServerEntry server  = configRegistry.getServer(_document.getServer().getServerUrl());
		IDocumentShareExtension shareService = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), 
				server.getUserId(), server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport())
				.getDocumentService().getAdapter(IDocumentShareExtension.class);
		shareService.deleteShare(_document.getUUID());
	}
	
	private void setPublicFlag(boolean flag) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException{
		// Writes the flag into the document's own service data before the server call and then
		// sends the whole service data with updateDocument, so the local value stays changed even
		// if the update throws.
		this._document.getServiceData().setData(DocumentMetaModel.DOCUMENT_VISIBILITY,new Boolean(flag));		
		ConfigurationRegistry configRegistry = ConfigurationRegistry.getConfigurationRegistry();
		ServerEntry server  = configRegistry.getServer(this._document.getServer().getServerUrl());
		TDServiceManager.getTDServiceManager().createSession(this._document.getServer().getServerUrl(), 
				server.getUserId(), server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport())
				.getDocumentService().updateDocument(_document.getServiceData());
	}

	/**
	 * There are three cases. Visibility false and not shared gives private. Visibility false and
	 * shared gives shared. Visibility true gives public whatever the share state. For example,
	 * visibility true with share rank 3 selects public, and the link text is Info3 bound with 3.
	 * The visibility value is unboxed, so it must be a non-null Boolean, and the rank is cast to
	 * Integer.
	 */
	private void updatePageContent(){
		if((!(Boolean)this._document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)) && (!DocumentShareUtil.isShared(_document))){
			this._oldPrivacyLevel = PRIVACY_LEVEL_PRIVATE;
			this._privacyLevel = PRIVACY_LEVEL_PRIVATE;
			_shareLink.setText(UIMessages.DocumentPrivacyDialog_Share_Info1);
			_privateBtn.setSelection(true);
			_sharedBtn.setSelection(false);
			_publicBtn.setSelection(false);			
		}else if((!(Boolean)this._document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)) && (DocumentShareUtil.isShared(_document))){
			this._oldPrivacyLevel = PRIVACY_LEVEL_SHARED;
			this._privacyLevel = PRIVACY_LEVEL_SHARED;
			_shareLink.setText(NLS.bind(UIMessages.DocumentPrivacyDialog_Share_Info2, ((Integer)this._document.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK))));
			_privateBtn.setSelection(false);
			_sharedBtn.setSelection(true);
			_publicBtn.setSelection(false);			
		}else{
			this._oldPrivacyLevel = PRIVACY_LEVEL_PUBLIC;	
			this._privacyLevel = PRIVACY_LEVEL_PUBLIC;
			_shareLink.setText(NLS.bind(UIMessages.DocumentPrivacyDialog_Share_Info3, ((Integer)this._document.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK))));
			_privateBtn.setSelection(false);
			_sharedBtn.setSelection(false);
			_publicBtn.setSelection(true);		
		}
	}


}
