/*
 * Scans the numbered part folders next to the working directory, reading Java sources and plugin
 * files as text and checking them with regular expressions. The first test finds each NLS
 * subclass, works out its properties file and checks every declared key against it. The second
 * checks each plugin.xml %key against plugin.properties and the manifest. The third checks that a
 * Link whose single text comes from UIMessages and which reports clicks has an a tag in that text.
 * Each test collects every problem before asserting once, so one run lists them all.
 */
package com.ibm.documents.connector.ui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Every NLS class of every part (found in the source tree) must have its properties file at the
 * path its BUNDLE_NAME gives, with a non-empty text for each of its public static String fields.
 * The sources of 002_connector and 008_desktop are built into the bundles of 001_connector and
 * 007_desktop, so their message files live there.
 */
public class MessageBundlesTest {

    /**
     * Comments are removed first so that commented-out declarations and example code are not
     * matched; DOTALL lets a block comment span lines.
     */
    private static final Pattern COMMENTS = Pattern.compile("/\\*.*?\\*/|//[^\\n]*", Pattern.DOTALL);
    private static final Pattern EXTENDS_NLS = Pattern.compile("extends\\s+NLS\\b");
    private static final Pattern PACKAGE = Pattern.compile("package\\s+([\\w.]+)\\s*;");
    private static final Pattern BUNDLE_NAME = Pattern.compile("BUNDLE_NAME\\s*=\\s*\"([^\"]+)\"");
    /**
     * Captures every name in one declaration: "public static String A, B;" gives "A, B", split
     * below. A declaration with an initializer is not matched, since "=" is outside the class.
     */
    private static final Pattern FIELDS = Pattern.compile("public\\s+static\\s+String\\s+([\\w\\s,]+);");

