/*
 * Rejects a pending draft that is either selected directly or reached through a selected
 * document's draft data. shouldEnabled requires exactly one selected item. isSupportedBy records
 * the target node and, when the node's IActionFilter reports REJECT_ENABLE as true, the draft path
 * that run needs. run wraps a RejectDraftCommand in a runnable executed by ProgressMonitorDlg.
 * Progress, status-line text and error dialogs are all produced from inside that runnable.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.command.RejectDraftCommand;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

public class RejectAction extends QAction {

	private static final String CLASS_NAME = RejectAction.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Node the reject command executes against; its server URL and path also name the progress
	 * task. isSupportedBy sets it before the enable test, so it changes even when the action ends
	 * up disabled.
	 */
	private IConcreteNode _targetObj;

	/**
	 * Remote draft path handed to RejectDraftCommand with the key type DRAFT_PATH. It is updated
	 * only when the filter allows rejection.
	 */
	private String _draftPath;

	public RejectAction() {
		super(null, RejectAction.class.getName());
	}

	public RejectAction(Shell shell) {
		super(shell, CLASS_NAME);
		this.setText(UIMessages.RejectAction_Action_Text);
		this.setImageDescriptor(UiPlugin.getImageDescriptor("CONTEXT_REJECT"));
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

	private boolean isSupportedBy(Object targetObj) {

		// A selected draft supplies its own path as the draft path.
		if (targetObj instanceof DocumentDraft) {
			DocumentDraft pendingDraft = (DocumentDraft) targetObj;

			_targetObj = pendingDraft;
			IActionFilter actionFilter = _targetObj
					.getAdapter(IActionFilter.class);

			if (actionFilter.testAttribute(_targetObj,
					"REJECT_ENABLE", Boolean.toString(true))) {
				_draftPath = pendingDraft.getPath();
				return true;
			}
			return false;
		} else if (targetObj instanceof Document) {
			Document document = (Document) targetObj;
			ServiceData documentData = document.getServiceData();
			ServiceData draftData = (ServiceData) documentData
					.getData(DocumentMetaModel.DOCUMENT_DRAFT);

			_targetObj = document;

			IActionFilter actionFilter = _targetObj
					.getAdapter(IActionFilter.class);

			if (actionFilter.testAttribute(_targetObj,
					"REJECT_ENABLE", Boolean.toString(true))) {
				_draftPath = (String) draftData
						.getData(DraftMetaModel.DRAFT_PATH);
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public void run() {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
		}

		// Reject draft into to the progress monitor dialog. The progress
		// monitor dialog will automatically fork a thread to
		// run business logic and execute it asynchronously.
		IRunnableWithProgress runnable = new IRunnableWithProgress() {

			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				if (monitor != null) {
					// The task label is the last path element of the locally resolved path. For
					// example, a resolved path ending in Reports/plan.doc gives the label
					// plan.doc.
					String name = new File(
							ConfigurationRegistry
									.getConfigurationRegistry()
									.resolveFromRemotePath(
											_targetObj.getServer().getServerUrl(),
											_targetObj.getPath()))
							.getName();
					// Progress is counted in 100 units: 20 here, 60 after the command and 20 at
					// the end. The bar therefore reaches 100 whether the command succeeded or
					// failed.
					monitor.beginTask(NLS.bind(
							UIMessages.RejectAction_Task_Name, name), 100);
					monitor.worked(20);
				}
				try {
					// (STATUS) Start to reject the draft
					StatusLineUtil.setMessage(UIMessages.Status_Reject_Start,
							false);
					// Executes against the target node on its server. Each of the four checked
					// service failures is caught below, so none of them leaves the runnable.
					new RejectDraftCommand(_targetObj.getServer().getServerUrl(), _draftPath,
							ItemKeyType.DRAFT_PATH).execute(_targetObj);

					// (STATUS) End to reject the draft
                    StatusLineUtil.setMessage(UIMessages.Status_Reject_End, false);
				} catch (BusinessLogicException e) {

					// (STATUS) Failed to reject the draft
					StatusLineUtil.setErrorMessage(
							UIMessages.Status_Reject_Failed, false);

					// Business operation failed, show the error with details
					MessageDlg
							.openError(_shell, UIMessages.Quickr_Dialog_Title,
									null,
									NLS.bind(
											UIMessages.RejectAction_Reject_Failed,
											e.getLocalizedMessage()), e
											.getDetailsMessage(), false);
				} catch (ServerDisconnectedException e) {

					// (STATUS) Failed to reject the draft
					StatusLineUtil.setErrorMessage(
							UIMessages.Status_Reject_Failed, false);

					// Server is disconnected
					MessageDlg.openError(_shell,
							UIMessages.Quickr_Dialog_Title, NLS.bind(
									UIMessages.RejectAction_Reject_Failed, e
											.getLocalizedMessage()), false);
				} catch (ServiceInternalException e) {

					// (STATUS) Failed to reject the draft
					StatusLineUtil.setErrorMessage(
							UIMessages.Status_Reject_Failed, false);

					MessageDlg.openError(_shell,
							UIMessages.Quickr_Dialog_Title, NLS.bind(
									UIMessages.RejectAction_Reject_Failed, e
											.getLocalizedMessage()), false);
				} catch (LoginFailedException e) {

					// (STATUS) Failed to reject the draft
					StatusLineUtil.setErrorMessage(
							UIMessages.Status_Reject_Failed, false);

					MessageDlg.openError(_shell,
							UIMessages.Quickr_Dialog_Title, NLS.bind(
									UIMessages.RejectAction_Reject_Failed, e
											.getLocalizedMessage()), false);
				}
				// Runs after success and after any caught failure alike.
				if (monitor != null) {
					monitor.worked(60);
				}

				if (monitor != null) {
					monitor.worked(20);
					monitor.done();
				}
			}
		};
		// Anything thrown out of the runnable, and any interruption, is only logged at FINE; no
		// dialog is shown for it.
		try {
			new ProgressMonitorDlg(_shell).run(true, false, runnable);
		} catch (InvocationTargetException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		} catch (InterruptedException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
		}
	}

}
