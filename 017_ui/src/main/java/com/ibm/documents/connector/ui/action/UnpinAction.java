/*
 * Unpins the selected documents or folders on their servers and removes them from the local tree.
 * shouldEnabled checks the selection and, through isSupportedBy, fills _targetObjs, which run then
 * reads, so the enablement check must happen before run is called. run picks unpinFile or
 * unpinFolder from the first target. Each path asks for confirmation, then runs a progress task
 * that handles every target of its own kind: it opens a session from the server's stored entry,
 * calls the favorite extension, and removes the node from its parent. A failure on one target
 * shows an error, and the loop moves on to the next target.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentFavoriteExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * The action for unpin a document or folder from my collection.
 */

public class UnpinAction extends QAction {
	
	/**
	 * Passed to the superclass as the action id, and used as the logger name and as the class name
	 * in the FINER entry and exit traces.
	 */
	private static final String CLASS_NAME = UnpinAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Holds the selected nodes from the last isSupportedBy call and is null until shouldEnabled
	 * has run. With several selected items it may hold null slots after the supported ones, and
	 * the unpin loops skip those because null fails instanceof.
	 */
	private IConcreteNode[] _targetObjs;
	
	
	/**
	 * Builds the action with no shell and does not set its label text.
	 */
	public UnpinAction() {
		super(null, CLASS_NAME);
		
	}

	/**
	 * Of the three constructors, only this one sets the label text.
	 */
	public UnpinAction(Shell shell) {
		super(shell, CLASS_NAME);
		
		setText(UIMessages.UnpinAction_Action_Text);
		

	}
	
