/*
 * Runs each command, upload, download and view of the UI module against one document server and
 * its team library, which startServer sets up once for the whole class through TeamLibrary. The
 * static fields hold that server's URL, the library's id and the local folder, and every test
 * shares them, so the library paths differ from test to test and no test needs another to run
 * first. The private helpers build the pieces the tests need: a session, a connected model server,
 * uploaded files, folders and documents, a tree or table showing chosen nodes, and the actions
 * their menus enable. Tests that wait on work the widgets load in the background pump the SWT
 * event loop for up to ten seconds before they assert.
 */
package com.ibm.documents.connector.ui.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.ui.TeamLibrary;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.ConfirmOverwriteDialog;
import com.ibm.documents.connector.ui.dialog.DocumentPropertyDialog3;
import com.ibm.documents.connector.ui.upload.DefautControlProvider;
import com.ibm.documents.connector.ui.upload.TeamUploadProvider;
import com.ibm.documents.connector.ui.upload.UploadData;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.ui.action.ApproveAction;
import com.ibm.documents.connector.ui.action.CheckOutAction;
import com.ibm.documents.connector.ui.action.CopyAction2;
import com.ibm.documents.connector.ui.action.DeleteCollectionAction;
import com.ibm.documents.connector.ui.action.PasteAction;
import com.ibm.documents.connector.ui.action.RefreshAction;
import com.ibm.documents.connector.ui.action.RejectAction;
import com.ibm.documents.connector.ui.dialog.internal.FakeTooltipListenerBinding;
import com.ibm.documents.connector.ui.dialog.internal.TableViewMenuBuilder;
import com.ibm.documents.connector.ui.dialog.internal.TreeViewMenuBuilder;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.ui.util.LinkUtil;
import com.ibm.documents.connector.ui.util.UploadUtil;
import com.ibm.documents.connector.ui.view.DocumentPropertyTableView;
import com.ibm.documents.connector.ui.view.internal.DocumentViewLabelDecorator;
import com.ibm.documents.connector.ui.view.internal.PropertyTableCompoundView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Folder, existence, upload, new document, conflicting name and download jobs against the stand-in document
 * server's team library, and the tree's menus, views, property sheets, check-in and paste on that library.
 */
public class TeamCommandsTest {

	/**
	 * Set once in startServer and only read afterwards; it is also what stopServer uses to stop
	 * the server.
	 */
	private static TeamLibrary team;
	private static String url;
	private static String libraryId;
	private static Path local;

	@BeforeClass
	public static void startServer() throws Exception {
		// the plug-in's instance, for the views and menus; outside the framework its bundle's images are not there
		new UiPlugin() {
			protected void initializeImageRegistry(ImageRegistry registry) {
			}
		};
		// The "." part adds this module's own plugin.xml to the parts whose extensions fill the
		// registry, after the three parts TeamLibrary always adds; the constructor starts the
		// server and registers the library before any test runs.
		team = new TeamLibrary(".");
		url = team.url;
		libraryId = team.id;
		local = team.local;
	}

	@AfterClass
	public static void stopServer() {
		// startServer may fail before team is assigned, and stopServer still runs after that, so
		// the null check avoids a second failure hiding the first.
		if (team != null)
			team.server.stop();
	}

	@Test
	public void createdFolderIsFoundByTheExistenceCheck() throws Exception {
		new CreateFolderCommand(url, "/Team Library", ItemKeyType.FOLDER_PATH, "Reports", "quarterly").execute();

		// The existence check returns the folder's service data when the name is present under the
		// path and null when it is not, as the assertion on "Plans" shows.
		ServiceData found = new CheckItemExistenceCommand(url, "/Team Library", ItemKeyType.FOLDER_PATH, "Reports").execute();
		assertNotNull(found);
		assertEquals("Reports", found.getData(FolderMetaModel.FOLDER_LABEL));
		assertNull(new CheckItemExistenceCommand(url, "/Team Library", ItemKeyType.FOLDER_PATH, "Plans").execute());
	}

