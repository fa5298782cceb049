package com.ibm.documents.connector.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop jobs on Linux. The system's default programs are found through the desktop entries of the
 * user's data folder; for the test a script that writes down what it was asked to open is the default
 * program for web and mail links, text and CSV files. It is removed again afterwards.
 */
public class DesktopServicesTest {

	private static DefaultProgram programs;

	@BeforeClass
	public static void recorderIsTheDefaultProgram() throws Exception {
		programs = new DefaultProgram();
	}

	@AfterClass
	public static void removeRecorder() throws Exception {
		programs.remove();
	}

	@Test
	public void browseOpensTheUrlInTheBrowser() throws Exception {
		assertTrue(DesktopServices.getDesktopServices().browse("http://127.0.0.1:1/app/person/alice"));
		assertEquals("http://127.0.0.1:1/app/person/alice", programs.next());
	}

	@Test
	public void openOpensTheFileWithItsProgram() throws Exception {
		File file = new File(Files.createTempDirectory("open").toFile(), "notes.txt");
		Files.write(file.toPath(), "text".getBytes(StandardCharsets.UTF_8));
		assertTrue(DesktopServices.getDesktopServices().open(file.getPath()));
		assertEquals(file.getPath(), programs.next());
	}

	@Test
	public void mailOpensANewMailWithSubjectBodyAndAttachment() throws Exception {
		assertTrue(DesktopServices.getDesktopServices().mail("bob@example.com", "Plan Q3", "see the link", "/tmp/plan.qkr"));
		assertEquals("mailto:bob%40example.com?subject=Plan%20Q3&body=see%20the%20link&attach=%2Ftmp%2Fplan.qkr", programs.next());
	}

	@Test
	public void smallFileIconIsTheIconOfTheProgram() {
		Display.getDefault(); // the program's icons are looked up in the display's icon theme
		ImageData icon = DesktopServices.getDesktopServices().getOSFileIcon("/tmp/report.txt", true, false);
		assertNotNull(icon);
		assertEquals(16, icon.width);
	}

	/** A program without an icon of its own gives no icon (the caller then shows its generic one). */
	@Test
	public void aProgramWithoutIconGivesNoFileIcon() {
		Display.getDefault();
		assertNull(DesktopServices.getDesktopServices().getOSFileIcon("/tmp/table.csv", true, false));
	}
}
