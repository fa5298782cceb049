/*
 * Pastes the clipboard into a document library or folder, either by copying or moving content
 * items through commands or by uploading local files. shouldEnabled picks the target from the
 * selection or the viewer input, and isSupportedBy stores it in _targetObj and probes the
 * clipboard to set _nodeCopy and _fileCopy. run reads those fields, so for non-SHARE servers an
 * enablement check must come before run or nothing is pasted. run then dispatches on the server
 * personality: SHARE servers only upload file lists, while other servers prefer content items
 * (copyContentBase) and fall back to files (copyFiles). copyContentBase runs the copy or move
 * inside a progress dialog, and copyFiles hands the files to UploadAction2 with a callback that
 * refreshes the model.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.CopyItemsCommand;
import com.ibm.documents.connector.ui.command.MoveItemsCommand;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.dnd.ContentBaseTransfer;
import com.ibm.documents.connector.ui.dnd.TransferContent;
import com.ibm.documents.connector.ui.upload.DefautControlProvider;
import com.ibm.documents.connector.ui.util.FolderLinkUtil;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Shell;

/**
 * paste or copy action
 * 
 */
public class PasteAction extends QAction {
    private static final String CLASS_NAME = PasteAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Paste destination, a DocumentLibrary or DocumentFolder. It is set by the two-argument
     * constructor or overwritten by isSupportedBy on each enablement check, and run, copyFiles and
     * copyContentBase all read it.
     */
    private IConcreteNode _targetObj;
    
    /**
     * True when the clipboard holds a file list but no content-base items. It is set only in
     * isSupportedBy and read by run for non-SHARE servers.
     */
    private boolean _fileCopy;
    
    /**
     * True when the clipboard holds ContentBaseTransfer data. It is checked before file data, so
     * at most one of the two flags is true after a check.
     */
    private boolean _nodeCopy;
    
    public PasteAction() {
        super(null, PasteAction.class.getName());
    }
    
    public PasteAction(Shell window) {
        super(window, CLASS_NAME);
        String text = UIMessages.PasteAction_Action_Text;
        // Mac gets its own label text; every other platform uses the default paste text.
        if (PlatformUtil.isMac())
        {
        	text = UIMessages.PasteAction_Action_Mac_Text;
        }
        setText(text);
    }
    
    public PasteAction(Shell window, IConcreteNode targetObj) {
        super(window, CLASS_NAME);
        String text = UIMessages.PasteAction_Action_Text;
        if (PlatformUtil.isMac())
        {
        	text = UIMessages.PasteAction_Action_Mac_Text;
        }
        setText(text);
        // Preset target. A later enablement check on a folder or library replaces it.
        _targetObj = targetObj;
    }
    
    /**
	 * @see QAction#isEnabled()
	 */
	public boolean isEnabled() {
		// Enablement is recomputed on every call, which reopens the clipboard and refreshes
		// _targetObj and both copy flags as a side effect.
		return shouldEnabled();
    }
	
