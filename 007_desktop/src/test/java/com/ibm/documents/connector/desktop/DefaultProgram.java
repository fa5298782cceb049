package com.ibm.documents.connector.desktop;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;

/**
 * Makes a script that writes down what it was asked to open the system's default program, through desktop entries in
 * the user's data folder: one with an icon for web links, mail links and text files, one without for CSV files;
 * remove() takes them away again.
 */
public class DefaultProgram {

	private final File applications;
	private final File entry;
	private final File plainEntry;
	private final File cache;
	private final byte[] savedCache;
	private final boolean madeApplications;
	private final File log;
	private int read = 0;

	public DefaultProgram() throws Exception {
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

	/** @return the next thing opened, waiting for it up to 10 seconds, or null */
	public String next() throws Exception {
		for (int i = 0; i < 100; i++) {
			if (log.exists()) {
				List<String> lines = Files.readAllLines(log.toPath());
				if (lines.size() > read)
					return lines.get(read++);
			}
			Thread.sleep(100);
		}
		return null;
	}

	public void remove() throws Exception {
		entry.delete();
		plainEntry.delete();
		if (savedCache != null)
			Files.write(cache.toPath(), savedCache);
		else
			cache.delete();
		if (madeApplications)
			applications.delete();
	}
}
