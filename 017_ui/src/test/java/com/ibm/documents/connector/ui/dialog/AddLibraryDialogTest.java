/*
 * Drives the add-library dialog and two preference pages the way a user does and checks what ends
 * up in the configuration registry. startServer fills the extension registry, points the instance
 * area at a new folder and starts a document server on a free port before any test. Controls are
 * found by type and order with a depth-first search, so next fills the dialog by position and
 * presses Next, teamLibraryRow waits for the libraries to load, and okPressed stands for Finish.
 * The registry is shared by all tests, so they use different URLs and server ids, and the files
 * servers a test adds are removed again in finally.
 */
package com.ibm.documents.connector.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.PluginRegistry;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.pref.ServerPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.ShareOtherPeopleFilesPrefPage;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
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
		// The "." part adds this module's own plugin.xml to those of the three other parts.
		PluginRegistry.fill("../004_auth", "../014_services", "../016_team", ".");
		System.setProperty("osgi.instance.area", Files.createTempDirectory("ui-add-library").toString());
		Properties settings = new Properties();
		// Port 0 lets the system pick a free port; baseUrl then reports the URL with the port
		// actually used.
		settings.setProperty("port", "0");
		server = new DocServer(settings);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		// startServer may fail before the server is assigned, and stopServer still runs
		// afterwards.
		if (server != null)
			server.stop();
	}

	/** The plug-in's instance, which the dialogs' images need; outside the framework its bundle's images are not there. */
	static void uiPlugin() {
		// The check keeps repeated calls from building a second instance once a default plug-in
		// exists.
		if (UiPlugin.getDefault() == null)
			new UiPlugin() {
				protected void initializeImageRegistry(ImageRegistry registry) {
				}
			};
	}

	/**
	 * The search is depth-first, children in their order, so the index a caller takes from the
	 * list depends on how the dialog lays out its controls.
	 */
	static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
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
		// The second combo holds the authentication choices and the first the server URL; the
		// first and second text fields take the user and password.
		Combo auth = controls(dialog.getShell(), Combo.class).get(1);
		auth.select(auth.indexOf("Pure Basic"));
		controls(dialog.getShell(), Combo.class).get(0).setText(url);
		controls(dialog.getShell(), Text.class).get(0).setText("alice");
		controls(dialog.getShell(), Text.class).get(1).setText("secret");
		for (Button box : controls(dialog.getShell(), Button.class))
			if (UIMessages.AddLibraryDlg_Remember_Password.equals(box.getText()))
				box.setSelection(rememberPassword);
		// Pressing Next leaves page one with these settings and starts loading the server's
		// libraries into the table.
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
					// Once the row is there, all pending events are run so the checks set after
					// loading are in place before the row is returned.
					while (table.getDisplay().readAndDispatch())
						;
					return row;
				}
			if (!table.getDisplay().readAndDispatch())
				Thread.sleep(10);
		}
		// Reached only when ten seconds pass without the team library's row appearing.
		throw new AssertionError("the libraries were not listed");
	}

	/** A files server in the registry, with the plug-in's instance that the confirmation's image needs. */
	private static ServerEntry addFilesServer(String id, String url) {
		// The entry has no name and no password; removing it opens a confirmation, whose image
		// needs the plug-in instance.
		uiPlugin();
		ServerEntry files = new ServerEntry();
		files.setId(id);
		files.setUrl(url);
		files.setUserId("alice");
		files.setServicePersonality("SHARE");
		ConfigurationRegistry.getConfigurationRegistry().addServer(files);
		return files;
	}

	/** Presses the page's remove button, if it is enabled, and confirms the removal as the user does. */
	private static void removeConfirmed(Composite page, String removeText) {
		final Display display = page.getDisplay();
		// The removal's confirmation blocks in its own event loop, so the OK press is queued first
		// and runs inside that loop, pressing OK in every open shell; if Remove is disabled, it
		// stays queued until events are next dispatched.
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell open : display.getShells())
					for (Button button : controls(open, Button.class))
						if (UIMessages.Quickr_Dialog_Button_Ok_Text.equals(button.getText()))
							button.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			}
		});
		for (Button button : controls(page, Button.class))
			if (removeText.equals(button.getText()) && button.isEnabled())
				button.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
	}

	@Test
	public void theServerGetsAnIdAndItsHostAsNameAndKeepsThem() {
		ServerEntry files = new ServerEntry();
		// A server with id "4" is registered first, so the added server is expected to get "5".
		files.setId("4");
		files.setName("files.example.com");
		files.setUrl("http://files.example.com/files");
		files.setUserId("alice");
		files.setServicePersonality("SHARE");
		ConfigurationRegistry.getConfigurationRegistry().addServer(files);

		nextAndFinish(server.baseUrl());
		ServerEntry added = ConfigurationRegistry.getConfigurationRegistry().getServer(server.baseUrl());
		assertEquals("5", added.getId());
		// The added server is expected to be named after the host of its URL.
		assertEquals("127.0.0.1", added.getName());

		// Going through the dialog a second time for the same URL must keep the id the server
		// already has.
		nextAndFinish(server.baseUrl());
		assertEquals("5", ConfigurationRegistry.getConfigurationRegistry().getServer(server.baseUrl()).getId());
	}

	@Test
	public void aLibraryAddedBeforeIsListedCheckedAndFinishKeepsIt() throws Exception {
		// the server under another name of this machine, so that the server the other test adds stays its own
		String url = server.baseUrl().replace("127.0.0.1", "localhost");
		AddLibraryDialog first = next(url);
		TableItem row = teamLibraryRow(first);
		// Checking the row is what makes Finish add the library; its id comes from the row's
		// service data so the registry can be checked for it afterwards.
		row.setChecked(true);
		String id = (String) ((ServiceData) row.getData()).getData(ComponentMetaModel.COMPONENT_ID);
		first.okPressed();

		AddLibraryDialog again = next(url);
		// On reopening, the library added before must be listed checked, and finishing again must
		// keep it in the registry.
		assertTrue(teamLibraryRow(again).getChecked());
		again.okPressed();
		assertTrue(ConfigurationRegistry.getConfigurationRegistry().getLibrary(url, id) != null);
	}

	@Test
	public void withRememberPasswordOffNoPasswordIsStored() throws Exception {
		String url = server.baseUrl().replace("127.0.0.1", "localhost");
		// The remember-password box is cleared, so after Finish the stored password is expected to
		// be empty.
		AddLibraryDialog dialog = next(url, false);
		teamLibraryRow(dialog);
		dialog.okPressed();
		assertEquals("", ConfigurationRegistry.getConfigurationRegistry().getServer(url).getPassword());
	}

	/** Of two other people's libraries with one title, Remove on the first row removes that one from the registry. */
	@Test
	public void removingTheFirstOfTwoLibrariesWithOneTitleRemovesThatOne() {
		ServerEntry files = addFilesServer("2", "http://same-title.example.com/files");
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		for (String id : new String[] { "A", "B" }) {
			LibraryEntry library = new LibraryEntry();
			library.setId(id);
			library.setServerUrl(files.getUrl());
			library.setTitle("Shared Files");
			library.setDisplayName("Shared Files");
			library.setLibraryType(2);
			registry.addLibrary(library);
		}
		// The first library is whichever one the registry lists first, which is the one the page's
		// first row is taken to show.
		String first = registry.getLibraries(files.getUrl())[0].getId();

		Shell shell = new Shell();
		ShareOtherPeopleFilesPrefPage page = new ShareOtherPeopleFilesPrefPage(shell, files);
		org.eclipse.swt.widgets.List list = controls(page, org.eclipse.swt.widgets.List.class).get(0);
		list.select(0);
		// Selecting in code sends no event, so Selection is fired by hand for the page to take up
		// the chosen row.
		list.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		removeConfirmed(page, UIMessages.PreferenceDialog_OtherPeopleFiles_Page_Remove);
		shell.dispose();

		try {
			assertNull(registry.getLibrary(files.getUrl(), first));
			assertEquals(1, registry.getLibraries(files.getUrl()).length);
		} finally {
			// The files server is removed in finally so that it is not left in the shared registry
			// for other tests.
			registry.removeServer(files.getUrl());
		}
	}

	/** Servers selected and then all deselected again in the server list: Remove, if still offered, removes none of them. */
	@Test
	public void afterDeselectingAllServersRemoveRemovesNone() {
		ServerEntry files = addFilesServer("3", "http://deselected.example.com/files");
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		try {
			Shell shell = new Shell();
			ServerPrefPage page = new ServerPrefPage(shell, new TreeViewer(shell), "SHARE");
			org.eclipse.swt.widgets.List list = controls(page, org.eclipse.swt.widgets.List.class).get(0);
			list.select(list.indexOf(files.getUrl()));
			list.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			// After the select and its event, deselectAll clears the list and a second Selection
			// event tells the page that nothing is selected.
			list.deselectAll();
			list.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			removeConfirmed(page, UIMessages.PreferenceDialog_Server_Page_Remove_Server);
			shell.dispose();

			// The server must still be registered, whether Remove was disabled or pressed with
			// nothing selected.
			assertTrue(registry.getServer(files.getUrl()) != null);
		} finally {
			registry.removeServer(files.getUrl());
		}
	}
}
