/*
 * Exercises the team connector's jobs end to end against one DocServer, started once for the whole
 * class with a fixed user and password. connect opens a single shared session and builds the
 * ServerEntry that uploads and downloads need. The helpers then create a folder per test, upload
 * temp files and fetch extensions from the document service by interface. Tests give their folders
 * and root files names made unique by count, so tests sharing the server do not see each other's
 * content. The server is stopped once after all tests.
 */
package com.ibm.documents.connector.services.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.PluginRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ApprovalStateEnum;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DocumentTypeScopeEnum;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.VersionMetaModel;
import com.ibm.documents.connector.services.data.ViewMetaModel;
import com.ibm.documents.connector.services.data.internal.ServiceDataType;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentPropertySheetExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentVersionExtension;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.RegistryFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.docserver.DocServer;

/** The team jobs, each through the session the program opens to the stand-in team server. */
public class TeamJobsTest {

	/**
	 * Shared by every test: set in connect and stopped in stop.
	 */
	private static DocServer server;
	private static TDServiceSession session;
	private static ServerEntry entry;
	/**
	 * Suffix that keeps created names unique within the run. For example, if count is 3,
	 * folder("Read") makes Read3 and leaves count at 4.
	 */
	private static int count;

	/** Outside OSGi the extension registry holds what the plug-ins' plugin.xml files declare. */
	static void registry() throws Exception {
		// Returns early when a registry already exists, so a call made after one that left a
		// registry in place does nothing.
		if (RegistryFactory.getRegistry() != null)
			return;
		// These paths are relative to the working directory, so the tests must run from this
		// plug-in's folder for the sibling 004_auth and 014_services folders to be found.
		PluginRegistry.fill("../004_auth", "../014_services", ".");
	}

	static DocServer start(String password) throws Exception {
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("user", "alice");
		settings.setProperty("password", password);
		DocServer s = new DocServer(settings);
		s.start();
		return s;
	}

