// Build step that Maven runs at generate-sources (java build/AndroidResources.java <project dir>).
// It unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
// target/classes (Robolectric's own AARs to target/test-classes) and their resources, with two text
// fixes that Debian's aapt needs, to target/aar-res. Then one aapt run links the app's resources
// with theirs into R.java and target/resources.ap_, which Robolectric reads through
// com/android/tools/test_config.properties.

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AndroidResources {

    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // The project folder comes from the one required argument. It is made absolute so that the
        // paths passed to aapt and written to the properties file do not depend on the working
        // directory.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        // The list is copied into an ArrayList because -S folders and --extra-packages are
        // appended later. With several -S folders, aapt lets the leftmost match win, so the app's
        // own src/main/res, listed first, overrides any library resource of the same name.
        // --auto-add-overlay lets the later folders add resources that the app does not define.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", apk.toString(),
                "-A", base.resolve("src/main/assets").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Manifest packages of the main-scope AARs, in sorted order, later passed to
        // --extra-packages so that aapt also writes an R class in each library's package.
        List<String> packages = new ArrayList<>();
        // Created up front so that the -J output folder already exists when aapt runs.
        Files.createDirectories(target.resolve("generated-sources/r"));

        // Main is handled before test, so main AARs get earlier -S positions and therefore higher
        // precedence than Robolectric's AARs.
        for (String scope : new String[]{"main", "test"}) {
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            List<Path> aars = new ArrayList<>();
            // Throws if target/aars/<scope> is absent, so the dependency-copy step must have run
            // for both scopes.
            Files.newDirectoryStream(target.resolve("aars").resolve(scope)).forEach(aars::add);
            // Directory listing order is unspecified, and sorting makes it repeatable. That order
            // fixes both the -S precedence between libraries and which AAR's class file survives
            // when two AARs ship the same class, because unjar overwrites.
            Collections.sort(aars);
            for (Path aar : aars) {
                // Each AAR gets its own folder named after the file, for example
                // target/aar-res/foo-1.0.aar, so resources of different libraries never overwrite
                // each other.
                Path res = target.resolve("aar-res").resolve(aar.getFileName().toString());
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry entry : Collections.list(zip.entries())) {
                        String name = entry.getName();
                        if (entry.isDirectory()) {
                            continue;
                        }
                        if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                            unjar(zip.getInputStream(entry), classes);
                        } else if (name.startsWith("res/")) {
                            // Drops the four-character "res/" prefix, so res/values/values.xml
                            // lands at <res>/values/values.xml.
                            Path out = res.resolve(name.substring(4));
                            Files.createDirectories(out.getParent());
                            byte[] bytes = zip.getInputStream(entry).readAllBytes();
                            // Only XML is decoded (as UTF-8) and patched. Images and other
                            // binaries are written byte for byte.
                            if (name.endsWith(".xml")) {
                                bytes = fix(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                            }
                            Files.write(out, bytes);
                        } else if (name.equals("AndroidManifest.xml") && scope.equals("main")) {
                            Matcher m = PACKAGE.matcher(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                            // A manifest without a package attribute adds nothing.
                            if (m.find()) {
                                packages.add(m.group(1));
                            }
                        }
                    }
                }
                // The folder exists only if the AAR had at least one res/ file, so AARs without
                // resources add no -S.
                if (Files.isDirectory(res)) {
                    aapt.add("-S");
                    aapt.add(res.toString());
                }
            }
        }
        aapt.add("--extra-packages");
        // Packages are joined with colons, for example "a.b:c.d".
        aapt.add(String.join(":", packages));

        // inheritIO sends aapt's output to the Maven log, and waitFor blocks until aapt ends.
        int exit = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        // A nonzero exit fails the build step before the properties file is written.
        if (exit != 0) {
            throw new IllegalStateException("aapt failed with exit code " + exit);
        }

        // Written under test-classes so that it lands on the test classpath. The manifest entry
        // points at the app's own manifest, the apk entry at aapt's -F output, and the package
        // entry names the app's R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.cyvotra.enlistertech\n");
    }

    /**
     * Debian's aapt reads neither &lt;id name="x"/&gt; nor a format on an android: attr inside a
     * declare-styleable, and takes no @id that a later line of the same file defines.
     */
    private static String fix(String xml) {
        // Each replace runs over the whole text. For example, <attr format="color"
        // name="android:textColor"/> becomes <attr name="android:textColor"/>, but the regex
        // matches only when format comes directly before name. "@id/ is rewritten only where it
        // follows a double quote, as in attribute values.
        return xml.replace("<id ", "<item type=\"id\" ")
                .replace("\"@id/", "\"@+id/")
                .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
    }

    /**
     * Reads a jar nested inside the AAR as a stream and writes each file entry to dir/<entry
     * name>, creating parent folders as needed and replacing files that already exist.
     */
    private static void unjar(InputStream jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) {
                    Path out = dir.resolve(entry.getName());
                    Files.createDirectories(out.getParent());
                    // Files.copy stops at the end of the current entry, because ZipInputStream
                    // reports end of data at each entry boundary.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
