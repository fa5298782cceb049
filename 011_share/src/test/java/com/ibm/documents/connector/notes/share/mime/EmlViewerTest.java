/*
 * Runs OpenMimeDocument on small .eml files written by hand. Both tests first call the private
 * parseFile through reflection. The first then builds the viewer's widgets with the private
 * createViewArea inside an open Shell, and pumps the display until the browser shows the body. The
 * second reads the private _attaches map to check that an embedded message/rfc822 part is written
 * out as a file.
 */
package com.ibm.documents.connector.notes.share.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * M8: the viewer shows the body of the mail in its browser.
 */
public class EmlViewerTest {

	@Test
	public void theBodyIsShown() throws Exception {
		File eml = Files.createTempFile("mail", ".eml").toFile();
		// no header fields and no attachments: only the body is built
		Files.write(eml.toPath(), "Content-Type: text/html\r\n\r\n<p>the plan for Q1</p>\r\n".getBytes(StandardCharsets.UTF_8));
		OpenMimeDocument viewer = new OpenMimeDocument("Plan.eml", eml.getPath(), "doc1");
		Method parse = OpenMimeDocument.class.getDeclaredMethod("parseFile");
		parse.setAccessible(true);
		parse.invoke(viewer);

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			// The shell is sized and opened so the browser has a real area to render into.
			shell.setSize(600, 600);
			shell.open();
			Method create = OpenMimeDocument.class.getDeclaredMethod("createViewArea", Composite.class, Rectangle.class);
			create.setAccessible(true);
			// The shell's own bounds serve as the area the view fills.
			create.invoke(viewer, shell, shell.getBounds());
			// Found by a depth-first search, because createViewArea may nest the browser inside
			// composites.
			Browser browser = browser(shell);
			// The browser loads its content asynchronously. The loop dispatches events until the
			// text appears or 10 seconds pass, and it sleeps 20 ms only when no event is pending,
			// so the UI queue keeps moving without busy-spinning.
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end && !browser.getText().contains("the plan for Q1"))
				if (!display.readAndDispatch())
					Thread.sleep(20);
			// Asserted once more after the loop, so a timeout reports the browser's actual text.
			assertTrue(browser.getText(), browser.getText().contains("the plan for Q1"));
		} finally {
			shell.dispose();
		}
	}

	/** A mail forwarded as an attachment is extracted like any other attachment. */
	@Test
	public void aMailAttachedToTheMailIsExtracted() throws Exception {
		File eml = Files.createTempFile("mail", ".eml").toFile();
		// A multipart mail with boundary b: a text part, then a message/rfc822 part named
		// plan.eml. The inner message's body holds the text that is looked for in the extracted
		// file.
		Files.write(eml.toPath(), ("Subject: Fwd: Plan\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n"
				+ "--b\r\nContent-Type: text/plain\r\n\r\nsee below\r\n"
				+ "--b\r\nContent-Type: message/rfc822\r\nContent-Disposition: attachment; filename=plan.eml\r\n\r\n"
				+ "Subject: Plan\r\nContent-Type: text/plain\r\n\r\nthe plan for Q1\r\n"
				+ "--b--\r\n").getBytes(StandardCharsets.UTF_8));
		OpenMimeDocument viewer = new OpenMimeDocument("Fwd.eml", eml.getPath(), "doc2");
		Method parse = OpenMimeDocument.class.getDeclaredMethod("parseFile");
		parse.setAccessible(true);
		parse.invoke(viewer);

		Field field = OpenMimeDocument.class.getDeclaredField("_attaches");
		field.setAccessible(true);
		Map attaches = (Map) field.get(viewer);
		assertEquals(1, attaches.size());
		String extracted = (String) attaches.keySet().iterator().next();
		// Index 1 of the value array is the name taken from Content-Disposition.
		assertEquals("plan.eml", ((String[]) attaches.get(extracted))[1]);
		assertTrue(new String(Files.readAllBytes(new File(extracted).toPath()), StandardCharsets.UTF_8).contains("the plan for Q1"));
	}

	/**
	 * Returns the first Browser found depth-first under the parent, or null; a matching subtree is
	 * searched a second time to return its result.
	 */
	private static Browser browser(Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Browser)
				return (Browser) child;
			if (child instanceof Composite && browser((Composite) child) != null)
				return browser((Composite) child);
		}
		return null;
	}
}