	/**
	 * @see QAction#shouldEnabled
	 */
	protected boolean shouldEnabled() {
		// The paste target is the selected folder or library, else the viewer input. The selection
		// also decides whether the action is offered.
		Object targetObj = null;
		// With nothing selected the table viewer's input is the target; both the JFace and the RCP
		// TableViewer are handled, and any other viewer disables the action.
		if (_selection.isEmpty()) {
		    if (_viewer instanceof TableViewer) {
		    	targetObj = ((TableViewer)_viewer).getInput();
		    } else if (_viewer instanceof com.ibm.rcp.jface.viewers.TableViewer) {
		    	targetObj = ((com.ibm.rcp.jface.viewers.TableViewer)_viewer).getInput();
            } else {
		        return false;
		    }
        } else {
            if (_selection instanceof IStructuredSelection) {
                IStructuredSelection sel = (IStructuredSelection) _selection;
                // With several items selected, the paste goes into the container the table shows
                // (its input), not into any selected item.
                if (sel.size() != 1) {
                    if (_viewer instanceof TableViewer) {
                    	targetObj = ((TableViewer)_viewer).getInput();
                    } else if (_viewer instanceof com.ibm.rcp.jface.viewers.TableViewer) {
                    	targetObj = ((com.ibm.rcp.jface.viewers.TableViewer)_viewer).getInput();                            
                    } else {
                        return false;
                    }
                } else {
                    // A single selected folder or library is the target itself. Any other single
                    // item must be a Document, and the viewer input is the target.
                    if (sel.getFirstElement() instanceof DocumentFolder || sel.getFirstElement() instanceof DocumentLibrary) {
                        // For example, selecting one folder makes that folder the target even if
                        // the viewer shows a different library.
                        return isSupportedBy(sel.getFirstElement());
                    }
                    // A single selection that is neither a container nor a Document disables the
                    // action.
                    if (!(sel.getFirstElement() instanceof Document)) {
                        return false;
                    }
                    if (_viewer instanceof TableViewer) {
                    	targetObj = ((TableViewer)_viewer).getInput();
                    } else if (_viewer instanceof com.ibm.rcp.jface.viewers.TableViewer) {
                    	targetObj = ((com.ibm.rcp.jface.viewers.TableViewer)_viewer).getInput();                            
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
		// The container found above still has to pass the type, ownership and clipboard checks.
		return isSupportedBy(targetObj);
	}
    
    /**
     * Check whether the action supported by the selection.
     * 
     * @param targetObj - the target object.
     * @return true if it supported, otherwise false.
     */
    private boolean isSupportedBy(Object targetObj) {
        // Anything other than a library or folder is rejected before _targetObj is assigned, so a
        // rejected object leaves the previous target in place.
        if (!(targetObj instanceof DocumentLibrary || targetObj instanceof DocumentFolder))
        {
            return false;
        }
        _targetObj = (IConcreteNode)targetObj;
		// verify whether the user is owner of shared library
		if (_targetObj != null) {
			if (_targetObj instanceof DocumentLibrary) {
				ServiceData serviceData = ((DocumentLibrary) _targetObj).getServiceData();

				// Shared-document libraries accept pastes only from their owner: the owner DN is
				// compared with the server's user DN through CollatorDelegate rather than
				// String.equals.
				if (ComponentCategoryEnum.SHARE_DOCUMENT == serviceData.getData(ComponentMetaModel.COMPONENT_CATEGORY)) {
					String ownerDN = ((DocumentLibrary) _targetObj).getOwnerDN();
					String currentUserDN = ((DocumentLibrary) _targetObj).getServer().getUserDn();
					
					boolean isMyself = false;			
					CollatorDelegate cd = new CollatorDelegate(true);
					if (cd.equals(ownerDN, currentUserDN))
						isMyself = true;
					if (!isMyself) return false;
				}
			}
		}
        if (_shell != null) {
            TransferData[] data = null;
            // A fresh clipboard is opened for each check and disposed once the available types are
            // read.
            Clipboard clipboard = new Clipboard(_shell.getDisplay());
            data = clipboard.getAvailableTypes();
            // Both flags are reset so a result from an earlier check cannot carry over.
            _nodeCopy = false;
            _fileCopy = false;
            for (int i = 0; i < data.length; i ++) {
                if (ContentBaseTransfer.getInstance().isSupportedType(data[i])) {
                    _nodeCopy = true;
                    break;
                }
            }
            // File data is looked for only when no content-base data was found, which gives
            // content items priority.
            if (!_nodeCopy) {
                for (int i = 0; i < data.length; i ++) {
                    if (FileTransfer.getInstance().isSupportedType(data[i])) {
                        _fileCopy = true;
                        break;
                    }
                }
            }
            clipboard.dispose();
            
            if (_fileCopy || _nodeCopy) {
                return true;
            } else {
                return false;
            }
        }
        // Without a shell the clipboard cannot be read, so the action stays disabled.
        return false;
    }
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS_NAME, "run");

		// run repeats the target and shared-library owner checks on its own; a non-owner gets no
		// paste and no message.
		if (!(_targetObj instanceof DocumentLibrary || _targetObj instanceof DocumentFolder))
		{
		    return;
		}

		// verify whether the user is owner of shared library
		if (_targetObj instanceof DocumentLibrary) {
			ServiceData serviceData = ((DocumentLibrary) _targetObj).getServiceData();

			if (ComponentCategoryEnum.SHARE_DOCUMENT == serviceData.getData(ComponentMetaModel.COMPONENT_CATEGORY)) {
				String ownerDN = ((DocumentLibrary) _targetObj).getOwnerDN();
				String currentUserDN = ((DocumentLibrary) _targetObj).getServer().getUserDn();
				
				boolean isMyself = false;			
				CollatorDelegate cd = new CollatorDelegate(true);
				if (cd.equals(ownerDN, currentUserDN))
					isMyself = true;
				if (!isMyself) return;
			}
		}
				
        Clipboard cb = null;
        try {
            // The clipboard is disposed in the finally block even if the registry lookup or a
            // paste path throws.
            cb = new Clipboard(_shell.getDisplay());
            String personality = ConfigurationRegistry
                    .getConfigurationRegistry().getServer(
                            _targetObj.getServer().getServerUrl())
                    .getServicePersonality();

            // SHARE servers only accept file lists and ignore content items. The types are scanned
            // again here instead of reading _fileCopy, because _fileCopy stays false whenever
            // _nodeCopy is true.
            if ("SHARE".equals(personality)) {
                TransferData[] data = cb.getAvailableTypes();
                for (int i = 0; i < data.length; i++) {
                    if (FileTransfer.getInstance().isSupportedType(data[i])) {
                        copyFiles(cb);
                        break;
                    }
                }
            } else {
                // Other servers use the flags from the last isSupportedBy call: content items
                // first, then files, else nothing happens.
                if (_nodeCopy) {
                    copyContentBase(cb);
                } else {
                    if (_fileCopy) {
                        copyFiles(cb);
                    }
                }
            }
        } finally {
            if (cb != null && !cb.isDisposed()) {
                cb.dispose();
                cb = null;
            }
        }
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(CLASS_NAME, "run");
    }

    private void copyFiles(Clipboard cb) {
        // A null result, when the clipboard has no file data, is guarded by the loop condition
        // below.
        String[] upfiles = (String[]) cb.getContents(FileTransfer
                .getInstance());
        // Callback for each uploaded document. For a TYPE_SHARE library it opens a session with
        // the stored server credentials and fetches the new document by id. The document is added
        // under the target node if the model does not yet have it; otherwise the existing node is
        // synced by path.
        DefautControlProvider uploadCallback = new DefautControlProvider(){
    		public void onSuccess(int actionType, final String documentId) {
    			super.onSuccess(actionType, documentId);
    				if (_targetObj != null) {
    					LibraryEntry lib = ConfigurationRegistry
						.getConfigurationRegistry().getLibraryByPath(_targetObj.getServer().getServerUrl(), _targetObj.getPath());
    					ServerEntry server = ConfigurationRegistry
						.getConfigurationRegistry().getServer(lib.getServerUrl());
						if (lib.getLibraryType() == LibraryEntry.TYPE_SHARE){
							try{
								TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(server.getUrl(),							
										server.getUserId(), server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(),server.getServiceTransport());			
								
								// The dynamic parameter is FALSE for PFS libraries and TRUE for
								// all others.
								Object[] params={lib.isPFS()?Boolean.FALSE:Boolean.TRUE};
								session.getDocumentService().callWithDynParam(params, new IDynParamCaller(){
									public Object execute(IService service)
											throws BusinessLogicException,
											LoginFailedException,
											ServiceInternalException,ServerDisconnectedException {
										ServiceData data = ((IDocumentService) service).getDocumentById(documentId);
										// The new document is looked up in the target's node tree
										// by server URL and document id to decide between adding
										// and syncing.
										IConcreteNode node = (IConcreteNode) _targetObj.getAdapter(INode.class)
						                        .locate(_targetObj.getServer().getServerUrl(), documentId);
										if (node == null) {
											_targetObj.getAdapter(INode.class).addDescendant(new Document(_targetObj.getServer(), data));
										} else {
											node.sync(IConcreteNode.BY_PATH);
										}
										return null;
									}
			    		        });
							}catch (ServerDisconnectedException e) {
								// Refresh failures are only logged; the upload itself has already
								// succeeded.
								LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
							} catch (BusinessLogicException e) {
								LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
							} catch (LoginFailedException e) {
								LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
							} catch (ServiceInternalException e) {
								LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
							}
							
						}
    				}
    		}
        };
        // Any directory in the list aborts the whole paste before anything is uploaded. For
        // example, two files plus one folder upload nothing and show the folder message.
        for (int i = 0; upfiles != null && i < upfiles.length; i++) {
        	if (new File(upfiles[i]).isDirectory()) {
				String personality = ConfigurationRegistry
						.getConfigurationRegistry().getServer(
								_targetObj.getServer().getServerUrl())
						.getServicePersonality();
                MessageDlg.setPersonality(personality);
        		MessageDlg.openInformation(_shell, null, UIMessages.Paste_Error, UIMessages.Paste_Error_Copy_Local_Folder, false);
        		return;
        	}
        }
        // Uploads go to the target's folder link, and uploadCallback runs for each successful
        // document.
        UploadAction2 uploadAction = new UploadAction2(_shell);
        uploadAction.setParam(upfiles, uploadCallback, FolderLinkUtil
                .node2FolderLink(_targetObj));
        uploadAction.run();   	
    }

    private void copyContentBase(Clipboard cb) {
        // The clipboard contents are read here, on the calling thread, before the runnable starts.
        TransferContent[] tcArray = (TransferContent[]) cb
                .getContents(ContentBaseTransfer.getInstance());
        IRunnableWithProgress runnable = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException {
            	if (monitor != null)
            	{
            		// Progress adds up to 100: 10 at start, 20 after the nodes are resolved, 50
            		// after the command and 20 at the end.
            		monitor.beginTask(UIMessages.Paste_Task_Name, 100);
                	monitor.worked(10);
            	}
            	
                String personality = ConfigurationRegistry
                        .getConfigurationRegistry().getServer(
                                _targetObj.getServer().getServerUrl())
                        .getServicePersonality();
                try {
                    IConcreteNode[] nodes = new IConcreteNode[tcArray.length];
                    for (int i = 0; i < tcArray.length; i++) {
                        // Attachments are not looked up in the model tree. Each one gets its own
                        // session, is fetched through the page extension, and is wrapped in a new
                        // Document on the target's server.
                        if (tcArray[i].getType() == TransferContent.ATTACHMENT){
                        	ServerEntry server = ConfigurationRegistry
							.getConfigurationRegistry().getServer(_targetObj.getServer().getServerUrl());
							TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(_targetObj.getServer().getServerUrl(),							
									server.getUserId(), server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport());			
							final IDocumentPageExtension iph = session.getDocumentService().getAdapter(IDocumentPageExtension.class);	
							ServiceData sd = iph.getAttachment(tcArray[i].getId(), null, false);					
							nodes[i] = new Document(_targetObj.getServer(), sd);
                        }
                        else{
                        	// Other items are located in the model root by server URL and id, then
                        	// by path with the draft postfix trimmed; if both lookups fail the
                        	// entry stays null.
                        	nodes[i] = (IConcreteNode) ModelManager
                                .getModelManager().getModelRoot().locate(
                                        tcArray[i].getServerUrl(),
                                        tcArray[i].getId());
                        	if (nodes[i] == null) {
                        		nodes[i] = (IConcreteNode) ModelManager
                        			.getModelManager().getModelRoot().locate(ContentPathUtil.trimDraftPostfix(tcArray[i].getPath()));
                        	}
                        }
                    }
                    if (monitor != null)
                	    monitor.worked(20);
                    // One-element out parameter that the command fills with its result state.
                    Integer[] result = new Integer[1];
                    // The transfer mode of the first item decides copy or move for the whole
                    // batch.
                    if ((tcArray[0]).getTransferMode() == TransferContent.COPY_TRANSFER_MODE) {
                        CopyItemsCommand command = new CopyItemsCommand(
                                _targetObj.getServer().getServerUrl(), nodes,
                                result);
                        command.execute(_targetObj);
                    } else {
                        MoveItemsCommand command = new MoveItemsCommand(
                                _targetObj.getServer().getServerUrl(), nodes,
                                result);
                        command.execute(_targetObj);
                    }
                    if (monitor != null)
                	    monitor.worked(50);
                    if (result[0] == CopyItemsCommand.OK_RESULT_STATE) {
                        // On success the target is marked not loaded so its children are fetched
                        // again.
                        _targetObj.setLoaded(false);
                    } else {
                        // Result states are compared with CopyItemsCommand constants for moves
                        // too, and each known state maps to its own information message; any other
                        // state shows the unknown-error text.
                        switch (result[0]) {
                        case CopyItemsCommand.SELF_COPY_RESULT_STATE:{
		                    MessageDlg.setPersonality(personality);
		                    MessageDlg.openInformation(_shell, null, UIMessages.Paste_Error, UIMessages.Paste_Error_Self_Destination, false);
		                    }
                            break;
                        case CopyItemsCommand.ITEMEXIST_RESULT_STATE:{
		                    MessageDlg.setPersonality(personality);
		                    MessageDlg.openInformation(_shell, null, UIMessages.Paste_Error, UIMessages.Paste_Error_Item_Exist, false);
		                    }
                            break;
                        case CopyItemsCommand.ACROSS_SERVER_RESULT_STATE:{
		                    MessageDlg.setPersonality(personality);
		                    MessageDlg.openInformation(_shell, null, UIMessages.Paste_Error, UIMessages.Paste_Error_Across_Server, false);
		                    }
                            break;
                        default:{
		                    MessageDlg.setPersonality(personality);
		                    MessageDlg.openInformation(_shell, null, UIMessages.Paste_Error, UIMessages.Paste_Error_Unknown, false);
		                    }
                            break;
                        }
                    }
                } catch (ServerDisconnectedException e) {
                    MessageDlg.setPersonality(personality);
                    MessageDlg.openError(_shell, null, NLS.bind(UIMessages.Paste_Error_Details, e.getLocalizedMessage()), false);
                } catch (BusinessLogicException e) {
                    MessageDlg.setPersonality(personality);
                    MessageDlg.openError(_shell, null, null, 
                            NLS.bind(UIMessages.Paste_Error_Details, e.getLocalizedMessage()), 
                            e.getDetailsMessage(), false);                    
                } catch (LoginFailedException e) {
                    MessageDlg.setPersonality(personality);
                    MessageDlg.openError(_shell, null, NLS.bind(UIMessages.Paste_Error_Details, e.getLocalizedMessage()), false);
                } catch (ServiceInternalException e) {
                    MessageDlg.setPersonality(personality);
                    MessageDlg.openError(_shell, null, NLS.bind(UIMessages.Paste_Error_Details, e.getLocalizedMessage()), false);
                }
                if (monitor != null)
                {
                	// The final 20 units are reported even after an error dialog, so the monitor
                	// always reaches done.
                	monitor.worked(20);
                	monitor.done();
                }
            }
        };
        ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);
        try {
            // Runs the paste forked and cancelable. Service failures inside the runnable are reported by
            // its own handlers.
            dlg.run(true, true, runnable);
        } catch (InvocationTargetException e) {
            // Errors not handled inside the runnable arrive here; log the cause
            // and show it to the user.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            LOGGER.log(Level.WARNING, cause.getLocalizedMessage(), cause);
            MessageDlg.setPersonality(ConfigurationRegistry.getConfigurationRegistry()
                    .getServer(_targetObj.getServer().getServerUrl()).getServicePersonality());
            MessageDlg.openError(_shell, null, NLS.bind(UIMessages.Paste_Error_Details, cause.getLocalizedMessage()), false);
        } catch (InterruptedException e) {
            // Cancellation or interruption is only logged at FINE, with no dialog.
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
        }
    }
}
