/*
 * Builds a resizable dialog that lists one document's versions in a table and lets the user open a
 * selected version, make it the current one, or create a new one. The constructors only store the
 * document through init; createDialogArea later lays out the controls, decides from the document's
 * draft and type metadata whether the new-version button is enabled, and wires the listeners.
 * Selecting a table row stores that row's version data on the open and restore buttons, and their
 * handlers read it back from the button. Each server action builds a session from the ServerEntry
 * registered for the document's server URL. Service exceptions are shown in message dialogs
 * instead of being thrown on.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.VersionMetaModel;
import com.ibm.documents.connector.services.data.VersioningEnum;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentVersionExtension;
import com.ibm.documents.connector.services.util.URLUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.util.WebSSOUtil;
import com.ibm.documents.connector.ui.view.DocumentVersionTableView;
import com.ibm.documents.connector.util.DiskCacheUtil;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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

/**
 * A dialog which lists the versions of a document and lets the user open,
 * restore or create a version.
 *   
 */
public class DocumentVersionDialog extends QDialog{
	
	/**
	 * The document whose versions are listed. It is set once by init during construction and read
	 * by createDialogArea, the button listeners and the helper methods; init guarantees it is not
	 * null afterwards.
	 */
	private Document _document;
	
	/**
	 * Creates a Dialog
	 * 
	 * @param parent Shell containing the dialog.
	 * @param _document a document. 
	 */
	public DocumentVersionDialog(final Shell parent,final  Document _document) {
		super(parent);
		// Passing null for the document makes init throw NullPointerException, so no dialog exists
		// without a document.
		init(_document,null);
	}
	
	public DocumentVersionDialog(final Shell parent,final String text, final Image image, final Document _document) {
		super(parent, text, image);
		init(_document,null);
	}
	
	/**
	 * Sets the size of the dialog box
	 */
	@Override
	 protected void constrainShellSize() {	
		super.constrainShellSize();
		// The base sizing runs first and is then overridden with a fixed 430 by 560 pixel size;
		// getShellStyle adds SWT.RESIZE so the user can still resize the shell afterwards.
		getShell().setSize(430, 560);
	}	
	
	@Override
	protected int getShellStyle() {
		// OR-ing keeps every style bit from the parent dialog and only adds a resizable border.
		return super.getShellStyle() | SWT.RESIZE;
	}
	
