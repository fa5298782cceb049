package com.ibm.documents.connector.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop jobs on Linux. The system's default programs are found through the desktop entries of the
 * user's data folder; for the test one entry, a script that writes down what it was asked to open, is the
 * default program for web and mail links and for text files. It is removed again afterwards.
 */
public class DesktopServicesTest {

	private static File applications;
	private static File entry;
	private static File plainEntry;
	private static File cache;
	private static byte[] savedCache;
	private static boolean madeApplications;
	private static File log;

	@BeforeClass
	public static void recorderIsTheDefaultProgram() throws Exception {
		String dataHome = System.getenv("XDG_DATA_HOME");
		applications = new File(dataHome != null ? dataHome : System.getenv("HOME") + "/.local/share", "applications");
		madeApplications = applications.mkdirs();
		File folder = Files.createTempDirectory("desktop").toFile();
		log = new File(folder, "opened.log");
		File script = new File(folder, "record.sh");
		Files.write(script.toPath(), ("#!/bin/sh\necho \"$1\" >> " + log + "\n").getBytes(StandardCharsets.UTF_8));
		script.setExecutable(true);
		File icon = new File(folder, "recorder.png");
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { new ImageData(48, 48, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(icon.getPath(), SWT.IMAGE_PNG);
		entry = new File(applications, "connector-test-recorder.desktop");
		Files.write(entry.toPath(), ("[Desktop Entry]\nType=Application\nName=Recorder\nNoDisplay=true\nExec=" + script
				+ " %u\nIcon=" + icon + "\nMimeType=x-scheme-handler/mailto;x-scheme-handler/http;text/plain;\n")
				.getBytes(StandardCharsets.UTF_8));
		plainEntry = new File(applications, "connector-test-plain.desktop");
		Files.write(plainEntry.toPath(), ("[Desktop Entry]\nType=Application\nName=Plain\nNoDisplay=true\nExec=" + script
				+ " %u\nMimeType=text/csv;\n").getBytes(StandardCharsets.UTF_8));
		cache = new File(applications, "mimeinfo.cache");
		savedCache = cache.exists() ? Files.readAllBytes(cache.toPath()) : null;
		Files.write(cache.toPath(), ("[MIME Cache]\nx-scheme-handler/mailto=" + entry.getName() + ";\nx-scheme-handler/http="
				+ entry.getName() + ";\ntext/plain=" + entry.getName() + ";\ntext/csv=" + plainEntry.getName() + ";\n").getBytes(StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void removeRecorder() throws Exception {
		entry.delete();
		plainEntry.delete();
		if (savedCache != null)
			Files.write(cache.toPath(), savedCache);
		else
			cache.delete();
		if (madeApplications)
			applications.delete();
	}

	/** @return the last line the recorder wrote, waiting for it a while */
	private static String opened(int count) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (log.exists()) {
				List<String> lines = Files.readAllLines(log.toPath());
				if (lines.size() >= count)
					return lines.get(count - 1);
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static int launched = 0;

	@Test
	public void browseOpensTheUrlInTheBrowser() throws Exception {
		assertTrue(DesktopServices.getDesktopServices().browse("http://127.0.0.1:1/app/person/alice"));
		assertEquals("http://127.0.0.1:1/app/person/alice", opened(++launched));
	}

	@Test
	public void openOpensTheFileWithItsProgram() throws Exception {
		File file = new File(Files.createTempDirectory("open").toFile(), "notes.txt");
		Files.write(file.toPath(), "text".getBytes(StandardCharsets.UTF_8));
		assertTrue(DesktopServices.getDesktopServices().open(file.getPath()));
		assertEquals(file.getPath(), opened(++launched));
	}

	@Test
	public void mailOpensANewMailWithSubjectBodyAndAttachment() throws Exception {
		assertTrue(DesktopServices.getDesktopServices().mail("bob@example.com", "Plan Q3", "see the link", "/tmp/plan.qkr"));
		assertEquals("mailto:bob%40example.com?subject=Plan%20Q3&body=see%20the%20link&attach=%2Ftmp%2Fplan.qkr", opened(++launched));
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
