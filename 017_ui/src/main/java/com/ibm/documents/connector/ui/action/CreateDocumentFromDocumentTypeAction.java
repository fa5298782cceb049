/*
 * Lets the user create a new document, based on a chosen document type, inside a selected library
 * or folder. shouldEnabled resolves one candidate element, and isSupportedBy stores it in
 * _targetObj when it is a library or folder, so run relies on an earlier successful enablement
 * check. run opens a document type picker, then a new-document dialog, then hands the work to a
 * background runnable shown in a progress dialog. The runnable builds a draft payload, asks the
 * service's draft extension to create the draft, and checks the draft in when the user asked for
 * it or when ContentPathUtil.isQkrFile accepts the name. Once the second dialog is confirmed, the
 * target node's loaded flag is cleared whether creation succeeded or not.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.CheckInDocumentCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.DocumentTypePickerDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.NewDocumentDialog;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.LocationUtil;
import com.ibm.documents.connector.ui.util.StatusLineUtil;
import com.ibm.documents.connector.ui.view.internal.PropertySheetHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class CreateDocumentFromDocumentTypeAction extends QAction{

	private static final String CLASS_NAME = CreateDocumentFromDocumentTypeAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Node the new document goes under. Only isSupportedBy sets it; run and the background
	 * runnable read it.
	 */
	private IConcreteNode _targetObj;
	
	/**
	 * Builds the action with no shell and no label text; only the Shell constructor sets the
	 * label.
	 */
	public CreateDocumentFromDocumentTypeAction() {
		super(null, CLASS_NAME);
	}
	
	public CreateDocumentFromDocumentTypeAction(Shell shell) {
		super(shell, CLASS_NAME);

		setText(UIMessages.CreateDocumentFromDocumentTypeAction_Action_Text);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#shouldEnabled()
	 */
	@Override
	protected boolean shouldEnabled() {
		
		Object element = null;
		
		// With nothing selected, the action falls back to the input of a JFace or RCP table
		// viewer, so it can act on the container the table shows; any other viewer type disables
		// it.
		if(_selection.isEmpty()) {
			if(_viewer instanceof TableViewer) {
				element = ((TableViewer)_viewer).getInput();
			} else if (_viewer instanceof com.ibm.rcp.jface.viewers.TableViewer) {
				element = ((com.ibm.rcp.jface.viewers.TableViewer)_viewer).getInput();
			} else {
				return false;
			}
		} else if (_selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection)_selection;
			// Multi-selection disables the action; only a single selected element is considered.
			if(ss.size() != 1) {
				return false;
			}
			element = ss.getFirstElement();
		}
		else {
			return false;
		}

		return isSupportedBy(element);
	}
	
	
	/**
	 * Accepts libraries and folders only, and remembers an accepted element in _targetObj. A
	 * rejected element leaves _targetObj as it was.
	 */
	private boolean isSupportedBy(Object element) {
		if (element instanceof DocumentLibrary ||element instanceof DocumentFolder){
			_targetObj = (IConcreteNode)element;
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "run");
		}
		// The registry entry for the target's server URL and path supplies the remote path that
		// the picker uses as its template library. The same entry is also used below to adjust the
		// displayed location.
		LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().
		getLibraryByPath( _targetObj.getServer().getServerUrl(), _targetObj.getPath());
		
		String templateLibraryPath = lib.getRemotePath();
	
		DocumentTypePickerDialog d = new DocumentTypePickerDialog(_shell, _targetObj.getServer().getServerUrl(), 
				templateLibraryPath, null,false);
		// Limits the picker to the target node's UUID; the second scope argument is null.
		d.setScope(_targetObj.getUUID(), null);
		// Cancelling either dialog ends run with no server call and leaves the node's loaded flag
		// untouched.
		if (d.open() == Window.OK) {
			String documentTypeId = d.getDocumentTypeId();
			String documentTypeServerUrl = d.getDocumentTypeServerUrl();
			String documentTypeLibraryPath = d.getDocumentTypeLibraryPath();
			String documentTypeTitle = d.getDocumentTypeTitle();
			String documentTypeExtension = d.getDocumentTypeTemplateExtension();
			
			/*
			 *  Deal with location
			 */
			String location = LocationUtil.adjustLocation(lib, _targetObj);
			
			
			NewDocumentDialog ndialog = new NewDocumentDialog(_shell,
					UIMessages.NewDocumentDialog_Title,
					UiPlugin.getImage("QUICKR_ICON"),//$NON-NLS-1$
					_targetObj.getPath(),
					location,
					documentTypeId,
					documentTypeTitle,
					documentTypeExtension,					
					documentTypeServerUrl, documentTypeLibraryPath);
			ndialog.setDialogExtensionStyle(NewDocumentDialog.STYLE_NEW_DOCUMENT);
			if(ndialog.open() == Window.OK) {
				
				// Copies values into final locals so the anonymous runnable can capture them. The
				// type id is read back from the new-document dialog, while the server URL stays
				// the one from the picker.
				final String documentTypeServerUrlFinal = documentTypeServerUrl;
				final String documentTypeIdFinal = ndialog.getDocumentTypeId();
				final String documentNameFinal = ndialog.getDocumentName();
				final Map sheetMap = ndialog.getPropertySheets();
				final Map progPropsSheetMap = ndialog.getProps();
				final String documentDescriptionFinal = ndialog.getDocumentDescription();
				final boolean checkIn = ndialog.isCheckIn();
			
				IRunnableWithProgress op = new IRunnableWithProgress(){

				/* (non-Javadoc)
				 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
				 */
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {
						StatusLineUtil.setMessage(UIMessages.Status_Create_Document_Start, false);
						if(monitor != null){
							// Reports 10 of 100 units here and 10 more after the try block, then
							// calls done().
							monitor.beginTask(NLS.bind(UIMessages.CreateDocumentFromDocumentTypeAction_Task_Name, documentNameFinal), 100);
							monitor.worked(10);
						}
						

					
						// Joins the target path and the name with exactly one slash. For example,
						// "/lib/folder" plus "Report.doc" gives "/lib/folder/Report.doc", and
						// "/lib/" plus the same name gives "/lib/Report.doc".
						StringBuffer sb = new StringBuffer(_targetObj.getPath());
						if(!sb.toString().endsWith("/")) {  //$NON-NLS-1$
							sb.append('/');
						}
						sb.append(
								documentNameFinal);
						String path = sb.toString();

						// Opens the session with the stored credentials of the server the document
						// type came from, looked up by that URL in the registry.
						ServerEntry se = ConfigurationRegistry.getConfigurationRegistry().getServer(documentTypeServerUrlFinal);
						TDServiceSession conn = 
							TDServiceManager.getTDServiceManager().createSession(se.getUrl(),
								se.getUserId(), se.getPassword(), se.getAuthModuleId(), se.getServicePersonality(),se.getServiceTransport());
					
						// payLoad carries only the new document's path. draft_doc_properties
						// carries a nested ServiceData holding the type id, plus the description
						// and the property sheets.
						ServiceData payLoad = new ServiceData();
						payLoad.setData(DocumentMetaModel.DOCUMENT_PATH, path);
						ServiceData draft_doc_properties = new ServiceData();
						// create doc type properties
						ServiceData docTypeProperties = new ServiceData();
						docTypeProperties.setData(CoreMetaModel.DOCUMENT_TYPE_ID, documentTypeIdFinal);
						
						// populate to document properties
						draft_doc_properties.setData(DraftMetaModel.DRAFT_DOCUMENT_TYPE, docTypeProperties);
						
						
						// use document specific settings to populate document properties
						draft_doc_properties.setData(DraftMetaModel.DRAFT_DESCRIPTION, documentDescriptionFinal);
						
						// Builds the sheet list from the dialog's props map. The list may be null,
						// which the loop below guards against.
						Vector propSheetList = PropertySheetHandler.constructPropertySheet(progPropsSheetMap);
					
						draft_doc_properties.setData(DraftMetaModel.DRAFT_PROPERTY_SHEETS, propSheetList);
						
						 // create labels for property sheets from their type ids
						if(propSheetList != null)
						{
							// For each sheet, its title looks up the matching sheet data in
							// sheetMap. That entry's type id builds the label, so type id "abc"
							// gives "propSheetabc". The entry's description and type id are copied
							// onto the sheet as well.
							for(int i = 0 ;i < propSheetList.size(); i++)
							{
								ServiceData s = (ServiceData)propSheetList.get(i);
								String title = (String)s.getData(CoreMetaModel.PROPERTY_SHEET_TITLE);
								ServiceData t = (ServiceData)sheetMap.get(title);  // sheetMap maps title to propSheetListData

								String sheetTypeId = (String) t.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID);
								
								s.setData(CoreMetaModel.PROPERTY_SHEET_LABEL, "propSheet" + sheetTypeId);
								s.setData(CoreMetaModel.PROPERTY_SHEET_DESCRIPTION, t.getData(CoreMetaModel.PROPERTY_SHEET_DESCRIPTION));
								s.setData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID, sheetTypeId);
							}
						}
						// Creates the draft through the IDocumentDraftExtension adapter of the
						// session's document service. The returned data supplies the draft path.
						IDocumentDraftExtension ext = conn.getDocumentService().getAdapter(IDocumentDraftExtension.class);
						ServiceData sd = ext.createDraft(payLoad, draft_doc_properties);						
						String draftPath = (String)sd.getData(DraftMetaModel.DRAFT_PATH);
						// Checks in when the user ticked check-in, or, regardless of that box,
						// when isQkrFile accepts the name. The draft postfix is trimmed from the
						// draft path to address the document.
						if(checkIn || ContentPathUtil.isQkrFile(documentNameFinal)){
							CheckInDocumentCommand checkInCommand = new CheckInDocumentCommand(documentTypeServerUrlFinal,
									ContentPathUtil.trimDraftPostfix(draftPath), ItemKeyType.DOCUMENT_PATH);
							checkInCommand.execute();
						}
						StatusLineUtil.setMessage(UIMessages.Status_Create_Document_End, false);
						
					} catch (ServerDisconnectedException e) {
						// Each of the four service exceptions sets the failure status line and
						// opens an error dialog with the exception's message. Only the
						// BusinessLogicException branch also passes its details message.
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.CreateDocumentFromDocumentTypeAction_Create_Document_Failed, e.getLocalizedMessage()), false);
					} catch (BusinessLogicException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(UIMessages.CreateDocumentFromDocumentTypeAction_Create_Document_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false);
					} catch (ServiceInternalException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.CreateDocumentFromDocumentTypeAction_Create_Document_Failed, e.getLocalizedMessage()), false);
					} catch (LoginFailedException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.CreateDocumentFromDocumentTypeAction_Create_Document_Failed, e.getLocalizedMessage()), false);
					}
					// Runs after success or a caught failure, so the monitor is finished in both
					// cases.
					if(monitor != null){
						monitor.worked(10);
						monitor.done();
					}
				}
				};
				
				try {
					// Anything escaping the runnable arrives wrapped in InvocationTargetException
					// and is reported with the cause's message. An interruption is only logged at
					// FINE.
					new ProgressMonitorDlg(_shell).run(true, true, op);
				} catch (InvocationTargetException e) {
					LOGGER.log(Level.FINE, e.getLocalizedMessage());
					StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.CreateDocumentFromDocumentTypeAction_Create_Document_Failed, e.getTargetException().getLocalizedMessage()), false);
				} catch (InterruptedException e) {
					LOGGER.log(Level.FINE, e.getLocalizedMessage());
				}
				
				// Clears the target node's loaded flag through its INode adapter, once the second
				// dialog was confirmed.
				INode node = _targetObj.getAdapter(INode.class);
				node.setLoaded(false);
			}
		}	
	
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "run");
		}
	}

}
