package com.ibm.documents.connector.ui.dialog;

import static org.junit.Assert.assertEquals;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;

import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The share dialog of new documents on a files server. */
public class DocumentCreateShareDialogTest {

	/** Built without file names, as for documents not named yet: it is made, holding no names. */
	@Test
	public void withoutFileNamesTheDialogIsMade() throws Exception {
		if (System.getProperty("osgi.instance.area") == null)
			System.setProperty("osgi.instance.area", Files.createTempDirectory("ui-create-share").toString());
		ServerEntry files = new ServerEntry();
		files.setId("9");
		files.setUrl("http://no-names.example.com/files");
		files.setUserId("alice");
		files.setVersion("4.0");
		files.setServicePersonality("SHARE");
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		registry.addServer(files);
		try {
			assertEquals(0, new DocumentCreateShareDialog(new Shell(), files.getUrl()).getFileNames().length);
		} finally {
			registry.removeServer(files.getUrl());
		}
	}
}