    @Test
    public void everyDeclaredKeyHasText() throws IOException {
        // The test runs inside its part folder, so the parent folder is the one that holds every
        // numbered part.
        File root = new File("..").getCanonicalFile();
        List<File> sources = new ArrayList<File>();
        File[] parts = root.listFiles();
        for (File part : parts) {
            // Only folders named with three digits and an underscore, such as 017_ui, count as
            // parts.
            if (part.getName().matches("\\d{3}_.*")) {
                collect(new File(part, "src/main/java"), sources);
            }
        }
        List<String> missing = new ArrayList<String>();
        int classes = 0;
        for (File source : sources) {
            String code = COMMENTS.matcher(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8)).replaceAll("");
            if (!EXTENDS_NLS.matcher(code).find()) {
                continue;
            }
            classes++;
            Matcher pkg = PACKAGE.matcher(code);
            pkg.find();
            String className = source.getName().substring(0, source.getName().length() - ".java".length());
            Matcher name = BUNDLE_NAME.matcher(code);
            // Without a BUNDLE_NAME literal the bundle defaults to the package plus the class
            // name, as com.ibm.documents.connector.ui.UIMessages.
            String bundle = name.find() ? name.group(1) : pkg.group(1) + "." + className;
            // Dots become folders: bundle "a.b.Messages" is read from a/b/Messages.properties
            // under the message root.
            File properties = new File(messageRoot(root, source), bundle.replace('.', '/') + ".properties");
            Properties texts = new Properties();
            if (properties.isFile()) {
                InputStream in = new FileInputStream(properties);
                try {
                    texts.load(in);
                } finally {
                    in.close();
                }
            } else {
                // With no file, the keys are still checked against empty properties, so each key
                // is also listed.
                missing.add(properties + " (no file)");
            }
            Matcher fields = FIELDS.matcher(code);
            while (fields.find()) {
                for (String key : fields.group(1).split(",")) {
                    String text = texts.getProperty(key.trim());
                    // A text made only of whitespace counts as missing.
                    if (text == null || text.trim().length() == 0) {
                        missing.add(bundle + ": " + key.trim());
                    }
                }
            }
        }
        // Ensures the scan found something, since an empty scan, for example from another working
        // folder, would otherwise pass.
        assertTrue("no NLS class found under " + root, classes > 0);
        assertTrue("keys without text: " + missing, missing.isEmpty());
    }

    /** The %keys of every part's plugin.xml have a text in its plugin.properties, which its manifest names. */
    @Test
    public void everyPluginXmlKeyHasText() throws IOException {
        List<String> missing = new ArrayList<String>();
        for (File part : new File("..").getCanonicalFile().listFiles()) {
            File xml = new File(part, "plugin.xml");
            if (!part.getName().matches("\\d{3}_.*") || !xml.isFile()) {
                continue;
            }
            // Matches quoted keys with a leading percent sign: "%view.name" yields view.name.
            Matcher key = Pattern.compile("\"%([\\w.\\-]+)\"").matcher(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));
            // A plugin.xml without any %key is skipped, manifest check included.
            if (!key.find()) {
                continue;
            }
            // The manifest must name plugin as its localization, or the platform does not look up
            // these keys in plugin.properties.
            if (!new String(Files.readAllBytes(new File(part, "META-INF/MANIFEST.MF").toPath()), StandardCharsets.UTF_8).contains("Bundle-Localization: plugin")) {
                missing.add(part.getName() + ": no Bundle-Localization: plugin");
            }
            Properties texts = new Properties();
            File properties = new File(part, "plugin.properties");
            if (properties.isFile()) {
                InputStream in = new FileInputStream(properties);
                try {
                    texts.load(in);
                } finally {
                    in.close();
                }
            }
            // A do-while, because the find above has already matched the first key.
            do {
                if (texts.getProperty(key.group(1), "").trim().length() == 0) {
                    missing.add(part.getName() + ": %" + key.group(1));
                }
            } while (key.find());
        }
        assertTrue("plugin.xml keys without text: " + missing, missing.isEmpty());
    }

    /** A Link shows as a link, and reports a click, only for the part of its text inside an a tag. */
    @Test
    public void everyLinkTextFromMessagesHasALink() throws IOException {
        // Only this part's own sources are checked, relative to the working folder.
        File part = new File("src/main/java");
        List<File> sources = new ArrayList<File>();
        collect(part, sources);
        Properties texts = new Properties();
        InputStream in = new FileInputStream(new File(part, "com/ibm/documents/connector/ui/UIMessages.properties"));
        try {
            texts.load(in);
        } finally {
            in.close();
        }
        List<String> plain = new ArrayList<String>();
        for (File source : sources) {
            String code = COMMENTS.matcher(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8)).replaceAll("");
            // Captures the variable that a new Link is assigned to.
            Matcher link = Pattern.compile("(\\w+)\\s*=\\s*new\\s+Link\\s*\\(").matcher(code);
            while (link.find()) {
                // a Link that always shows one message and reports clicks
                Set<String> shown = new HashSet<String>();
                // Gathers each distinct setText argument used on that variable.
                Matcher set = Pattern.compile("\\b" + link.group(1) + "\\.setText\\(([^;]*)\\);").matcher(code);
                while (set.find()) {
                    shown.add(set.group(1).trim());
                }
                // Only a Link with exactly one distinct text is checked; matches needs the whole
                // argument to be one UIMessages field, so NLS.bind calls or concatenations are
                // skipped.
                Matcher key = Pattern.compile("UIMessages\\.(\\w+)").matcher(shown.size() == 1 ? shown.iterator().next() : "");
                // Reported only when a selection listener is added and the text has no "<a",
                // compared in lower case.
                if (key.matches() && code.contains(link.group(1) + ".addSelectionListener")
                        && !texts.getProperty(key.group(1), "").toLowerCase().contains("<a")) {
                    plain.add(source.getName() + ": " + key.group(1));
                }
            }
        }
        assertTrue("Link texts without a link: " + plain, plain.isEmpty());
    }

    private static File messageRoot(File root, File source) {
        // The part is the first path element below the root, as 017_ui.
        String part = root.toPath().relativize(source.toPath()).getName(0).toString();
        // Sources of 002_ and 008_ parts take their message files from 001_connector and
        // 007_desktop.
        if (part.startsWith("002_")) {
            part = "001_connector";
        } else if (part.startsWith("008_")) {
            part = "007_desktop";
        }
        return new File(new File(root, part), "src/main/java");
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing folder, so a part without src/main/java adds
        // nothing.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.getName().endsWith(".java")) {
                out.add(f);
            }
        }
    }
}
