package com.ibm.documents.connector.ui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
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

    private static final Pattern COMMENTS = Pattern.compile("/\\*.*?\\*/|//[^\\n]*", Pattern.DOTALL);
    private static final Pattern EXTENDS_NLS = Pattern.compile("extends\\s+NLS\\b");
    private static final Pattern PACKAGE = Pattern.compile("package\\s+([\\w.]+)\\s*;");
    private static final Pattern BUNDLE_NAME = Pattern.compile("BUNDLE_NAME\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern FIELDS = Pattern.compile("public\\s+static\\s+String\\s+([\\w\\s,]+);");

    @Test
    public void everyDeclaredKeyHasText() throws IOException {
        File root = new File("..").getCanonicalFile();
        List<File> sources = new ArrayList<File>();
        File[] parts = root.listFiles();
        for (File part : parts) {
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
            String bundle = name.find() ? name.group(1) : pkg.group(1) + "." + className;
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
                missing.add(properties + " (no file)");
            }
            Matcher fields = FIELDS.matcher(code);
            while (fields.find()) {
                for (String key : fields.group(1).split(",")) {
                    String text = texts.getProperty(key.trim());
                    if (text == null || text.trim().length() == 0) {
                        missing.add(bundle + ": " + key.trim());
                    }
                }
            }
        }
        assertTrue("no NLS class found under " + root, classes > 0);
        assertTrue("keys without text: " + missing, missing.isEmpty());
    }

    private static File messageRoot(File root, File source) {
        String part = root.toPath().relativize(source.toPath()).getName(0).toString();
        if (part.startsWith("002_")) {
            part = "001_connector";
        } else if (part.startsWith("008_")) {
            part = "007_desktop";
        }
        return new File(new File(root, part), "src/main/java");
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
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
