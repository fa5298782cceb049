package com.ibm.documents.connector.ui.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.PluginRegistry;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.ConfirmOverwriteDialog;
import com.ibm.documents.connector.ui.upload.DefautControlProvider;
import com.ibm.documents.connector.ui.upload.TeamUploadProvider;
import com.ibm.documents.connector.ui.upload.UploadData;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.ui.util.ServerInfoUtil;
import com.ibm.documents.connector.ui.util.UploadUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.docserver.DocServer;

/**
 * Folder, existence, upload, new document, conflicting name and download jobs against the stand-in document server's
 * team library.
 */
public class TeamCommandsTest {

	private static DocServer server;
	private static String url;
	private static String libraryId;
	private static Path local;

	@BeforeClass
	public static void startServer() throws Exception {
		PluginRegistry.fill("../004_auth", "../014_services", "../016_team", ".");
		local = Files.createTempDirectory("ui-team");
		System.setProperty("osgi.instance.area", local.resolve("instance").toString());
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		server = new DocServer(settings);
		server.start();
		url = server.baseUrl();

		ServerEntry entry = new ServerEntry();
		entry.setUrl(url);
		entry.setUserId("alice");
		entry.setPassword("secret");
		entry.setServicePersonality("TEAM");
		entry.setServiceTransport("QCS");
		ConfigurationRegistry.getConfigurationRegistry().addServer(entry);
		ServerInfoUtil.fillServerInfo(null, entry);

		for (ServiceData component : TDServiceManager.getTDServiceManager().createSession(url, "alice", "secret", null, "TEAM", "QCS")
				.getComponentService().getComponentsByPage(1, 50))
			if ("Team Library".equals(component.getData(ComponentMetaModel.COMPONENT_TITLE)))
				libraryId = (String) component.getData(ComponentMetaModel.COMPONENT_ID);
		LibraryEntry library = new LibraryEntry();
		library.setId(libraryId);
		library.setServerUrl(url);
		library.setTitle("Team Library");
		library.setRemotePath("/Team Library");
		library.setLocalPath(local.resolve("Team Library").toString());
		library.setLibraryType(0);
		ConfigurationRegistry.getConfigurationRegistry().addLibrary(library);
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
	}

	@Test
	public void createdFolderIsFoundByTheExistenceCheck() throws Exception {
		new CreateFolderCommand(url, "/Team Library", ItemKeyType.FOLDER_PATH, "Reports", "quarterly").execute();

		ServiceData found = new CheckItemExistenceCommand(url, "/Team Library", ItemKeyType.FOLDER_PATH, "Reports").execute();
		assertNotNull(found);
		assertEquals("Reports", found.getData(FolderMetaModel.FOLDER_LABEL));
		assertNull(new CheckItemExistenceCommand(url, "/Team Library", ItemKeyType.FOLDER_PATH, "Plans").execute());
	}

	@Test
	public void uploadedFileDownloadsWithTheSameContent() throws Exception {
		byte[] content = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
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
			new TeamUploadProvider(files, folder, null).upload(0, data, new NullProgressMonitor(), 0, null);
		} catch (BusinessLogicException e) {
			conflict = e;
		}
		DefautControlProvider control = new DefautControlProvider() {
			{
				_documentData = data;
			}
		};
		control.start(null, files, folder, null, null);
		// the dialog's icon: the plug-in, its images not loaded outside the platform
		new UiPlugin() {
			public ImageRegistry getImageRegistry() {
				return new ImageRegistry();
			}
		};
		Display.getDefault().timerExec(500, () -> {
			for (Shell shell : Display.getDefault().getShells())
				press(shell, ConfirmOverwriteDialog.YES_ID);
		});
		assertEquals(8, control.onDuplicate(0, conflict, null));
	}

	private static void press(Control control, int id) {
		if (control instanceof Button && Integer.valueOf(id).equals(control.getData()))
			control.notifyListeners(SWT.Selection, new Event());
		else if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				press(child, id);
	}
}
