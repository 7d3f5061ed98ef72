// Build step run by exec-maven-plugin (generate-sources): Maven puts no AAR on a class path, so
// this unpacks each AAR that maven-dependency-plugin copied to target/aar/{main,test}: its jars'
// classes go to target/classes or target/test-classes, its resources are compiled with the app's
// by Debian's aapt into target/app.apk, with an R class for every library package. The app keeps
// its committed R.java; the ids aapt gives must equal it. Robolectric finds the apk through
// com/android/tools/test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAars {
    /**
     * Group 1 takes a nested class name. Groups 2 and 3 take an int field's name and value, as in
     * "int title=0x7f0a0001;". int[] styleable arrays never match, because "[" follows "int".
     */
    static final Pattern FIELD = Pattern.compile("class (\\w+) |int (\\w+) ?= ?(\\w+);");

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory; every path below is made absolute from it.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target");
        // aapt takes the first match among -S folders, left to right. The app's res comes first,
        // and --auto-add-overlay lets later library folders add names the app does not define.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base + "/src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target + "/generated-sources/r", "-F", target + "/app.apk", "-S", base + "/src/main/res"));
        List<String> packages = new ArrayList<>();
        for (String kind : List.of("main", "test")) {
            Path classes = target.resolve(kind.equals("main") ? "classes" : "test-classes");
            File[] aars = target.resolve("aar/" + kind).toFile().listFiles();
            // Sorting fixes the order of the -S arguments and of unpacking, so repeated builds
            // give the same result. Both aar/main and aar/test must exist, or listFiles gives
            // null.
            Arrays.sort(aars);
            for (File aar : aars) {
                Path res = target.resolve("aar-res/" + aar.getName());
                try (ZipFile zip = new ZipFile(aar)) {
                    for (ZipEntry entry : Collections.list(zip.entries())) {
                        String name = entry.getName();
                        // && binds tighter than ||: a jar is merged if it is the AAR's classes.jar
                        // or a .jar under libs/.
                        if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                            unjar(zip.getInputStream(entry), classes);
                        } else if (kind.equals("main") && name.startsWith("res/") && !entry.isDirectory()) {
                            Path out = res.resolve(name);
                            Files.createDirectories(out.getParent());
                            byte[] data = zip.getInputStream(entry).readAllBytes();
                            // Only XML passes through fix; other resource files are copied byte
                            // for byte.
                            if (name.endsWith(".xml")) data = fix(new String(data, "UTF-8")).getBytes("UTF-8");
                            Files.write(out, data);
                        } else if (kind.equals("main") && name.equals("AndroidManifest.xml")) {
                            // The library's package is collected so aapt also writes an R class
                            // for it.
                            Matcher m = Pattern.compile("package=\"([\\w.]+)\"")
                                    .matcher(new String(zip.getInputStream(entry).readAllBytes(), "UTF-8"));
                            if (m.find()) packages.add(m.group(1));
                        }
                    }
                }
                // Appended after the app's own res, so a library never overrides an app resource
                // of the same name. AARs with no res/ folder add no -S.
                if (Files.isDirectory(res.resolve("res"))) command.addAll(List.of("-S", res.resolve("res").toString()));
            }
        }
        // aapt writes an R class for each of these packages, with the same ids as the app's.
        command.addAll(List.of("--extra-packages", String.join(":", packages)));
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO puts aapt's output in the build log; a non-zero exit stops the build.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path generated = target.resolve("generated-sources/r/com/lordaza/R.java");
        Map<String, String> ids = fields(Files.readString(generated));
        // Keys are "class.field". Integer.decode lets 0x7f010000 and 2130771968 compare equal. A
        // committed field that the apk lacks is passed over.
        for (Map.Entry<String, String> e : fields(Files.readString(base.resolve("src/main/java/com/lordaza/R.java"))).entrySet()) {
            String id = ids.get(e.getKey());
            if (id != null && Integer.decode(id).intValue() != Integer.decode(e.getValue()).intValue()) {
                throw new IllegalStateException("R." + e.getKey() + " is " + id + " in the apk, " + e.getValue() + " in R.java: pin it in res/values/public.xml");
            }
        }
        // Deleted so that only the committed R.java declares com.lordaza.R; the library R classes
        // stay in generated-sources/r.
        Files.delete(generated);

        // android_custom_package names com.lordaza as the package whose R holds the app's ids.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target + "/app.apk\nandroid_merged_manifest="
                + base + "/src/main/AndroidManifest.xml\nandroid_custom_package=com.lordaza\n");
    }

    // aapt 29 reads neither <id name=".."/> in values nor android:lStar (API 31).
    static String fix(String xml) {
        // <id name="x"/> becomes the equivalent <item type="id" name="x"/>. Every lStar attribute
        // declaration, style item and XML attribute is removed, along with the whitespace before
        // the attribute.
        return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
                .replaceAll("<item name=\"android:lStar\">[^<]*</item>", "")
                .replaceAll("\\s*android:lStar=\"[^\"]*\"", "");
    }

    static Map<String, String> fields(String java) {
        Map<String, String> result = new HashMap<>();
        String type = "";
        for (Matcher m = FIELD.matcher(java); m.find(); ) {
            // A class header changes the prefix for the fields that follow. For example, "class id
            // " and then "int title=0x7f0a0001;" give the key "id.title".
            if (m.group(1) != null) type = m.group(1);
            else result.put(type + "." + m.group(2), m.group(3));
        }
        return result;
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                // Directory entries are skipped, since parent folders are made on demand. Entries
                // whose normalized path leaves dir are skipped too.
                Path out = dir.resolve(entry.getName()).normalize();
                if (entry.isDirectory() || !out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry, because the ZipInputStream stops at the entry's
                // end. REPLACE_EXISTING lets a later jar overwrite a class of the same name, so
                // the sorted order decides which one remains.
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