	@Test
	public void uploadedFileDownloadsWithTheSameContent() throws Exception {
		byte[] content = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
		// The source file lives in the shared local folder; the download goes to a different name
		// so that comparing bytes compares what came back from the server, not the file that was
		// sent.
		Path source = Files.write(local.resolve("minutes.txt"), content);

		String id = UploadUtil.uploadNewDocument(null, null, url, libraryId, "/Team Library/minutes.txt", null,
				source.toString(), true, null, null);
		assertNotNull(id);

		Path target = local.resolve("download-minutes.txt");
		DownloadUtil.downloadDocument(null, null, url, "/Team Library/minutes.txt", false, target.toString());
		assertArrayEquals(content, Files.readAllBytes(target));
	}

	/** A new document made the way uploads of dropped or pasted files make it: a draft, its content, the check-in. */
	@Test
	public void aNewDocumentIsThereAfterItsDraftIsCheckedIn() throws Exception {
		byte[] content = "the plan".getBytes(StandardCharsets.UTF_8);
		Path source = Files.write(local.resolve("plan.txt"), content);

		// The command takes its inputs as one positional list, so the order of the entries is what
		// it reads them by; the file to upload is given as a File and the result is the created
		// document's service data.
		ServiceData created = new NewDocumentCommand(url, Arrays.asList(libraryId, "/Team Library/plan.txt", "DT1", "plan.txt",
				new HashMap(), new HashMap(), Boolean.TRUE, Integer.valueOf(NewDocumentCommand.STYLE_SINGLE_CONTENT),
				source.toFile(), null, new NullProgressMonitor(), "")).execute();
		assertNotNull(created.getData(DocumentMetaModel.DOCUMENT_ID));

		Path target = local.resolve("download-plan.txt");
		DownloadUtil.downloadDocument(null, null, url, "/Team Library/plan.txt", false, target.toString());
		assertArrayEquals(content, Files.readAllBytes(target));
	}

	/** Saving a file under a name the library has: the upload stops and asks whether to replace the document. */
	@Test
	public void aConflictingNameAsksWhetherToReplace() throws Exception {
		Path source = Files.write(local.resolve("agenda.txt"), "agenda".getBytes(StandardCharsets.UTF_8));
		// A document of this name is uploaded first so that the provider's upload of the same file
		// under the same name runs into the conflict.
		UploadUtil.uploadNewDocument(null, null, url, libraryId, "/Team Library/agenda.txt", null, source.toString(), true, null, null);
		String[] files = { source.toString() };
		QKRFolderLink folder = new QKRFolderLink();
		folder.setServerUrl(url);
		folder.setFolderPath("/Team Library");
		folder.setLibraryID(libraryId);
		final UploadData data = new UploadData();
		data.setDocumentName("agenda.txt");
		data.setDocumentPath(source.toString());

		BusinessLogicException conflict = null;
		try {
			// The provider's upload is expected to throw BusinessLogicException for the taken
			// name; the exception is kept so it can be handed to onDuplicate, and it stays null if
			// no conflict is raised.
			new TeamUploadProvider(files, folder, null).upload(0, data, new NullProgressMonitor(), 0, null);
		} catch (BusinessLogicException e) {
			conflict = e;
		}
		// The instance initializer sets the protected _documentData before start runs, so the
		// provider works on the same upload data the conflict came from.
		DefautControlProvider control = new DefautControlProvider() {
			{
				_documentData = data;
			}
		};
		control.start(null, files, folder, null, null);
		// onDuplicate opens the confirmation and blocks in its event loop, so the press on Yes is
		// scheduled half a second ahead; the timer fires inside that loop and searches every open
		// shell for the button.
		Display.getDefault().timerExec(500, () -> {
			for (Shell shell : Display.getDefault().getShells())
				press(shell, ConfirmOverwriteDialog.YES_ID);
		});
		// 8 is the value onDuplicate is expected to return once Yes has been pressed on the
		// confirmation.
		assertEquals(8, control.onDuplicate(0, conflict, null));
	}