	/*
	 * @see Dialog#createDialogArea(Composite)
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite compositeContainer = (Composite)super.createDialogArea(parent); 
	  
		// Content goes into an inner composite with four equal-width columns: instruction spans 4,
		// name caption 1 plus name 3, table 4, suggestion 4, and the last row holds a filler and
		// three buttons, one cell each.
		final Composite composite = new Composite(compositeContainer, SWT.NONE);		
		final GridLayout gridLayout= new GridLayout (4,true); 
		gridLayout.marginTop = 8;
		gridLayout.marginBottom = 8;
		gridLayout.marginLeft = 8;
		gridLayout.marginRight = 8;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label instructionLabel;
		Label txtDocName;
		DocumentVersionTableView versionView;	
		CLabel suggestionLabel;
		Button openVersionBtn;
		Button restoreVersoinBtn;
		Button newVersionBtn;
		
		instructionLabel = new Label(composite, SWT.WRAP);
		instructionLabel.setText(UIMessages.DocumentInfoDialog_Version_Page_Instruction);	
		final GridData layoutData_InstructiontLabel = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		layoutData_InstructiontLabel.horizontalSpan = 4;
		instructionLabel.setLayoutData(layoutData_InstructiontLabel);
		
		Label labelForDocumentName = new Label(composite, SWT.NONE);		
		final GridData layoutData_LabelForDocumentName = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		layoutData_LabelForDocumentName.verticalIndent = 20;
		labelForDocumentName.setLayoutData(layoutData_LabelForDocumentName);
		labelForDocumentName.setText(UIMessages.DocumentInfoDialog_Version_Page_DocumentName);	
		
		txtDocName = new Label(composite, SWT.WRAP);		
		final GridData layoutData_DocName = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		layoutData_DocName.horizontalSpan = 3;
		layoutData_DocName.verticalIndent = 20;
		txtDocName.setLayoutData(layoutData_DocName);	
		// A null label is shown as an empty string because SWT Label.setText rejects null.
		txtDocName.setText(_document.getLabel() == null ? "" : _document.getLabel()); //$NON-NLS-1$
				
		// The table view is given the document itself; the restore and new-version handlers later
		// set the same document as the viewer input again to reload the rows.
		versionView = new DocumentVersionTableView(composite, _document);
		final GridData layoutData_VersionView = new GridData(GridData.FILL_BOTH);
		layoutData_VersionView.horizontalSpan = 4;	
		versionView.setLayoutData(layoutData_VersionView);
		
		suggestionLabel = new CLabel(composite, SWT.NONE);
		final Image sImage = UiPlugin.getImage("STAR"); //$NON-NLS-1$
		suggestionLabel.setImage(sImage);
		suggestionLabel.setText(UIMessages.DocumentInfoDialog_Version_Page_VersionSuggestion);
		final GridData layoutData_SuggestionLabel = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		layoutData_SuggestionLabel.horizontalSpan = 4;
		suggestionLabel.setLayoutData(layoutData_SuggestionLabel);
						
		// The filler takes the first cell of the last row so the three buttons land in columns two
		// to four.
		final Label filler = new Label(composite, SWT.NONE);
		
		openVersionBtn = new Button(composite, SWT.NONE);
		openVersionBtn.setText(UIMessages.DocumentInfoDialog_Version_Page_Button_Open_Text);
		final GridData layoutData_OpenVersionBtn = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		openVersionBtn.setLayoutData(layoutData_OpenVersionBtn);
		// Open and restore stay disabled until a row is selected, which guarantees their button
		// data is set before either handler can run.
		openVersionBtn.setEnabled(false);
		
		restoreVersoinBtn = new Button(composite, SWT.NONE);
		restoreVersoinBtn.setText(UIMessages.DocumentInfoDialog_Version_Page_Button_Restore_Text);
		final GridData layoutData_RestoreVersionBtn = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		restoreVersoinBtn.setLayoutData(layoutData_RestoreVersionBtn);
		restoreVersoinBtn.setEnabled(false);
		
		newVersionBtn = new Button(composite, SWT.NONE);
		newVersionBtn.setText(UIMessages.DocumentInfoDialog_Version_Page_Button_New_Text);
		final GridData layoutData_NewVersionBtn = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		newVersionBtn.setLayoutData(layoutData_NewVersionBtn);
		
		ServiceData documentTypeSD = null;
		VersioningEnum versioning = null;
		ServiceData draftMetaModel = null;
		boolean isQuickr = false;
		
		final ServiceData serviceData = _document.getServiceData();
		// A draft entry in the document data means the document is checked out, and then the
		// document type is read from the draft rather than from the document.
		draftMetaModel =(ServiceData) serviceData.getData(DocumentMetaModel.DOCUMENT_DRAFT);
		if (draftMetaModel == null) { // Document is not checked out
			documentTypeSD = (ServiceData) serviceData.getData(DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE);
		} else { // Document is checked out
			documentTypeSD = (ServiceData) draftMetaModel.getData(DraftMetaModel.DRAFT_DOCUMENT_TYPE);
		}	
		
		// versioning stays null when there is no type data, when the type id is null, or when
		// getDocTypeById returns null because the type is gone, inaccessible or the lookup failed;
		// a null versioning never equals VERSIONG_EXPLICIT, so the new-version button is then
		// disabled. The lookup opens a server session while the dialog is being built.
		if( documentTypeSD != null ) {
			final String documentTypeId = (String) documentTypeSD.getData(CoreMetaModel.DOCUMENT_TYPE_ID);
			// Document type might be deleted or in-accessible
			if (getDocTypeById(documentTypeId) != null) {
				versioning = (VersioningEnum) documentTypeSD.getData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING);
			}
		}			
		
		// isQuickr only matters for checked-out documents. Example: not checked out with explicit
		// versioning gives an enabled button whatever the path is; checked out, DRAFT_SUBMITTED
		// false, explicit versioning and isQuickr false also gives enabled; a submitted draft or
		// isQuickr true disables it.
		isQuickr = isQuickrDomino(_document);		
		// Only available when document type is explicit version type
		newVersionBtn.setEnabled(draftMetaModel == null ? VersioningEnum.VERSIONG_EXPLICIT.equals(versioning) :
			!(boolean)(Boolean) draftMetaModel.getData(DraftMetaModel.DRAFT_SUBMITTED) && VersioningEnum.VERSIONG_EXPLICIT.equals(versioning) && !isQuickr);
	
		// Only the first element of the selection is used. An empty selection changes nothing, so
		// the buttons keep the last stored version data and stay enabled.
		versionView.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {				
				if (!event.getSelection().isEmpty()) {	
					final IStructuredSelection selection = (IStructuredSelection) event
							.getSelection();
					final Object item = selection.getFirstElement();
					openVersionBtn.setEnabled(true);
					openVersionBtn.setData(item);
					restoreVersoinBtn.setEnabled(true);
					restoreVersoinBtn.setData(item);
				}		
			}			
		});
		
		
		openVersionBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The button data is the version ServiceData stored by the selection listener; it
				// supplies VERSION_NAME and VERSION_ID below.
				final ServiceData metaModel = (ServiceData)((Button)e.getSource()).getData();	
				
				final ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_document.getServer().getServerUrl());
				// The library entry is looked up by server URL and document path and is only
				// needed by the download branch.
				final LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(_document.getServer().getServerUrl(), _document.getPath());
				
				try {
					final TDServiceSession session = TDServiceManager
							.getTDServiceManager().createSession(
									_document.getServer().getServerUrl(), 
									serverEntry.getUserId(), 
									serverEntry.getPassword(),
									serverEntry.getAuthModuleId(),
									serverEntry.getServicePersonality(), 
									serverEntry.getServiceTransport());

					
					// Composite documents open in the browser through a version URL built from the
					// UUID and version name, with the secure flag taken from the session URL;
					// ordinary and personal documents are downloaded into the disk cache and
					// opened locally; any other category does nothing once the session exists.
					if (_document.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
						final String versionName = (String) metaModel.getData(VersionMetaModel.VERSION_NAME);

						String urlString = session.getDocumentService().getAdapter(IDocumentURLExtension.class).getVersionURLById(_document.getUUID(), versionName, URLUtil.isSecure(session.getServerUrl()));
						
						// use the single sign-on URL if the server defines an auto login URL
						String autoLoginURL = _document.getServer().getServerProperties("autoLogin.url"); //$NON-NLS-1$
						// The sign-on token comes from the session and is handed to WebSSOUtil;
						// the plain version URL is kept unless an auto-login URL is configured and
						// the lookup returns a non-null SSO URL.
						final ISignonToken sstoken = (ISignonToken) session.getAdapter(ISignonToken.class);	
						if(autoLoginURL != null) {
							final String ssoURL = WebSSOUtil.lookupSSOURL(_document.getServer().getServerUrl(), urlString, autoLoginURL, sstoken);					
							if (ssoURL != null) {
								urlString = ssoURL;
							}
						}
						
						DesktopServices.getDesktopServices().browse(urlString);
					} else if (_document.getCategory() == DocumentCategoryEnum.ORDINARY_DOCUMENT ||
							_document.getCategory() == DocumentCategoryEnum.PERSONAL_DOCUMENT ) {
						// The cache path is built from both the document label and the version
						// name, so different versions of one document get separate cache paths.
						final String cachePath = DiskCacheUtil.generateCachePath(_document.getLabel(), 
								(String) metaModel.getData(VersionMetaModel.VERSION_NAME), 
								1);
						final String tempFilePath = DiskCacheUtil.createCache(cachePath, 
								1);
						final String unlockFile =
								session.getDocumentService().getAdapter(IDocumentVersionExtension.class).downloadVersionByDocumentId(
										serverEntry, 
										libraryEntry, 
										_document.getUUID(), 
										(String) metaModel.getData(VersionMetaModel.VERSION_ID), 
										tempFilePath, 
										null);				

						// The file opened is the path returned by the download call, not the
						// temporary path passed into it.
						DesktopServices.getDesktopServices().open(unlockFile);
					}
					
				} catch (ServerDisconnectedException exception) {
					// Disconnect, internal and login failures show the open-failed message bound
					// to the exception text; a BusinessLogicException also passes its details
					// message to the five-argument openError.
					MessageDlg.openError(getShell(), 
							UIMessages.Quickr_Dialog_Title,
							NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Open_Version_Failed, exception.getLocalizedMessage()));
				} catch (ServiceInternalException exception) {
					MessageDlg.openError(getShell(), 
							UIMessages.Quickr_Dialog_Title,
							NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Open_Version_Failed, exception.getLocalizedMessage()));
				} catch (LoginFailedException exception) {
					MessageDlg.openError(getShell(), 
							UIMessages.Quickr_Dialog_Title,
							NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Open_Version_Failed, exception.getLocalizedMessage()));
				} catch (BusinessLogicException exception) {
					MessageDlg.openError(getShell(), 
							UIMessages.Quickr_Dialog_Title,
							null,
							NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Open_Version_Failed, exception.getLocalizedMessage()),
							exception.getDetailsMessage());
				} 
			}
		});
		
		
		restoreVersoinBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final ServiceData metaModel = (ServiceData)((Button)e.getSource()).getData();
				// Choosing the version that is already active returns at once, before any session
				// is created, and shows no message.
				if((Boolean)metaModel.getData(VersionMetaModel.VERSION_IS_ACTIVE)) {
					return;
				}
				final ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_document.getServer().getServerUrl());
				try {
					final TDServiceSession session = TDServiceManager
							.getTDServiceManager().createSession(
									_document.getServer().getServerUrl(), 
									serverEntry.getUserId(), 
									serverEntry.getPassword(),
									serverEntry.getAuthModuleId(),
									serverEntry.getServicePersonality(), serverEntry.getServiceTransport());
					
					session.getDocumentService().getAdapter(IDocumentVersionExtension.class)
							.restoreVersionByDocumentId(_document.getUUID(), (String) metaModel.getData(VersionMetaModel.VERSION_ID));
					
					// Setting the same document as input again makes the table reload its versions
					// so the list reflects the restore.
					versionView.getViewer().setInput(_document);
					
				} catch (ServerDisconnectedException exception) {
					MessageDlg.openError(getShell(), 
							UIMessages.Quickr_Dialog_Title,
							NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Restore_Version_Failed,  exception.getLocalizedMessage()));
				} catch (ServiceInternalException exception) {
					MessageDlg.openError(getShell(), 
							UIMessages.Quickr_Dialog_Title,
							NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Restore_Version_Failed,  exception.getLocalizedMessage()));
				} catch (LoginFailedException exception) {
					MessageDlg.openError(getShell(), 
							UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Restore_Version_Failed,  exception.getLocalizedMessage()));
				} catch (BusinessLogicException exception) {
					MessageDlg.openError(getShell(), 
							UIMessages.Quickr_Dialog_Title,
							null,
							NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Restore_Version_Failed,  exception.getLocalizedMessage()),
							exception.getDetailsMessage());
				} 
			}
		});
		
		
		newVersionBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {				
				// The new-version dialog is parented to the shell that holds the clicked button.
				final Shell shell = ((Button)e.getSource()).getShell();
				
				final NewVersionDialog newVersionDlg = new NewVersionDialog(shell, UIMessages.NewVersionDialog_Dialog_Text, 
						UiPlugin.getImage("QUICKR_ICON")); //$NON-NLS-1$
				
				// Only OK goes on to the server; Cancel leaves the document and table untouched.
				if (newVersionDlg.open() == Window.OK) {
					try {
						final ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_document.getServer().getServerUrl());
						final TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(
								_document.getServer().getServerUrl(), 
								serverEntry.getUserId(), 
								serverEntry.getPassword(),
								serverEntry.getAuthModuleId(),
								serverEntry.getServicePersonality(), 
								serverEntry.getServiceTransport());
						
						session.getDocumentService().getAdapter(IDocumentVersionExtension.class).createVersionByDocumentId(_document.getUUID(), 
								newVersionDlg.getComment());
						
						// The document is synced by path before the table is reloaded so the
						// version list read from the document includes the new version; restore
						// only reloads the table.
						_document.sync(IConcreteNode.BY_PATH);
						versionView.getViewer().setInput(_document);	
						
					} catch (ServerDisconnectedException exception) {
						MessageDlg.openError(getShell(), 
								UIMessages.Quickr_Dialog_Title,
								NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Create_Version_Failed,  exception.getLocalizedMessage()));
					} catch (ServiceInternalException exception) {
						MessageDlg.openError(getShell(), 
								UIMessages.Quickr_Dialog_Title,
								NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Create_Version_Failed,  exception.getLocalizedMessage()));
					} catch (LoginFailedException exception) {
						MessageDlg.openError(getShell(), 
								UIMessages.Quickr_Dialog_Title, 
								NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Create_Version_Failed,  exception.getLocalizedMessage()));
					} catch (BusinessLogicException exception) {
						int errorCode = exception.getErrorCode();
						// The GeneralInformation error code is shown as an information dialog with
						// the fixed Create_Version_Error text; every other business error code
						// gets an error dialog with the exception text and details.
						if (errorCode == BusinessLogicException.GeneralInformation) {
							MessageDlg.openInformation(getShell(), 
									UIMessages.Quickr_Dialog_Title,
									UIMessages.Create_Version_Error);
						} else {
							MessageDlg.openError(getShell(), 
									UIMessages.Quickr_Dialog_Title,
									null,
									NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_Create_Version_Failed,  exception.getLocalizedMessage()),
									exception.getDetailsMessage());
						}
					}
				}
			}
		});
		
		return composite;
	}
	
	/**
	 * Throwing before the assignment keeps _document from ever being null; the draft argument is
	 * never read.
	 */
	private void init(final Document document, final DocumentDraft documentDraft) {
		if (document == null) {
			throw new NullPointerException();
		}
		_document = document;
	}
	
	
	/**
	 * 
	 * @param documentTypeID return null if cannot get the info
	 * @return ServiceData
	 */
	private ServiceData getDocTypeById(final String documentTypeID) {
		// A null id returns null without contacting the server, and each of the four service
		// exceptions is swallowed so it also yields null, which createDialogArea reads as an
		// inaccessible type.
		ServiceData documentTypeMeta = null;
		if (documentTypeID == null) {
			return documentTypeMeta;
		}
		try {
			final ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_document.getServer().getServerUrl());
			final TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(_document.getServer().getServerUrl(), 
					server.getUserId(), 
					server.getPassword(),
					server.getAuthModuleId(),
					server.getServicePersonality(), 
					server.getServiceTransport());
			
			final IDocumentTypeExtension docTypeExt = session.getDocumentService().getAdapter(IDocumentTypeExtension.class);
			documentTypeMeta = docTypeExt.getDocumentTypeById(documentTypeID);
		} catch ( ServerDisconnectedException e ) {
			// No branch is expected
		} catch ( BusinessLogicException e ) {
			// No branch is expected
		} catch ( LoginFailedException e ) {
			// No branch is expected
		} catch ( ServiceInternalException e ) {
			// No branch is expected
		}
		return documentTypeMeta;
	}
	
	/**
	 * Check whether the given file is Quickr Domino,
	 * compare the path. if the path starts with "@",
	 * contains "@RMain.nsf", it should be Quickr Domino 
	 * @param doc
	 * @return
	 */
	private boolean isQuickrDomino(final Document doc) {
		// Both checks must pass, and the path must not be null. Example: "@site/@RMain.nsf/doc"
		// gives true; "@RMain.nsf" gives false because indexOf returns 0, which is not greater
		// than 0; "site/@RMain.nsf" gives false because it does not start with "@".
		final String docPath = doc.getPath();
		if ( docPath.startsWith("@") ) { //$NON-NLS-1$
			if ( docPath.indexOf("@RMain.nsf") > 0 ) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

}
