package com.ibm.documents.connector.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.PluginRegistry;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.docserver.DocServer;

/**
 * Adding team libraries of a server: page one, Next, Finish, as the user goes through the dialog.
 */
public class AddLibraryDialogTest {

	private static DocServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		PluginRegistry.fill("../004_auth", "../014_services", "../016_team", ".");
		System.setProperty("osgi.instance.area", Files.createTempDirectory("ui-add-library").toString());
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		server = new DocServer(settings);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
	}

	private static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(controls((Composite) child, type));
		}
		return found;
	}

	private static AddLibraryDialog next(String url) {
		return next(url, true);
	}

	private static AddLibraryDialog next(String url, boolean rememberPassword) {
		AddLibraryDialog dialog = new AddLibraryDialog(new Shell(), url, 0);
		dialog.create();
		Combo auth = controls(dialog.getShell(), Combo.class).get(1);
		auth.select(auth.indexOf("Pure Basic"));
		controls(dialog.getShell(), Combo.class).get(0).setText(url);
		controls(dialog.getShell(), Text.class).get(0).setText("alice");
		controls(dialog.getShell(), Text.class).get(1).setText("secret");
		for (Button box : controls(dialog.getShell(), Button.class))
			if (UIMessages.AddLibraryDlg_Remember_Password.equals(box.getText()))
				box.setSelection(rememberPassword);
		dialog.nextPagePressed();
		return dialog;
	}

	private static void nextAndFinish(String url) {
		next(url).okPressed();
	}

	/** The row of the team library, once the list has loaded and its checks are set. */
	private static TableItem teamLibraryRow(AddLibraryDialog dialog) throws InterruptedException {
		Table table = controls(dialog.getShell(), Table.class).get(0);
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			for (TableItem row : table.getItems())
				if (row.getData() instanceof ServiceData && "Team Library".equals(((ServiceData) row.getData()).getData(ComponentMetaModel.COMPONENT_TITLE))) {
					while (table.getDisplay().readAndDispatch())
						;
					return row;
				}
			if (!table.getDisplay().readAndDispatch())
				Thread.sleep(10);
		}
		throw new AssertionError("the libraries were not listed");
	}

	@Test
	public void theServerGetsAnIdAndItsHostAsNameAndKeepsThem() {
		ServerEntry files = new ServerEntry();
		files.setId("4");
		files.setName("files.example.com");
		files.setUrl("http://files.example.com/files");
		files.setUserId("alice");
		files.setServicePersonality("SHARE");
		ConfigurationRegistry.getConfigurationRegistry().addServer(files);

		nextAndFinish(server.baseUrl());
		ServerEntry added = ConfigurationRegistry.getConfigurationRegistry().getServer(server.baseUrl());
		assertEquals("5", added.getId());
		assertEquals("127.0.0.1", added.getName());

		nextAndFinish(server.baseUrl());
		assertEquals("5", ConfigurationRegistry.getConfigurationRegistry().getServer(server.baseUrl()).getId());
	}

	@Test
	public void aLibraryAddedBeforeIsListedCheckedAndFinishKeepsIt() throws Exception {
		// the server under another name of this machine, so that the server the other test adds stays its own
		String url = server.baseUrl().replace("127.0.0.1", "localhost");
		AddLibraryDialog first = next(url);
		TableItem row = teamLibraryRow(first);
		row.setChecked(true);
		String id = (String) ((ServiceData) row.getData()).getData(ComponentMetaModel.COMPONENT_ID);
		first.okPressed();

		AddLibraryDialog again = next(url);
		assertTrue(teamLibraryRow(again).getChecked());
		again.okPressed();
		assertTrue(ConfigurationRegistry.getConfigurationRegistry().getLibrary(url, id) != null);
	}

	@Test
	public void withRememberPasswordOffNoPasswordIsStored() throws Exception {
		String url = server.baseUrl().replace("127.0.0.1", "localhost");
		AddLibraryDialog dialog = next(url, false);
		teamLibraryRow(dialog);
		dialog.okPressed();
		assertEquals("", ConfigurationRegistry.getConfigurationRegistry().getServer(url).getPassword());
	}
}
