/*
 * Runs the connector's jobs against one DocServer shared by every test: people, groups, libraries
 * and communities, files, shares, tags, comments, recommendations, versions, downloads, links,
 * folders, pins, locks, wikis and attachments. connect starts the server with a second user, a
 * community and a group, saves the account through the preference form, opens one session kept in
 * static fields and registers the server as a ServerEntry. stop ends the server after the last
 * test. The helpers read the own library id through that one session and upload into that library,
 * so each file test works on a document it uploaded itself under a name of its own.
 */
package com.ibm.documents.connector.services.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.documents.connector.account.prefs.ConnectionsPreferencesImpl;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.AccountAssociationManager;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.VersionMetaModel;
import com.ibm.documents.connector.services.data.internal.ServiceDataType;
import com.ibm.documents.connector.services.data.list.ListMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.share.internal.UrlFactory;
import com.ibm.documents.connector.services.spi.IComponentService;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentCommentExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentDownloadExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentFavoriteExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentRecommendationExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentTagExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentVersionExtension;
import com.ibm.documents.connector.services.spi.ext.IUserShareExtension;
import com.ibm.documents.connector.services.spi.ext.list.IListAttachmentExtension;
import com.ibm.documents.connector.services.spi.ext.list.IListWikiExtension;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.docserver.DocServer;

/** The files jobs, each through the session the program opens to the stand-in files server. */
@RunWith(Equinox.class)
public class ShareJobsTest {

	/**
	 * These fields are set once in connect and read by every test and helper; they are static
	 * because JUnit creates a new test instance for each test method.
	 */
	private static DocServer server;
	private static String url;
	private static TDServiceSession session;

