/*
 * Registers a SHARE server entry under URL in the configuration registry, after pointing the
 * instance area at a fresh temporary directory, and then builds transfer beans through
 * TransferUtil. One test cuts an ordinary document and a composite document. It expects one bean
 * per node, in input order, each typed by its category and carrying the move mode. The other test
 * registers a TEAM entry over QCS and expects createDocumentLinkFiles to give null for a folder on
 * that server.
 */
package com.ibm.documents.connector.ui.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.PluginRegistry;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clipboard and drag beans built for copy, cut and drag of documents.
 */
public class TransferUtilTest {

	/**
	 * The registered entry and the Server of each document share this address, so TransferUtil is
	 * called with the same URL the registry knows.
	 */
	private static final String URL = "http://127.0.0.1:1/transfer";

	@BeforeClass
	public static void registerServer() throws Exception {
		// The instance area is set before the registry is first fetched.
		System.setProperty("osgi.instance.area", Files.createTempDirectory("ui-transfer").toString());
		ServerEntry server = new ServerEntry();
		server.setUrl(URL);
		server.setServicePersonality("SHARE");
		ConfigurationRegistry.getConfigurationRegistry().addServer(server);
	}

	/**
	 * Builds the id, label and path from id: for "page" they are "page", "page.odt" and
	 * "/lib/page.odt".
	 */
	private static Document document(String id, DocumentCategoryEnum category) {
		ServiceData data = new ServiceData();
		data.setData(DocumentMetaModel.DOCUMENT_ID, id);
		data.setData(DocumentMetaModel.DOCUMENT_LABEL, id + ".odt");
		data.setData(DocumentMetaModel.DOCUMENT_PATH, "/lib/" + id + ".odt");
		data.setData(DocumentMetaModel.DOCUMENT_CATEGORY, category);
		return new Document(new Server(URL), data);
	}

	@Test
	public void cutOfPagesAndDocumentsGivesOneMoveBeanEach() {
		TransferContent[] beans = TransferUtil.createTransferBean(URL, new IConcreteNode[] {
				document("plain", DocumentCategoryEnum.ORDINARY_DOCUMENT), document("page", DocumentCategoryEnum.COMPOSITE_DOCUMENT) },
				TransferContent.MOVE_TRANSFER_MODE);

		// Two nodes give two beans, in input order, so beans[1] is the composite page, with its id
		// and the requested mode.
		assertEquals(2, beans.length);
		assertEquals(TransferContent.DOCUMENT, beans[0].getType());
		assertEquals(TransferContent.COMPOSITE_DOCUMENT, beans[1].getType());
		assertEquals("page", beans[1].getId());
		assertEquals(TransferContent.MOVE_TRANSFER_MODE, beans[1].getTransferMode());
	}

	/** A folder dragged out while its server cannot be reached is not handed on as copied, empty. */
	@Test
	public void aFolderDraggedWhileItsServerIsDownIsNotCopied() throws Exception {
		// Fills the plug-in registry from three sibling module directories before the TEAM entry
		// is registered.
		PluginRegistry.fill("../004_auth", "../014_services", "../016_team");
		ServerEntry server = new ServerEntry();
		server.setUrl("http://127.0.0.1:1/down");
		server.setUserId("alice");
		server.setPassword("secret");
		server.setServicePersonality("TEAM");
		server.setServiceTransport("QCS");
		ConfigurationRegistry.getConfigurationRegistry().addServer(server);
		ServiceData data = new ServiceData();
		data.setData(FolderMetaModel.FOLDER_ID, "reports");
		data.setData(FolderMetaModel.FOLDER_LABEL, "Reports");
		data.setData(FolderMetaModel.FOLDER_PATH, "/Team Library/Reports");

		// The third argument is null, and the folder's Server is built on the same URL as the
		// entry just added.
		assertNull(TransferUtil.createDocumentLinkFiles(server.getUrl(),
				new IConcreteNode[] { new DocumentFolder(new Server(server.getUrl()), data) }, null));
	}
}
