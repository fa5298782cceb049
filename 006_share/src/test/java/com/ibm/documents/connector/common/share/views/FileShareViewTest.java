/*
 * Drives the files view inside a running Eclipse workbench against a local DocServer. The server
 * starts with port 0 and two users, and the first user's files account is saved before the
 * workbench starts. Tests run in name order and share static state: the server, its URL, the
 * current view, the DefaultProgram that the browser test reads, and the logged errors. Each test
 * therefore starts from the view the one before left. Widget work goes through ui() on the display
 * thread, and waitFor polls for asynchronous results. Dialogs are driven by queueing an asyncExec
 * before the call that opens them, so the queued code runs inside the dialog's event loop and can
 * close it.
 */
package com.ibm.documents.connector.common.share.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.account.prefs.ConnectionsPreferencesImpl;
import com.ibm.documents.connector.common.share.Constants;
import com.ibm.documents.connector.services.share.Equinox;
import com.ibm.documents.connector.common.share.UIMessages;
import com.ibm.documents.connector.common.share.UiPlugin;
import com.ibm.documents.connector.common.share.actions.ConnectionPreferencesAction;
import com.ibm.documents.connector.common.share.actions.OpenViewInBrowserAction;
import com.ibm.documents.connector.common.share.actions.ShowColumnAction;
import com.ibm.documents.connector.common.share.actions.SortByAction;
import com.ibm.documents.connector.common.share.actions.SwitchNodeAction;
import com.ibm.documents.connector.common.share.actions.SwitchServerAction;
import com.ibm.documents.connector.common.share.preferences.FilesPreferencePage;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DefaultProgram;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelErrorRecorder;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.AccountAssociationManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.common.share.actions.RefreshViewAction;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.ui.action.ConfigShareServerAction;
import com.ibm.documents.connector.ui.action.CreateCollectionAction;
import com.ibm.documents.connector.ui.action.RefreshAction;
import com.ibm.documents.connector.ui.dialog.CreateCollectionDialog;
import com.ibm.documents.connector.ui.dialog.DocumentPickerDialog;
import com.ibm.documents.connector.ui.dialog.LoginDialog;
import com.ibm.documents.connector.ui.dialog.PreferenceSettingsDialog;
import com.ibm.documents.connector.ui.view.GroupProposal;
import com.ibm.documents.connector.ui.view.QuickFindWidget;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import standin.docserver.DocServer;

/**
 * The files view's jobs in the running workbench of the host example, against the stand-in document server:
 * the user has saved the server account in the host's account page before the view opens. The jobs run in
 * this order, each from where the one before left the view. The connector's dialogs that only the running
 * program can open (they take their images from its plug-in) are used here too: the login prompt, the settings.
 */
