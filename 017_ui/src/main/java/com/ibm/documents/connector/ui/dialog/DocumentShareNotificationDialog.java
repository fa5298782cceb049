/*
 * Shows a dialog with two checkboxes that turn e-mail notifications for a document on or off: one
 * for changes to the file, one for new comments. init reads the starting state of both flags from
 * the document's service data, and the checkbox listeners keep the two boolean fields in step with
 * the boxes. On OK, okPressed writes back each flag that differs from the stored value. It then
 * opens a session with the saved credentials for the document's server, sends the service data to
 * the document service and syncs the document. The array constructors read and update only the
 * first document.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.Shell;

public class DocumentShareNotificationDialog extends QDialog{
	
	/**
	 * Hold the live checkbox states. init seeds them, the listeners change them, and okPressed
	 * compares them with the stored values.
	 */
	private boolean	_emailWhenFileChange;
	private boolean _emailWhenNewCommentMade;
	private Document _document;
	private Document[] _documents;
	
	/**
	 * Both notification keys in the document's service data must hold non-null Boolean values,
	 * because init unboxes them and a null would throw NullPointerException.
	 */
	public DocumentShareNotificationDialog(Shell parentShell, Document document){
		super(parentShell);
		init(document, null);
	}

	public DocumentShareNotificationDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, Document document){
		super(parentShell, dialogTitle, dialogTitleImage);
		init(document, null);
	}

	/**
	 * This init stores the array and throws NullPointerException on null. The label and both
	 * notification flags come from the first document.
	 */
	public DocumentShareNotificationDialog(Shell parentShell, Document[] document){
		super(parentShell);
		init(document, null);
	}

	public DocumentShareNotificationDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, Document[] document){
		super(parentShell, dialogTitle, dialogTitleImage);
		init(document, null);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// Builds one column with 8-pixel margins: a prompt, the wrapping document label, a second
		// prompt, then the two checkboxes.
		Composite composite = (Composite)super.createDialogArea(parent);
		
		Composite mainComposite = new Composite(composite, SWT.NONE);
		GridLayout gl_child = new GridLayout();
		gl_child.marginTop = 8;
		gl_child.marginBottom = 8;
		gl_child.marginLeft = 8;
		gl_child.marginRight = 8;
		mainComposite.setLayout(gl_child);
		mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label selectOptionLbl = new Label(mainComposite, SWT.NONE);
		selectOptionLbl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		selectOptionLbl.setText(UIMessages.ShareEmailNotifyDialog_SelectEmailOptionFor);

		Label fileNameLbl = new Label(mainComposite, SWT.WRAP);
		fileNameLbl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		// A document with a null label shows an empty line instead of failing in setText.
		fileNameLbl.setText(_document.getLabel() == null?"":_document.getLabel()); //$NON-NLS-1$
		
		Label wantToReceiveLbl = new Label(mainComposite, SWT.NONE);
		wantToReceiveLbl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		wantToReceiveLbl.setText(UIMessages.ShareEmailNotifyDialog_WantToReceiveEmailWhen);

		Button emailWhenFileChangeCkbtn = new Button(mainComposite, SWT.CHECK);
		emailWhenFileChangeCkbtn.setText(UIMessages.ShareEmailNotifyDialog_Check_TheseFilesChange);
		emailWhenFileChangeCkbtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
		// The box starts with the stored flag as read by init, so opening and pressing OK without
		// changes writes nothing back.
		emailWhenFileChangeCkbtn.setSelection(_emailWhenFileChange);


		Button emaiWhenNewCommentMadelCkbtn = new Button(mainComposite, SWT.CHECK);
		emaiWhenNewCommentMadelCkbtn.setText(UIMessages.ShareEmailNotifyDialog_Check_NewCommentMadeOnThisFile);
		emaiWhenNewCommentMadelCkbtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
		emaiWhenNewCommentMadelCkbtn.setSelection(_emailWhenNewCommentMade);
	


		emailWhenFileChangeCkbtn.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				_emailWhenFileChange = ((Button)event.getSource()).getSelection();
				// OK is enabled after any toggle, even one that returns the box to its stored
				// state. In that case the XOR check in okPressed finds nothing to write.
				getButton(OK).setEnabled(true);
			}
		});
		emaiWhenNewCommentMadelCkbtn.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				_emailWhenNewCommentMade = ((Button)event.getSource()).getSelection();
				getButton(OK).setEnabled(true);
			}
		});
		// The inner composite is returned, not the one from super.createDialogArea.
		return mainComposite;
	}
	
	@Override
	protected void okPressed() {
		// Unboxing these values throws if the service data holds null for either key.
		boolean mediaNotification = (Boolean)_document.getServiceData()
				.getData(DocumentMetaModel.DOCUMENT_MEDIANOTIFICATION);
		boolean commentNotification = (Boolean)_document.getServiceData()
				.getData(DocumentMetaModel.DOCUMENT_COMMENTNOTIFICATION);
		// XOR is true only when the checkbox differs from the stored value. For example, stored
		// true with the box cleared gives true ^ false = true, so false is written; stored true
		// with the box checked gives false, so nothing is set.
		if(_emailWhenFileChange ^ mediaNotification)
		{
			_document.getServiceData()
					.setData(DocumentMetaModel.DOCUMENT_MEDIANOTIFICATION, new Boolean(_emailWhenFileChange));
		}
		if(_emailWhenNewCommentMade ^ commentNotification)
		{
			_document.getServiceData()
					.setData(DocumentMetaModel.DOCUMENT_COMMENTNOTIFICATION, new Boolean(_emailWhenNewCommentMade));
		}
		// The user id, password, auth module, personality and transport all come from the saved
		// server entry that matches the document's server URL. A session is requested on every OK
		// press.
		try {
			ServerEntry match = ConfigurationRegistry.getConfigurationRegistry()
					.getServer(_document.getServer().getServerUrl());
			TDServiceManager
					.getTDServiceManager()
					.createSession(_document.getServer().getServerUrl(),
							match.getUserId(),
							match.getPassword(),
							match.getAuthModuleId(),
							match.getServicePersonality(),
							match.getServiceTransport())
					.getDocumentService()
					.updateDocument(_document.getServiceData());
			// Syncing by path after the update brings the local document in line with the server.
			_document.sync(IConcreteNode.BY_PATH);			
		} catch (ServerDisconnectedException e) {
			showError(e);
			return;
		} catch (BusinessLogicException e) {
			showError(e);
			return;
		} catch (LoginFailedException e) {
			showError(e);
			return;
		} catch (ServiceInternalException e) {
			showError(e);
			return;
		}
		
		// The four service exceptions above are reported to the user and keep the dialog open.
		super.okPressed();
	}

	/**
	 * The error box uses the dialog shell's title and the exception's localized message.
	 */
	private void showError(Exception e) {
		MessageDialog.openError(getShell(), getShell().getText(), e.getLocalizedMessage());
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		createButton(parent, OK, UIMessages.Quickr_Dialog_Button_Ok_Text, false);
		// Both buttons are created with defaultButton false, so neither is the shell's default
		// button.
		createButton(parent, CANCEL,UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
	}
	
	/**
	 * Stores the document and unboxes its two notification flags into the checkbox fields; a null
	 * document throws NullPointerException.
	 */
	private void init(Document document, DocumentDraft documentDraft){
		if(document == null)
			throw new NullPointerException();
		_emailWhenFileChange = 	(Boolean)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_MEDIANOTIFICATION);
		_emailWhenNewCommentMade = (Boolean)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_COMMENTNOTIFICATION);
		_document = document;
	}

	
	/**
	 * An empty array fails at document[0] with ArrayIndexOutOfBoundsException. A null first
	 * element throws NullPointerException in the single-document init.
	 */
	private void init(Document[] document, DocumentDraft documentDraft){
		if(document == null)
			throw new NullPointerException();
		_documents = document;
		init(document[0], documentDraft);
	}
}
