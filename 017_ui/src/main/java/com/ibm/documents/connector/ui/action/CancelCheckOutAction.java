/*
 * Cancels the check-out of a single selected document or draft after the user confirms.
 * shouldEnabled and isSupportedBy record the target node in a field that run uses later, so the
 * enablement check must have run for the current selection. The progress operation names the task
 * after the local file, asks for confirmation, then sends a CancelCheckOutDocumentCommand with the
 * node's path stripped of its draft postfix. Service failures are shown inside the operation as
 * status-line errors and dialogs; exceptions escaping it are only logged.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.CancelCheckOutDocumentCommand;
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

public class CancelCheckOutAction extends QAction {
	private final static String CLASS_NAME = CancelCheckOutAction.class.getName(); 
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Set by isSupportedBy before the filter test, so it keeps the last inspected node even when
	 * cancelling was refused.
	 */
	private IConcreteNode _targetObj;
	
	public CancelCheckOutAction() {
		super(null, CLASS_NAME);
	}
	
	public CancelCheckOutAction(final Shell shell) {
		super(shell, CLASS_NAME);
		setText(UIMessages.CancelCheckOutAction_Action_Text);
		setImageDescriptor(UiPlugin.getImageDescriptor("CONTEXT_CANCEL"));
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#shouldEnabled()
	 */
	@Override
	protected boolean shouldEnabled() {
		// Enabled only for a structured selection holding exactly one element; an empty or
		// multi-element selection gives false.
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
	 * Documents and drafts are treated the same way: the node becomes the target and its
	 * IActionFilter adapter must report CANCEL_CHECK_OUT_ENABLE as "true"; any other element type
	 * returns false without touching the field.
	 */
	private boolean isSupportedBy(final Object object) {
		if (object instanceof Document) {
			_targetObj = (Document)object;
			final IActionFilter filter = _targetObj.getAdapter(IActionFilter.class);
			if (filter.testAttribute(_targetObj, "CANCEL_CHECK_OUT_ENABLE", Boolean.toString(true))) {
				return true;
			} 
			else {
				return false;
			}
		} 
		else if (object instanceof DocumentDraft) {
			_targetObj = (DocumentDraft)object;
			final IActionFilter filter = _targetObj.getAdapter(IActionFilter.class);
			if (filter.testAttribute(_targetObj, "CANCEL_CHECK_OUT_ENABLE", Boolean.toString(true))) {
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
				
				// The local path comes from mapping the server URL and remote path through the
				// configuration registry, and only its file name appears in the task name; 20 of
				// the 100 units are reported here.
				if (null != monitor) {
					ConfigurationRegistry cfgRegistry = ConfigurationRegistry.getConfigurationRegistry();
					String remotePathUrl = _targetObj.getServer().getServerUrl();
					String path = _targetObj.getPath();
					path = cfgRegistry.resolveFromRemotePath(remotePathUrl, path);
					final File docFile = new File(path);
					monitor.beginTask(NLS.bind(UIMessages.CancelCheckOutAction_Task_Name, docFile.getName()), 100);
					monitor.worked(20);
				}
				
				// Declining ends the operation before the status line is changed or the command is
				// sent.
				if (!MessageDlg.openQuestion(
						_shell,
						UIMessages.Quickr_Dialog_Title, 
						UIMessages.CancelCheckOutAction_Confirmation, 
						true)) {
					return;
				}
				
				try {
					// These 100 units go to the command itself, not to this monitor.
					final int WORK = 100;
					StatusLineUtil.setMessage(UIMessages.Status_Cancel_Check_Out_Start, false);
					// The node's path is passed through ContentPathUtil.trimDraftPostfix before
					// being sent, so the command receives the path without its draft postfix.
					new CancelCheckOutDocumentCommand(
							_targetObj.getServer().getServerUrl(), 
							ContentPathUtil.trimDraftPostfix(_targetObj.getPath()), 
							WORK).execute(_targetObj);
					
					StatusLineUtil.setMessage(UIMessages.Status_Cancel_Check_Out_End, false);
				} 
				catch (BusinessLogicException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Cancel_Check_Out_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							null, 
							NLS.bind(UIMessages.CancelCheckOutAction_Cancel_Check_Out_Failed, e.getLocalizedMessage()), 
							e.getDetailsMessage(), 
							false);
				} 
				catch (ServerDisconnectedException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Cancel_Check_Out_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.CancelCheckOutAction_Cancel_Check_Out_Failed, e.getLocalizedMessage()), 
							false);
				} 
				catch (ServiceInternalException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Cancel_Check_Out_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.CancelCheckOutAction_Cancel_Check_Out_Failed, e.getLocalizedMessage()), 
							false);
				} 
				catch (LoginFailedException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Cancel_Check_Out_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.CancelCheckOutAction_Cancel_Check_Out_Failed, e.getLocalizedMessage()), 
							false);
				}
				
				// Runs after success or after any caught failure, adding the remaining 60 and 20
				// units before closing the task.
				if (null != monitor) {
					monitor.worked(60);
				}
				
				if (null != monitor) {
					monitor.worked(20);
					monitor.done();
				}
				
			}
		};
		
		// Exceptions escaping the operation are logged at FINE only; no dialog or status-line
		// error is shown for them.
		try {
			new ProgressMonitorDlg(_shell).run(true, false, op);
		} 
		catch (InvocationTargetException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		} 
		catch (InterruptedException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run");
		}
	}
}
