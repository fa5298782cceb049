/*
 * Builds one registry with a fresh token object and adds each folder's plugin.xml to it. Only
 * after that is the registry installed as the default provider, so later
 * RegistryFactory.getRegistry calls see every contribution. Folders without a plugin.xml are
 * skipped.
 */
package com.ibm.documents.connector.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;

/**
 * Fills the extension registry outside OSGi from the plugin.xml files of the given part folders, each
 * contributed under the Bundle-SymbolicName of the part's manifest.
 */
public class PluginRegistry {

	public static void fill(String... partDirs) throws Exception {
		// The same token object is given to createRegistry and to each addContribution call.
		Object token = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
		for (String dir : partDirs) {
			File pluginXml = new File(dir, "plugin.xml");
			if (!pluginXml.exists())
				continue;
			// Takes the value after "Bundle-SymbolicName:" up to the first ";" or whitespace, so
			// "x.y; singleton:=true" gives "x.y".
			Matcher m = Pattern.compile("Bundle-SymbolicName:\\s*([^;\\s]+)")
					.matcher(new String(Files.readAllBytes(new File(dir, "META-INF/MANIFEST.MF").toPath())));
			// The result of find is not checked; a manifest without the header makes group(1)
			// throw IllegalStateException.
			m.find();
			try (InputStream in = new FileInputStream(pluginXml)) {
				// Each contribution is named after its part's symbolic name, so extensions are
				// attributed to the right plug-in id.
				registry.addContribution(in, ContributorFactorySimple.createContributor(m.group(1)), false, pluginXml.getPath(), null, token);
			}
		}
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}
}
