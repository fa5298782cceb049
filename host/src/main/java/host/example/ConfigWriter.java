/*
 * Builds an Equinox config.ini from the jars in one folder, so the framework starts the host
 * application against a chosen workspace. write scans the jars in name order and reads each
 * manifest's bundle name. It lists every bundle except the framework itself as a reference:file:
 * entry and marks a few bundles to start early. It then wipes the configuration folder and stores
 * the properties there. main passes its three arguments straight through, so fewer than three fail
 * with ArrayIndexOutOfBoundsException.
 */
package host.example;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 * Writes the Equinox configuration (config.ini) that starts the host example with every bundle of a folder.
 * Usage: ConfigWriter BUNDLES_DIR CONFIG_DIR WORKSPACE_DIR
 */
public class ConfigWriter {

	public static final String APPLICATION = "host.example.application";

	public static void main(String[] args) throws IOException {
		write(new File(args[0]), new File(args[1]), new File(args[2]));
	}

	public static File write(File bundlesDir, File configDir, File workspace) throws IOException {
		// listFiles gives null for a folder that does not exist or cannot be read, and
		// Arrays.asList then fails with a NullPointerException.
		List<File> jars = new ArrayList<File>(Arrays.asList(bundlesDir.listFiles((d, n) -> n.endsWith(".jar"))));
		// Sorting by path gives the same osgi.bundles value on every run for the same folder.
		jars.sort(null);
		StringBuilder bundles = new StringBuilder();
		for (File jar : jars) {
			Attributes main;
			try (JarFile jf = new JarFile(jar)) {
				// A jar without a manifest gives null attributes and is skipped below, like a jar
				// without a bundle name.
				main = jf.getManifest() == null ? null : jf.getManifest().getMainAttributes();
			}
			String name = main == null ? null : main.getValue("Bundle-SymbolicName");
			if (name == null)
				continue; // a plain jar: embedded in a wrapper bundle
			// Only the name before any directive counts: for example,
			// "org.eclipse.core.runtime;singleton:=true" gives org.eclipse.core.runtime.
			name = name.split(";")[0].trim();
			if (name.equals("org.eclipse.osgi"))
				continue; // the framework itself
			if (bundles.length() > 0)
				bundles.append(',');
			// A reference:file: entry makes the framework use the jar where it lies instead of
			// copying it into its cache.
			bundles.append("reference:file:").append(jar.getAbsolutePath());
			// A fragment is listed but gets no start mark, because it is not started on its own
			// but attaches to its host.
			if (main.getValue("Fragment-Host") != null)
				continue;
			// Declarative services and the event admin start at level 2, ahead of the default
			// level 4 set below. core.runtime's bare @start starts it at that default level. For
			// example, one entry reads reference:file:/path/scr.jar@2:start.
			if (name.equals("org.apache.felix.scr") || name.equals("org.eclipse.equinox.event"))
				bundles.append("@2:start");
			else if (name.equals("org.eclipse.core.runtime"))
				bundles.append("@start");
		}
		Properties config = new Properties();
		config.setProperty("osgi.bundles", bundles.toString());
		config.setProperty("osgi.bundles.defaultStartLevel", "4");
		config.setProperty("eclipse.application", APPLICATION);
		// The workspace is written as a file: URI of its absolute path.
		config.setProperty("osgi.instance.area", workspace.getAbsoluteFile().toURI().toString());
		delete(configDir); // the bundles are rebuilt in place: no cached state of an earlier start may stay
		configDir.mkdirs();
		File ini = new File(configDir, "config.ini");
		try (OutputStream out = new FileOutputStream(ini)) {
			config.store(out, "written by host.example.ConfigWriter");
		}
		return ini;
	}

	/**
	 * Deletion is depth first, because File.delete fails on a folder that still has children.
	 * Failed deletes are ignored, and a missing folder is a no-op.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
