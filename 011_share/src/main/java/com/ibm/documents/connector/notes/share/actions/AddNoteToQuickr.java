/*
 * Publishes the selected documents to the user's own share library. shouldEnabled runs on each
 * selection change and rebuilds docURLs from the DocumentSummary elements. run then requires a
 * configured share library, resolves the target node and passes the collected URLs to
 * NotesDropHandler, which performs the transfer. run relies on shouldEnabled having filled docURLs
 * first.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.notes.share.UIMessages;
import com.ibm.documents.connector.notes.share.dnd.NotesDropHandler;
import com.ibm.documents.connector.ui.dialog.DocumentPickerDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class AddNoteToQuickr extends NextActionDelegate {
	/**
	 * Logger info
	 */
	private final static String CLASS_NAME = AddNoteToQuickr.class.getName();

	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	private ArrayList docURLs;

	public AddNoteToQuickr() {
		super(null, CLASS_NAME);
	}

	public AddNoteToQuickr(Shell adaptableObject) {
		super(adaptableObject, CLASS_NAME);
	}

	@Override
	public void run(IAction action) {
		if (docURLs.isEmpty()) {
			return;
		}

		int answer = 1;
		ConfigurationRegistry registry = ConfigurationRegistry
				.getConfigurationRegistry();
		// Without a configured library there is nowhere to publish, so an error dialog is shown
		// and nothing is transferred.
		if (registry.getMyShareLibrary() == null) {
			MessageDlg.openError(_shell, UIMessages.str_product_title,
					UIMessages.err_share_server_not_configured, false);

			return;
		}
		IConcreteNode selected = null;
		if (answer > 1) {
			INode root = ModelManager.getModelManager().getShareNode();
			DocumentPickerDialog dlg = new DocumentPickerDialog(_shell, false,
					root);
			if (dlg.open() == IDialogConstants.OK_ID) {
				selected = dlg.getSelectedItem();

			}
		} else {
			// The target is the model manager's my-library node; the picker dialog above opens
			// only when answer exceeds 1.
			selected = (IConcreteNode) ModelManager.getModelManager()
					.getShareMyLibraryNode();
		}
		if (selected != null) {
			new NotesDropHandler(docURLs, selected).doTransfer();
		}
	}

	@Override
	protected boolean shouldEnabled(ISelection selection) {
		if (selection == null) {
			return false;
		}
		// A non-null selection replaces the list rather than appending to it.
		docURLs = new ArrayList();
		if (selection != null) {
			for (Object element : (IStructuredSelection) selection) {
				if (element instanceof DocumentSummary) {
					DocumentSummary ds = (DocumentSummary) element;
					String docURL = ds.getUrl(true);
					if (docURL != null && docURL.trim().length() > 0) {
						docURLs.add(docURL.toLowerCase());
					}
				}
			}
		}
		if (docURLs.isEmpty()) {
			return false;
		}
		return true;

	}
}
