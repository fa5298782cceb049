/*
 * Creates a collection nested under a parent DocumentView. The server version, user DN and URL are
 * read from the parent at construction. The dialog shows the parent's folder path and fields for a
 * title and a description. OK stays disabled until the title field has text. okPressed schedules a
 * background Job and then closes the dialog without waiting. The Job builds the collection's
 * ServiceData, opens a session from the server entry in ConfigurationRegistry, creates the nested
 * collection, and adds the result to the parent. Failures are reported through a UIJob on the UI
 * thread.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.util.BiDiSWTFactory;
import com.ibm.documents.connector.ui.util.CollectionShareUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class CreateNestedCollectionDialog extends QDialog
{	
	/**
	 * The privacy values 1, 2 and 4 are distinct single bits, so they can be combined into one int
	 * with bitwise OR.
	 */
	public static final int PRIVACY_LEVEL_PRIVATE = 1;
	public static final int PRIVACY_LEVEL_SHARED = 2;
	public static final int PRIVACY_LEVEL_PUBLIC = 4;
	
	private String _serverUrl;
	
	
	/**
	 * This is not the raw server version; it is the bucket that init maps that version to.
	 */
	private String serverVersion;
	private String currentUserDN;
	private DocumentView _parent;
	
	private String _shareMessage;

	private Text _collectionNameText;
	private Text _collectionDescriptionText;
	
	private PermissionEnum _sharePermission;
	
	private int _privacyLevel;
	
	private ServiceData[] _documentShareUsers;
	
	/**
	 * Used as the parent of error dialogs opened from the background job; only the constructor
	 * without a title sets it.
	 */
	private Shell _shell;
	
	public CreateNestedCollectionDialog(Shell parentShell, DocumentView parent)
	{
		super(parentShell, UIMessages.CreateCollectionDialog_Title, UiPlugin.getImage("QUICKR_SHARE_ICON")); //$NON-NLS-1$
		this._parent = parent;
		this._shell = parentShell;
		init(parent);
	}

	public CreateNestedCollectionDialog(Shell parentShell, String title, Image titleImage, DocumentView parent)
	{
		super(parentShell, title, titleImage);
		this._parent = parent;
		init(parent);
	}
	
	@Override
	protected int getShellStyle()
	{
		return super.getShellStyle();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButton(parent, IDialogConstants.OK_ID,
				UIMessages.Quickr_Dialog_Button_Ok_Text, true);
		super.createButton(parent, IDialogConstants.CANCEL_ID,
				UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
		
		// OK starts disabled; the modify listener on the title field enables it once that field
		// contains any text.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		//////////////////////////
		// Outer Composite
		//////////////////////////
		Composite composite = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.marginTop = 8;
		gridLayout.marginBottom = 8;
		gridLayout.marginLeft = 8;
		gridLayout.marginRight = 8;
		
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData gridData;
		
		Label labFolderPathTitle = new Label(container, SWT.NONE);
		labFolderPathTitle.setText(UIMessages.CreateNestedCollectionDialog_FolderPath_Label);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.verticalSpan = 8;
		labFolderPathTitle.setLayoutData( gridData );
		
		Label labFolderPath = new Label(container, SWT.NONE);
		// The path shown is derived from the parent view by CollectionShareUtil, not typed by the
		// user.
		labFolderPath.setText(CollectionShareUtil.getFolderPath(_parent));
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.verticalSpan = 8;
		labFolderPath.setLayoutData( gridData );
		// Title Fields
		Label labTitle = new Label(container, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 4;
		labTitle.setLayoutData( gridData );
		labTitle.setText( UIMessages.CreateCollectionDialog_Label_Title);

		_collectionNameText = BiDiSWTFactory.createText(container, SWT.BORDER);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		gridData.widthHint = 320;
		gridData.minimumWidth = 320;
		_collectionNameText.setLayoutData(gridData);
		_collectionNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// The check uses the untrimmed text, so "   " enables OK; createCollection then
				// trims it to "" and the job creates nothing.
				getButton(IDialogConstants.OK_ID).setEnabled(_collectionNameText.getText() != null && !_collectionNameText.getText().isEmpty());
			}
		});
		

		Label labDescription = new Label(container, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 4;
		labDescription.setLayoutData( gridData );
		labDescription.setText(UIMessages.CreateCollectionDialog_Label_Description);
						 
		_collectionDescriptionText = new Text(container, SWT.WRAP | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 4;
		gridData.minimumHeight = 40;
		_collectionDescriptionText.setLayoutData(gridData);
		
		return container;
	}
	
	@Override
	protected void okPressed()
	{			 
		// createCollection only schedules a Job, so the dialog closes right away; the new
		// collection, or an error dialog, appears after it is gone.
		createCollection();				
		super.okPressed();	
	}
	
	public int getPrivacyLevel()
	{
		return _privacyLevel;
	}
	
	public String getSharedMessage()
	{
		return _shareMessage;
	}
	
	public PermissionEnum getSharedPermission()
	{
		return _sharePermission;
	}
	
	private void init(DocumentView parent)
	{
		// Assumes the parent has a server with a non-null version string; otherwise startsWith
		// below throws.
		String serverVersion = parent.getServer().getVersion();
		String currentUserDN = parent.getServer().getUserDn();
		// Maps by prefix, e.g. "4.0.1" becomes "3.0", "5.0.2" becomes "5.0", "5.5.1" becomes
		// "5.5", and anything unmatched such as "6.0" falls back to "2.5".
		if(serverVersion.startsWith("3.0")||serverVersion.startsWith("3.5")||serverVersion.startsWith("4.0")){
			this.serverVersion = "3.0";
		}else if(serverVersion.startsWith("5.0")){
			this.serverVersion = "5.0";
		}else if(serverVersion.startsWith("5.5")){
			this.serverVersion = "5.5";
		}else{
			this.serverVersion = "2.5";
		}
		
		this.currentUserDN = currentUserDN;
		this._serverUrl = parent.getServer().getServerUrl();
	}
	
	private void createCollection()
	{		
		// The widget text is read here on the UI thread, because the job runs on another thread
		// after the dialog and its widgets have been disposed.
		final String collectionTitle = _collectionNameText.getText().trim();
		final String collectionDescription = _collectionDescriptionText.getText().trim();
		// Copied into a final local so the anonymous Job can capture it.
		final DocumentView parent = _parent;
		new Job ("") { //$NON-NLS-1$
			@Override
			public IStatus run(IProgressMonitor monitor)
			{
				if(collectionTitle.length() > 0){
					
					ServiceData data = new ServiceData();
					// The title is stored as both the collection title and its label.
					data.setData(CoreMetaModel.COLLECTION_TITLE, collectionTitle);
					data.setData(CoreMetaModel.COLLECTION_LABEL, collectionTitle);
					// The summary is set only for a non-empty description, so a blank description
					// sends no summary.
					if(collectionDescription.length() > 0){
						data.setData(CoreMetaModel.COLLECTION_SUMMARY, collectionDescription);
					}
						
					try {
						// Credentials come from the server entry registered for the parent's URL,
						// and a fresh session is created for each call.
						ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(parent.getServer().getServerUrl());
						String userid = serverEntry.getUserId();
				        String password = serverEntry.getPassword();
				        String authModuleId = serverEntry.getAuthModuleId();
				        String personality = serverEntry.getServicePersonality();
				        String transport = serverEntry.getServiceTransport();
						IDocumentCollectionExtension collectionExtension = TDServiceManager.getTDServiceManager()
								.createSession(serverEntry.getUrl(), userid, password, authModuleId, personality, transport)
								.getDocumentService().getAdapter(IDocumentCollectionExtension.class);
						ServiceData collectionData = collectionExtension.createNestedCollection(data, parent.getUUID());
						// Wraps the returned data as a collection-type view and attaches it under
						// the parent, so the model shows the new child without reloading.
						parent.addDescendant(new DocumentView(_parent.getServer(), collectionData, Model.VIEW_TYPE_COLLECTION));
						return Status.OK_STATUS;	
					} catch (BusinessLogicException ex) { 
						// Error dialogs need the UI thread, so the message is handed to a UIJob
						// instead of being shown from this worker thread.
						UIJob uiJob = new UIJob(""){ //$NON-NLS-1$
							@Override
							public IStatus runInUIThread(
									IProgressMonitor monitor) {
								MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
								// Business errors use the overload that also shows
								// ex.getDetailsMessage(), while other exceptions show only the
								// localized message.
								MessageDlg.openError(_shell, 
										UIMessages.Files_Dialog_Title, null,
										NLS.bind(UIMessages.CreateFolderAction_Create_Folder_Failed, ex.getLocalizedMessage()), 
										ex.getDetailsMessage());
								return Status.OK_STATUS;
							}
						};
						uiJob.schedule();						
					} catch (Exception e) {
						UIJob uiJob = new UIJob(""){ //$NON-NLS-1$
							@Override
							public IStatus runInUIThread(
									IProgressMonitor monitor) {
								MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
								MessageDlg.openError(_shell, 
										UIMessages.Files_Dialog_Title,
										NLS.bind(UIMessages.CreateFolderAction_Create_Folder_Failed, e.getLocalizedMessage()));
								return Status.OK_STATUS;
							}
						};
						uiJob.schedule();
					}
					// Both error paths return CANCEL_STATUS; the failure is reported only through
					// the scheduled error dialog.
					return Status.CANCEL_STATUS;
				}
				// An empty title makes the job finish successfully without creating anything.
				return Status.OK_STATUS;
			}}.schedule();		
}
}
