/*
 * Prepares the Android side of the build in one run: main reads key=value arguments into the
 * static args map, then runs seven steps in a fixed order. Each main AAR is unpacked into a
 * directory under buildDir/android/aar and its jars are extracted onto the class path. The list of
 * those directories, kept in argument order, then drives four later steps: the manifest merge, the
 * asset overlay, the aapt -S directories and the per-library R classes. aapt's R.txt is the only
 * source of resource ids, and R.java files are generated from it for the app packages and for each
 * library package that owns symbols. The app-res copy, the assets, the symbols and the generated R
 * sources are deleted and rebuilt on every run. Unpacked AARs and jetified jars are reused when
 * their markers or output files already exist.
 */
import com.android.manifmerger.Merger;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The Android "pre-compile" step of the Maven build, run by antrun as a single-file Java program:
 * unpacks (and jetifies) the AARs, puts their classes on the class path, merges the manifests and the
 * assets, compiles all resources with Debian's aapt, writes R classes for the app packages and for every
 * library package, and writes Robolectric's test_config.properties.
 */
public class AndroidPrep {

    /**
     * Filled once by main from the command line and also read by unpack, so main must fill it
     * first; a key that was not passed looks up as null.
     */
    static Map<String, String> args = new HashMap<>();
    /**
     * Root of the build output; every generated path is resolved against it, and unpack depends on
     * it being set.
     */
    static Path build;

    public static void main(String[] argv) throws Exception {
        for (String a : argv) {
            // Only the first '=' splits, so a value may itself contain '='; an argument without
            // '=' makes indexOf return -1 and substring throw.
            int eq = a.indexOf('=');
            args.put(a.substring(0, eq), a.substring(eq + 1));
        }
        build = Path.of(args.get("buildDir"));
        Path android = build.resolve("android");
        Files.createDirectories(android);

        List<String> mainAars = split(args.get("mainAars"));
        List<String> testAars = new ArrayList<>(split(args.get("testAars")));
        // An AAR listed for both main and test stays only in the main list, so it is unpacked once
        // into classes and not again into test-classes.
        testAars.removeAll(mainAars);

        // 1. unpack: classes of main AARs go to target/classes, of test-only AARs to target/test-classes
        List<Path> libs = new ArrayList<>();
        // Only main AARs go into libs, so test-only AARs add classes but no manifest, assets,
        // resources or R class.
        for (String aar : mainAars) libs.add(unpack(Path.of(aar), build.resolve("classes")));
        for (String aar : testAars) unpack(Path.of(aar), build.resolve("test-classes"));
        // pre-AndroidX jars (Glide 3 names support-library fragments): jetified copies go to
        // target/classes, which comes before the original jars on every class path
        for (String jar : split(args.get("jetifyJars"))) {
            // The output name swaps a trailing .jar for -jetified.jar, e.g. lib.jar becomes
            // android/lib-jetified.jar; an existing file counts as done and is not transformed
            // again.
            Path out = android.resolve(Path.of(jar).getFileName().toString().replaceFirst("\\.jar$", "-jetified.jar"));
            if (!Files.exists(out)) Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null).transform(Set.of(new FileMapping(new File(jar), out.toFile())), false);
            // Extraction still runs on every build, overwriting same-named files already in
            // classes.
            extract(out, build.resolve("classes"));
            // Removes META-INF from classes after each jar, including whatever the AAR jars
            // extracted earlier left there.
            deleteTree(build.resolve("classes/META-INF"));
        }

        // 2. sanitize resources for aapt v1 (copies; the sources are not touched)
        Path appRes = android.resolve("app-res");
        // The copy is rebuilt from scratch so that resources deleted from the source do not linger
        // from an earlier run.
        deleteTree(appRes);
        Path res = Path.of(args.get("res"));
        if (Files.isDirectory(res)) copyTree(res, appRes);
        // Makes the directory exist even when the source res is absent, because aapt is always
        // given it with -S.
        Files.createDirectories(appRes);
        sanitize(appRes);

