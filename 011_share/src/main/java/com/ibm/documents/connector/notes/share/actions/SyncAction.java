/*
 * Workbench view action that synchronises the user's share library with its local copy when
 * offline use is enabled. selectionChanged enables it only while exactly one DocumentLibrary is
 * selected. init supplies the shell used as the dialog parent, and run performs the sync and
 * reports a failed sync in an error dialog.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.notes.share.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class SyncAction implements IViewActionDelegate {
	protected Shell _shell;
	protected IViewPart _viewPart;
	protected INode _targetObj;

	public SyncAction() {

	}

	/**
	 * The sync always works on the configured share library, whichever library is selected. With
	 * offline use disabled, run does nothing.
	 */
	public void run(IAction action) {
		LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getMyShareLibrary();
		if (ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()) {
			if (!ConfigurationRegistry.getConfigurationRegistry().sync(libEntry.getLocalPath()))
				MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, UIMessages.err_syncAction_failed,
						"Please conatct with your IT administrator. Without successful sync here, you may not be able to access files from the server.");
		}
	}

	public void init(IViewPart view) {
		_shell = view.getSite().getShell();
		_viewPart = view;
	}

	/**
	 * Any single INode is stored as _targetObj, even one that is not a DocumentLibrary and leaves
	 * the action disabled. Every other selection clears it.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structured = (IStructuredSelection) selection;
			if (structured.size() == 1) {
				if (structured.getFirstElement() instanceof INode) {
					_targetObj = (INode) structured.getFirstElement();
					if (_targetObj instanceof DocumentLibrary) {
						action.setEnabled(true);
					} else {
						action.setEnabled(false);
					}
				} else {
					_targetObj = null;
					action.setEnabled(false);
				}
			} else {
				_targetObj = null;
				action.setEnabled(false);
			}
		} else {
			_targetObj = null;
			action.setEnabled(false);
		}
	}
}
