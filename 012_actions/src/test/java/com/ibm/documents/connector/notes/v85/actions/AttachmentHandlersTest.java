package com.ibm.documents.connector.notes.v85.actions;

import static org.junit.Assert.assertEquals;

import com.ibm.documents.connector.services.share.Equinox;
import com.ibm.workplace.noteswc.internal.MailView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The save commands of the mail client's attachment menu, run in the program's workbench on an attachment selected in
 * the stand-in mail view: "save all" offers every attachment of its mail in the save prompt, "save selected" the
 * selected one.
 */
@RunWith(Equinox.class)
public class AttachmentHandlersTest {

	@BeforeClass
	public static void startTheProgram() throws Exception {
		Path folder = Files.createTempDirectory("mail");
		System.setProperty("noteswc.attachments", Files.writeString(folder.resolve("plan.txt"), "the plan") + File.pathSeparator
				+ Files.writeString(folder.resolve("figures.csv"), "1,2"));
		Equinox.startWorkbench();
	}

	@AfterClass
	public static void close() {
		if (PlatformUI.isWorkbenchRunning())
			Display.getDefault().syncExec(() -> PlatformUI.getWorkbench().close());
	}

	/** @return the names the save prompt offers when the command runs on figures.csv, selected as the user does; the prompt is cancelled */
	private static List<String> offered(String command) throws Exception {
		CompletableFuture<Object> done = new CompletableFuture<Object>();
		Display.getDefault().asyncExec(() -> {
			try {
				IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(MailView.ID);
				view.getSite().getPage().activate(view);
				org.eclipse.swt.widgets.List list = find(view.getSite().getShell(), org.eclipse.swt.widgets.List.class, l -> l.indexOf("figures.csv") >= 0);
				list.setFocus();
				list.setSelection(list.indexOf("figures.csv"));
				list.notifyListeners(SWT.Selection, new Event());
				done.complete(PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null));
			} catch (Exception e) {
				done.completeExceptionally(e);
			}
		});
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 300 && names.isEmpty() && !done.isDone(); i++) {
			Thread.sleep(100);
			Display.getDefault().syncExec(() -> {
				for (Shell shell : Display.getDefault().getShells())
					if (shell.isVisible() && shell.getParent() != null && find(shell, Table.class, t -> true) != null) {
						for (TableItem item : find(shell, Table.class, t -> true).getItems())
							names.add(item.getText(0));
						shell.close();
					}
			});
		}
		done.get(30, TimeUnit.SECONDS);
		Collections.sort(names);
		return names;
	}

	/** @return the first control of the type under the parent that passes the test */
	private static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
		for (Control child : parent.getChildren())
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			else if (child instanceof Composite && find((Composite) child, type, test) != null)
				return find((Composite) child, type, test);
		return null;
	}

	@Test
	public void theSavePromptOffersTheAttachmentsOfTheCommand() throws Exception {
		assertEquals(List.of("figures.csv", "plan.txt"), offered("com.ibm.documents.connector.notes.v85.saveAll"));
		assertEquals(List.of("figures.csv"), offered("com.ibm.documents.connector.notes.v85.saveSelected"));
	}
}