@RunWith(Equinox.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FileShareViewTest {

	private static DocServer server;
	private static String url;
	/**
	 * Replaced whenever a test hides and shows the view again, so later tests use the new
	 * instance.
	 */
	private static FileShareView view;
	private static DefaultProgram programs;
	/**
	 * Copy-on-write because the log listener may add from any thread while a test reads or clears
	 * the list.
	 */
	private static final List<IStatus> errors = new java.util.concurrent.CopyOnWriteArrayList<IStatus>();

	@BeforeClass
	public static void openTheView() throws Exception {
		Properties settings = new Properties();
		// The server resolves port 0 itself, so the URL is read back from baseUrl() below rather
		// than built here.
		settings.setProperty("port", "0");
		settings.setProperty("user", "alice");
		settings.setProperty("password", "secret");
		// A second user, the one s22 switches the files account to.
		settings.setProperty("share.users", "bob:pw2:Bob Jones");
		server = Equinox.startServer(settings);
		url = server.baseUrl();
		programs = new DefaultProgram();
		// Every logged status is printed, but only errors are kept; s21 checks that none arrive
		// while the account is removed and added again.
		Platform.addLogListener((status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR)
				errors.add(status);
			System.err.println(status);
			if (status.getException() != null)
				status.getException().printStackTrace();
		});
		// The class stops here if saving the account fails, before the workbench starts.
		assertTrue(new ConnectionsPreferencesImpl().performOkay("alice", "secret", url));

		Equinox.startWorkbench();
		// The workbench starts asynchronously. The poll returns null while the workbench, its
		// first window or that window's active page is missing, giving the view up to 30 seconds
		// to appear.
		view = waitFor(() -> PlatformUI.isWorkbenchRunning() ? ui(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows().length == 0 ? null
					: PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
			return page == null ? null : (FileShareView) page.findView(FileShareView.ID);
		}) : null);
		assertNotNull("the host perspective shows no files view", view);
	}

	@AfterClass
	public static void close() throws Exception {
		// Guarded so that a workbench that is not running does not stop the cleanup before the
		// server is stopped.
		if (PlatformUI.isWorkbenchRunning())
			ui(() -> PlatformUI.getWorkbench().close());
		server.stop();
		programs.remove();
	}

	/**
	 * Runs call synchronously on the display thread and returns its result. Any Exception thrown
	 * there, runtime ones included, is captured and rethrown on the calling thread so the test
	 * fails with it.
	 */
	static <T> T ui(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** @return the answer computed in a platform job (its threads find classes as the program's do) */
	static <T> T inJob(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		Job job = Job.create("test", monitor -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		job.schedule();
		// join blocks until the job has finished, so result and failure are set before they are
		// read.
		job.join();
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** @return the first non-null answer within 30 seconds, the UI running meanwhile */
	static <T> T waitFor(Callable<T> call) throws Exception {
		// 300 tries 100 ms apart give the 30 seconds; time spent inside call comes on top. On
		// timeout this returns null, which the callers' assertions then report.
		for (int i = 0; i < 300; i++) {
			T value = call.call();
			if (value != null)
				return value;
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Depth-first walk of every widget below parent, in child order. A Composite that matches type
	 * is both collected and searched, so matches nested in it follow their container.
	 */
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

	/** @return the view's input once it is the user's own library, loaded */
	private static DocumentLibrary myFiles() throws Exception {
		// Non-null only for a loaded DocumentLibrary whose registry entry under the files server
		// URL, the base URL plus /files, is marked isMyPFS. Any other input, such as a view, a
		// folder or the root, keeps the poll going.
		Object input = waitFor(() -> ui(() -> view.getInput() instanceof DocumentLibrary && ((INode) view.getInput()).isLoaded()
				&& ConfigurationRegistry.getConfigurationRegistry().getLibrary(url + "/files", ((DocumentLibrary) view.getInput()).getUUID()).isMyPFS()
						? view.getInput() : null));
		// On timeout the input is null, and the message shows it.
		assertTrue(String.valueOf(input), input instanceof DocumentLibrary);
		return (DocumentLibrary) input;
	}

	private static void click(String toolTip) throws Exception {
		// Fires a selection on every tool item in any tool bar of the window whose tooltip equals
		// the text, not only on the first match.
		ui(() -> {
			for (ToolBar bar : controls(view.getSite().getShell(), ToolBar.class))
				for (ToolItem item : bar.getItems())
					if (toolTip.equals(item.getToolTipText()))
						item.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
			return null;
		});
	}

	/** With no style stored yet, the view opens in the table, which opens the last or first files server. */
	@Test
	public void s00TheViewStartsInTheTable() throws Exception {
		assertEquals(FileShareView.TABLE_STYLE, (int) ui(() -> view.getStyle()));
	}

	@Test
	public void s01TheViewSetsUpTheFilesServerAndOpensMyFiles() throws Exception {
		// The entry appears asynchronously, so it is waited for rather than read once.
		ServerEntry entry = waitFor(() -> ConfigurationRegistry.getConfigurationRegistry().getServer(url + "/files"));
		assertNotNull("no files server", entry);
		assertEquals("SHARE", entry.getServicePersonality());
		assertEquals("alice", entry.getUserId());
		// myFiles() also waits for the library to be loaded, so the lookup by its UUID finds the
		// entry.
		LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibrary(entry.getUrl(), myFiles().getUUID());
		assertTrue(library.isMyPFS());
	}

	/** The welcome and error pages' "Set up a server" and "Try again": SWT reports a click on a Link only inside an a tag. */
	@Test
	public void s02TheSetUpAndRetryLinksCanBeClicked() throws Exception {
		List<String> texts = ui(() -> {
			List<String> found = new ArrayList<String>();
			// Visibility is not checked, so the Links of hidden welcome and error pages under the
			// table's parent are collected too.
			for (Link link : controls(((TableViewer) view.getAdapter(TableViewer.class)).getTable().getParent(), Link.class))
				found.add(link.getText());
			return found;
		});
		assertTrue(texts.toString(), texts.size() >= 2);
		for (String text : texts)
			assertTrue(text, text.matches("(?i).*<a>.+</a>.*"));
	}

	@Test
	public void s04BrowseAViewAndGoBack() throws Exception {
		DocumentLibrary myFiles = myFiles();
		INode sharedWithMe = null;
		// If several DocumentViews of view type 6000 are found, the last one is used.
		for (INode node : ModelManager.getModelManager().getShareNode().getDescendants())
			if (node instanceof DocumentView && ((DocumentView) node).getViewType() == 6000)
				sharedWithMe = node;
		assertNotNull("no shared-with-me view", sharedWithMe);
		INode target = sharedWithMe;
		ui(() -> {
			// The action runs on the UI thread, and the change of input is then waited for outside
			// it, so the view can process it.
			new SwitchNodeAction(view, target).run();
			return null;
		});
		assertSame(target, waitFor(() -> ui(() -> view.getInput() == target ? target : null)));

		click("Back");
		// Back must restore the very library instance shown before.
		assertSame(myFiles, waitFor(() -> ui(() -> view.getInput() == myFiles ? myFiles : null)));
	}

	/** The places visited stay in the history when the view opens twice without going anywhere. */
	@Test
	public void s04bTheHistoryIsKeptWhenTheViewOpensWithoutNavigating() throws Exception {
		DocumentLibrary myFiles = myFiles();
		// Two navigators are built and only the second one's list is read. The history must
		// survive a navigator that is created without navigating anywhere.
		List<?> history = ui(() -> {
			FilesViewNavigator navigator = null;
			for (int i = 0; i < 2; i++)
				navigator = new FilesViewNavigator() {
					// The overrides report no node as in view and do nothing on input changes.
					protected boolean isCurrentNodeInView(INode node) {
						return false;
					}

					protected void inputObjectChange(INode node) {
					}
				};
			return navigator.getList();
		});
		assertTrue(String.valueOf(history), history.contains(myFiles));
	}

	/** The workbench selection follows the viewer shown (object and view action enablement depend on it). */
	@Test
	public void s05TheSelectionFollowsTheTableTreeSwitch() throws Exception {
		myFiles();
		List<Object> heard = new ArrayList<Object>();
		ui(() -> {
			ISelectionProvider provider = view.getSite().getSelectionProvider();
			// Records the source of each event. In between the two switches, the lambda adds
			// whether the provider's selection then equals the tree viewer's selection.
			provider.addSelectionChangedListener(event -> heard.add(event.getSource()));
			view.switchNavigatorStyle();
			heard.add(provider.getSelection().equals(((TreeViewer) view.getAdapter(TreeViewer.class)).getSelection()) ? "tree" : "other");
			view.switchNavigatorStyle();
			return null;
		});
		Object provider = ui(() -> view.getSite().getSelectionProvider());
		// Expected: one event per switch, each with the site's provider as its source, and the
		// tree's selection current while the tree shows.
		assertEquals(java.util.Arrays.asList(provider, "tree", provider), heard);
	}

	/** The view opens again in the style it showed last; the tree shows every place, the team libraries among them. */
	@Test
	public void s06TheViewOpensAgainInTheTreeLastShown() throws Exception {
		myFiles();
		INode myCollections = null;
		// If several folders of type 600 are found, the last one is used.
		for (INode node : ModelManager.getModelManager().getShareNode().getDescendants())
			if (node instanceof DocumentViewFolder && ((DocumentViewFolder) node).getType() == 600)
				myCollections = node;
		assertNotNull("no collections folder", myCollections);
		INode target = myCollections;
		// After navigating to the folder, the view is hidden and shown again. The new instance
		// goes into the static field for the later tests.
		view = ui(() -> {
			new SwitchNodeAction(view, target).run();
			IWorkbenchPage page = view.getSite().getPage();
			page.hideView(view);
			return (FileShareView) page.showView(FileShareView.ID);
		});
		assertEquals(FileShareView.TREE_STYLE, (int) ui(() -> view.getStyle()));
		// In the tree the input is the model's document root, not the folder navigated to.
		assertSame(ModelManager.getModelManager().getDocumentRoot(), ui(() -> view.getInput()));
		assertTrue(ui(() -> ((TreeViewer) view.getAdapter(TreeViewer.class)).getControl().isVisible()));

		// Switch Table/Tree from there opens the last server in the table
		ui(() -> {
			view.switchNavigatorStyle();
			return null;
		});
		// Switching back to the table must end in My Files again, the state the next tests start
		// from.
		myFiles();
	}

	/** The style chosen with "Switch Table/Tree" is the one the view opens in next time. */
	@Test
	public void s06bTheViewOpensAgainInTheStyleSwitchedTo() throws Exception {
		myFiles();
		// The style opposite to the current one.
		int switched = ui(() -> view.getStyle()) == FileShareView.TABLE_STYLE ? FileShareView.TREE_STYLE : FileShareView.TABLE_STYLE;
		// The second round switches back and reopens the view, so the style is restored; only the
		// first reopening is checked.
		for (int i = 0; i < 2; i++) {
			view = ui(() -> {
				view.switchNavigatorStyle();
				IWorkbenchPage page = view.getSite().getPage();
				page.hideView(view);
				return (FileShareView) page.showView(FileShareView.ID);
			});
			if (i == 0)
				assertEquals(switched, (int) ui(() -> view.getStyle()));
		}
		myFiles();
	}

	private static int rows() throws Exception {
		// Row count of the table, read on the UI thread; the filter tests poll it.
		return ui(() -> ((TableViewer) view.getAdapter(TableViewer.class)).getTable().getItemCount());
	}

	private static Text visibleFindText() throws Exception {
		// Returns the first visible Text anywhere in the window; which field that is depends on
		// what the window shows.
		return ui(() -> {
			for (Text text : controls(view.getSite().getShell(), Text.class))
				if (text.isVisible())
					return text;
			return null;
		});
	}

	/** Ctrl+F in the files table switches the find bar to filtering the files shown. */
	@Test
	public void s07FilterTheFilesShown() throws Exception {
		DocumentLibrary myFiles = myFiles();
		// Runs in a platform job so that the session classes load as they do in the program. A
		// session is created with the saved server entry's credentials, and a one-line temporary
		// file is uploaded into the library as plan.txt.
		inJob(() -> {
			ServerEntry s = ConfigurationRegistry.getConfigurationRegistry().getServer(url + "/files");
			LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibrary(s.getUrl(), myFiles.getUUID());
			java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("upload").toFile(), "plan.txt");
			java.nio.file.Files.write(file.toPath(), "plan".getBytes());
			return TDServiceManager.getTDServiceManager().createSession(s.getUrl(), s.getUserId(), s.getPassword(), s.getAuthModuleId(),
					s.getServicePersonality(), s.getServiceTransport()).getDocumentService()
					.uploadCreateDocument(null, library, null, file.getPath(), "plan.txt", null, true, null);
		});
		ui(() -> {
			new RefreshViewAction(view).run();
			return null;
		});
		// Exactly one row is expected after the refresh, so the library must have been empty
		// before the upload.
		assertEquals(Integer.valueOf(1), waitFor(() -> rows() == 1 ? 1 : null));

		// The field visible before Ctrl+F; the filter found afterwards must be a different field.
		Text peopleFinder = visibleFindText();
		ui(() -> {
			// A synthetic key-down carrying Ctrl and 'f', sent straight to the listeners of the
			// table body.
			Event ctrlF = new Event();
			ctrlF.stateMask = SWT.CTRL;
			ctrlF.keyCode = 'f';
			((TableViewer) view.getAdapter(TableViewer.class)).getTable().getBody().notifyListeners(SWT.KeyDown, ctrlF);
			return null;
		});
		Text filter = visibleFindText();
		assertTrue(filter != null && filter != peopleFinder);
		ui(() -> {
			filter.setText("budget");
			return null;
		});
		// No file name contains "budget", so the table empties; "pla" is part of plan.txt and
		// brings the row back.
		assertEquals(Integer.valueOf(0), waitFor(() -> rows() == 0 ? 0 : null));
		ui(() -> {
			filter.setText("pla");
			return null;
		});
		assertEquals(Integer.valueOf(1), waitFor(() -> rows() == 1 ? 1 : null));
	}

	/** The filter typed stays when the focus leaves the find bar and comes back to it. */
	@Test
	public void s07bTheFilterStaysWhenTheFocusComesBack() throws Exception {
		myFiles();
		// Relies on s07 having left the filter field as the visible Text.
		Text filter = visibleFindText();
		ui(() -> {
			filter.setText("budget");
			return null;
		});
		assertEquals(Integer.valueOf(0), waitFor(() -> rows() == 0 ? 0 : null));
		ui(() -> {
			((TableViewer) view.getAdapter(TableViewer.class)).getTable().getBody().forceFocus();
			filter.forceFocus();
			return null;
		});
		Thread.sleep(500);
		assertEquals("budget", ui(() -> filter.getText()));
		assertEquals(0, rows());
		ui(() -> {
			// Clears the filter so that later tests see every file.
			filter.setText("");
			return null;
		});
	}

	@Test
	public void s09OpenMyFilesInTheBrowser() throws Exception {
		DocumentLibrary myFiles = myFiles();
		// the view menu holds the action under the id the view enables it by
		assertNotNull(ui(() -> view.getViewSite().getActionBars().getMenuManager().find(OpenViewInBrowserAction.class.getName())));
		ui(() -> {
			OpenViewInBrowserAction action = new OpenViewInBrowserAction();
			action.init(view);
			action.run(null);
			return null;
		});
		// Expected URL: the base URL, then /files/app/person/, then the owner DN from the
		// library's service data; programs.next() gives what was handed to the desktop program.
		assertEquals(url + "/files/app/person/" + myFiles.getServiceData().getData(ComponentMetaModel.COMPONENT_OWNER_DN), programs.next());
	}

	@Test
	public void s10SortAndShowMoreColumns() throws Exception {
		myFiles();
		ui(() -> {
			// Both actions run before either value is read, so the sort must survive the column
			// change.
			new SortByAction(view, "Name").run();
			new ShowColumnAction(view, 2).run();
			return null;
		});
		assertEquals("Name", ui(() -> view.getSortedColumnText()));
		assertEquals(2, (int) ui(() -> view.getShowMode()));
	}

	@Test
	public void s11TheFilesPreferencesAreKept() throws Exception {
		ui(() -> {
			Shell shell = new Shell(view.getSite().getShell());
			FilesPreferencePage page = new FilesPreferencePage();
			page.createControl(shell);
			// The first Button on the page is taken as the allow-share check box. Its state is set
			// opposite to the stored value, so performOk has a change to save.
			Button allowShare = controls(shell, Button.class).get(0);
			allowShare.setSelection(!FilesPreferencePage.getAllowSharePref());
			page.performOk();
			shell.dispose();
			return null;
		});
		// The default passed below is the opposite of the value just read, so the check fails if
		// the key was never stored under the plug-in id.
		boolean allowShare = FilesPreferencePage.getAllowSharePref();
		// read as the files provider and the dialogs read it
		assertEquals(allowShare, Platform.getPreferencesService().getBoolean(UiPlugin.PLUGIN_ID, "files.pref.allowshare", !allowShare, null));
	}

	@Test
	public void s12TheAccountPageShowsTheSavedAccount() throws Exception {
		AtomicReference<String> shown = new AtomicReference<String>();
		ui(() -> {
			// Queued before the action opens the modal page, so it runs inside that page's loop,
			// where the page is the active shell. It collects every Text and Label text, then
			// closes the page so run returns.
			Display.getCurrent().asyncExec(() -> {
				Shell dialog = Display.getCurrent().getActiveShell();
				List<String> texts = new ArrayList<String>();
				for (Text text : controls(dialog, Text.class))
					texts.add(text.getText());
				for (Label label : controls(dialog, Label.class))
					texts.add(label.getText());
				shown.set(texts.toString());
				((PreferenceDialog) dialog.getData()).close();
			});
			new ConnectionPreferencesAction().run(null);
			return null;
		});
		// The page must show the base URL, the saved user id and that the account is used by
		// Files.
		assertTrue(shown.get(), shown.get().contains(url) && shown.get().contains("alice") && shown.get().contains("Used by: Files"));
	}

	/** Read by the mail-client part to open documents by file extension (NPE there when undeclared). */
	@Test
	public void s14TheExtensionPointsReadByTheCodeAreDeclared() {
		assertNotNull(Platform.getExtensionRegistry().getExtensionPoint(Constants.QUICKR_OPEN_DOC_ACTION_EXTENSION));
		assertNotNull(Platform.getExtensionRegistry().getExtensionPoint(Constants.QUICKR_MENU_HANDLER_EXTENSION_POINT));
	}

	/** The "My Files" menu names the folders of a server that has not connected yet, whose version is still unknown. */
	@Test
	public void s15TheMenuNamesTheFoldersOfAServerNotConnectedYet() {
		// A Server made here and never connected, so the menu text has to come from the folder
		// type 600 alone.
		INode myCollections = new DocumentViewFolder(new Server(url + "/files"), "library", 600);
		assertEquals(UIMessages.SwitchNodeAction_My_Collections_30, new SwitchNodeAction(view, myCollections).getText());
	}

	private static Shell shellOf(Class<?> dialog) {
		// Finds a dialog's shell through the window object stored as the shell's data; null when
		// no such dialog is open.
		for (Shell shell : Display.getCurrent().getShells())
			if (dialog.isInstance(shell.getData()))
				return shell;
		return null;
	}

	private static Button button(Shell shell, String text) {
		// Labels are compared exactly, so a label holding a mnemonic ampersand would not match.
		for (Button button : controls(shell, Button.class))
			if (text.equals(button.getText()))
				return button;
		return null;
	}

	/** The login prompt offers the authentication module the platform declares its default. */
	@Test
	public void s16TheLoginPromptShowsTheDefaultModule() throws Exception {
		AtomicReference<String> shown = new AtomicReference<String>();
		ui(() -> {
			// Queued before the prompt blocks in its loop; it reads the first combo's text, then
			// closes the dialog so prompt returns.
			Display.getCurrent().asyncExec(() -> {
				Shell prompt = shellOf(LoginDialog.class);
				shown.set(controls(prompt, Combo.class).get(0).getText());
				((LoginDialog) prompt.getData()).close();
			});
			// The callback is called on the UI thread here, so its dialog opens at once.
			return TDServiceSession.getCredentialCallback().prompt(url, "alice");
		});
		assertEquals("Pure Basic", shown.get());
	}

	private static void logIn(String password) throws Exception {
		// The prompt is opened from another thread, so its shell is polled for first.
		assertNotNull(waitFor(() -> ui(() -> shellOf(LoginDialog.class))));
		ui(() -> {
			Shell prompt = shellOf(LoginDialog.class);
			Combo modules = controls(prompt, Combo.class).get(0);
			modules.select(modules.indexOf("Pure Basic"));
			// The second Text is taken as the password field.
			controls(prompt, Text.class).get(1).setText(password);
			button(prompt, "Log In").notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** A team server at the stand-in server's address whose password was cleared. */
	private static void addTeamServerWithoutPassword() {
		// Id 7, the base URL without /files, and an empty password, so a session for it needs the
		// prompt.
		ServerEntry team = new ServerEntry();
		team.setId("7");
		team.setUrl(url);
		team.setUserId("alice");
		team.setPassword("");
		team.setServicePersonality("TEAM");
		team.setServiceTransport("QCS");
		ConfigurationRegistry.getConfigurationRegistry().addServer(team);
	}

	/** A team server whose password was cleared: the loading thread's login prompt signs on with the password entered. */
	@Test
	public void s17TheLoadingThreadSignsOnWithThePasswordEnteredAtThePrompt() throws Exception {
		addTeamServerWithoutPassword();
		// The session is created on a thread of its own, because the prompt blocks its caller
		// until it is answered.
		FutureTask<TDServiceSession> loading = new FutureTask<TDServiceSession>(() -> TDServiceManager.getTDServiceManager()
				.createSession(url, "alice", "", "com.ibm.documents.connector.files.auth.basic", "TEAM", "QCS"));
		Thread worker = new Thread(loading, "Library Loading");
		worker.start();
		// A daemon timer, so it does not keep the JVM alive after the tests.
		new java.util.Timer(true).schedule(new java.util.TimerTask() {
			public void run() {
				worker.interrupt(); // a prompt still waiting then is given up, so a frozen window lets the test end
			}
		}, 60000);
		try {
			logIn("secret");
			// get waits for the session; its user id shows that the sign-on with the entered
			// password succeeded.
			assertEquals("alice", loading.get().getUserId());
		} finally {
			// Removed by the base URL even on failure, so the team server does not reach later
			// tests.
			ConfigurationRegistry.getConfigurationRegistry().removeServer(url);
		}
	}

	/** A wrong password at the prompt of a team library in the tree shows the failure under it; a refresh with the right one lists it. */
	@Test
	public void s17bAWrongPasswordShowsItsFailureUnderTheLibrary() throws Exception {
		addTeamServerWithoutPassword();
		LibraryEntry entry = new LibraryEntry();
		entry.setId("L1");
		entry.setServerUrl(url);
		entry.setTitle("Team Library");
		entry.setRemotePath("/Team Library");
		ConfigurationRegistry.getConfigurationRegistry().addLibrary(entry);
		// Dropping the cached session and marking the team node unloaded make the next expansion
		// sign on again, which opens the prompt.
		TDServiceManager.getTDServiceManager().removeSession(url, "alice");
		ModelManager.getModelManager().getTeamNode().setLoaded(false);
		// The first descendant of the team node is taken as the library just added.
		INode library = ModelManager.getModelManager().getTeamNode().getDescendants()[0];
		view = ui(() -> { // the tree of every place, as the view opens in the tree it showed last
			view.switchNavigatorStyle();
			IWorkbenchPage page = view.getSite().getPage();
			page.hideView(view);
			return (FileShareView) page.showView(FileShareView.ID);
		});
		TreeViewer tree = ui(() -> (TreeViewer) view.getAdapter(TreeViewer.class));
		try {
			ui(() -> {
				// Expanding one level loads the library's children, which asks for the password.
				tree.expandToLevel(library, 1);
				return null;
			});
			logIn("wrong");
			// Non-null once the item has a single child whose text is the localized message of the
			// error recorded for the library.
			assertNotNull(waitFor(() -> ui(() -> {
				TreeItem item = (TreeItem) tree.testFindItem(library);
				Exception failure = ModelErrorRecorder.pullError(library);
				return item != null && item.getItemCount() == 1 && failure != null
						&& failure.getLocalizedMessage().equals(item.getItem(0).getText()) ? item : null;
			})));

			ui(() -> {
				// The refresh loads the library again and prompts a second time.
				new RefreshAction(view.getSite().getShell(), library).run();
				return null;
			});
			logIn("secret");
			assertEquals(Boolean.TRUE, waitFor(() -> library.isLoaded() ? Boolean.TRUE : null));
		} finally {
			// The team server is removed and the view switched back to the files server, so later
			// tests find My Files again.
			ConfigurationRegistry.getConfigurationRegistry().removeServer(url);
			ServerEntry files = ConfigurationRegistry.getConfigurationRegistry().getServer(url + "/files");
			ui(() -> {
				new SwitchServerAction(view, files).run();
				return null;
			});
		}
	}

	/** The Mail page of the settings opened from the Connector menu browses the files folders for the save location. */
	@Test
	public void s18TheMailPageBrowsesTheFilesFolders() throws Exception {
		myFiles();
		List<String> folders = new ArrayList<String>();
		ui(() -> {
			// Queued before the settings dialog opens. It selects the Mail page, queues the
			// picker's reader, then ticks the send-links option.
			Display.getCurrent().asyncExec(() -> {
				Shell settings = shellOf(PreferenceSettingsDialog.class);
				Tree pages = controls(settings, Tree.class).get(0);
				for (TreeItem item : pages.getItems())
					if ("Mail".equals(item.getText())) {
						pages.setSelection(item);
						pages.notifyListeners(SWT.Selection, new Event());
					}
				// Queued before the option is ticked, so it runs inside the picker's loop once the
				// option's handler opens the picker.
				Display.getCurrent().asyncExec(() -> {
					Shell picker = shellOf(DocumentPickerDialog.class);
					// Reads the children of the first top-level item in the picker's tree.
					for (TreeItem item : controls(picker, Tree.class).get(0).getItems()[0].getItems())
						folders.add(item.getText());
					((DocumentPickerDialog) picker.getData()).close();
				});
				Button sendLinks = button(settings, "Save the attachments to a library and send links");
				sendLinks.setSelection(true);
				sendLinks.notifyListeners(SWT.Selection, new Event());
				((PreferenceSettingsDialog) settings.getData()).close();
			});
			new ConfigShareServerAction(view.getSite().getShell()).run();
			return null;
		});
		// Exactly one folder, named Files, is expected.
		assertEquals("[Files]", folders.toString());
	}

	/** New Folder... on a folder whose server no load has connected yet (My Collections in a tree not expanded) makes the folder. */
	@Test
	public void s19aANewFolderBeforeTheFolderWasLoaded() throws Exception {
		// A folder of type 600 on a new, unconnected Server, with the library's UUID, so the
		// action works before any load has connected that server.
		DocumentViewFolder myCollections = new DocumentViewFolder(new Server(url + "/files"), myFiles().getUUID(), 600);
		ui(() -> {
			// Types the name into the first Text and presses OK from inside the dialog's loop.
			Display.getCurrent().asyncExec(() -> {
				Shell dialog = shellOf(CreateCollectionDialog.class);
				controls(dialog, Text.class).get(0).setText("Trips");
				button(dialog, "OK").notifyListeners(SWT.Selection, new Event());
			});
			CreateCollectionAction action = new CreateCollectionAction(view.getSite().getShell());
			action.setParentNode(myCollections);
			action.run();
			return null;
		});
		// Polls the folder's descendants until one with the new title appears.
		assertNotNull(waitFor(() -> {
			for (INode node : myCollections.getDescendants())
				if ("Trips".equals(node.getTitle()))
					return node;
			return null;
		}));
	}

	/** New Folder... shared with a group alone: the group picked, OK is enabled. */
	@Test
	public void s19ANewFolderCanBeSharedWithAGroupAlone() throws Exception {
		DocumentLibrary myFiles = myFiles();
		AtomicReference<Boolean> ok = new AtomicReference<Boolean>();
		ui(() -> {
			Display.getCurrent().asyncExec(() -> {
				Shell dialog = shellOf(CreateCollectionDialog.class);
				controls(dialog, Text.class).get(0).setText("Plans");
				Button share = button(dialog, "Share with people, groups or communities");
				share.setSelection(true);
				share.notifyListeners(SWT.Selection, new Event());
				// A group proposal built by hand with only a DN and a name.
				ServiceData group = new ServiceData();
				group.setData(CoreMetaModel.GROUP_DN, "cn=Builders");
				group.setData(CoreMetaModel.GROUP_NAME, "Builders");
				// the readers of the groups panel, after the people's three finders
				controls(dialog, QuickFindWidget.class).get(3).addProposal(new GroupProposal(group, true));
				// Read right after the group is added and before the dialog closes.
				ok.set(button(dialog, "OK").isEnabled());
				((CreateCollectionDialog) dialog.getData()).close();
			});
			// open() runs the dialog's loop on the UI thread, where the queued code runs.
			return new CreateCollectionDialog(view.getSite().getShell(), new DocumentViewFolder(myFiles.getServer(), myFiles.getUUID(), 600)).open();
		});
		assertTrue(ok.get());
	}

	@Test
	public void s20TheViewFollowsTheFilesAccountRemovedAndAddedAgain() throws Exception {
		myFiles();
		Account files = AccountsManagerFactory.getAccountsManager().getAccountByName(AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME);
		AccountsManagerFactory.getAccountsManager().removeAccount(files.getUID());
		// The server entry must be gone as soon as removeAccount returns, while the view's input
		// clears later and is polled for.
		assertNull(ConfigurationRegistry.getConfigurationRegistry().getServer(url + "/files"));
		assertEquals(Boolean.TRUE, waitFor(() -> ui(() -> view.getInput() == null ? Boolean.TRUE : null)));

		AccountsManagerFactory.getAccountsManager().addAccount(files);
		assertNotNull(waitFor(() -> ConfigurationRegistry.getConfigurationRegistry().getServer(url + "/files")));
	}

	@Test
	public void s21AViewOpenedAgainFollowsTheAccountAlone() throws Exception {
		myFiles();
		view = ui(() -> {
			IWorkbenchPage page = view.getSite().getPage();
			page.hideView(view);
			return (FileShareView) page.showView(FileShareView.ID);
		});
		myFiles();
		// Cleared after the reopening, so only errors logged while the account goes and comes back
		// are checked.
		errors.clear();
		Account files = AccountsManagerFactory.getAccountsManager().getAccountByName(AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME);
		AccountsManagerFactory.getAccountsManager().removeAccount(files.getUID());
		assertEquals(Boolean.TRUE, waitFor(() -> ui(() -> view.getInput() == null ? Boolean.TRUE : null)));
		AccountsManagerFactory.getAccountsManager().addAccount(files);
		myFiles();
		// "[]" means the log listener saw no error status.
		assertEquals("[]", errors.toString());
	}

	/** The user enters another account in the host's account page; the view follows it (account update). */
	@Test
	public void s22AnotherAccountEnteredInTheAccountPage() throws Exception {
		myFiles();
		ui(() -> {
			// Runs inside the account page's loop. The last two Text fields take the second user's
			// id and password, then every button whose data is OK_ID is pressed.
			Display.getCurrent().asyncExec(() -> {
				Shell dialog = Display.getCurrent().getActiveShell();
				List<Text> fields = controls(dialog, Text.class);
				fields.get(fields.size() - 2).setText("bob");
				fields.get(fields.size() - 1).setText("pw2");
				for (Button button : controls(dialog, Button.class))
					if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData()))
						button.notifyListeners(SWT.Selection, new Event());
			});
			new ConnectionPreferencesAction().run(null);
			return null;
		});
		assertNotNull(waitFor(() -> { // the page removes and adds the account again: it may be missing meanwhile
			com.ibm.rcp.accounts.Account account = AccountsManagerFactory.getAccountsManager()
					.getAccountByName(AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME);
			return account != null && "bob".equals(account.getProperty("username")) ? "bob" : null;
		}));
		assertNotNull(waitFor(() -> {
			// The registry entry follows the page with the new user id.
			ServerEntry entry = ConfigurationRegistry.getConfigurationRegistry().getServer(url + "/files");
			return entry != null && "bob".equals(entry.getUserId()) ? entry : null;
		}));
	}

	/** The files server settings page removes the old server on the UI thread when its URL changes: the view clears at once. */
	@Test
	public void s23TheFilesServerRemovedOnTheUIThread() throws Exception {
		myFiles();
		// Counts down once the removal on the UI thread has returned.
		java.util.concurrent.CountDownLatch removed = new java.util.concurrent.CountDownLatch(1);
		Display.getDefault().asyncExec(() -> {
			ConfigurationRegistry.getConfigurationRegistry().removeServer(url + "/files");
			removed.countDown();
		});
		// Waits up to 30 seconds; timing out means the UI thread is stuck inside the removal.
		boolean returned = removed.await(30, java.util.concurrent.TimeUnit.SECONDS);
		if (!returned) // let the UI thread go on: end the view's job it waits for
			for (Job job : Job.getJobManager().find(null))
				if (job instanceof org.eclipse.ui.progress.UIJob && job.getState() == Job.RUNNING)
					job.done(org.eclipse.core.runtime.Status.CANCEL_STATUS);
		// Asserted only after the release, so a failure here still leaves the UI thread free for
		// the remaining tests.
		assertTrue("the UI thread waits for a job it should run itself", returned);
		// Read once without polling: the input must already be null when the removal returns.
		assertNull(ui(() -> view.getInput()));
	}

	/** A files server set up after a team library takes an id of its own: the mail parts find their save location by id. */
	@Test
	public void s24AFilesServerSetUpAfterATeamLibraryHasItsOwnId() throws Exception {
		// Starts with no files server and a team server holding id 1 at an unrelated address.
		ConfigurationRegistry.getConfigurationRegistry().removeServer(url + "/files");
		ServerEntry team = new ServerEntry();
		team.setId("1");
		team.setUrl("http://127.0.0.1:1/team");
		team.setUserId("alice");
		team.setServicePersonality("TEAM");
		ConfigurationRegistry.getConfigurationRegistry().addServer(team);

		Account files = AccountsManagerFactory.getAccountsManager().getAccountByName(AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME);
		// Re-adding the account sets the files server up again, and it must take id 2 rather than
		// the team server's 1.
		AccountsManagerFactory.getAccountsManager().removeAccount(files.getUID());
		AccountsManagerFactory.getAccountsManager().addAccount(files);
		assertEquals("2", waitFor(() -> ConfigurationRegistry.getConfigurationRegistry().getServer(url + "/files")).getId());
	}
}