        // 3. merge manifests
        Path merged = android.resolve("AndroidManifest.xml");
        List<String> libManifests = new ArrayList<>();
        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml");
            // A library without a manifest is left out of the merge but still takes part in
            // assets, resources and R classes.
            if (Files.exists(m)) libManifests.add(m.toString());
        }
        int rc = new Merger().process(new String[]{
                "--main", args.get("manifest"),
                "--libs", String.join(File.pathSeparator, libManifests),
                "--property", "PACKAGE=" + args.get("package"),
                "--remove-tools-declarations",
                "--out", merged.toString()});
        // A non-zero return from the merger stops the build before aapt reads the merged manifest.
        if (rc != 0) throw new IllegalStateException("manifest merger failed: " + rc);

        // 4. merge assets: libraries first, the app's own last so that it wins
        Path assets = android.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // copyTree overwrites, so for the same asset path a later library beats an earlier one and
        // the app's copy on the next line beats them all; a library without assets is skipped.
        for (Path lib : libs) copyTree(lib.resolve("assets"), assets);
        copyTree(Path.of(args.get("assets")), assets);

        // 5. aapt: the app first, then each library before the libraries it depends on
        Path symbols = android.resolve("symbols");
        deleteTree(symbols);
        Files.createDirectories(symbols);
        // -m with -J writes R.java under symbols, and --output-text-symbols writes the R.txt there
        // that step 6 reads; -F writes the resource package that the test configuration points to.
        List<String> cmd = new ArrayList<>(List.of(args.get("aapt"), "package", "-f", "-m",
                "-J", symbols.toString(), "--output-text-symbols", symbols.toString(),
                "-M", merged.toString(), "-I", args.get("frameworkRes"),
                "-F", android.resolve("resources.ap_").toString(), "-A", assets.toString(),
                "--auto-add-overlay", "--no-crunch", "--no-version-vectors", "-S", appRes.toString()));
        for (Path lib : libs) {
            // Only libraries whose unpacked directory has a res folder are added, each as another
            // -S after the app's.
            if (Files.isDirectory(lib.resolve("res"))) {
                cmd.add("-S");
                cmd.add(lib.resolve("res").toString());
            }
        }
        // The exact command is kept on disk for rerunning by hand; its arguments are joined with
        // plain spaces and not quoted.
        Files.writeString(android.resolve("aapt-command.txt"), String.join(" ", cmd));
        // inheritIO sends aapt's output to this process's console, and waitFor blocks until aapt
        // exits; any non-zero exit aborts the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // 6. R classes from R.txt: every symbol for the app packages, each library its own symbols
        Path rDir = build.resolve("generated-sources/r");
        deleteTree(rDir);
        // Each R.txt line reads 'type kind name value', e.g. 'int string app_name 0x7f0b0001'; the
        // split limit of 4 keeps an int[] value that contains spaces in one field.
        List<String> all = Files.readAllLines(symbols.resolve("R.txt"));
        Map<String, String> ids = new HashMap<>();
        for (String line : all) {
            String[] f = line.split(" ", 4);
            // Keyed by kind and name, e.g. 'string app_name', and mapped to the whole line, so a
            // library symbol can later be swapped for its final id from this merged table.
            ids.put(f[1] + " " + f[2], line);
        }
        // Insertion order keeps the app package first, and the set also records each package
        // already written, so a later library with the same package is skipped.
        Set<String> appPackages = new LinkedHashSet<>();
        appPackages.add(args.get("package"));
        appPackages.addAll(split(args.get("extraPackages")));
        // Each app package, including every extraPackages entry, gets an R class with all symbols
        // of the merged table.
        for (String pkg : appPackages) writeR(rDir, pkg, all);
        for (Path lib : libs) {
            String pkg = packageOf(lib.resolve("AndroidManifest.xml"));
            Path txt = lib.resolve("R.txt");
            // A library without a manifest package, or one that shares a package with the app,
            // gets no R class of its own.
            if (pkg == null || appPackages.contains(pkg)) continue;
            List<String> own = new ArrayList<>();
            if (Files.exists(txt)) {
                for (String line : Files.readAllLines(txt)) {
                    String[] f = line.split(" ", 4);
                    // Keeps only names that the library declares and that also appear in the
                    // merged table, taking the merged line so the ids match resources.ap_; library
                    // lines with fewer than four fields are ignored.
                    if (f.length == 4 && ids.containsKey(f[1] + " " + f[2])) own.add(ids.get(f[1] + " " + f[2]));
                }
            }
            // An empty symbol list writes nothing, and add returning false means another library
            // with this package was already written.
            if (!own.isEmpty() && appPackages.add(pkg)) writeR(rDir, pkg, own);
        }

        // 7. Robolectric's binary-resources configuration
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths let the tests find the manifest and the resource package from any working
        // directory.
        Files.writeString(config, "android_merged_manifest=" + merged.toAbsolutePath() + "\n"
                + "android_resource_apk=" + android.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + args.get("package") + "\n");
    }

    /**
     * Splits a path-separator list: with ':' as the separator, 'a.aar:${x}: b.aar' gives [a.aar,
     * b.aar], because blank parts and unresolved ${...} properties are dropped and the rest are
     * trimmed; null gives an empty list.
     */
    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String part : s.split(Pattern.quote(File.pathSeparator))) {
            if (!part.isBlank() && !part.startsWith("${")) out.add(part.trim());
        }
        return out;
    }

    /** Unpacks an AAR to target/android/aar/groupId_file/ and extracts its jars into classesDir. */
    static Path unpack(Path aar, Path classesDir) throws Exception {
        // The AAR path must lie under localRepo in the usual group/artifact/version/file layout.
        Path repo = Path.of(args.get("localRepo"));
        Path rel = repo.relativize(aar);
        StringBuilder group = new StringBuilder();
        // Every name but the last three forms the group. For org/example/widget/2/widget-2.aar the
        // group is org.example, the artifact is widget and the name is widget-2, which gives
        // android/aar/org.example_widget-2.
        for (int i = 0; i < rel.getNameCount() - 3; i++) {
            group.append(i == 0 ? "" : ".").append(rel.getName(i));
        }
        String artifact = rel.getName(rel.getNameCount() - 3).toString();
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = build.resolve("android/aar/" + group + "_" + name);
        Path marker = dir.resolve(".unpacked");
        // Skipped only when both markers exist, the one in the unpacked directory and the one in
        // this classes directory, so the AAR is unpacked again for another classesDir or after
        // classes was cleaned.
        if (Files.exists(marker) && Files.exists(classesDir.resolve(".aar-" + group + "_" + name))) return dir;
        deleteTree(dir);
        Path source = aar;
        // jetify is a comma list of artifact ids. A match transforms the AAR into a -jetified.aar
        // beside the unpacked directory, and that file is unpacked instead of the original.
        if (List.of(args.getOrDefault("jetify", "").split(",")).contains(artifact)) {
            Files.createDirectories(dir.getParent());
            source = dir.getParent().resolve(group + "_" + name + "-jetified.aar");
            Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null);
            processor.transform(Set.of(new FileMapping(aar.toFile(), source.toFile())), false);
        }
        extract(source, dir);
        // The unpacked resources are rewritten in place for aapt, once per unpack.
        sanitize(dir.resolve("res"));
        Files.createDirectories(classesDir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                // Only .jar files directly inside libs are taken; they are extracted after
                // classes.jar, so a same-named file from one of them wins.
                s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) extract(jar, classesDir);
        // META-INF of library jars is of no use on the class path and may clash
        deleteTree(classesDir.resolve("META-INF"));
        // The markers are written last, so a run that fails midway unpacks this AAR again next
        // time.
        Files.writeString(marker, "");
        Files.writeString(classesDir.resolve(".aar-" + group + "_" + name), "");
        return dir;
    }

    static void extract(Path zip, Path to) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // Entries that normalize to a path outside the target, such as ones containing
                // '..', are skipped.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parents are created for each file because an archive need not list its
                    // directory entries.
                    Files.createDirectories(out.getParent());
                    try (InputStream in = z.getInputStream(e)) {
                        // Existing files are overwritten, so the last archive extracted into a
                        // directory wins for a shared entry.
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * Matches a self-closed <id name="x"/> so that it can be rewritten as <item type="id"
     * name="x"/>.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * This and the next pattern match an attr in the android namespace with format after or before
     * its name; either way, <attr name="android:textColor" format="color"/> becomes <attr
     * name="android:textColor"/>.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    static final Pattern FORMAT_ANDROID_ATTR = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)");

    /** Rewrites what aapt v1 can't read: &lt;id/&gt; tags, formats on android: attrs, forward @id/ references. */
    static void sanitize(Path res) throws IOException {
        // A missing directory is a no-op, so an AAR without res passes through.
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(f, StandardCharsets.UTF_8);
                String fixed;
                // Files in any values* directory get the tag rewrites. All other XML, such as
                // layouts, only has '="@id/' turned into '="@+id/', which declares the id where it
                // is referenced.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    fixed = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    fixed = ANDROID_ATTR_FORMAT.matcher(fixed).replaceAll("$1");
                    fixed = FORMAT_ANDROID_ATTR.matcher(fixed).replaceAll("<attr $1");
                } else {
                    fixed = text.replace("=\"@id/", "=\"@+id/");
                }
                // A file is written back only when something changed.
                if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
            }
        }
    }

    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    static String packageOf(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." anywhere in the text; a missing file or no match gives
        // null.
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Writes R.java for one package; every field a constant so that switch on ids compiles. */
    static void writeR(Path rDir, String pkg, List<String> lines) throws IOException {
        // A LinkedHashMap keeps the inner classes in the order in which each kind first appears.
        Map<String, StringBuilder> types = new LinkedHashMap<>();
        for (String line : lines) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            // A kind containing a hyphen gets an underscore instead, since a hyphen cannot appear
            // in a Java class name.
            String type = f[1].replace("-", "_");
            // An int[] value such as '{ 0x7f010001, 0x7f010002 }' loses its braces and is wrapped
            // again as an array initializer; other values are copied as they are.
            String value = f[0].equals("int[]") ? "{ " + f[3].replaceAll("[{}]", "").trim() + " }" : f[3];
            types.computeIfAbsent(type, t -> new StringBuilder())
                    .append("    public static final ").append(f[0]).append(' ').append(f[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder out = new StringBuilder("/* Generated by AndroidPrep from aapt's R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            out.append("  public static final class ").append(t.getKey()).append(" {\n")
                    .append(t.getValue()).append("  }\n");
        }
        out.append("}\n");
        // The file goes under the package's directory, e.g. com/example/app/R.java, replacing any
        // earlier one.
        Path file = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString());
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so each target directory exists
            // before files are copied into it.
            for (Path f : (Iterable<Path>) s::iterator) {
                // The relative path passes through a string, so the source and target may belong
                // to different file systems.
                Path out = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(out);
                } else {
                    Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parent, so each directory is empty by
            // the time it is deleted.
            for (Path f : (Iterable<Path>) s.sorted(Collections.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
