/*
 * Drives NativeServiceDispatcher inside a running Equinox workbench. startTheProgram starts a
 * document server, registers a team library on it with a temporary local directory, and then
 * starts the workbench. Each test posts its request to the UI thread through dispatch and gets
 * back a future, because the request may open a modal dialog; the test thread then presses that
 * dialog's button through press and waits on the future with a timeout. The server, library id and
 * directory are shared by all tests, so folders created in one test stay on the server for the
 * tests after it.
 */
package com.ibm.documents.connector.notes.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.notes.UIMessages;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.share.Equinox;
import com.ibm.documents.connector.ui.TeamLibrary;
import com.ibm.documents.connector.ui.command.CreateFolderCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.DocumentPickerDialog;
import com.ibm.documents.connector.ui.dialog.pref.NotesConnectorPrefPage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.docserver.DocServer;

/**
 * The mail client's UI and upload requests, answered on the UI thread of the program's workbench: the send prompt
 * for a mail with two attachments, and the upload of an attachment into the stand-in server's team library; and the
 * library to upload into, picked on the connector's Mail page.
 */
@RunWith(Equinox.class)
public class NativeServiceDispatcherWorkbenchTest {

	/**
	 * Started in startTheProgram and stopped in close; every test reaches it through baseUrl.
	 */
	private static DocServer server;
	/**
	 * Id returned by TeamLibrary.add, put into the libID of each request.
	 */
	private static String libraryId;
	/**
	 * Directory handed to TeamLibrary.add; upload tests write their source files into it.
	 */
	private static Path local;

	@BeforeClass
	public static void startTheProgram() throws Exception {
		Properties settings = new Properties();
		// Port 0 lets the server take any free port.
		settings.setProperty("port", "0");
		server = Equinox.startServer(settings);
		local = Files.createTempDirectory("notes-dispatch");
		libraryId = TeamLibrary.add(server.baseUrl(), local);
		Equinox.startWorkbench();
	}

	@AfterClass
	public static void close() {
		// If startup failed before the workbench came up, there is nothing to close and only the
		// server is stopped.
		if (PlatformUI.isWorkbenchRunning())
			Display.getDefault().syncExec(() -> PlatformUI.getWorkbench().close());
		server.stop();
	}

	/** @return the answer to the message, dispatched on the UI thread as the mail client's requests are */
	private static CompletableFuture<String> dispatch(String message) {
		// asyncExec rather than syncExec: the dispatch may block in a modal dialog until a button
		// is pressed, and that press must come from the test thread, which therefore cannot wait
		// here.
		CompletableFuture<String> answer = new CompletableFuture<String>();
		Display.getDefault().asyncExec(() -> {
			try {
				answer.complete(NativeServiceDispatcher.dispatch(message));
			} catch (Exception e) {
				// Any failure completes the future exceptionally, so get in the test rethrows it
				// inside an ExecutionException instead of timing out.
				answer.completeExceptionally(e);
			}
		});
		return answer;
	}

