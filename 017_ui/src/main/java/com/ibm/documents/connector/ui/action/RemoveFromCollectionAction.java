/*
 * Removes one document from the collection view that directly contains it, first on the server and
 * then in the local tree. shouldEnabled and isSupportedBy accept a single Document whose parent is
 * a DocumentView of the collection type, and they store both nodes for run. run reads the server
 * entry for the document's server and asks the user to confirm. It then opens a session in a
 * ProgressMonitorDlg runnable, calls the collection extension's removeDocument with the two UUIDs,
 * and drops the node from the collection. Every dialog uses the server entry's service
 * personality, which is set before each one.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * This action is used to remove a Document from a Collection
 */
public class RemoveFromCollectionAction extends QAction {

	private static final String CLASS_NAME = RemoveFromCollectionAction.class
			.getName();

	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Document to remove and its parent collection. isSupportedBy sets both together and run reads
	 * them.
	 */
	private IConcreteNode _targetObj;
	private IConcreteNode _collection;

	public RemoveFromCollectionAction() {
		super(null, CLASS_NAME);
	}

	public RemoveFromCollectionAction(Shell shell) {
		super(shell, CLASS_NAME);
		this.setText(UIMessages.RemoveFromCollectoin_Action_Text);
	}

	@Override
	protected boolean shouldEnabled() {
		if (!(_selection instanceof IStructuredSelection)) {
			return false;
		}
		IStructuredSelection structuredSelection = (IStructuredSelection) _selection;
		if (structuredSelection.size() != 1) {
			return false;
		}

		return this.isSupportedBy(structuredSelection.getFirstElement());
	}

	private boolean isSupportedBy(Object selection) {
		// Anything that is not a node, including null, is rejected before getParent is called.
		if (!(selection instanceof INode)) {
			return false;
		}
		INode document = (INode) selection;
		// Only the immediate parent is checked. A document under a folder inside a collection, or
		// under a view of another type, leaves the action disabled.
		INode parent=document.getParent();
		// view type 7000 identifies a collection view
		if (selection instanceof Document && parent instanceof DocumentView && (((DocumentView)parent).getViewType()==Model.VIEW_TYPE_COLLECTION)) {
			this._targetObj = (IConcreteNode) selection;
			this._collection = (DocumentView)parent;
			return true;
		}
		return false;
	}

	@Override
	public void run() {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
		}
		
		// The server entry for the document's server supplies the dialog personality now and the
		// session credentials later; the runnable captures it.
		ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObj.getServer().getServerUrl());
		String personality = serverEntry.getServicePersonality();

		MessageDlg.setPersonality(personality);

		// If the user declines the confirmation, no work is done and run goes straight to the exit
		// log.
		boolean answer = MessageDlg
				.openConfirm(
						_shell,
						null,
						UIMessages.RemoveFromCollectoin_Action_Confirm_Delete_Folder_Info);
		if (answer) {
			IRunnableWithProgress runnable = new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					if (monitor != null) {
						String label = _targetObj.getLabel();
						monitor
								.beginTask(
										NLS
												.bind(
														UIMessages.RemoveFromCollectoin_Action_Task_Name,
														label), 100);
						monitor.worked(10);
					}

					try {
						// (STATUS) Start to remove the document from collection 
						StatusLineUtil
								.setMessage(
										UIMessages.Status_Remove_Document_From_Collection_Start,
										false);
						String documentUUID=_targetObj.getUUID();
						String collectionUUID=_collection.getUUID();
						// Each run creates a new session from the entry's user, password, auth
						// module, personality and transport. The collection extension is obtained
						// by adapting that session's document service.
						IDocumentCollectionExtension documentCollectionService=TDServiceManager
								.getTDServiceManager().createSession(_targetObj.getServer().getServerUrl(),
										serverEntry.getUserId(),
										serverEntry.getPassword(),
										serverEntry.getAuthModuleId(),
										serverEntry.getServicePersonality(),
										serverEntry.getServiceTransport())
								.getDocumentService().getAdapter(IDocumentCollectionExtension.class);	
						// The server call comes first. removeDescendant runs only if this call
						// returns without throwing, so a failed removal leaves the local
						// collection unchanged.
						documentCollectionService.removeDocument(collectionUUID, documentUUID);
						
						_collection.removeDescendant(_targetObj);

						if (monitor != null) {
							monitor.worked(20);
						}

				        // (STATUS) Document removed from collection successfully
				        StatusLineUtil.setMessage(UIMessages.Status_Remove_Document_From_Collection_End, false);
					} catch (ServerDisconnectedException e) {

						// (STATUS) Failed to remove the document from collection
                        StatusLineUtil.setErrorMessage(
                                UIMessages.Status_Remove_Document_From_Collection_Failed, false);

						// Each error path sets the personality again before its dialog, matching
						// the personality set before the confirmation.
						MessageDlg
								.setPersonality(personality);
						// Server is disconnected
						MessageDlg
								.openError(
										_shell,
										null,
										NLS
												.bind(
														UIMessages.RemoveFromCollectoin_Action_Delete_Failed,
														e
																.getLocalizedMessage()),
										false);
					} catch (BusinessLogicException e) {

						// (STATUS) Failed to remove the document from collection
                        StatusLineUtil.setErrorMessage(
                                UIMessages.Status_Remove_Document_From_Collection_Failed, false);

						MessageDlg
								.setPersonality(personality);
						// Business failures also pass the exception's details message to the
						// dialog.
						MessageDlg
								.openError(
										_shell,
										null,
										null,
										NLS
												.bind(
														UIMessages.RemoveFromCollectoin_Action_Delete_Failed,
														e
																.getLocalizedMessage()),
										e.getDetailsMessage(), false);
					} catch (ServiceInternalException e) {

						// (STATUS) Failed to remove the document from collection
                        StatusLineUtil.setErrorMessage(
                                UIMessages.Status_Remove_Document_From_Collection_Failed, false);

						MessageDlg
								.setPersonality(personality);
						MessageDlg
								.openError(
										_shell,
										null,
										NLS
												.bind(
														UIMessages.RemoveFromCollectoin_Action_Delete_Failed,
														e
																.getLocalizedMessage()),
										false);
					} catch (LoginFailedException e) {

						// (STATUS) Failed to remove the document from collection
                        StatusLineUtil.setErrorMessage(
                                UIMessages.Status_Remove_Document_From_Collection_Failed, false);

						MessageDlg
								.setPersonality(personality);
						MessageDlg
								.openError(
										_shell,
										null,
										NLS
												.bind(
														UIMessages.RemoveFromCollectoin_Action_Delete_Failed,
														e
																.getLocalizedMessage()),
										false);
					}

					// Runs after success and after any caught failure, closing the 100-unit task.
					if (monitor != null) {
						monitor.worked(10);
						monitor.done();
					}
				}
			};

			try {
				ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);
				dlg.setPersonality(personality);
				// Unlike RejectAction, the second flag passed to run is true here. Anything
				// escaping the runnable, or an interruption, is only logged at FINE.
				dlg.run(true, true, runnable);
			} catch (InvocationTargetException e) {
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
			} catch (InterruptedException e) {
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
		}
	}


}