	@BeforeClass
	public static void connect() throws Exception {
		registry();
		server = start("secret");
		// Both nullable arguments are null here, while WrongPasswordTest passes "SHARE" and
		// SignOnTest a form sign-on id in those places.
		session = TDServiceManager.getTDServiceManager().createSession(server.baseUrl(), "alice", "secret", null, null, "QCS");
		// the server as the program keeps it once it has read the server's description
		ServiceData info = session.getRepositoryService().getServer();
		entry = new ServerEntry();
		entry.setUrl(server.baseUrl());
		entry.setUserId("alice");
		entry.setPassword("secret");
		// The first server property value becomes the binary URL that the upload and download
		// calls read from entry.
		entry.setBinaryURL(((String[]) info.getData(CoreMetaModel.SERVER_PROPERTIES_VALUE))[0]);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static ServiceData library() throws Exception {
		// Takes the first DOCUMENT_MANAGER component. Each call asks the server again, so
		// libraryId and libraryPath each cost a round trip.
		return session.getComponentService().getTypedComponents(new ComponentCategoryEnum[] { ComponentCategoryEnum.DOCUMENT_MANAGER })[0];
	}

	private static String libraryId() throws Exception {
		return (String) library().getData(ComponentMetaModel.COMPONENT_ID);
	}

	private static String libraryPath() throws Exception {
		return (String) library().getData(ComponentMetaModel.COMPONENT_PATH);
	}

	private static LibraryEntry libraryEntry() throws Exception {
		LibraryEntry l = new LibraryEntry();
		l.setId(libraryId());
		return l;
	}

	private static ServiceData folder(String name) throws Exception {
		ServiceData f = new ServiceData();
		// The folder goes directly under the library's path. The returned data is the server's
		// result, whose FOLDER_ID and FOLDER_PATH the tests then use.
		f.setData(FolderMetaModel.FOLDER_PATH, libraryPath() + "/" + name + count++);
		return session.getDocumentService().createFolder(f);
	}

	private static File file(String name, String content) throws Exception {
		// Each file gets a new temp directory, so the same name can be written many times without
		// clashing.
		File f = new File(Files.createTempDirectory("team").toFile(), name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** Uploads a new document into the folder, as the program does with a local file. */
	private static String upload(String folderId, String name, String content) throws Exception {
		ServiceData d = session.getDocumentService().uploadCreateDocument(entry, libraryEntry(), folderId, file(name, content).getPath(), null,
				name, true, null);
		// Only the new document's id is kept from the data the upload returns.
		return (String) d.getData(DocumentMetaModel.DOCUMENT_ID);
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Keeps the input order, so results can be compared to ordered lists such as ["1", "2"].
	 */
	private static List<Object> values(ServiceData[] data, ServiceDataType key) {
		List<Object> out = new ArrayList<Object>();
		for (ServiceData d : data)
			out.add(d.getData(key));
		return out;
	}

	private static <T> T extension(Class<T> type) {
		// A null adapter passes through Class.cast as null, so a missing extension shows up at its
		// first use.
		return type.cast(session.getDocumentService().getAdapter(type));
	}

	private static String id(ServiceData d, ServiceDataType key) {
		return (String) d.getData(key);
	}

	@Test
	public void readsServerInfo() throws Exception {
		ServiceData info = session.getRepositoryService().getServer();
		assertEquals("8.0.6", info.getData(CoreMetaModel.SERVER_VERSION));
		assertTrue(Arrays.asList((String[]) info.getData(CoreMetaModel.SERVER_PROPERTIES_KEY)).contains("app.url"));
	}

	@Test
	public void readsCurrentUser() throws Exception {
		assertEquals("CN=alice,O=Standin", session.getUserService().getUser().getData(CoreMetaModel.USER_DN));
	}
	@Test
	public void listsLibraries() throws Exception {
		assertEquals("Team Library", library().getData(ComponentMetaModel.COMPONENT_TITLE));
		// Asks for up to ten components from the start, and the server is expected to hold two in
		// all.
		assertEquals(2, session.getComponentService().getComponentsByPage(0, 10).length);
	}

	@Test
	public void opensLibraries() throws Exception {
		assertEquals(libraryPath(), session.getComponentService().getComponentById(libraryId()).getData(ComponentMetaModel.COMPONENT_PATH));
		assertEquals(libraryId(), session.getComponentService().getComponentByPath(libraryPath()).getData(ComponentMetaModel.COMPONENT_ID));
	}

	@Test
	public void browsesFolders() throws Exception {
		ServiceData top = folder("Browse");
		ServiceData sub = new ServiceData();
		// Built from the created folder's FOLDER_PATH, so the subfolder nests under the unique
		// name.
		sub.setData(FolderMetaModel.FOLDER_PATH, id(top, FolderMetaModel.FOLDER_PATH) + "/Sub");
		sub = session.getDocumentService().createFolder(sub);
		String doc = upload(id(top, FolderMetaModel.FOLDER_ID), "a.txt", "a");
		// Only direct children are expected: the one subfolder and the one document, each as a
		// one-item list.
		assertEquals(Arrays.asList(id(sub, FolderMetaModel.FOLDER_ID)),
				values(session.getDocumentService().getFoldersById(id(top, FolderMetaModel.FOLDER_ID)), FolderMetaModel.FOLDER_ID));
		assertEquals(Arrays.asList(doc), values(session.getDocumentService().getDocumentsById(id(top, FolderMetaModel.FOLDER_ID)), DocumentMetaModel.DOCUMENT_ID));
		assertEquals(id(sub, FolderMetaModel.FOLDER_ID),
				session.getDocumentService().getFolderByPath(id(sub, FolderMetaModel.FOLDER_PATH)).getData(FolderMetaModel.FOLDER_ID));
	}

	@Test
	public void readsDocuments() throws Exception {
		String folder = id(folder("Read"), FolderMetaModel.FOLDER_ID);
		String doc = upload(folder, "r.txt", "read me");
		ServiceData d = session.getDocumentService().getDocumentById(doc);
		assertEquals("r.txt", d.getData(DocumentMetaModel.DOCUMENT_TITLE));
		// "read me" is seven bytes in UTF-8, hence a length of 7 as a Long.
		assertEquals(Long.valueOf(7), d.getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH));
		assertEquals(doc, session.getDocumentService().getDocumentByPath(id(d, DocumentMetaModel.DOCUMENT_PATH)).getData(DocumentMetaModel.DOCUMENT_ID));
	}

	@Test
	public void createsDocuments() throws Exception {
		ServiceData d = new ServiceData();
		// Only a path is given, and the test expects the title to be the path's last segment.
		d.setData(DocumentMetaModel.DOCUMENT_PATH, folder("Create").getData(FolderMetaModel.FOLDER_PATH) + "/new.txt");
		d = session.getDocumentService().createDocument(d);
		assertEquals("new.txt", session.getDocumentService().getDocumentById(id(d, DocumentMetaModel.DOCUMENT_ID)).getData(DocumentMetaModel.DOCUMENT_TITLE));
	}

	@Test
	public void updatesDocuments() throws Exception {
		String doc = upload(id(folder("Update"), FolderMetaModel.FOLDER_ID), "u.txt", "u");
		ServiceData d = session.getDocumentService().getDocumentById(doc);
		// The fetched data is changed in place and sent back whole to updateDocument.
		d.setData(DocumentMetaModel.DOCUMENT_DESCRIPTION, "described");
		session.getDocumentService().updateDocument(d);
		assertEquals("described", session.getDocumentService().getDocumentById(doc).getData(DocumentMetaModel.DOCUMENT_DESCRIPTION));
	}

	@Test
	public void deletesDocumentsAndFolders() throws Exception {
		ServiceData f = folder("Delete");
		String doc = upload(id(f, FolderMetaModel.FOLDER_ID), "d.txt", "d");
		session.getDocumentService().deleteDocumentById(doc);
		try {
			session.getDocumentService().getDocumentById(doc);
			fail();
		} catch (BusinessLogicException e) {
			// gone
		}
		session.getDocumentService().deleteFolderById(id(f, FolderMetaModel.FOLDER_ID));
		// folder() creates folders at the library root, so the library id is passed as the parent
		// to list them.
		assertFalse(values(session.getDocumentService().getFoldersById(libraryId()), FolderMetaModel.FOLDER_ID).contains(id(f, FolderMetaModel.FOLDER_ID)));
	}

	@Test
	public void renamesDocumentsAndFolders() throws Exception {
		ServiceData f = folder("Rename");
		String doc = upload(id(f, FolderMetaModel.FOLDER_ID), "old.txt", "o");
		session.getDocumentService().renameDocumentById(doc, "new.txt");
		assertEquals("new.txt", session.getDocumentService().getDocumentById(doc).getData(DocumentMetaModel.DOCUMENT_TITLE));
		// The new name also takes count, so it cannot clash with another folder made in this run.
		session.getDocumentService().renameFolderById(id(f, FolderMetaModel.FOLDER_ID), "Renamed" + count++);
		// Renaming the folder changes the path of the document inside it.
		assertTrue(id(session.getDocumentService().getDocumentById(doc), DocumentMetaModel.DOCUMENT_PATH).contains("/Renamed"));
	}

	@Test
	public void copiesDocumentsAndFolders() throws Exception {
		String from = id(folder("CopyFrom"), FolderMetaModel.FOLDER_ID), to = id(folder("CopyTo"), FolderMetaModel.FOLDER_ID);
		String doc = upload(from, "c.txt", "copy");
		String copy = id(session.getDocumentService().copyDocumentById(doc, to), DocumentMetaModel.DOCUMENT_ID);
		assertEquals(Arrays.asList(copy), values(session.getDocumentService().getDocumentsById(to), DocumentMetaModel.DOCUMENT_ID));
		session.getDocumentService().copyFolderById(from, to, true);
		ServiceData[] sub = session.getDocumentService().getFoldersById(to);
		// to had no subfolders before, so sub[0] is the copied folder, and its one document is the
		// copy of c.txt.
		assertEquals(1, session.getDocumentService().getDocumentsById(id(sub[0], FolderMetaModel.FOLDER_ID)).length);
	}

	@Test
	public void movesDocumentsAndFolders() throws Exception {
		String from = id(folder("MoveFrom"), FolderMetaModel.FOLDER_ID), to = id(folder("MoveTo"), FolderMetaModel.FOLDER_ID);
		String doc = upload(from, "m.txt", "move");
		session.getDocumentService().moveDocumentById(doc, to);
		assertEquals(Arrays.asList(doc), values(session.getDocumentService().getDocumentsById(to), DocumentMetaModel.DOCUMENT_ID));
		session.getDocumentService().moveFolderById(from, to);
		// After the move the target's only subfolder is the source folder itself, still under its
		// id.
		assertEquals(Arrays.asList(from), values(session.getDocumentService().getFoldersById(to), FolderMetaModel.FOLDER_ID));
	}

	@Test
	public void uploadsAndDownloads() throws Exception {
		// Uploaded straight into the library root, which other tests also write to, so the name
		// takes count.
		String doc = upload(libraryId(), "root" + count++ + ".txt", "hello");
		String local = new File(Files.createTempDirectory("down").toFile(), "d.txt").getPath();
		// downloadDocument returns the local path it wrote. 5 is the byte length of "hello".
		assertEquals(local, session.getDocumentService().downloadDocument(entry, libraryEntry(), doc, local, 5, null));
		assertEquals("hello", read(local));
		// uploaded to the library itself, it sits at the library's root
		assertEquals(libraryPath(), new File(id(session.getDocumentService().getDocumentById(doc), DocumentMetaModel.DOCUMENT_PATH)).getParent());
	}

	@Test
	public void reportsARefusedDownload() throws Exception {
		String doc = upload(libraryId(), "root" + count++ + ".txt", "hello");
		// Built directly rather than taken from the session, and given the wrong password before
		// the download.
		QKRTeamDocumentService documents = new QKRTeamDocumentService();
		documents.setPassword("wrong");
		try {
			// This refusal is expected as BusinessLogicException, while in SignOnTest an ended
			// session shows up as LoginFailedException.
			documents.downloadDocument(entry, libraryEntry(), doc, new File(Files.createTempDirectory("down").toFile(), "r.txt").getPath(), 5, null);
			fail();
		} catch (BusinessLogicException e) {
			// the server refused the credentials
		}
	}

	@Test
	public void replacesContent() throws Exception {
		String doc = upload(id(folder("Replace"), FolderMetaModel.FOLDER_ID), "x.txt", "one");
		// Replaces the content under the same document id. The download that follows passes 3, the
		// length of "two".
		session.getDocumentService().uploadReplaceDocument(entry, libraryEntry(), doc, file("x.txt", "two").getPath(), null, "x.txt", true, null);
		String local = new File(Files.createTempDirectory("down").toFile(), "x.txt").getPath();
		session.getDocumentService().downloadDocument(entry, libraryEntry(), doc, local, 3, null);
		assertEquals("two", read(local));
	}

	@Test
	public void approvesAndRejectsDrafts() throws Exception {
		String folder = id(folder("Drafts"), FolderMetaModel.FOLDER_ID);
		IDocumentDraftExtension drafts = extension(IDocumentDraftExtension.class);
		String[] docs = { upload(folder, "p.txt", "v1"), upload(folder, "q.txt", "v1") };
		for (String doc : docs)
			session.getDocumentService().uploadReplaceDocument(entry, libraryEntry(), doc, file("v2.txt", "v2").getPath(), "DT2", "v2.txt", true, null);
		// the drafts waiting for this user's approval, each under its document's path
		String[] pending = new String[2];
		// Drafts are matched to documents by path prefix plus a slash, so a document whose name
		// only begins with another's, as in attachesDraftsToTheirOwnDocument, is not matched. Each
		// draft triggers two document lookups.
		for (ServiceData d : session.getViewService().getApprovedDrafts("alice"))
			for (int i = 0; i < 2; i++)
				if (id(d, DraftMetaModel.DRAFT_PATH).startsWith(id(session.getDocumentService().getDocumentById(docs[i]), DocumentMetaModel.DOCUMENT_PATH) + "/"))
					pending[i] = id(d, DraftMetaModel.DRAFT_ID);
		// A draft left null means its document's draft was not listed, which the two asserts
		// catch.
		String draft0 = pending[0], draft1 = pending[1];
		assertNotNull(draft0);
		assertNotNull(draft1);
		String local = new File(Files.createTempDirectory("draft").toFile(), "p.txt").getPath();
		drafts.downloadDraftByDraftId(entry, libraryEntry(), draft0, local, 2, null);
		assertEquals("v2", read(local));
		// After approving draft0, the first document's content is v2, as the following download
		// shows. Rejecting draft1 sets its approval state, which is checked last.
		drafts.approveDraftById(draft0);
		drafts.rejectDraftById(draft1);
		session.getDocumentService().downloadDocument(entry, libraryEntry(), docs[0], local, 2, null);
		assertEquals("v2", read(local));
		assertEquals(ApprovalStateEnum.APPROVAL_STATE_REJECTED, ((ApprovalStateEnum[]) drafts.getDraftById(draft1).getData(DraftMetaModel.DRAFT_APPROVAL_STATES))[0]);
	}

	@Test
	public void keepsVersions() throws Exception {
		String doc = upload(id(folder("Versions"), FolderMetaModel.FOLDER_ID), "v.txt", "first");
		session.getDocumentService().uploadReplaceDocument(entry, libraryEntry(), doc, file("v.txt", "second").getPath(), null, "v.txt", true, null);
		IDocumentVersionExtension versions = extension(IDocumentVersionExtension.class);
		// The upload and the replace make versions named 1 and 2, in that order.
		assertEquals(Arrays.asList("1", "2"), values(versions.getVersionsByDocumentId(doc), VersionMetaModel.VERSION_NAME));
		versions.addVersionLabelByDocumentId(doc, "1", "golden");
		// Version 1 is the first list entry, and the added label is the first in its labels array.
		assertEquals("golden", ((String[]) versions.getVersionsByDocumentId(doc)[0].getData(VersionMetaModel.VERSION_LABELS))[0]);
		versions.removeVersionLabelByDocumentId(doc, "1", "golden");
		String local = new File(Files.createTempDirectory("version").toFile(), "v.txt").getPath();
		versions.downloadVersionByDocumentId(entry, libraryEntry(), doc, "1", local, null);
		assertEquals("first", read(local));
		// The test expects the restore and the checkpoint to add one version each, so 2 + 1 + 1 =
		// 4. The current content is back to "first".
		versions.restoreVersionByDocumentId(doc, "1");
		versions.createVersionByDocumentId(doc, "checkpoint");
		assertEquals(4, versions.getVersionsByDocumentId(doc).length);
		session.getDocumentService().downloadDocument(entry, libraryEntry(), doc, local, 5, null);
		assertEquals("first", read(local));
	}

	@Test
	public void readsDocumentTypes() throws Exception {
		IDocumentTypeExtension types = extension(IDocumentTypeExtension.class);
		assertEquals("Document", types.getDocumentTypeById("DT1").getData(CoreMetaModel.DOCUMENT_TYPE_TITLE));
		assertEquals(Arrays.asList("DT1", "DT2"), values(types.getDocumentTypesById(libraryId(), DocumentTypeScopeEnum.COMPONENT_SCOPE), CoreMetaModel.DOCUMENT_TYPE_ID));
		assertEquals("Review", extension(IDocumentPropertySheetExtension.class).getPropertySheetType("PST1").getData(CoreMetaModel.PROPERTY_SHEET_TYPE_TITLE));
	}

	@Test
	public void formsUrls() throws Exception {
		ServiceData f = folder("Urls");
		String doc = upload(id(f, FolderMetaModel.FOLDER_ID), "w.txt", "web");
		IDocumentURLExtension urls = extension(IDocumentURLExtension.class);
		String download = urls.getDocumentDownloadURLById(doc, false);
		// The download URL is passed as the assert message so it shows on failure. It must begin
		// with the server's base URL and the library's atom path and end with /media.
		assertTrue(download, download.startsWith(server.baseUrl() + "/dm/atom/library/") && download.endsWith("/media"));
		assertTrue(urls.getDocumentViewURLById(doc, false).contains("/dm/view/"));
		assertTrue(urls.getDocumentEditURLById(doc, false).contains("/dm/edit/"));
		assertTrue(urls.getFolderViewURLById(id(f, FolderMetaModel.FOLDER_ID), false).contains("/folder/"));
		assertTrue(urls.getVersionURLById(doc, "1", false).contains("/version/1"));
	}

	@Test
	public void runsViews() throws Exception {
		String doc = upload(id(folder("Views"), FolderMetaModel.FOLDER_ID), "view.txt", "v");
		// Locked first so this document's row has a state to show.
		extension(IDocumentLockExtension.class).lockDocumentById(doc);
		ServiceData[] shared = session.getViewService().getSharedViews(libraryId());
		assertEquals("All documents", shared[0].getData(ViewMetaModel.VIEW_TITLE));
		String viewId = id(session.getViewService().getView("All documents"), ViewMetaModel.VIEW_ID);
		// An empty ServiceData that execute fills with the column labels, which are checked after
		// the loop.
		ServiceData columns = new ServiceData();
		// Only this test's document row is checked, because documents from other tests appear in
		// the same view.
		for (ServiceData row : session.getViewService().execute(viewId, columns))
			if (doc.equals(row.getData(DocumentMetaModel.DOCUMENT_ID)))
				assertEquals(Arrays.asList("view.txt", "Locked"), row.getData(CoreMetaModel.CUSTOM_COLUMN_DATA));
		assertEquals(Arrays.asList("Title", "State"), columns.getData(CoreMetaModel.CUSTOM_COLUMN_LABEL));
		// Unlocked again because the server is shared with the other tests.
		extension(IDocumentLockExtension.class).unlockDocumentById(doc);
	}

	@Test
	public void listsLockedDocuments() throws Exception {
		String doc = upload(id(folder("Locked"), FolderMetaModel.FOLDER_ID), "l.txt", "l");
		extension(IDocumentLockExtension.class).lockDocumentById(doc);
		assertTrue(values(session.getViewService().getLockedDocumentsById("alice"), DocumentMetaModel.DOCUMENT_ID).contains(doc));
		extension(IDocumentLockExtension.class).unlockDocumentById(doc);
		assertFalse(values(session.getViewService().getLockedDocumentsById("alice"), DocumentMetaModel.DOCUMENT_ID).contains(doc));
	}

	@Test
	public void locksAndChecksOut() throws Exception {
		String doc = upload(id(folder("CheckOut"), FolderMetaModel.FOLDER_ID), "k.txt", "k");
		IDocumentLockExtension locks = extension(IDocumentLockExtension.class);
		// Each lock call returns the document as the server leaves it, so DOCUMENT_LOCKED follows
		// each step.
		assertEquals(Boolean.TRUE, locks.lockDocumentById(doc).getData(DocumentMetaModel.DOCUMENT_LOCKED));
		assertEquals(Boolean.FALSE, locks.unlockDocumentById(doc).getData(DocumentMetaModel.DOCUMENT_LOCKED));
		ServiceData out = locks.checkoutDocumentById(doc);
		assertEquals(Boolean.TRUE, out.getData(DocumentMetaModel.DOCUMENT_LOCKED));
		assertNotNull(out.getData(DocumentMetaModel.DOCUMENT_DRAFT));
		// The document existed before its check-out, so cancelling returns it and DOCUMENT_DELETED
		// is FALSE.
		assertEquals(Boolean.FALSE, locks.cancelCheckoutDocumentById(doc).getData(DocumentMetaModel.DOCUMENT_DELETED));
		locks.checkoutDocumentById(doc);
		assertEquals(Boolean.FALSE, locks.checkinDocumentById(doc).getData(DocumentMetaModel.DOCUMENT_LOCKED));
	}
	@Test
	public void attachesDraftsToTheirOwnDocument() throws Exception {
		String folder = id(folder("Prefix"), FolderMetaModel.FOLDER_ID);
		// "a.txt2" begins with "a.txt", so a prefix match without the slash separator would attach
		// a.txt2's draft to a.txt as well.
		String a = upload(folder, "a.txt", "a"), a2 = upload(folder, "a.txt2", "a2");
		session.getDocumentService().uploadReplaceDocument(entry, libraryEntry(), a2, file("a.txt2", "new").getPath(), "DT2", "a.txt2", true, null);
		for (ServiceData d : session.getDocumentService().getDocumentsById(folder, true, false))
			assertEquals(d.getData(DocumentMetaModel.DOCUMENT_ID).equals(a2), d.getData(DocumentMetaModel.DOCUMENT_DRAFT) != null);
	}
}
