package com.ibm.documents.connector.common.share;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Makes a script that writes down what it was asked to open the system's default program for web links, mail
 * links and text files, through a desktop entry in the user's data folder; remove() takes it away again.
 */
public class DefaultProgram {

	private final File applications;
	private final File entry;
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
		entry = new File(applications, "connector-test-recorder.desktop");
		Files.write(entry.toPath(), ("[Desktop Entry]\nType=Application\nName=Recorder\nNoDisplay=true\nExec=" + script
				+ " %u\nMimeType=x-scheme-handler/mailto;x-scheme-handler/http;text/plain;\n").getBytes(StandardCharsets.UTF_8));
		cache = new File(applications, "mimeinfo.cache");
		savedCache = cache.exists() ? Files.readAllBytes(cache.toPath()) : null;
		Files.write(cache.toPath(), ("[MIME Cache]\nx-scheme-handler/mailto=" + entry.getName() + ";\nx-scheme-handler/http="
				+ entry.getName() + ";\ntext/plain=" + entry.getName() + ";\n").getBytes(StandardCharsets.UTF_8));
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
		if (savedCache != null)
			Files.write(cache.toPath(), savedCache);
		else
			cache.delete();
		if (madeApplications)
			applications.delete();
	}
}
