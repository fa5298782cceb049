/*
 * Checks the bundle manifest against the sources. Every javax.xml, org.w3c or org.xml package
 * imported by a file under src/main/java must be listed in Import-Package. Both paths are
 * relative, so the test needs the module folder as its working directory.
 */
package com.ibm.documents.connector.qkr.util;

import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * The link file reader and writer use the JDK's XML packages, which an OSGi bundle sees only when
 * its manifest imports them.
 */
public class BundleImportsTest {

	@Test
	public void everyXmlPackageTheSourcesUseIsImported() throws Exception {
		Manifest manifest;
		try (InputStream in = new FileInputStream("META-INF/MANIFEST.MF")) {
			manifest = new Manifest(in);
		}
		String imports = manifest.getMainAttributes().getValue("Import-Package");
		// Entries are split on commas and the whitespace around them; a missing header gives an
		// empty list, so any XML import then fails.
		List<String> imported = imports == null ? Arrays.asList() : Arrays.asList(imports.split("\\s*,\\s*"));
		// Group 1 is the package: "import javax.xml.parsers.DocumentBuilder;" yields
		// "javax.xml.parsers", because the greedy [\w.]* backs off to leave the last segment for
		// the class.
		Pattern use = Pattern.compile("^import ((?:javax\\.xml|org\\.w3c|org\\.xml)[\\w.]*)\\.\\w+;", Pattern.MULTILINE);
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			// Casting the stream's iterator method reference to Iterable lets a plain for loop run
			// over the files, so assertTrue can throw straight from the loop body; the try closes
			// the stream.
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = use.matcher(new String(Files.readAllBytes(file)));
				while (m.find())
					assertTrue(file + " uses " + m.group(1), imported.contains(m.group(1)));
			}
		}
	}
}