	/** Yes to the replace prompt: the same-named document gets the file as its next version, checked in. */
	@Test
	public void aReplacedDocumentIsCheckedIn() throws Exception {
		// upload writes the file to local/figures.csv, which is the very path the upload data
		// points to below, so the replacement sends the same file.
		upload(libraryId, "/Team Library/figures.csv", "1,2");
		QKRFolderLink folder = new QKRFolderLink();
		folder.setServerUrl(url);
		folder.setFolderPath("/Team Library");
		UploadData data = new UploadData();
		data.setDocumentName("figures.csv");
		data.setCheckIn(true);
		data.setDocumentPath(local.resolve("figures.csv").toString());
		TeamUploadProvider provider = new TeamUploadProvider(new String[] { data.getDocumentPath() }, folder, null);
		try {
			// The first call is expected to fail on the taken name, as in the previous test; its
			// exception is only needed to get past the conflict.
			provider.upload(0, data, new NullProgressMonitor(), 0, null);
		} catch (BusinessLogicException e) {
		}
		// The repeated call passes 8, the value onDuplicate returned after Yes in the previous
		// test, where the first call passed 0, and must then return a result.
		assertNotNull(provider.upload(0, data, new NullProgressMonitor(), 8, null));
	}

	private static void press(Control control, int id) {
		// Buttons carry their dialog id as data; boxing the id lets equals compare it with that
		// data. Anything else that holds children is searched depth-first, so a matching button
		// anywhere in the shell gets a Selection event.
		if (control instanceof Button && Integer.valueOf(id).equals(control.getData()))
			control.notifyListeners(SWT.Selection, new Event());
		else if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				press(child, id);
	}

	private static TDServiceSession session() throws Exception {
		// Opens a new session on each call with the same credentials the library was added with.
		return TDServiceManager.getTDServiceManager().createSession(url, "alice", "secret", null, "TEAM", "QCS");
	}

	/** The model's server, signed on as the program signs on. */
	private static Server model() throws Exception {
		// Each call builds and connects a new model server, so nodes made from different calls do
		// not share one Server object.
		Server model = new Server(url);
		model.connect("alice", "secret", null, "TEAM", "QCS");
		return model;
	}

	private static String upload(String parentId, String path, String content) throws Exception {
		// The local file is named after the last segment of the library path, for example "/Team
		// Library/Outbox/letter.txt" gives "letter.txt"; a later upload with the same last segment
		// overwrites that local file.
		Path source = Files.write(local.resolve(path.substring(path.lastIndexOf('/') + 1)), content.getBytes(StandardCharsets.UTF_8));
		return UploadUtil.uploadNewDocument(null, null, url, parentId, path, null, source.toString(), true, null, null);
	}

	private static DocumentFolder folder(String name) throws Exception {
		// The folder is created under the library root and then fetched by its path, so the
		// DocumentFolder wraps the server's own data for it, including its UUID.
		new CreateFolderCommand(url, "/Team Library", ItemKeyType.FOLDER_PATH, name, null).execute();
		return new DocumentFolder(model(), session().getDocumentService().getFolderByPath("/Team Library/" + name));
	}

	/** A document uploaded into a new folder, as the tree shows it under that folder. */
	private static Document documentIn(String folder, String name) throws Exception {
		// The document's content is its own name; it is uploaded with the folder's UUID as its
		// parent.
		DocumentFolder parent = folder(folder);
		upload(parent.getUUID(), "/Team Library/" + folder + "/" + name, name);
		Document doc = new Document(parent.getServer(), session().getDocumentService().getDocumentByPath("/Team Library/" + folder + "/" + name, true, true));
		// Linking the document under its folder gives it the parent that tests such as the table
		// menu test read through getParent.
		parent.addDescendant(doc);
		return doc;
	}

	/** A tree showing the nodes selected under the model root. */
	private static TreeViewer tree(final INode... node) {
		// The content provider ignores the input and always shows the given nodes as top-level
		// items without children; the model root is only set as input, and the selection is set so
		// that actions built on the viewer see these nodes.
		TreeViewer viewer = new TreeViewer(new Shell());
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return node;
			}