	/**
	 * Lets a subclass supply its own id in place of CLASS_NAME; no label text is set here.
	 */
	protected UnpinAction(Shell shell, String sysid) {
		super(shell, sysid);
		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#shouldEnabled()
	 */
	@Override
	protected boolean shouldEnabled() {
		
		// A selection that is not structured, or that is empty, disables the action without
		// calling isSupportedBy, so _targetObjs keeps the nodes from the previous selection.
		if(_selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection)_selection;
			if(structuredSelection.size() >= 1) {
				return isSupportedBy(structuredSelection.toArray());
			}
			return false;
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * Sizes _targetObjs to the selection on every call. With several items the action is enabled
	 * when at least one is a Document or DocumentView; those entries are copied to the front while
	 * the remaining slots stay unset. A single item must be a Document or DocumentView.
	 */
	private boolean isSupportedBy(Object targetObj) {
		
		this._targetObjs = new IConcreteNode[((Object[])targetObj).length];
		
		if ( _targetObjs.length > 1 ) {
			int count = 0;
		
			for(int i = 0 ; i < ((Object[])targetObj).length ; i++ ) {
				
				if ( ((Object[])targetObj)[i] instanceof Document || ((Object[])targetObj)[i] instanceof DocumentView ) {			

					// count packs the matches to the front, so a selection of [other, Document A,
					// DocumentView B] ends as [A, B, null], and slot 0 holds a supported node
					// whenever count > 0.
					this._targetObjs[count++] = (IConcreteNode)((Object[])targetObj)[i];
				}	 
			}	
			
			return count > 0;		
		}
		else {
			
			for(int i = 0 ; i < ((Object[])targetObj).length ; i++ ) {
				
				if( ((Object[])targetObj)[i] instanceof Document || ((Object[])targetObj)[i] instanceof DocumentView ) {
					
					// This branch only sees a single item, so i is 0 and the node goes straight
					// into slot 0.
					this._targetObjs[i] = (IConcreteNode)((Object[])targetObj)[i];
				}
				
				else {
					
					return false;
				}
			}
			
			return true;
		}
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#run()
	 */
	@Override
	public void run() {
		if( LOGGER.isLoggable(Level.FINER) ) LOGGER.entering(CLASS_NAME, "run");
		
		// The first target's type chooses the file or folder path, which acts on every target of
		// its own type. A first target matching neither type does nothing.
		if( this._targetObjs[0] instanceof Document || this._targetObjs[0] instanceof DocumentDraft) {
			unpinFile();
		}
		else if (this._targetObjs[0] instanceof DocumentView){
			unpinFolder();
		}
		
		if( LOGGER.isLoggable(Level.FINER) ) LOGGER.exiting(CLASS_NAME, "run");
				
	}
	
	/**
	 * Sets the SHARE dialog personality, asks for confirmation, then unpins every Document or
	 * DocumentDraft in _targetObjs inside a progress dialog.
	 */
	private void unpinFile() {
		
		// Check platform		
		ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObjs[0].getServer().getServerUrl()).getServicePersonality();
	
		// Show confirm dialog
		MessageDlg.setPersonality("SHARE");
		
		// Declining the confirmation skips all server work; only the exit trace at the end of the
		// method still runs.
		boolean needUnpin = MessageDlg.openConfirm(_shell, null, UIMessages.UnpinAction_Action_Confirm_Unpin_Info);		
		 
		// Unpin file
		if (needUnpin) {			
			
			IRunnableWithProgress unpinFileRunnable = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					
					// Targets are handled one after another in selection order, each with its own
					// session; folders in a selection whose first item is a document are skipped
					// here, and run does not reach the folder path in that case.
					for (IConcreteNode target : _targetObjs) {
						if (!(target instanceof Document || target instanceof DocumentDraft)) continue;
					
						if(monitor != null) {
							// Progress is out of 100 per file: 10 at the start, 20 after success and 10 at
							// the end. A successful unpin therefore reports 40, and a failed one 20.
							monitor.beginTask(NLS.bind(UIMessages.UnpinAction_Task_Name1, target.getTitle()), 100);  //$NON-NLS-1$
							monitor.worked(10);
						}
					
						try {				
						
							// Unpin file
							ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(target.getServer().getServerUrl());
						
							// A new session is built from the stored user id, password, auth
							// module, personality and transport of the server whose URL the target
							// reports, and its document service is adapted to the favorite
							// extension.
							IDocumentFavoriteExtension documentFavorite = TDServiceManager.getTDServiceManager().createSession(target.getServer().getServerUrl(), server.getUserId(), 
									server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport()).getDocumentService().getAdapter(IDocumentFavoriteExtension.class);
						
							documentFavorite.unpinFile(target.getUUID());
						
							// Remove this file from its parent - Just remove this document from the my collections
							INode parent = target.getParent();
							// The local node is removed only after the server call returns, so a
							// failed unpin leaves the tree unchanged.
							parent.removeDescendant(target);
						
							if(monitor != null) {
								monitor.worked(20);
							}

						}
						catch (ServerDisconnectedException e) {
							// Each of the four caught failures shows an error and then falls
							// through to finish the monitor for this target, after which the loop
							// continues with the next one.
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.UnpinAction_Failed, e.getLocalizedMessage()), false);
						
						}
						catch (BusinessLogicException e) {
							// Business-logic failures also pass their details text to the dialog.
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(UIMessages.UnpinAction_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false);
						
						}
						catch (ServiceInternalException e) {
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.UnpinAction_Failed, e.getLocalizedMessage()), false);
						
						}catch(LoginFailedException e) {						
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.UnpinAction_Failed, e.getLocalizedMessage()), false);					
						}
					
						if(monitor != null) {
							monitor.worked(10);
							monitor.done();
						}					
					}
				}
			};		
			
			
			try {
						
				ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);			
				dlg.run(true, true, unpinFileRunnable);
				
			} catch (InvocationTargetException e) {					
				// Failures that escape the runnable arrive as InvocationTargetException, which is
				// reported to the user, or InterruptedException, which is only logged at FINE.
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
				// getTargetException supplies the wrapped cause, whose message fills in the
				// failure text.
				MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.UnpinAction_Failed, e.getTargetException().getLocalizedMessage()), false);
				
			} catch (InterruptedException e) {				
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
				
			}
		}
			
		// This exit trace uses the name run, so a FINER log shows it just before run's own exit
		// entry.
		if( LOGGER.isLoggable(Level.FINER) ) LOGGER.exiting(CLASS_NAME, "run");
	}
	
	
	/**
	 * Folder counterpart of unpinFile: the confirm dialog takes the personality of the first
	 * target's server rather than SHARE, and only DocumentView targets are unpinned.
	 */
	private void unpinFolder() {

		
		// Check platform		
		ServerEntry server =  ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObjs[0].getServer().getServerUrl());			
		MessageDlg.setPersonality(server.getServicePersonality());
		
		// Show confirm dialog	
		boolean needUnpin = MessageDlg.openConfirm(_shell, null, UIMessages.UnpinFolder_Action_Confirm_Unpin_Folder_Info);	
		
		// Unpin folder 
		if (needUnpin) {
			
			IRunnableWithProgress unpinFolderRunnable = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					
					for (IConcreteNode target : _targetObjs) {
						// Documents and null slots are skipped, so only folders are processed.
						if (!(target instanceof DocumentView)) continue;
					
						if(monitor != null) {
							monitor.beginTask(NLS.bind(UIMessages.UnpinFolderAction_Task_Name1, target.getTitle()), 100);  //$NON-NLS-1$
							monitor.worked(10);
						}
					
						try {				
						
							// Unpin folder
							ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(target.getServer().getServerUrl());
						
							IDocumentFavoriteExtension documentFavorite = TDServiceManager.getTDServiceManager().createSession(target.getServer().getServerUrl(), server.getUserId(), 
									server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport()).getDocumentService().getAdapter(IDocumentFavoriteExtension.class);
		
							// Follows the same order as unpinFile for each target: session, server
							// unpin by UUID, then local removal and progress.
							documentFavorite.unpinFolder(target.getUUID());
						
							// Remove this folder from its parent - Just remove the folder from my collection
							INode parent = target.getParent();
							parent.removeDescendant(target);
						
							if(monitor != null) {
								monitor.worked(20);
							}

						}
						catch (ServerDisconnectedException e) {
							// As in unpinFile, a caught failure is reported and the loop carries
							// on to the next folder.
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.UnpinAction_Failed, e.getLocalizedMessage()), false);
						
						}
						catch (BusinessLogicException e) {
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(UIMessages.UnpinAction_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false);
						
						}
						catch (ServiceInternalException e) {
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.UnpinAction_Failed, e.getLocalizedMessage()), false);
						
						}catch(LoginFailedException e) {						
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.UnpinAction_Failed, e.getLocalizedMessage()), false);								
						}
					
						if(monitor != null) {
							monitor.worked(10);
							monitor.done();
						}			
					}
				}
			};	
			
			
			try {
						
				ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);			
				dlg.run(true, true, unpinFolderRunnable);
				
			} catch (InvocationTargetException e) {					
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
				MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.UnpinAction_Failed, e.getTargetException().getLocalizedMessage()), false);
				
			} catch (InterruptedException e) {				
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
				
			}
		}
			
		if( LOGGER.isLoggable(Level.FINER) ) LOGGER.exiting(CLASS_NAME, "run");
	}		

}
