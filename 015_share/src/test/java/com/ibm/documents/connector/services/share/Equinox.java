package com.ibm.documents.connector.services.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import standin.docserver.DocServer;

/**
 * Runs a test class inside Equinox, started in the test JVM as the program starts it (with declarative services and
 * the event admin for the workbench): every bundle of the test class path, and the bundle of the part under test
 * (the working folder) built from its manifest, plugin.xml and compiled classes (test classes included, and those of
 * the test jars on the class path, so the test helpers of other parts, this one among them, are found as the part's
 * own). The test class is loaded through that bundle; JUnit and the stand-in server come from the class path.
 */
public class Equinox extends Runner {

	private static BundleContext context;
	private final Class<?> testClass;
	private final Runner inner;

	public Equinox(Class<?> testClass) throws Exception {
		this.testClass = bundle(self()).loadClass(testClass.getName());
		inner = new BlockJUnit4ClassRunner(this.testClass);
	}

	@Override
	public Description getDescription() {
		return inner.getDescription();
	}

	@Override
	public void run(RunNotifier notifier) {
		// as in the program, libraries that look classes up through the context class loader see the bundle's
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(testClass.getClassLoader());
		try {
			inner.run(notifier);
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	static synchronized Bundle bundle(String name) throws Exception {
		if (context == null)
			context = start();
		for (Bundle b : context.getBundles())
			if (name.equals(b.getSymbolicName())) {
				if (b.getState() == Bundle.INSTALLED)
					b.start(Bundle.START_TRANSIENT); // reports why it does not resolve
				return b;
			}
		throw new IllegalStateException(name + " is not installed");
	}

	/** @return the symbolic name of the part under test */
	private static String self() throws Exception {
		try (InputStream in = new FileInputStream("META-INF/MANIFEST.MF")) {
			return new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0].trim();
		}
	}

	private static BundleContext start() throws Exception {
		File area = Files.createTempDirectory("equinox").toFile();
		List<String> bundles = new ArrayList<String>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			if (!file.isFile() || file.getName().startsWith("org.eclipse.osgi-"))
				continue;
			try (JarFile jar = new JarFile(file)) {
				String name = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
				if (name != null)
					bundles.add("reference:" + file.toURI() + (name.startsWith("org.eclipse.core.runtime") ? "@start"
							: name.startsWith("org.apache.felix.scr") || name.startsWith("org.eclipse.equinox.event") ? "@2:start" : ""));
			}
		}
		File self = new File(area, "bundle");
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			if (entry.endsWith("-tests.jar"))
				try (FileSystem jar = FileSystems.newFileSystem(Path.of(entry))) {
					copy(jar.getPath("/"), self.toPath());
				}
			else if (entry.endsWith("test-classes"))
				copy(Path.of(entry), self.toPath());
		copy(new File("target/classes").toPath(), self.toPath());
		copy(new File("target/test-classes").toPath(), self.toPath());
		copy(new File("META-INF").toPath(), new File(self, "META-INF").toPath());
		bundles.add("reference:" + self.toURI());
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
		props.put("osgi.instance.area", new File(area, "instance").toURI().toString());
		props.put("osgi.bundles", String.join(",", bundles));
		props.put("osgi.bundles.defaultStartLevel", "4");
		// the JDK's packages as in the program; JUnit and the server from the class path; nothing else falls through
		props.put("org.osgi.framework.bootdelegation", "javax.*,org.w3c.*,org.xml.*,sun.*,com.sun.*,org.junit,org.junit.*,junit.*,org.hamcrest,org.hamcrest.*,standin.*");
		props.put("osgi.compatibility.bootdelegation", "false");
		props.put("osgi.parentClassloader", "app");
		// threads of the platform (jobs) find classes through their bundles, as in the program, not on the class path
		props.put("osgi.contextClassLoaderParent", "boot");
		props.put("osgi.noShutdown", "true");
		props.put("eclipse.ignoreApp", "true");
		props.put("osgi.clean", "true");
		EclipseStarter.setInitialProperties(props);
		return EclipseStarter.startup(new String[0], null);
	}

	/** The server runs on the class path, apart from the platform, with its own context class loader. */
	public static DocServer startServer(Properties settings) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(DocServer.class.getClassLoader());
		try {
			DocServer server = new DocServer(settings);
			server.start();
			return server;
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	/**
	 * From a test class inside the framework: starts the host example's application with the launcher's context (no
	 * arguments) on a thread of its own, which finds classes through the platform's context class loader as the
	 * program's UI thread does, and waits up to 30 seconds for its window.
	 */
	public static void startWorkbench() throws Exception {
		Bundle host = null;
		for (Bundle b : FrameworkUtil.getBundle(Equinox.class).getBundleContext().getBundles())
			if ("host.example".equals(b.getSymbolicName()))
				host = b;
		IApplication application = (IApplication) host.loadClass("host.example.Application").getConstructor().newInstance();
		IApplicationContext launched = (IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(),
				new Class<?>[] { IApplicationContext.class }, (proxy, method, args) -> method.getName().equals("getArguments")
						? Collections.singletonMap(IApplicationContext.APPLICATION_ARGS, new String[0]) : null);
		host.getBundleContext().registerService(IApplicationContext.class, launched,
				new Hashtable<String, Object>(Collections.singletonMap("eclipse.application.type", "main.thread")));
		Thread workbench = new Thread(() -> {
			try {
				application.start(launched);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "workbench");
		Job job = Job.create("context class loader",
				(ICoreRunnable) monitor -> workbench.setContextClassLoader(Thread.currentThread().getContextClassLoader()));
		job.schedule();
		job.join();
		workbench.start();
		for (int i = 0; i < 300 && !(PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0); i++)
			Thread.sleep(100);
	}

	private static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
