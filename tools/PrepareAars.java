/*
 * Runs as a standalone program whose main does everything in a fixed order: it first asks aapt for
 * the framework's attribute names, then walks the AARs in sorted order, and only afterwards builds
 * and runs one aapt package command from what that walk collected. The walk fills two collections:
 * the unpacked res folders, which become extra -S arguments, and the sorted AAR package names,
 * which become --extra-packages. Every values XML goes through the id rewrite and
 * localiseNewerFrameworkAttrs before it is written, so the attribute set must exist before any AAR
 * is read. A failing aapt run ends the process with aapt's own exit code.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run by Maven before compiling (a single-file Java program).
 * Maven puts no AAR on a class path and aapt makes no R for them, so for every AAR that
 * copy-dependencies left in the given folder it: unpacks classes.jar and libs/*.jar into the
 * classes folder, unpacks res/ (with {@code <id name="x"/>} rewritten for Debian's aapt), and then
 * runs aapt once over the app's resources and theirs, which writes R.java for the app's package and
 * for each AAR package with resources, and the resource APK that Robolectric loads (with the app's
 * assets, src/main/assets beside res, when there are any).
 *
 * Arguments: aarDir classesDir workDir manifest appResDir frameworkApk genDir resourceApk
 */
public class PrepareAars {
    /**
     * Expects the eight arguments in the order the class comment gives; with fewer, it throws
     * ArrayIndexOutOfBoundsException before anything is unpacked.
     */
    public static void main(String[] args) throws Exception {
        Path aarDir = Paths.get(args[0]), classes = Paths.get(args[1]), work = Paths.get(args[2]);
        String manifest = args[3], appRes = args[4], framework = args[5];
        Path gen = Paths.get(args[6]), apk = Paths.get(args[7]);
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        // Read before the AAR loop because every values XML is rewritten against this set.
        Set<String> frameworkAttrs = frameworkAttrs(framework);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // listFiles gives null when aarDir is not a readable folder; aapt then still runs, over
        // the app's resources alone.
        File[] aars = aarDir.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (aars != null) {
            // Sorting fixes the order of the -S folders and of unpacking, so a rerun gives the
            // same result and a later AAR's class overwrites a same-named class of an earlier one.
            Arrays.sort(aars);
            for (File aar : aars) {
                // Each AAR gets its own folder named after the file without .aar, e.g. foo-1.0.aar
                // unpacks to workDir/foo-1.0/res.
                Path res = work.resolve(aar.getName().replaceAll("\\.aar$", "")).resolve("res");
                boolean hasRes = false;
                String pkg = null;
                boolean hasR = false;
                try (ZipFile zip = new ZipFile(aar)) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(e)) {
                                unjar(in, classes);
                            }
                        } else if (n.startsWith("res/")) {
                            // The entry name already starts with res/, so it is resolved against
                            // res's parent to land inside res.
                            Path out = res.getParent().resolve(n);
                            Files.createDirectories(out.getParent());
                            byte[] data = readAll(zip.getInputStream(e));
                            // Both <id name="x"/> and <id name="x"></id> become <item type="id"
                            // name="x"/>; other res files are copied byte for byte.
                            if (n.startsWith("res/values") && n.endsWith(".xml")) {
                                String s = new String(data, StandardCharsets.UTF_8);
                                s = s.replaceAll("<id\\s+name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                                s = s.replaceAll("<id\\s+name=\"([^\"]*)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                                s = localiseNewerFrameworkAttrs(s, frameworkAttrs);
                                data = s.getBytes(StandardCharsets.UTF_8);
                            }
                            Files.write(out, data);
                            hasRes = true;
                        } else if (n.equals("AndroidManifest.xml")) {
                            // Only the first package attribute counts; without one, pkg stays null
                            // and this AAR adds no R package.
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                    .matcher(new String(readAll(zip.getInputStream(e)), StandardCharsets.UTF_8));
                            if (m.find()) pkg = m.group(1);
                        } else if (n.equals("R.txt")) {
                            // An empty R.txt counts as no R, so such an AAR's res is still
                            // overlaid but no R.java is written for its package.
                            hasR = readAll(zip.getInputStream(e)).length > 0;
                        }
                    }
                }
                if (hasRes) resDirs.add(res.toString());
                if (hasR && pkg != null) packages.add(pkg);
            }
        }
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest, "-S", appRes));
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        // For an appRes of src/main/res, this is src/main/assets.
        Path assets = Paths.get(appRes).resolveSibling("assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(Arrays.asList("-I", framework, "-J", gen.toString(), "-F", apk.toString()));
        // Joined with ':' in the TreeSet's sorted order, and left out entirely when no AAR
        // qualified.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO sends aapt's output straight to the build's console, and waitFor blocks until
        // aapt ends.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed: " + String.join(" ", cmd));
            System.exit(rc);
        }
    }

    /** The attribute names that the framework-res aapt links against defines. */
    static Set<String> frameworkAttrs(String framework) throws Exception {
        // Merging stderr into stdout lets one read drain all output, which is read to the end
        // before waitFor.
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        // Collects names from dump lines such as android:attr/textColor:; the exit code is not
        // checked, so any output without such lines gives an empty set.
        Matcher m = Pattern.compile("android:attr/(\\w+):").matcher(new String(readAll(p.getInputStream()), StandardCharsets.UTF_8));
        while (m.find()) attrs.add(m.group(1));
        p.waitFor();
        return attrs;
    }

    /**
     * An AAR styleable may name a framework attribute newer than Debian's framework-res (such as
     * android:lStar); it becomes a local attribute "android_x", which keeps the R field name
     * (Styleable_android_x) that the AAR's classes read.
     */
    static String localiseNewerFrameworkAttrs(String s, Set<String> known) {
        // Only bare self-closing references like <attr name="android:x"/> match; attr elements
        // with a format or a body are left as written.
        Matcher m = Pattern.compile("<attr\\s+name=\"android:(\\w+)\"\\s*/>").matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // With lStar missing from known, <attr name="android:lStar"/> becomes a new local
            // attribute android_lStar whose format list admits any value type.
            String r = known.contains(m.group(1)) ? m.group()
                    : "<attr name=\"android_" + m.group(1) + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";
            // quoteReplacement keeps any $ or backslash in the text literal instead of reading it
            // as a group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(r));
        }
        m.appendTail(out);
        return out.toString();
    }

    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Skips folders and each jar's manifest, which would otherwise be overwritten by every
            // later jar.
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path out = dest.resolve(e.getName()).normalize();
            // Entries whose normalized path leaves dest, such as ../x.class, are skipped.
            if (!out.startsWith(dest)) continue;
            Files.createDirectories(out.getParent());
            // Copies only the current entry's bytes; REPLACE_EXISTING lets a later jar overwrite a
            // file already unpacked at that path.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Closes the given stream after reading it, so callers can pass zip.getInputStream(e) inline.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }
}