	/** @return the first control of the type in the control that the test takes, the control itself included */
	private static <T extends Control> T find(Control control, Class<T> type, Predicate<T> wanted) {
		// Depth-first and pre-order: the control itself is tested first, then each child's subtree
		// in child order.
		if (type.isInstance(control) && wanted.test(type.cast(control)))
			return type.cast(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				if (find(child, type, wanted) != null)
					return find(child, type, wanted);
		return null;
	}

	private static Button button(Control control, String text) {
		// Matches the button's text exactly, as the UIMessages labels are set.
		return find(control, Button.class, button -> text.equals(button.getText()));
	}

	/** Presses the button with the text in the first dialog that shows it within 30 seconds. */
	private static void press(String text) throws Exception {
		// One-element array, because the lambda can only assign to an array slot, not to a local
		// variable.
		Button[] found = new Button[1];
		// 300 tries of 100 ms each give the 30 seconds; the loop ends as soon as a button is
		// found.
		for (int i = 0; i < 300 && found[0] == null; i++) {
			Thread.sleep(100);
			Display.getDefault().syncExec(() -> {
				// Only visible shells count, and the first match wins.
				for (Shell shell : Display.getDefault().getShells())
					if (found[0] == null && shell.isVisible())
						found[0] = button(shell, text);
				if (found[0] != null)
					found[0].notifyListeners(SWT.Selection, new Event());
			});
		}
		assertNotNull("no dialog shows " + text, found[0]);
	}

	@Test
	public void theSendPromptAnswersWithTheLibraryAndTheAttachmentsToSendAsLinks() throws Exception {
		// The folder link names the library but no folder; two attachments in different
		// directories.
		CompletableFuture<String> answer = dispatch("<request><uiRequest><promptMailSendDlg><qkrFolderLink><serverID>team</serverID>"
				+ "<serverName>Team server</serverName><libID>" + libraryId + "</libID><libName>Team Library</libName></qkrFolderLink>"
				+ "<attachmentItems><attachmentData><fileName>plan.txt</fileName><filePath>/tmp/a/plan.txt</filePath></attachmentData>"
				+ "<attachmentData><fileName>figures.csv</fileName><filePath>/tmp/b/figures.csv</filePath></attachmentData>"
				+ "</attachmentItems></promptMailSendDlg></uiRequest></request>");
		press(UIMessages.MailSendDialog_Button_SendAndSendLinks);

		String xml = answer.get(30, TimeUnit.SECONDS);
		// The answer starts with buttonID 3 for the pressed button, followed by the library id
		// from the request.
		assertTrue(xml, xml.startsWith("<response><uiResponse><promptMailSendDlgRes><buttonID>3</buttonID><qkrFolderLink><libID>" + libraryId
				+ "</libID>"));
		assertTrue(xml, xml.contains("<serverID>team</serverID>"));
		// The file path comes back wrapped in CDATA although it was sent as plain text;
		// newFileName equals the file name and isCopyFile is true for each attachment.
		assertTrue(xml, xml.contains("<fileName>plan.txt</fileName><filePath><![CDATA[/tmp/a/plan.txt]]></filePath><newFileName>plan.txt</newFileName>"
				+ "<isCopyFile>true</isCopyFile>"));
		assertTrue(xml, xml.contains("<fileName>figures.csv</fileName><filePath><![CDATA[/tmp/b/figures.csv]]></filePath>"
				+ "<newFileName>figures.csv</newFileName><isCopyFile>true</isCopyFile>"));
	}

	/** The send prompt answers with the folder the mail client asked about, not the send folder kept on the Mail page. */
	@Test
	public void theSendPromptAnswersWithTheFolderAskedAboutNotTheKeptOne() throws Exception {
		// Both folders must exist on the server, so that the asked-about folder and the kept
		// folder are both real places.
		new CreateFolderCommand(server.baseUrl(), "/Team Library", ItemKeyType.FOLDER_PATH, "Incoming", null).execute();
		new CreateFolderCommand(server.baseUrl(), "/Team Library", ItemKeyType.FOLDER_PATH, "Outgoing", null).execute();
		ConnectorEntry notes = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		// The kept send location points at Outgoing, while the request below asks about Incoming.
		String[][] kept = { { "SEND_SERVER_UUID", "team" }, { "SEND_LIBRARY_UUID", libraryId }, { "SEND_LIBRARY_NAME", "Team Library" },
				{ "SEND_FOLDER_NAME", "Outgoing" }, { "SEND_FOLDER_PATH", "/Team Library/Outgoing" } };
		// Previous values are saved and put back in the finally block, so later tests see the
		// NOTES entry unchanged even if an assertion fails.
		Object[] before = new Object[kept.length];
		for (int i = 0; i < kept.length; i++) {
			before[i] = notes.getProperty(kept[i][0]);
			notes.setProperty(kept[i][0], kept[i][1]);
		}
		try {
			CompletableFuture<String> answer = dispatch("<request><uiRequest><promptMailSendDlg><qkrFolderLink><serverID>team</serverID>"
					+ "<serverName>Team server</serverName><libID>" + libraryId + "</libID><libName>Team Library</libName><folderPath>/Team Library/Incoming</folderPath>"
					+ "<folderName>Incoming</folderName></qkrFolderLink><attachmentItems><attachmentData><fileName>plan.txt</fileName>"
					+ "<filePath>/tmp/a/plan.txt</filePath></attachmentData></attachmentItems></promptMailSendDlg></uiRequest></request>");
			press(UIMessages.MailSendDialog_Button_SendAndSendLinks);

			String xml = answer.get(30, TimeUnit.SECONDS);
			assertTrue(xml, xml.contains("/Team Library/Incoming"));
			// No trace of the kept folder may appear anywhere in the answer.
			assertFalse(xml, xml.contains("Outgoing"));
		} finally {
			for (int i = 0; i < kept.length; i++)
				notes.setProperty(kept[i][0], before[i]);
		}
	}

	@Test
	public void anUploadedAttachmentComesBackWithItsLink() throws Exception {
		// The file to upload must exist on disk; it goes into the shared temporary directory.
		Path plan = Files.write(local.resolve("plan.txt"), "the plan".getBytes(StandardCharsets.UTF_8));

		// No folder path is given, so the upload goes into the library's root; nothing is pressed,
		// so this single-file upload must answer without any dialog, within 60 seconds.
		String xml = dispatch("<request><wsServiceRequest><upLoadFile><qkrFolderLink><serverID>team</serverID><libID>" + libraryId
				+ "</libID></qkrFolderLink><attachmentItems><attachmentData><fileName>plan.txt</fileName><filePath>" + plan
				+ "</filePath></attachmentData></attachmentItems></upLoadFile></wsServiceRequest></request>").get(60, TimeUnit.SECONDS);

		assertTrue(xml, xml.contains("<fileUploadResult><isCanceled>false</isCanceled><isOverWrite>false</isOverWrite><error>0</error>"));
		assertTrue(xml, xml.contains("<docViewURL>") && xml.contains("<docHTML>"));
		// A new session looks the document up on the server by path, so the upload is checked
		// where it landed, not only in the answer.
		assertNotNull(TDServiceManager.getTDServiceManager().createSession(server.baseUrl(), "alice", "secret", null, "TEAM", "QCS")
				.getDocumentService().getDocumentByPath("/Team Library/plan.txt"));
	}

	/** Two attachments sent into a folder of the team library go through the upload dialog into that folder. */
	@Test
	public void attachmentsSentIntoATeamFolderLandThere() throws Exception {
		// The target folder is created first; the request names it by path and by name.
		new CreateFolderCommand(server.baseUrl(), "/Team Library", ItemKeyType.FOLDER_PATH, "Mail71", null).execute();
		Path notes = Files.write(local.resolve("notes.txt"), "notes".getBytes(StandardCharsets.UTF_8));
		Path budget = Files.write(local.resolve("budget.csv"), "a,b".getBytes(StandardCharsets.UTF_8));

		CompletableFuture<String> answer = dispatch("<request><wsServiceRequest><upLoadFile><qkrFolderLink><serverID>team</serverID><libID>"
				+ libraryId + "</libID><folderPath>/Team Library/Mail71</folderPath><folderName>Mail71</folderName></qkrFolderLink>"
				+ "<attachmentItems><attachmentData><fileName>notes.txt</fileName><filePath>" + notes + "</filePath></attachmentData>"
				+ "<attachmentData><fileName>budget.csv</fileName><filePath>" + budget + "</filePath></attachmentData>"
				+ "</attachmentItems></upLoadFile></wsServiceRequest></request>");
		// The multi-file upload dialog takes two steps, Next and then Finish; press waits up to 30
		// seconds for each button to show.
		press(com.ibm.documents.connector.ui.UIMessages.UploadMultiTeamDocDialog_Button_Next);
		press(com.ibm.documents.connector.ui.UIMessages.Quickr_Dialog_Button_Finish_Text);

		String xml = answer.get(60, TimeUnit.SECONDS);
		// Counts the links: with two occurrences of "<docHTML>", split gives three pieces, and 3 −
		// 1 = 2.
		assertEquals(xml, 2, xml.split("<docHTML>").length - 1);
		for (String name : new String[] { "notes.txt", "budget.csv" })
			assertNotNull(TDServiceManager.getTDServiceManager().createSession(server.baseUrl(), "alice", "secret", null, "TEAM", "QCS")
					.getDocumentService().getDocumentByPath("/Team Library/Mail71/" + name));
	}

	/** @return the item of the first library, the items on the way expanded as a click on their arrow expands them */
	private static TreeItem library(TreeItem[] items) {
		// Depth-first over the tree, returning the first item whose data is a DocumentLibrary.
		for (TreeItem item : items) {
			if (item.getData() instanceof DocumentLibrary)
				return item;
			if (!item.getExpanded() && item.getItemCount() > 0) {
				// Sending SWT.Expand lets the tree's expand listeners fill in the children before
				// they are searched; setExpanded alone sends no event.
				Event expand = new Event();
				expand.item = item;
				item.getParent().notifyListeners(SWT.Expand, expand);
				item.setExpanded(true);
			}
			// The second call repeats the search of a subtree that is already expanded and returns
			// the same item.
			if (library(item.getItems()) != null)
				return library(item.getItems());
		}
		return null;
	}

	/** A library picked on the connector's Mail page is kept as Default Location keeps it, and shown when the page opens again. */
	@Test
	public void aLibraryPickedOnTheMailPageIsShownWhenThePageOpensAgain() throws Exception {
		// Filled on the UI thread and read by shown on the test thread.
		Text[] location = new Text[1];
		Display.getDefault().asyncExec(() -> {
			NotesConnectorPrefPage page = new NotesConnectorPrefPage(new Shell(), "TEAM");
			Button sendLinks = button(page, com.ibm.documents.connector.ui.UIMessages.PreferenceDialog_Notes_Page_On_Send_Mail_Send_Link);
			// setSelection fires no event, so the Selection event is sent by hand; the loop below
			// waits for the DocumentPickerDialog that this is expected to open.
			sendLinks.setSelection(true);
			sendLinks.notifyListeners(SWT.Selection, new Event());
			// The rest of this runnable, saving the page and opening it again, runs only after the
			// picker has been confirmed with OK below.
			page.performFinish();
			// A second page shows what was kept; its first Text control is the location field.
			location[0] = find(new NotesConnectorPrefPage(new Shell(), "TEAM"), Text.class, text -> true);
		});
		TreeItem[] library = new TreeItem[1];
		// Same 30-second polling as press, but the dialog is matched by its shell data and the
		// first library in its tree is selected.
		for (int i = 0; i < 300 && library[0] == null; i++) {
			Thread.sleep(100);
			Display.getDefault().syncExec(() -> {
				for (Shell shell : Display.getDefault().getShells())
					if (library[0] == null && shell.getData() instanceof DocumentPickerDialog)
						library[0] = library(find(shell, Tree.class, tree -> true).getItems());
				if (library[0] != null) {
					library[0].getParent().setSelection(library[0]);
					// setSelection fires nothing either, so the Selection event is sent by hand to
					// let the dialog take the pick.
					library[0].getParent().notifyListeners(SWT.Selection, new Event());
				}
			});
		}
		press(IDialogConstants.OK_LABEL);

		// Polled, because the runnable that reopens the page finishes some time after OK is
		// pressed.
		assertEquals("Team Library", shown(location, "Team Library"));

		// a folder of a team library kept there shows under its title
		new CreateFolderCommand(server.baseUrl(), "/Team Library", ItemKeyType.FOLDER_PATH, "Kept", null).execute();
		// The kept path is written straight into the NOTES entry; the page shows it without the
		// leading slash, so "/Team Library/Kept" reads as "Team Library/Kept".
		ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES").setProperty("SEND_FOLDER_PATH", "/Team Library/Kept");
		Display.getDefault().syncExec(() -> location[0] = find(new NotesConnectorPrefPage(new Shell(), "TEAM"), Text.class, text -> true));
		assertEquals("Team Library/Kept", shown(location, "Team Library/Kept"));
	}

	/** @return the text the page shows once it reads as expected, or at the end of 30 seconds */
	private static String shown(Text[] location, String expected) throws InterruptedException {
		String[] shown = new String[1];
		// Stops at the first read that matches; otherwise it returns the last text read, so a
		// failing assertEquals shows what the page displayed.
		for (int i = 0; i < 300 && !expected.equals(shown[0]); i++) {
			Thread.sleep(100);
			Display.getDefault().syncExec(() -> shown[0] = location[0] == null ? null : location[0].getText());
		}
		return shown[0];
	}
}