			public Object[] getChildren(Object parent) {
				return new Object[0];
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return false;
			}
		});
		viewer.setInput(ModelManager.getModelManager().getModelRoot());
		viewer.setSelection(new StructuredSelection(node));
		return viewer;
	}

	/** The enabled actions of the tree's menu for the node. */
	private static List<Class<?>> enabledInTreeMenu(INode node) {
		// The builder fills the menu from the viewer's selection; only plain action items are
		// checked, so separators and other contribution items are skipped.
		TreeViewer viewer = tree(node);
		MenuManager menu = new MenuManager();
		new TreeViewMenuBuilder(viewer.getControl().getShell()).build(menu, viewer);
		List<Class<?>> enabled = new ArrayList<Class<?>>();
		for (IContributionItem item : menu.getItems()) {
			IAction action = item instanceof ActionContributionItem ? ((ActionContributionItem) item).getAction() : null;
			if (action != null && action.isEnabled())
				enabled.add(action.getClass());
		}
		return enabled;
	}

	private static List<String> labels(INode[] nodes) {
		List<String> labels = new ArrayList<String>();
		for (INode node : nodes)
			labels.add(((IConcreteNode) node).getLabel());
		return labels;
	}

	@Test
	public void pasteIsOfferedOnAFolderSelectedInTheTree() throws Exception {
		TreeViewer viewer = tree(folder("Inbox"));
		Clipboard clipboard = new Clipboard(Display.getDefault());
		// A one-byte file is put on the clipboard as a file list, the kind of content a paste of
		// dropped files takes.
		clipboard.setContents(new Object[] { new String[] { Files.write(local.resolve("dropped.txt"), new byte[1]).toString() } },
				new Transfer[] { FileTransfer.getInstance() });
		clipboard.dispose();

		PasteAction paste = new PasteAction(viewer.getControl().getShell());
		paste.setContext(viewer);
		// With a folder selected and files on the clipboard, the paste action is expected to be
		// enabled.
		assertTrue(paste.isEnabled());
	}

	/** The move a paste of cut documents sends: the documents' new path, in the target folder. */
	@Test
	public void aCutDocumentPastedIntoAFolderMovesThere() throws Exception {
		Document doc = documentIn("Outbox", "letter.txt");
		Integer[] result = new Integer[1];
		// The command writes its outcome into the one-element array; 0 is the value expected for a
		// move that went through.
		new MoveItemsCommand(url, new IConcreteNode[] { doc }, result).execute(folder("Sent"));

		assertEquals(Integer.valueOf(0), result[0]);
		// The same UUID found at the new path shows the document itself was moved rather than
		// copied under a new id.
		assertEquals(doc.getUUID(), session().getDocumentService().getDocumentByPath("/Team Library/Sent/letter.txt").getData(DocumentMetaModel.DOCUMENT_ID));
	}

	@Test
	public void theTreeOffersCheckOutForADocumentInAFolder() throws Exception {
		assertTrue(enabledInTreeMenu(documentIn("Desk", "memo.txt")).contains(CheckOutAction.class));
	}

	/** A document of a server that gives its version as a major number alone, "8", gets its menu in a table. */
	@Test
	public void aDocumentOfAServerWithAVersionWithoutADotGetsItsMenu() throws Exception {
		Document doc = documentIn("Ledger", "sums.txt");
		TableViewer viewer = new TableViewer(new Shell());
		// The table's content provider ignores its input and always lists just this document.
		viewer.setContentProvider((IStructuredContentProvider) folder -> new Object[] { doc });
		viewer.setInput(doc.getParent());
		viewer.setSelection(new StructuredSelection(doc));
		ServerEntry entry = ConfigurationRegistry.getConfigurationRegistry().getServer(url);
		String version = entry.getVersion();
		// The registry's server entry is shared with every other test, so its version is changed
		// only inside the try and restored in finally whatever happens while the menu is built.
		entry.setVersion("8");
		try {
			MenuManager menu = new MenuManager();
			new TableViewMenuBuilder(viewer.getControl().getShell()).build(menu, viewer);
			List<Class<?>> offered = new ArrayList<Class<?>>();
			// All action items are collected here whether enabled or not, since the test asks only
			// that check-out is offered.
			for (IContributionItem item : menu.getItems())
				if (item instanceof ActionContributionItem)
					offered.add(((ActionContributionItem) item).getAction().getClass());
			assertTrue(offered.contains(CheckOutAction.class));
		} finally {
			entry.setVersion(version);
		}
	}

	@Test
	public void theTreeOffersApprovalOfADraftWaitingForIt() throws Exception {
		Path source = Files.write(local.resolve("review.txt"), "to review".getBytes(StandardCharsets.UTF_8));
		// The draft is uploaded with document type DT2, a different type from the other uploads.
		UploadUtil.uploadNewDocument(null, null, url, libraryId, "/Team Library/review.txt", "DT2", source.toString(), true, null, null);
		DocumentView waiting = new DocumentView(model(), libraryId, 1000);
		// The test takes the last of the view's descendants as the draft just uploaded.
		INode[] drafts = waiting.getDescendants();

		List<Class<?>> enabled = enabledInTreeMenu(drafts[drafts.length - 1]);
		assertTrue(enabled.contains(ApproveAction.class));
		assertTrue(enabled.contains(RejectAction.class));
	}

	@Test
	public void checkedOutByMeListsTheDocumentsTheUserCheckedOut() throws Exception {
		upload(libraryId, "/Team Library/out.txt", "out");
		// The document is checked out through the command before the view is read, so the view
		// lists it by its label.
		new CheckOutDocumentCommand(url, "/Team Library/out.txt", 100).execute();

		assertTrue(labels(new DocumentView(model(), libraryId, 4000).getDescendants()).contains("out.txt"));
	}

	@Test
	public void theDocumentTypesPropertySheetIsShownOnceLoaded() throws Exception {
		PropertyTableCompoundView view = new PropertyTableCompoundView(new Shell(), SWT.NONE);
		// The input pairs a document type with the server URL; the sheet loads in the background,
		// so the loop below dispatches events, sleeping 10 ms whenever none are pending, until the
		// "Reviewer" label appears or ten seconds pass.
		view.setInput(new String[] { "DT2", url });
		for (long end = System.currentTimeMillis() + 10000; !texts(view.getComposite()).contains("Reviewer") && System.currentTimeMillis() < end;)
			if (!Display.getDefault().readAndDispatch())
				Thread.sleep(10);

		assertTrue(texts(view.getComposite()).contains("Reviewer"));
	}

	/** A document's property table, opened without a sheet chosen, lists the document's standard properties. */
	@Test
	public void aDocumentsPropertyTableShowsItsStandardProperties() throws Exception {
		Table table = new DocumentPropertyTableView(new Shell(), documentIn("Drawer", "plan.txt")).getTable();
		// The table fills in the background; the loop pumps events until the MIME type row appears
		// in the first column or ten seconds pass.
		for (long end = System.currentTimeMillis() + 10000; !rows(table).contains(UIMessages.DocumentInfoDialog_Standard_Meta_Data_MimeType) && System.currentTimeMillis() < end;)
			if (!Display.getDefault().readAndDispatch())
				Thread.sleep(10);

		assertTrue(rows(table).contains(UIMessages.DocumentInfoDialog_Standard_Meta_Data_MimeType));
	}

	/** A document whose server the settings do not list gets its icon, with no overlay. */
	@Test
	public void aDocumentOfAnUnlistedServerGetsItsIcon() throws Exception {
		// The new Server has a URL no registered server has, while its service data comes from a
		// real uploaded document.
		Document doc = new Document(new Server("http://unlisted.example/"), documentIn("Attic", "old.txt").getServiceData());
		Image icon = new Image(Display.getDefault(), 16, 16);

		// Decorating must return an image and not fail on the missing server entry.
		assertNotNull(new DocumentViewLabelDecorator().decorateImage(icon, doc));
	}

	private static List<String> rows(Table table) {
		List<String> rows = new ArrayList<String>();
		// Only the first column of each row is read, which holds the property names the tests look
		// for.
		for (TableItem item : table.getItems())
			rows.add(item.getText(0));
		return rows;
	}

	private static List<String> texts(Composite parent) {
		List<String> texts = new ArrayList<String>();
		// Labels are collected depth-first, including those nested in child composites.
		for (Control child : parent.getChildren()) {
			if (child instanceof Label)
				texts.add(((Label) child).getText());
			if (child instanceof Composite)
				texts.addAll(texts((Composite) child));
		}
		return texts;
	}

	/** Check-in uploads the edited file into the checked-out document's draft, then checks the document in. */
	@Test
	public void anEditUploadedIntoTheDraftIsCheckedIn() throws Exception {
		String id = upload(libraryId, "/Team Library/edit.txt", "before");
		// Checking out first gives the document the draft that the edited file is then uploaded
		// into by the document's id.
		new CheckOutDocumentCommand(url, "/Team Library/edit.txt", 100).execute();
		byte[] edited = "after".getBytes(StandardCharsets.UTF_8);
		UploadUtil.uploadDocumentDraftByDocumentId(null, null, url, id, "/Team Library/edit.txt", null,
				Files.write(local.resolve("edited.txt"), edited).toString());
		new CheckInDocumentCommand(url, "/Team Library/edit.txt", 100).execute();

		Path target = local.resolve("download-edit.txt");
		// Downloading after the check-in must return the edited bytes, so the draft's content
		// became the document's content.
		DownloadUtil.downloadDocument(null, null, url, "/Team Library/edit.txt", false, target.toString());
		assertArrayEquals(edited, Files.readAllBytes(target));
	}

	/** A view of the library, as "Drafts for Me to Review" in the tree, gets its own menu, also with copied documents on the clipboard. */
	@Test
	public void aViewOfTheLibraryHasItsOwnMenu() throws Exception {
		CopyAction2 copy = new CopyAction2(new Shell());
		copy.setContext(tree(documentIn("Copied", "one.txt"), documentIn("Copied too", "two.txt")));
		// Running the copy puts the two selected documents on the clipboard before the view's menu
		// is built.
		copy.run();
		assertTrue(enabledInTreeMenu(new DocumentView(model(), libraryId, 1000)).contains(RefreshAction.class));
	}

	/** Resting the pointer on such a view in the tree looks for its tip without failing. */
	@Test
	public void aViewOfTheLibraryTakesAHoverInTheTree() throws Exception {
		Tree tree = tree(new DocumentView(model(), libraryId, 1000)).getTree();
		// The tree gets a size so that its first item has real bounds for the hover position.
		tree.setSize(400, 100);
		new FakeTooltipListenerBinding(tree);
		Event hover = new Event();
		hover.x = tree.getItem(0).getBounds().x;
		hover.y = tree.getItem(0).getBounds().y;
		// The hover event lands at the first item's top-left corner; the test passes if handling
		// it throws nothing.
		tree.notifyListeners(SWT.MouseHover, hover);
	}

	/** Deleting collections is not offered while an ordinary view is selected with a collection. */
	@Test
	public void deleteCollectionIsNotOfferedForACollectionWithAnOrdinaryView() throws Exception {
		DeleteCollectionAction delete = new DeleteCollectionAction(new Shell());
		// Two nodes are selected at once: a view built from empty service data with 7000 and the
		// library's ordinary view.
		delete.setContext(tree(new DocumentView(model(), new ServiceData(), 7000), new DocumentView(model(), libraryId, 1000)));
		assertFalse(delete.isEnabled());
	}

	/** The result array may be left out; the documents are moved all the same. */
	@Test
	public void aMoveWithoutAResultArrayMovesTheDocument() throws Exception {
		Document doc = documentIn("Tray", "note.txt");
		// With a null result array the move must still go through, as the lookup of the new path
		// checks.
		new MoveItemsCommand(url, new IConcreteNode[] { doc }, null).execute(folder("Filed"));

		assertEquals(doc.getUUID(), session().getDocumentService().getDocumentByPath("/Team Library/Filed/note.txt").getData(DocumentMetaModel.DOCUMENT_ID));
	}

	/** The link to a document uploaded with a dropped mail, built from the document's data, offers its download. */
	@Test
	public void theLinkOfAnUploadedMailAttachmentOffersItsDownload() throws Exception {
		upload(libraryId, "/Team Library/attached.txt", "attached");
		ServiceData data = new CheckItemExistenceCommand(url, "/Team Library", 200, "attached.txt").execute();

		// The HTML built for the document must contain the download link text as the text of a
		// link.
		assertTrue(new LinkUtil().createDocumentHTML(data, url, true, null).contains(">" + UIMessages.Document_download_link + "</a>"));
	}

	/** The properties of a document nobody has checked out open, with no one shown as holding it. */
	@Test
	public void thePropertiesOfADocumentNobodyCheckedOutOpen() throws Exception {
		DocumentPropertyDialog3 dialog = new DocumentPropertyDialog3(new Shell(), documentIn("Shelf", "notes.txt"));
		// Creating the dialog builds all its widgets; the test passes if this and closing throw
		// nothing.
		dialog.create();
		dialog.close();
	}
}
