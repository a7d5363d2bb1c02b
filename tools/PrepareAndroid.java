// Build step run by Maven in generate-sources (there is no Android Gradle plugin here):
// unpacks the library aars, compiles the app's and the libraries' res with Debian's aapt into R classes
// and a resources apk, and tells Robolectric where the manifest and that apk are.
// Arguments: project dir, file listing the aar paths, framework-res.apk.

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PrepareAndroid {

    /**
     * Captures the value of the first package="..." attribute in an aar's manifest; only
     * m.find()'s first match is used.
     */
    private static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    /**
     * Arguments in order: project dir, a file holding aar paths joined by the platform path
     * separator, framework-res.apk. Missing arguments end in an ArrayIndexOutOfBoundsException
     * before anything is written.
     */
    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]).toAbsolutePath();
        Path target = project.resolve("target");
        String listing = Files.readString(Path.of(args[1])).trim();
        Path frameworkRes = Path.of(args[2]);

        Path aarsDir = target.resolve("aars");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<Path> resDirs = new ArrayList<>();
        TreeSet<String> packages = new TreeSet<>();
        for (String entry : listing.split(java.io.File.pathSeparator)) {
            if (entry.isBlank()) {
                continue;
            }
            Path aar = Path.of(entry);
            // The unpack directory is the file name minus a trailing .aar, so "core-1.0.aar"
            // unpacks to target/aars/core-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarsDir.resolve(name);
            // Unzip and patch happen only when that directory is absent, so a later run reuses the
            // already patched res; a directory left half-filled by a failed run is not redone.
            if (!Files.isDirectory(out)) {
                unzip(aar, out);
                patchRes(out.resolve("res"));
            }
            // Robolectric's own test-only aars go to the test classpath, the app's libraries to the main one.
            Path classesOut = entry.contains("/androidx/test/") ? testClasses : classes;
            // Classes are copied on every run, overwriting earlier copies, because unzip uses
            // REPLACE_EXISTING.
            if (Files.exists(out.resolve("classes.jar"))) {
                unzip(out.resolve("classes.jar"), classesOut);
            }
            Path libs = out.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> jars = Files.list(libs)) {
                    for (Path jar : (Iterable<Path>) jars::iterator) {
                        if (jar.toString().endsWith(".jar")) {
                            unzip(jar, classesOut);
                        }
                    }
                }
            }
            Path res = out.resolve("res");
            // Test aars give no res, and a res tree counts only if some regular file lies anywhere
            // under it.
            if (!classesOut.equals(testClasses) && hasFiles(res)) {
                resDirs.add(res);
                // An aar with res but no AndroidManifest.xml fails here with NoSuchFileException.
                Matcher m = PACKAGE.matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }

        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path resourcesApk = target.resolve("resources.ap_");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m puts R.java under package directories in -J. --auto-add-overlay lets later -S dirs
        // add resources the first lacks. aapt takes the first match left to right, so the app's
        // own res wins over any library's.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", project.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            command.add("-S");
            command.add(res.toString());
        }
        // --extra-packages makes an R class for each library package too; the TreeSet drops
        // duplicates and sorts them.
        command.addAll(List.of("-I", frameworkRes.toString(),
                "--extra-packages", String.join(":", packages),
                "-J", rDir.toString(), "-F", resourcesApk.toString()));
        // inheritIO sends aapt's messages to the build log, and a nonzero exit stops the build.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // Written under test-classes so Robolectric finds it on the test classpath. The custom
        // package names the package for the app's R class.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + resourcesApk + "\n"
                + "android_custom_package=com.welrovik.ray\n");
    }

    private static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return false;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            return files.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * An entry whose normalized path lands outside out is skipped, as are META-INF .SF, .RSA and
     * .DSA files. The && binds tighter than ||, so the signature test applies only under META-INF.
     */
    private static void unzip(Path zip, Path out) throws IOException {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path dest = out.resolve(entry.getName()).normalize();
                if (!dest.startsWith(out) || entry.getName().startsWith("META-INF/") && entry.getName().matches(".*\\.(SF|RSA|DSA)$")) {
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(dest);
                } else {
                    // Parents are made per file because a zip may hold file entries without their
                    // directory entries.
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = file.getInputStream(entry)) {
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /** Rewrites the library res that aapt v1 rejects into forms it reads. */
    private static void patchRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.toString().endsWith(".xml") || !Files.isRegularFile(file)) {
                    continue;
                }
                String text = Files.readString(file, StandardCharsets.UTF_8);
                String patched = text;
                String dir = file.getParent().getFileName().toString();
                // In values dirs, <id name="x"/> and <id name="x"></id> both become <item
                // type="id" name="x"/>. The format attribute is dropped from attrs named
                // android:..., whether it comes after or before name.
                if (dir.startsWith("values")) {
                    patched = patched.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                }
                if (dir.startsWith("layout")) {
                    // In layouts, a reference such as "@id/title" becomes "@+id/title", which also
                    // declares the id when nothing else does.
                    patched = patched.replace("\"@id/", "\"@+id/");
                }
                // Files are rewritten only when a replacement matched, so untouched files keep
                // their bytes and timestamps.
                if (!patched.equals(text)) {
                    Files.writeString(file, patched, StandardCharsets.UTF_8);
                }
            }
        }
    }
}
