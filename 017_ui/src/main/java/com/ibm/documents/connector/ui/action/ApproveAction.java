/*
 * Approves the draft behind a single selected document or draft on its server. shouldEnabled
 * checks the selection and, through isSupportedBy, stores the target node and the draft path in
 * fields that run reads later, so run relies on an enablement check having been made for the
 * current selection. run wraps an ApproveDraftCommand in a progress operation shown by
 * ProgressMonitorDlg. Service failures become status-line errors and error dialogs inside that
 * operation, while anything escaping it is logged and reported by run itself.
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
import com.ibm.documents.connector.ui.command.ApproveDraftCommand;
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

public class ApproveAction extends QAction {
	/**
	 * Used as the logger name, as the identifier handed to QAction, and as the source class in the
	 * entering/exiting trace records.
	 */
	private final static String CLASS_NAME = ApproveAction.class.getName(); 
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Node picked by the most recent isSupportedBy call; it is assigned before the filter test, so
	 * it holds the last inspected document or draft even when approval was refused.
	 */
	private IConcreteNode _targetObj;
	/**
	 * Server path of the draft to approve, written only when the filter allows approval and read
	 * by run when building the command.
	 */
	private String _draftPath;
	
	/**
	 * Passes a null shell and sets no label or image; the shell-taking constructor below also sets
	 * the text and icon.
	 */
	public ApproveAction() {
		super(null, CLASS_NAME);
	}
	
	public ApproveAction(final Shell shell) {
		super(shell, CLASS_NAME);
		setText(UIMessages.ApproveAction_Action_Text);
		setImageDescriptor(UiPlugin.getImageDescriptor("CONTEXT_APPROVE"));
	}

	@Override
	protected boolean shouldEnabled() {
		// Only a structured selection of exactly one element can be approved; two selected
		// documents, for example, return false without either being inspected.
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSel = (IStructuredSelection) _selection;
			if (structuredSel.size() == 1) {

				return isSupportedBy(structuredSel.getFirstElement());
			} 
			else {
				return false;
			}
		} 
		else {
			return false;
		}
	}

	/**
	 * A DocumentDraft is its own draft, so its path is used directly, while for a Document the
	 * draft is looked up in the document's service data; in both cases the node's IActionFilter
	 * adapter must report APPROVE_ENABLE as "true" before the path is stored.
	 */
	private boolean isSupportedBy(final Object object) {
		if (object instanceof DocumentDraft) {
			final DocumentDraft draft = (DocumentDraft)object;
			_targetObj = draft;
			
			final IActionFilter filter = _targetObj.getAdapter(IActionFilter.class);
			if (filter.testAttribute(_targetObj, "APPROVE_ENABLE", Boolean.toString(true))) {
				// get draft path
				_draftPath = draft.getPath();
				return true;
			} 
			else {
				return false;
			}

		} 
		else if (object instanceof Document) {
			final Document document = (Document)object;
			
			final ServiceData sdata = document.getServiceData();
			// The draft entry is read from the document's service data before the filter test, and
			// its DRAFT_PATH value becomes the path sent to the approve command.
			final Object draftObj = sdata.getData(DocumentMetaModel.DOCUMENT_DRAFT);
			
			ServiceData draft = (ServiceData)draftObj;
			
			_targetObj = document;
			final IActionFilter filter = _targetObj.getAdapter(IActionFilter.class);
			if (filter.testAttribute(_targetObj, "APPROVE_ENABLE", Boolean.toString(true))) {
				// get draft path
				_draftPath = (String)draft.getData(DraftMetaModel.DRAFT_PATH);
				return true;
			} 
			else {
				return false;
			}
			
		} 
		else {
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#run()
	 */
	@Override
	public void run() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run");
		}
		
		final IRunnableWithProgress op = new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				
				// The task is named after the local copy: the remote path is mapped to a local
				// path by the configuration registry and only the file's last segment is shown; of
				// the 100 units, 20 are reported here and 60 plus 20 after the command.
				if (null != monitor) {
					ConfigurationRegistry cfgRegistry = ConfigurationRegistry.getConfigurationRegistry();
					String remotePathUrl = _targetObj.getServer().getServerUrl();
					String path = _targetObj.getPath();
					path = cfgRegistry.resolveFromRemotePath(remotePathUrl, path);
					final File docFile = new File(path);
					monitor.beginTask(NLS.bind(UIMessages.ApproveAction_Task_Name, docFile.getName()), 100);
					monitor.worked(20);
				}
				
				try {
					// The 300 units are handed to the command itself; this monitor is not passed
					// to it, so its own ticks are unaffected.
					final int WORK = 300;
					StatusLineUtil.setMessage(UIMessages.Status_Approve_Start, false);
					new ApproveDraftCommand(
							_targetObj.getServer().getServerUrl(), 
							_draftPath, 
							WORK).execute(_targetObj);
					
					StatusLineUtil.setMessage(UIMessages.Status_Approve_End, false);
				} 
				catch (BusinessLogicException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Approve_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							null, 
							NLS.bind(UIMessages.ApproveAction_Approve_Failed, e.getLocalizedMessage()), 
							e.getDetailsMessage(), 
							false);
				} 
				catch (ServerDisconnectedException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Approve_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.ApproveAction_Approve_Failed, e.getLocalizedMessage()), 
							false);
				} 
				catch (ServiceInternalException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Approve_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.ApproveAction_Approve_Failed, e.getLocalizedMessage()), 
							false);
				} 
				catch (LoginFailedException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Approve_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.ApproveAction_Approve_Failed, e.getLocalizedMessage()), 
							false);
				}
				
				// Reached after success and after any of the four caught failures, so the bar is
				// filled either way; any other exception leaves this method before these lines.
				if (null != monitor) {
					monitor.worked(60);
				}
				
				if (null != monitor) {
					monitor.worked(20);
					monitor.done();
				}
				
			}
		};
		
		// The operation reports its own service failures, so only exceptions escaping it arrive
		// here; they are logged and reported to the user.
		try {
			new ProgressMonitorDlg(_shell).run(true, false, op);
		} 
		catch (InvocationTargetException e) {
			// The wrapper is unwrapped so the log and dialog show the underlying error, falling
			// back to the wrapper itself when it carries no cause.
			final Throwable cause = (e.getCause() != null) ? e.getCause() : e;
			LOGGER.log(Level.SEVERE, cause.getLocalizedMessage(), cause);
			StatusLineUtil.setErrorMessage(UIMessages.Status_Approve_Failed, false);
			MessageDlg.openError(
					_shell, 
					UIMessages.Quickr_Dialog_Title, 
					NLS.bind(UIMessages.ApproveAction_Approve_Failed, cause.getLocalizedMessage()), 
					false);
		} 
		catch (InterruptedException e) {
			// An interruption is logged at FINE only and produces no message for the user.
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run");
		}
	}
}
