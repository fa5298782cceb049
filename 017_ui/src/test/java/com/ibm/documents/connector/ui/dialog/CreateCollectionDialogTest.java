package com.ibm.documents.connector.ui.dialog;

import static org.junit.Assert.assertEquals;

import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.QuickFindWidget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * New Folder... on a folder of a files server that has connected (its version known), with an account that is not a
 * cloud account, as the user fills in the dialog.
 */
public class CreateCollectionDialogTest {

	@BeforeClass
	public static void plugin() {
		AddLibraryDialogTest.uiPlugin();
	}

	/** @return the dialog, created, for a folder (already loaded) of a server of the given version */
	private static CreateCollectionDialog dialog(final String version) {
		Server server = new Server("http://files.example.com/files") {
			public String getVersion() {
				return version;
			}
		};
		DocumentViewFolder folder = new DocumentViewFolder(server, "library", 600) {
			public INode[] getDescendants() {
				return new INode[0];
			}
		};
		CreateCollectionDialog dialog = new CreateCollectionDialog(new Shell(), folder);
		dialog.create();
		return dialog;
	}

	/** Typing into the readers' community field: the field takes the text. */
	@Test
	public void typingACommunityName() {
		CreateCollectionDialog dialog = dialog("4.0.0.0");
		// the readers of the communities panel, after the three finders of the people and of the groups
		Text readers = AddLibraryDialogTest.controls(dialog.getShell(), QuickFindWidget.class).get(6).getTextWidget();
		readers.setText("Bui");
		assertEquals("Bui", readers.getText());
		dialog.close();
	}

	/** On a 2.5 server, Shared chosen with nobody and a name typed, OK: the folder is made private. */
	@Test
	public void sharedWithNobodyOnA25ServerIsPrivate() {
		CreateCollectionDialog dialog = dialog("2.5");
		AddLibraryDialogTest.controls(dialog.getShell(), Text.class).get(0).setText("Plans");
		Button share = null;
		for (Button button : AddLibraryDialogTest.controls(dialog.getShell(), Button.class))
			if (UIMessages.DocumentCreateShareDialog_Share_Private.equals(button.getText()))
				button.setSelection(false);
			else if (UIMessages.DocumentCreateShareDialog_Share_Shared_25.equals(button.getText()))
				share = button;
		share.setSelection(true);
		share.notifyListeners(SWT.Selection, new Event());
		dialog.okPressed();
		assertEquals(CreateCollectionDialog.PRIVACY_LEVEL_PRIVATE, dialog.getPrivacyLevel());
	}
}