	@BeforeClass
	public static void connect() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("user", "alice");
		settings.setProperty("password", "secret");
		// These settings add a second user, whom the share and folder tests look up, and put both
		// users in one community and one group, which the search tests find.
		settings.setProperty("share.users", "bob:pw2:Bob Jones");
		settings.setProperty("share.communities", "Team=alice bob");
		settings.setProperty("share.groups", "Builders=alice bob");
		server = Equinox.startServer(settings);
		url = server.baseUrl();
		// the host's account preference form saved: the account, then the services the server offers
		assertTrue(new ConnectionsPreferencesImpl().performOkay("alice", "secret", url));
		// This is the one session of the class, with the SHARE personality over QCS and a null
		// fourth argument, whereas signsOnWhereTheServerOffersFilesAndNowhereElse passes the files
		// account name in that place.
		session = TDServiceManager.getTDServiceManager().createSession(url, "alice", "secret", null, "SHARE", "QCS");
		// and the server as the add-library dialog keeps it
		ServerEntry entry = new ServerEntry();
		entry.setId("files");
		entry.setName("Files");
		entry.setUrl(url);
		entry.setUserId("alice");
		entry.setServicePersonality("SHARE");
		entry.setServiceTransport("QCS");
		entry.setVersion((String) session.getRepositoryService().getServer().getData(CoreMetaModel.SERVER_VERSION));
		// The entry is registered in the configuration registry, which also holds the servers the
		// program keeps.
		ConfigurationRegistry.getConfigurationRegistry().addServer(entry);
	}

	/** The files address, as the Files Server Settings page shows it, signs on with a module through the account of its server. */
	@Test
	public void theFilesAddressSignsOnThroughTheAccountOfItsServer() {
		// The address is the base url plus "/files", checked with a basic-auth module name and
		// false as the fourth argument.
		assertTrue(TDServiceSession.validateConnection(url + "/files", "alice", "secret", false, "com.ibm.documents.connector.files.auth.basic", "SHARE", "QCS"));
	}

	// ---- helpers: what the program holds after it has opened the user's own library

	private static String myLibraryId() throws Exception {
		// The id is read through the session on each call and is not cached in a field.
		return (String) session.getComponentService().getMyComponent().getData(ComponentMetaModel.COMPONENT_ID);
	}

	/**
	 * This helper writes the content as UTF-8 to a file named as given in a new temporary folder,
	 * then uploads it into the own library with the PFS flag set and returns the data the upload
	 * gives back.
	 */
	private static ServiceData upload(String name, String content) throws Exception {
		// Each upload gets a new folder, so two uploads of the same name never overwrite each
		// other on disk.
		File file = new File(Files.createTempDirectory("upload").toFile(), name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		LibraryEntry library = new LibraryEntry();
		library.setId(myLibraryId());
		library.setPFS(true);
		return session.getDocumentService().uploadCreateDocument(null, library, null, file.getPath(), name, null, true, null);
	}

	private static String id(ServiceData document) {
		return (String) document.getData(DocumentMetaModel.DOCUMENT_ID);
	}

	/**
	 * The stream is closed by try-with-resources after all its bytes are read, and the bytes are
	 * decoded as UTF-8.
	 */
	private static String read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The result keeps one value for each element of the array, in the array's order, so contains
	 * checks work on any field.
	 */
	private static List<Object> values(ServiceData[] data, ServiceDataType key) {
		List<Object> values = new ArrayList<Object>();
		for (ServiceData d : data)
			values.add(d.getData(key));
		return values;
	}

	/**
	 * The helper asks the document service for an adapter and casts it to the requested type;
	 * Class.cast throws ClassCastException for an adapter of another type and lets null through.
	 */
	private static <T> T extension(Class<T> type) {
		return type.cast(session.getDocumentService().getAdapter(type));
	}

	/**
	 * This returns the DN of the first user that a search for the second user finds; indexing [0]
	 * throws when the search finds no one.
	 */
	private static String bobId() throws Exception {
		return (String) session.getUserService().findUsers("bob")[0].getData(CoreMetaModel.USER_DN);
	}

	// ---- jobs

	@Test
	public void findsPeopleAndGroups() throws Exception {
		assertEquals("Bob Jones", session.getUserService().findUsers("bob")[0].getData(CoreMetaModel.USER_NAME));
		// The search term matches only the second user's display name, so exactly one directory
		// user must come back.
		assertEquals(1, session.getUserService().findDirectoryUsers("jones").length);
		assertEquals("Builders", session.getUserService().findGroups("build")[0].getData(CoreMetaModel.GROUP_NAME));
	}

	@Test
	public void findsLibrariesAndCommunities() throws Exception {
		ServiceData mine = session.getComponentService().getMyComponent();
		// The own component must be a SHARE_DOCUMENT library, and looking it up again by id must
		// give the same title.
		assertEquals(ComponentCategoryEnum.SHARE_DOCUMENT, mine.getData(ComponentMetaModel.COMPONENT_CATEGORY));
		assertEquals(mine.getData(ComponentMetaModel.COMPONENT_TITLE),
				session.getComponentService().getComponentById(myLibraryId()).getData(ComponentMetaModel.COMPONENT_TITLE));
		// The filter asks only for COMMUNITY_FILES components, and the one configured community
		// must come first.
		ServiceData[] communities = session.getComponentService().getTypedComponents(new ComponentCategoryEnum[] { ComponentCategoryEnum.COMMUNITY_FILES });
		assertEquals("Team", communities[0].getData(ComponentMetaModel.COMPONENT_TITLE));
		// A partial title must find exactly one component.
		assertEquals(1, session.getComponentService().findComponentsByTitle("tea").length);
	}

	@Test
	public void uploadsListsReadsAndDownloadsAFile() throws Exception {
		ServiceData uploaded = upload("report.txt", "first draft");
		assertEquals("report.txt", uploaded.getData(DocumentMetaModel.DOCUMENT_LABEL));
		assertTrue(values(session.getDocumentService().getDocumentsById(myLibraryId()), DocumentMetaModel.DOCUMENT_ID).contains(id(uploaded)));
		// The length is 11, the number of UTF-8 bytes in "first draft", and the data holds it as a
		// Long.
		assertEquals(Long.valueOf(11), session.getDocumentService().getDocumentById(id(uploaded)).getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH));
		// The library path is read from the own component; a document's path is that path plus "/"
		// plus the file name, as getDocumentByPath below shows.
		String libraryPath = (String) session.getComponentService().getMyComponent().getData(ComponentMetaModel.COMPONENT_PATH);
		assertTrue(values(session.getDocumentService().getDocumentsByPath(libraryPath), DocumentMetaModel.DOCUMENT_ID).contains(id(uploaded)));
		assertEquals(id(uploaded), id(session.getDocumentService().getDocumentByPath(libraryPath + "/report.txt")));
		assertEquals("first draft", read(session.getDocumentService().downloadDocument(id(uploaded))));
		File target = new File(Files.createTempDirectory("download").toFile(), "report.txt");
		// When the job downloads to a file, it returns the target path; 11 is passed as the
		// document's byte length from above.
		assertEquals(target.getPath(), session.getDocumentService().downloadDocument(null, null, id(uploaded), target.getPath(), 11, null));
		assertEquals("first draft", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void createsRenamesAndDeletesAFile() throws Exception {
		ServiceData uploaded = upload("old name.txt", "text");
		// A rename returns the updated document data, so its label shows the new name.
		assertEquals("new name.txt", session.getDocumentService().renameDocumentById(id(uploaded), "new name.txt").getData(DocumentMetaModel.DOCUMENT_LABEL));
		// The update carries only the id and the changed description.
		ServiceData properties = new ServiceData();
		properties.setData(DocumentMetaModel.DOCUMENT_ID, id(uploaded));
		properties.setData(DocumentMetaModel.DOCUMENT_DESCRIPTION, "the minutes");
		assertEquals("the minutes", session.getDocumentService().updateDocument(properties).getData(DocumentMetaModel.DOCUMENT_DESCRIPTION));
		// createDocument is given the uploaded document's id and a new label, and it returns data
		// with that label.
		ServiceData metadata = new ServiceData();
		metadata.setData(DocumentMetaModel.DOCUMENT_ID, id(uploaded));
		metadata.setData(DocumentMetaModel.DOCUMENT_LABEL, "empty.txt");
		assertEquals("empty.txt", session.getDocumentService().createDocument(metadata).getData(DocumentMetaModel.DOCUMENT_LABEL));
		// After the delete, a lookup by id must fail with the ItemNotFound error code; fail()
		// throws an AssertionError, which the catch of BusinessLogicException does not take.
		session.getDocumentService().deleteDocumentById(id(uploaded));
		try {
			session.getDocumentService().getDocumentById(id(uploaded));
			fail();
		} catch (BusinessLogicException e) {
			assertEquals(BusinessLogicException.ItemNotFound, e.getErrorCode());
		}
	}

	/**
	 * This builds the share data the share jobs take: a one-element Vector of permissions, the
	 * document id and a summary; it uses a Vector because the test reads the permissions back as a
	 * Vector.
	 */
	private static ServiceData shareData(String documentId, PermissionEnum permission, String summary) {
		ServiceData share = new ServiceData();
		Vector<PermissionEnum> permissions = new Vector<PermissionEnum>();
		permissions.add(permission);
		share.setData(DocumentMetaModel.DOCUMENT_PERMISSION, permissions);
		share.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
		share.setData(CoreMetaModel.SHARE_SUMMARY, summary);
		return share;
	}

	@Test
	public void sharesAFileWithPeople() throws Exception {
		String doc = id(upload("shared.txt", "for bob"));
		IDocumentShareExtension shares = extension(IDocumentShareExtension.class);
		// The share goes to the second user's DN, and the created share names that DN as its
		// target.
		ServiceData created = shares.createShare(doc, bobId(), shareData(doc, PermissionEnum.VIEW_PERMISSON, "have a look"));
		assertEquals(bobId(), created.getData(CoreMetaModel.SHARE_WITH_USER_DN));
		assertEquals("have a look", shares.getShareByShareId((String) created.getData(CoreMetaModel.SHARE_ID)).getData(CoreMetaModel.SHARE_SUMMARY));
		// The update changes the permission, and the share is still the only one on the document
		// with EDIT_PERMISSON.
		shares.updateShare(doc, bobId(), shareData(doc, PermissionEnum.EDIT_PERMISSON, "edit it"));
		ServiceData[] details = shares.getShare(doc);
		assertEquals(1, details.length);
		assertEquals(PermissionEnum.EDIT_PERMISSON, ((Vector<?>) details[0].getData(DocumentMetaModel.DOCUMENT_PERMISSION)).get(0));
		assertEquals("Alice", details[0].getData(CoreMetaModel.SHARE_OWNER_NAME));
		assertEquals(bobId(), shares.getShare(doc, bobId()).getData(CoreMetaModel.SHARE_WITH_USER_DN));
		assertTrue(values(session.getViewService().getSharesSharedByMe(), DocumentMetaModel.DOCUMENT_ID).contains(doc));
		// Nothing is ever shared with the signed-in user, so that list is empty while the user's
		// own shares list the document.
		assertEquals(0, session.getViewService().getSharesSharedWithMe().length);
		assertEquals("Bob Jones", session.getUserService().getAdapter(IUserShareExtension.class).getMyShareUsers()[0].getData(CoreMetaModel.USER_NAME));
		// First a single share is deleted; then a new share is created and deleteAllShare clears
		// it, and each path must leave no shares.
		shares.deleteShare(doc, bobId());
		assertEquals(0, shares.getShare(doc).length);
		shares.createShare(doc, bobId(), shareData(doc, PermissionEnum.VIEW_PERMISSON, ""));
		shares.deleteAllShare(doc);
		assertEquals(0, shares.getShare(doc).length);
	}

	@Test
	public void findsNoShareOnceItIsRemoved() throws Exception {
		String doc = id(upload("no longer shared.txt", "x"));
		IDocumentShareExtension shares = extension(IDocumentShareExtension.class);
		shares.createShare(doc, bobId(), shareData(doc, PermissionEnum.VIEW_PERMISSON, ""));
		shares.deleteShare(doc, bobId());
		// After the share is deleted, a lookup by document and user returns null and does not
		// throw.
		assertNull(shares.getShare(doc, bobId()));
	}

	/**
	 * The test runs three failed share lookups and then an upload and a version listing, and all
	 * must finish within 20000 ms; any call left waiting on the server trips the timeout.
	 */
	@Test(timeout = 20000)
	public void releasesTheConnectionWhenTheServerNoLongerHasAFile() throws Exception {
		String gone = id(upload("gone.txt", "x"));
		session.getDocumentService().deleteDocumentById(gone);
		// The same missing document is asked for three times, and each time must raise
		// ItemNotFound.
		for (int i = 0; i < 3; i++)
			try {
				extension(IDocumentShareExtension.class).getShare(gone);
				fail();
			} catch (BusinessLogicException e) {
				assertEquals(BusinessLogicException.ItemNotFound, e.getErrorCode());
			}
		// A freshly uploaded document must have exactly one version.
		assertEquals(1, extension(IDocumentVersionExtension.class).getVersionsByDocumentId(id(upload("kept.txt", "x"))).length);
	}

	@Test
	public void sharesAFileWithACommunity() throws Exception {
		// The communities are fetched through callWithDynParam with two FALSE flags and an empty
		// category filter, and the result is cast to ServiceData[].
		String doc = id(upload("for the team.txt", "team notes"));
		// the communities, as the quick-find widget asks for them
		ServiceData[] communities = (ServiceData[]) session.getComponentService().callWithDynParam(new Object[] { Boolean.FALSE, Boolean.FALSE },
				service -> ((IComponentService) service).getTypedComponents(new ComponentCategoryEnum[0]));
		assertEquals("Team", communities[0].getData(ComponentMetaModel.COMPONENT_TITLE));
		IDocumentShareExtension shares = extension(IDocumentShareExtension.class);
		// The community is given by its component id in an array, followed by null, the share data
		// and false.
		shares.createCommunityShare(doc, new String[] { (String) communities[0].getData(ComponentMetaModel.COMPONENT_ID) }, null,
				shareData(doc, PermissionEnum.VIEW_PERMISSON, "for all"), false);
		// A community share reports the community's name under COLLECTION_TITLE.
		assertEquals("Team", shares.getCommunityShare(doc)[0].getData(CoreMetaModel.COLLECTION_TITLE));
	}

	@Test
	public void tagsAFile() throws Exception {
		String doc = id(upload("tagged.txt", "x"));
		IDocumentTagExtension tags = extension(IDocumentTagExtension.class);
		// Two tags are added in one call; after "draft" is deleted, "budget" is the only one left,
		// and a search by prefix finds it.
		tags.createTag(doc, new String[] { "budget", "draft" });
		assertEquals(2, tags.getTags(doc).length);
		tags.deleteTag(doc, "draft");
		assertEquals("budget", tags.getTags(doc)[0].getData(CoreMetaModel.TAG_NAME));
		assertEquals("budget", tags.findTags("bud")[0].getData(CoreMetaModel.TAG_NAME));
	}

	@Test
	public void commentsOnAFile() throws Exception {
		String doc = id(upload("commented.txt", "x"));
		IDocumentCommentExtension comments = extension(IDocumentCommentExtension.class);
		ServiceData comment = new ServiceData();
		comment.setData(CoreMetaModel.COMMENT_CONTENT, "looks good");
		comment.setData(CoreMetaModel.COMMENT_TITLE, "review");
		// The id that createComment returns is put back into the same data object, so the update
		// names the comment it changes.
		String commentId = (String) comments.createComment(doc, comment).getData(CoreMetaModel.COMMENT_ID);
		comment.setData(CoreMetaModel.COMMENT_ID, commentId);
		comment.setData(CoreMetaModel.COMMENT_CONTENT, "looks better");
		comments.updateComment(doc, comment);
		assertEquals("looks better", comments.getComment(doc, commentId).getData(CoreMetaModel.COMMENT_CONTENT));
		// The document has one comment after the update, so the update changed the comment and did
		// not add one.
		assertEquals(1, comments.getComment(doc).length);
		comments.deleteComment(doc, commentId);
		assertEquals(0, comments.getComment(doc).length);
	}

	@Test
	public void recommendsAFile() throws Exception {
		String doc = id(upload("liked.txt", "x"));
		IDocumentRecommendationExtension likes = extension(IDocumentRecommendationExtension.class);
		// A recommendation is identified by its owner's DN, which is then used to read and delete
		// it.
		likes.createRecommendation(doc);
		assertEquals("Alice", likes.getRecommendation(doc)[0].getData(CoreMetaModel.RECOMMENDATION_OWNER_NAME));
		String recommendation = (String) likes.getRecommendation(doc)[0].getData(CoreMetaModel.RECOMMENDATION_OWNER_DN);
		assertEquals(doc, likes.getRecommendation(doc, recommendation).getData(CoreMetaModel.RECOMMENDATION_DOCUMENT_ID));
		likes.deleteRecommendation(doc, recommendation);
		assertEquals(0, likes.getRecommendation(doc).length);
	}

	@Test
	public void listsDownloadsAndRestoresVersions() throws Exception {
		ServiceData uploaded = upload("versioned.txt", "one");
		String doc = id(uploaded);
		// Before the replace, the document service is told to create a new version and to store
		// "more text" as its summary.
		session.getDocumentService().session(IService.CREATE_VERSION_SESSION_DATA, Boolean.TRUE);
		session.getDocumentService().session(IService.VERSION_SUMMARY_SESSION_DATA, "more text");
		File file = new File(Files.createTempDirectory("upload").toFile(), "versioned.txt");
		Files.write(file.toPath(), "two".getBytes(StandardCharsets.UTF_8));
		session.getDocumentService().uploadReplaceDocument(null, null, doc, file.getPath(), "versioned.txt", null, true, null);
		IDocumentVersionExtension versions = extension(IDocumentVersionExtension.class);
		ServiceData[] list = versions.getVersionsByDocumentId(doc);
		// Two versions are listed, newest first: list[0] is the replacement with the summary, and
		// list[1] is the first upload, whose id is restored below.
		assertEquals(2, list.length);
		assertEquals("more text", list[0].getData(VersionMetaModel.VERSION_COMMENT));
		String first = (String) list[1].getData(VersionMetaModel.VERSION_ID);
		LibraryEntry library = new LibraryEntry();
		library.setId(myLibraryId());
		File target = new File(file.getParentFile(), "old.txt");
		// The old version is downloaded to old.txt with a library entry that has only its id set,
		// and its content must be "one".
		versions.downloadVersionByDocumentId(null, library, doc, first, target.getPath(), null);
		assertEquals("one", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
		// After the first version is restored, the current content is "one" again.
		versions.restoreVersionByDocumentId(doc, first);
		assertEquals("one", read(session.getDocumentService().downloadDocument(doc)));
	}

	@Test
	public void keepsTheChangeSummaryOfEachReplacement() throws Exception {
		String doc = id(upload("summed up.txt", "one"));
		session.getDocumentService().session(IService.CREATE_VERSION_SESSION_DATA, Boolean.TRUE);
		// The ampersand is a character that XML and query strings must escape, so the summary has
		// to come back as written.
		session.getDocumentService().session(IService.VERSION_SUMMARY_SESSION_DATA, "fixes & notes");
		File file = new File(Files.createTempDirectory("upload").toFile(), "summed up.txt");
		// The summary is set once and then two replacements follow; the newest version, list[0],
		// must still carry it.
		for (String content : new String[] { "two", "three" }) {
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
			session.getDocumentService().uploadReplaceDocument(null, null, doc, file.getPath(), "summed up.txt", null, true, null);
		}
		ServiceData[] list = extension(IDocumentVersionExtension.class).getVersionsByDocumentId(doc);
		assertEquals("fixes & notes", list[0].getData(VersionMetaModel.VERSION_COMMENT));
	}

	@Test
	public void listsTheDownloadsOfAFile() throws Exception {
		String doc = id(upload("downloaded.txt", "x"));
		// The download is read through and closed before the downloads are listed, so one download
		// of version 1 is expected.
		read(session.getDocumentService().downloadDocument(doc));
		IDocumentDownloadExtension downloads = extension(IDocumentDownloadExtension.class);
		ServiceData[] list = downloads.getDownload(doc);
		assertEquals("Alice", list[0].getData(CoreMetaModel.DOWNLOAD_OWNER_NAME));
		assertEquals(Integer.valueOf(1), list[0].getData(CoreMetaModel.DOWNLOAD_VERSION_NUMBER));
	}

	@Test
	public void givesBrowserLinks() throws Exception {
		String doc = id(upload("linked.txt", "x"));
		IDocumentURLExtension links = extension(IDocumentURLExtension.class);
		// The download link ends with "/document/", the id and "/media", and the view link holds
		// the id.
		assertTrue(links.getDocumentDownloadURLById(doc, true).endsWith("/document/" + doc + "/media"));
		assertTrue(links.getDocumentViewURLById(doc, true).contains(doc));
	}

	@Test
	public void keepsFolders() throws Exception {
		String doc = id(upload("filed.txt", "x"));
		IDocumentCollectionExtension folders = extension(IDocumentCollectionExtension.class);
		ServiceData folder = new ServiceData();
		folder.setData(CoreMetaModel.COLLECTION_LABEL, "Projects");
		folder.setData(CoreMetaModel.COLLECTION_SUMMARY, "all projects");
		// A folder is created from a label and a summary, with nulls for the other arguments and
		// Boolean.FALSE last, and its id is read from COLLECTION_ID.
		String folderId = (String) folders.createCollection(folder, null, null, null, null, null, null, null, null, null, Boolean.FALSE).getData(CoreMetaModel.COLLECTION_ID);
		folders.addDocument(folderId, doc, false, null);
		assertEquals(doc, folders.getDocuments(folderId)[0].getData(DocumentMetaModel.DOCUMENT_ID));
		File file = new File(Files.createTempDirectory("upload").toFile(), "into folder.txt");
		Files.write(file.toPath(), "x".getBytes(StandardCharsets.UTF_8));
		LibraryEntry library = new LibraryEntry();
		library.setId(myLibraryId());
		library.setPFS(true);
		// addNewDocument uploads a file straight into the folder, and the next line takes that
		// file out again.
		String added = id(folders.addNewDocument(null, library, folderId, file.getPath(), file.getName(), null, false, Boolean.FALSE, Boolean.FALSE, null));
		folders.removeDocument(folderId, added);
		ServiceData nested = new ServiceData();
		nested.setData(CoreMetaModel.COLLECTION_LABEL, "2026");
		String nestedId = (String) folders.createNestedCollection(nested, folderId).getData(CoreMetaModel.COLLECTION_ID);
		// Two entries are counted: the filed document and the nested folder, since the added file
		// was removed.
		assertEquals(2, folders.getDocumentsAndCollections(folderId).length);
		// After the move, the first folder has no documents, and the document's only folder is the
		// nested one.
		folders.moveDocument(folderId, nestedId, doc, false);
		assertEquals(0, folders.getDocuments(folderId).length);
		assertEquals("2026", folders.getCollections(doc)[0].getData(CoreMetaModel.COLLECTION_LABEL));
		folders.removeDocument(nestedId, doc);
		assertEquals(0, folders.getDocuments(nestedId).length);
		ServiceData changed = folders.getCollection(folderId);
		changed.setData(CoreMetaModel.COLLECTION_SUMMARY, "current projects");
		assertEquals("current projects", folders.updateCollection(changed).getData(CoreMetaModel.COLLECTION_SUMMARY));
		// The folders listed for the user's DN must include the new one.
		assertTrue(values(folders.getMyCollections((String) session.getUserService().getUser().getData(CoreMetaModel.USER_DN)), CoreMetaModel.COLLECTION_ID).contains(folderId));
		ServiceData bob = new ServiceData();
		bob.setData(CoreMetaModel.USER_DN, bobId());
		// The second user is given the folder's first role, with null for the other role lists.
		folders.assignRolesToCollection(folderId, new ServiceData[] { bob }, null, null, null, null, null, null, null, null, false);
		// The raw maps are filled by getCollectionShares; the assertion message prints the user
		// map so that a failure shows what came back.
		Map usersByRole = new HashMap(), groupsByRole = new HashMap(), communitiesByRole = new HashMap();
		folders.getCollectionShares(folderId, usersByRole, groupsByRole, communitiesByRole);
		assertTrue(usersByRole.toString(), usersByRole.toString().contains("Bob Jones"));
		folders.deleteCollection(folderId);
		// After the delete, no folder titled "Projects" is found; no other test creates a folder
		// of that title.
		assertEquals(0, folders.findCollectionsByTitle("Projects").length);
	}

	@Test
	public void pinsFilesAndFolders() throws Exception {
		String doc = id(upload("pinned.txt", "x"));
		// The cast below throws ClassCastException if the favorite adapter is of another class.
		IDocumentFavoriteExtension favorites = extension(IDocumentFavoriteExtension.class);
		((QKRShareFavoriteService) favorites).pinFile(doc); // the program only unpins files
		assertTrue(values(favorites.getMyFavorites(), DocumentMetaModel.DOCUMENT_ID).contains(doc));
		favorites.unpinFile(doc);
		assertFalse(values(favorites.getMyFavorites(), DocumentMetaModel.DOCUMENT_ID).contains(doc));
		ServiceData folder = new ServiceData();
		folder.setData(CoreMetaModel.COLLECTION_LABEL, "Pinned folder");
		String folderId = (String) extension(IDocumentCollectionExtension.class)
				.createCollection(folder, null, null, null, null, null, null, null, null, null, Boolean.FALSE).getData(CoreMetaModel.COLLECTION_ID);
		// Folders are pinned by collection id, and after the unpin no pinned folder remains.
		favorites.pinFolder(folderId);
		assertEquals(folderId, favorites.getMyFavoritesFolders()[0].getData(CoreMetaModel.COLLECTION_ID));
		favorites.unpinFolder(folderId);
		assertEquals(0, favorites.getMyFavoritesFolders().length);
	}

	@Test
	public void locksAndUnlocksAFile() throws Exception {
		ServiceData uploaded = upload("locked.txt", "x");
		IDocumentLockExtension locks = extension(IDocumentLockExtension.class);
		// The lock is read back from the document's DOCUMENT_LOCKED flag, and an unlock must
		// return data other than null.
		locks.lockDocumentById(id(uploaded));
		assertEquals(Boolean.TRUE, session.getDocumentService().getDocumentById(id(uploaded)).getData(DocumentMetaModel.DOCUMENT_LOCKED));
		assertNotNull(locks.unlockDocumentById(id(uploaded)));
		assertEquals(Boolean.FALSE, session.getDocumentService().getDocumentById(id(uploaded)).getData(DocumentMetaModel.DOCUMENT_LOCKED));
	}

	@Test
	public void keepsWikisPagesAndThePageTree() throws Exception {
		IListWikiExtension wikis = session.getListService().getAdapter(IListWikiExtension.class);
		ServiceData wiki = new ServiceData();
		wiki.setData(ListMetaModel.LIST_LABEL, "Handbook");
		wiki.setData(ListMetaModel.LIST_TITLE, "Handbook");
		// The wiki is created by label, and later calls address it by the label "Handbook", not by
		// its id.
		String wikiId = (String) wikis.createWiki(wiki).getData(ListMetaModel.LIST_ID);
		ServiceData page = new ServiceData();
		page.setData(ListMetaModel.LIST_ITEM_LABEL, "Onboarding");
		page.setData(ListMetaModel.LIST_ITEM_TITLE, "Onboarding");
		// The page's id is kept so that a sub-page can be created under it and its children can be
		// listed.
		String pageId = (String) wikis.createPage("Handbook", page).getData(ListMetaModel.LIST_ITEM_ID);
		ServiceData sub = new ServiceData();
		sub.setData(ListMetaModel.LIST_ITEM_LABEL, "First day");
		sub.setData(ListMetaModel.LIST_ITEM_TITLE, "First day");
		wikis.createSubPage("Handbook", pageId, sub);
		assertEquals("First day", wikis.getPageChildren("Handbook", pageId)[0].getData(ListMetaModel.LIST_ITEM_LABEL));
		assertEquals("Onboarding", wikis.getWikiChildren(wikiId, "Handbook")[0].getData(ListMetaModel.LIST_ITEM_LABEL));
		// The wiki must report three pages after the page and the sub-page are created.
		assertEquals(3, wikis.getPages("Handbook").length);
		assertTrue(values(wikis.getMyWikis(), ListMetaModel.LIST_LABEL).contains("Handbook"));
		// The sub-page is deleted by its label, and the parent page then has no children.
		wikis.deletePage("Handbook", "First day");
		assertEquals(0, wikis.getPageChildren("Handbook", pageId).length);
	}

	@Test
	public void asksForAPagesChildrenAtItsNavFeed() {
		UrlFactory urls = new UrlFactory();
		// The UrlFactory is built without a server, from a scheme, a host and the two wiki api
		// paths.
		urls.init("http", "127.0.0.1", "wikis/basic/api", "wikis/basic/anonymous/api");
		// For the same wiki, page and flag, the children url must equal the page's nav url.
		assertEquals(urls.getPageNavUrl("Handbook", "p1", false), urls.getPageChildrenNavUrl("Handbook", "p1", false));
	}

	@Test
	public void updatesAWikiPage() throws Exception {
		IListWikiExtension wikis = session.getListService().getAdapter(IListWikiExtension.class);
		ServiceData wiki = new ServiceData();
		wiki.setData(ListMetaModel.LIST_LABEL, "Minutes");
		wiki.setData(ListMetaModel.LIST_TITLE, "Minutes");
		wikis.createWiki(wiki);
		ServiceData page = new ServiceData();
		page.setData(ListMetaModel.LIST_ITEM_LABEL, "Monday");
		page.setData(ListMetaModel.LIST_ITEM_TITLE, "Monday");
		wikis.createPage("Minutes", page);
		// The data used to create the page is sent again with a new title, and updatePage must
		// return that title.
		page.setData(ListMetaModel.LIST_ITEM_TITLE, "Monday meeting");
		assertEquals("Monday meeting", wikis.updatePage("Minutes", page).getData(ListMetaModel.LIST_ITEM_TITLE));
	}

	@Test
	public void attachesFilesToWikiPages() throws Exception {
		IListWikiExtension wikis = session.getListService().getAdapter(IListWikiExtension.class);
		ServiceData wiki = new ServiceData();
		wiki.setData(ListMetaModel.LIST_LABEL, "Library");
		String wikiId = (String) wikis.createWiki(wiki).getData(ListMetaModel.LIST_ID);
		ServiceData page = new ServiceData();
		page.setData(ListMetaModel.LIST_ITEM_LABEL, "Forms");
		String pageId = (String) wikis.createPage("Library", page).getData(ListMetaModel.LIST_ITEM_ID);
		File file = new File(Files.createTempDirectory("upload").toFile(), "form.pdf");
		Files.write(file.toPath(), "pdf".getBytes(StandardCharsets.UTF_8));
		IListAttachmentExtension attachments = session.getListService().getAdapter(IListAttachmentExtension.class);
		// The upload returns the attachment's id, which is used for the delete below.
		String attachment = (String) attachments.uploadCreateAttatchment(wikiId, pageId, file.getPath(), null).getData(ListMetaModel.ATTACHMENT_ID);
		assertEquals("form.pdf", attachments.getAttachments(wikiId, pageId)[0].getData(ListMetaModel.ATTACHMENT_LABEL));
		attachments.deleteAttachment(wikiId, pageId, attachment);
		assertEquals(0, attachments.getAttachments(wikiId, pageId).length);
	}

	@AfterClass
	public static void stop() {
		// The shared server is stopped once, after every test of the class.
		server.stop();
	}

	@Test
	public void signsOnWhereTheServerOffersFilesAndNowhereElse() throws Exception {
		// at the files address the server lists, with its account, as the program does
		String files = AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME;
		// A session opened at the base url plus "/files" with the files account must read the
		// current user.
		assertEquals("Alice", TDServiceManager.getTDServiceManager().createSession(url + "/files", "alice", "secret", files, "SHARE", "QCS")
				.getUserService().getUser().getData(CoreMetaModel.USER_NAME));
		try {
			// At "/nofiles" the session must fail with ServerDisconnectedException; fail() throws
			// an AssertionError, which this catch does not take.
			TDServiceManager.getTDServiceManager().createSession(url + "/nofiles", "alice", "secret", files, "SHARE", "QCS");
			fail();
		} catch (ServerDisconnectedException e) {
			// the server offers no files there
		}
	}

	@Test
	public void readsTheServerDescription() throws Exception {
		ServiceData serverData = session.getRepositoryService().getServer();
		// The server description gives both the server version and the service version as strings.
		assertEquals("4.0.0.0", serverData.getData(CoreMetaModel.SERVER_VERSION));
		assertEquals("1.0.1", serverData.getData(CoreMetaModel.SERVER_SERVICE_VERSION));
	}

	@Test
	public void readsTheCurrentUser() throws Exception {
		ServiceData me = session.getUserService().getUser();
		assertEquals("Alice", me.getData(CoreMetaModel.USER_NAME));
		// The current user's data also carries the email address configured on the server.
		assertEquals("alice@example.com", me.getData(CoreMetaModel.USER_EMAIL));
	}
}
