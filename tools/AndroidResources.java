/*
 * Prepares Android resources for a Maven and Robolectric build. main clears earlier output,
 * unpacks the test and main AARs, merges the res folders and then runs aapt. unpack collects
 * library packages from AAR manifests and R references from class bytes. merge runs once per
 * folder in priority order, filling owned, attrs, xmlIds and styleables. writeStyleablesAndIds
 * must come after every merge, because it reads all of that state. Only packages that are both
 * declared and referenced reach --extra-packages.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step that Maven runs before compiling (exec-maven-plugin, phase generate-sources), in the
 * place of the Android Gradle plugin: it puts the classes of the AARs in target/aar on the class
 * paths, merges the app's res with the AARs' res into one tree (first folder wins), and runs
 * Debian's aapt on it, which writes R.java for the app and the library packages and the resource
 * apk target/resources.ap_ that Robolectric loads.
 * Arguments: project dir, build dir, framework-res.apk.
 */
public class AndroidResources {
    /** Order of the AARs' res after the app's own: the first folder that defines a resource wins. */
    static final List<String> GROUPS = Arrays.asList("com.leinardi", "com.getkeepsafe", "com.google.android.material",
            "com.android.support", "android.arch", "androidx");
    /**
     * Finds class names ending in /R$ inside class bytes; group 1 is the package path, so
     * "android/support/v7/appcompat/R$id" gives android.support.v7.appcompat.
     */
    static final Pattern R_REFERENCE = Pattern.compile("([A-Za-z0-9_/]+)/R\\$");
    static final Pattern ID_REFERENCE = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");

    /**
     * owned holds type/name keys claimed by earlier folders, attrs holds attr names already
     * defined once, and xmlIds is sorted so the output order is stable.
     */
    final Set<String> owned = new HashSet<>(), attrs = new HashSet<>(), xmlIds = new TreeSet<>();
    /**
     * Styleable name to its attrs by name, insertion-ordered so the written file keeps first-seen
     * order.
     */
    final Map<String, Map<String, Element>> styleables = new LinkedHashMap<>();
    /**
     * Owns the imported attr nodes and becomes values/zz_merged.xml.
     */
    final Document styleableDoc;

    AndroidResources() throws Exception {
        styleableDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]), target = Path.of(args[1]);
        Path aarDir = target.resolve("aar"), merged = target.resolve("res-merged"), r = target.resolve("generated-sources/r");
        // Old output must go: merge copies with Files.copy without REPLACE_EXISTING, which throws
        // FileAlreadyExistsException if a file is already there.
        delete(aarDir.resolve("res"));
        delete(merged);
        delete(r);
        Set<String> packages = new HashSet<>(), referenced = new HashSet<>();
        // Test AARs pass a null resRoot, so only their classes, packages and R references are
        // taken.
        unpack(aarDir.resolve("test"), target.resolve("test-classes"), null, packages, referenced);
        List<Path> resDirs = new ArrayList<>();
        // The app's res comes first, at index 0, so it beats every AAR.
        resDirs.add(project.resolve("src/main/res"));
        resDirs.addAll(unpack(aarDir.resolve("main"), target.resolve("classes"), aarDir.resolve("res"), packages, referenced));

        AndroidResources resources = new AndroidResources();
        // The index prefixes values file names, so the app's values/strings.xml becomes
        // 0_strings.xml and a same-named library file at index 2 becomes 2_strings.xml, without
        // overwriting it.
        for (Path resDir : resDirs) resources.merge(resDir, merged, resDirs.indexOf(resDir));
        resources.writeStyleablesAndIds(merged);

        // Drops packages no class refers to as R, so aapt writes R.java only for packages in use.
        packages.retainAll(referenced);
        Files.createDirectories(r);
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[2],
                "-S", merged.toString(), "-A", project.resolve("src/main/assets").toString(), "-J", r.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        if (!packages.isEmpty()) aapt.addAll(Arrays.asList("--extra-packages", String.join(":", new TreeSet<>(packages))));
        // inheritIO shows aapt's output in the build log; a nonzero exit fails the build.
        int exit = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (exit != 0) throw new IllegalStateException("aapt failed with exit code " + exit);
    }

    /**
     * Unzips the classes.jar and libs/*.jar of each AAR in aars into classes, and its res into a
     * folder of its own under resRoot. Returns those res folders in the order of GROUPS.
     */
    static List<Path> unpack(Path aars, Path classes, Path resRoot, Set<String> packages, Set<String> referenced) throws Exception {
        List<Path> resDirs = new ArrayList<>();
        // A missing AAR folder yields an empty list, so having no AARs is allowed.
        if (!Files.isDirectory(aars)) return resDirs;
        List<Path> files;
        try (Stream<Path> list = Files.list(aars)) {
            // Sorted by group rank, then by path: a com.getkeepsafe AAR (rank 1) comes before
            // com.android.support (rank 3), and unknown groups come last.
            files = list.filter(p -> p.toString().endsWith(".aar")).sorted(Comparator.comparing(AndroidResources::rank)
                    .thenComparing(Path::toString)).collect(Collectors.toList());
        }
        for (Path aar : files) {
            // The two-digit position keeps folders distinct and in rank order, as "02-" for the
            // third AAR.
            Path res = resRoot == null ? null : resRoot.resolve(String.format("%02d-", files.indexOf(aar)) + aar.getFileName());
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                    String name = entry.getName();
                    if (entry.isDirectory()) continue;
                    // Only the top-level classes.jar and the jars directly inside libs/ are
                    // unpacked.
                    if (name.equals("classes.jar") || name.matches("libs/[^/]+\\.jar")) {
                        unzipClasses(zip.getInputStream(entry), classes, referenced);
                    } else if (name.equals("AndroidManifest.xml")) {
                        Document manifest = parse(zip.getInputStream(entry));
                        packages.add(manifest.getDocumentElement().getAttribute("package"));
                    } else if (res != null && name.startsWith("res/")) {
                        Path out = res.resolve(name.substring(4));
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(entry), out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // An AAR without res entries never creates its folder and is left out.
            if (res != null && Files.isDirectory(res)) resDirs.add(res);
        }
        return resDirs;
    }

    static int rank(Path aar) {
        String name = aar.getFileName().toString();
        // The group must be followed by a dot; for example "androidx.core.aar" ranks 5, and a name
        // with no match ranks 6.
        for (int i = 0; i < GROUPS.size(); i++) if (name.startsWith(GROUPS.get(i) + ".")) return i;
        return GROUPS.size();
    }

    /** Extracts the classes of a jar, noting each package whose R classes they refer to. */
    static void unzipClasses(InputStream jar, Path classes, Set<String> referenced) throws Exception {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            String name = entry.getName();
            // Skips signature files and module descriptors, so they are not copied into the class
            // folder.
            if (entry.isDirectory() || name.startsWith("META-INF/") || name.equals("module-info.class")) continue;
            byte[] bytes = in.readAllBytes();
            Path out = classes.resolve(name);
            Files.createDirectories(out.getParent());
            Files.write(out, bytes);
            // ISO_8859_1 maps each byte to one char, so names in the class constant pool read as
            // plain text for the regex.
            Matcher m = R_REFERENCE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            while (m.find()) referenced.add(m.group(1).replace('/', '.'));
        }
    }

    /** Adds the resources of one res folder that no earlier folder defines. */
    void merge(Path resDir, Path merged, int index) throws Exception {
        // claimed joins owned only after the whole folder, so duplicates across one folder's
        // qualifiers, such as values and values-v21, all survive, while later folders lose.
        Set<String> claimed = new HashSet<>();
        for (File dir : sorted(resDir.toFile())) {
            // The part before the first dash: "drawable-xhdpi" gives drawable, "values-v21" gives
            // values.
            String type = dir.getName().split("-")[0];
            for (File file : sorted(dir)) {
                Path out = merged.resolve(dir.getName()).resolve(type.equals("values") ? index + "_" + file.getName() : file.getName());
                if (file.getName().endsWith(".xml")) {
                    // Ids are gathered from every XML file, even from one that is later skipped as
                    // already owned.
                    Matcher ids = ID_REFERENCE.matcher(Files.readString(file.toPath()));
                    while (ids.find()) xmlIds.add(ids.group(1));
                }
                if (type.equals("values")) {
                    Document doc = parse(Files.newInputStream(file.toPath()));
                    mergeValues(doc, claimed);
                    write(doc, out);
                } else {
                    // Cuts from the first dot, so "ic_add.9.png" keys as drawable/ic_add.
                    String key = type + "/" + file.getName().replaceFirst("\\..*$", "");
                    // The key ignores qualifiers, so an earlier folder's drawable-hdpi entry also
                    // drops this folder's drawable-xhdpi file of that name.
                    if (owned.contains(key)) continue;
                    claimed.add(key);
                    Files.createDirectories(out.getParent());
                    Files.copy(file.toPath(), out);
                }
            }
        }
        owned.addAll(claimed);
    }

    void mergeValues(Document doc, Set<String> claimed) {
        List<Element> children = new ArrayList<>();
        // The children are collected first, because removing nodes during the sibling walk would
        // break getNextSibling.
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) children.add((Element) n);
        for (Element e : children) {
            String tag = e.getTagName(), name = e.getAttribute("name");
            boolean keep;
            if (tag.equals("declare-styleable")) {
                // Styleables are not owned by one folder; the attrs from every folder are combined
                // under one name.
                Map<String, Element> combined = styleables.computeIfAbsent(name, k -> new LinkedHashMap<>());
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    // Within a styleable, the first folder's entry for an attr name wins.
                    if (!(n instanceof Element) || combined.containsKey(((Element) n).getAttribute("name"))) continue;
                    Element attr = (Element) styleableDoc.importNode(n, true);
                    String attrName = attr.getAttribute("name");
                    // A format attribute or child elements make this a definition; otherwise it
                    // only refers to the attr.
                    boolean definition = attr.hasAttribute("format") || attr.getElementsByTagName("*").getLength() > 0;
                    // android: attrs and attrs defined before become bare references, so aapt sees
                    // each definition once.
                    if (attrName.startsWith("android:") || definition && !attrs.add(attrName)) {
                        attr = styleableDoc.createElement("attr");
                        attr.setAttribute("name", attrName);
                    }
                    combined.put(attrName, attr);
                }
                // The styleable is removed here; the combined version is written later by
                // writeStyleablesAndIds.
                keep = false;
            } else if (tag.equals("attr")) {
                // Only the first definition of a top-level attr is kept, across all folders.
                keep = attrs.add(name);
            } else if (tag.equals("public") || tag.equals("eat-comment")) {
                keep = false;
            } else {
                if (tag.equals("id")) {
                    Element item = doc.createElement("item");
                    item.setAttribute("type", "id");
                    item.setAttribute("name", name);
                    // <id name="x"/> becomes <item type="id" name="x"/>, so it keys as id/x like
                    // ids written in item form.
                    e.getParentNode().replaceChild(item, e);
                    e = item;
                    tag = "item";
                }
                // For example <string name="save"> keys as string/save, string-array and
                // integer-array both count as array, and an item uses its type attribute.
                String type = tag.equals("item") ? e.getAttribute("type") : tag.endsWith("array") ? "array" : tag;
                keep = !owned.contains(type + "/" + name);
                if (keep) claimed.add(type + "/" + name);
            }
            if (!keep) e.getParentNode().removeChild(e);
        }
    }

    /** Writes the combined styleables, and an id item for each id that an XML file names. */
    void writeStyleablesAndIds(Path merged) throws Exception {
        Element root = styleableDoc.createElement("resources");
        styleableDoc.appendChild(root);
        for (Map.Entry<String, Map<String, Element>> s : styleables.entrySet()) {
            Element styleable = styleableDoc.createElement("declare-styleable");
            styleable.setAttribute("name", s.getKey());
            for (Element attr : s.getValue().values()) styleable.appendChild(attr);
            root.appendChild(styleable);
        }
        for (String id : xmlIds) {
            // Ids that some folder defined are skipped; the rest, such as an @+id that appears
            // only in a layout, get an id item.
            if (owned.contains("id/" + id)) continue;
            Element item = styleableDoc.createElement("item");
            item.setAttribute("type", "id");
            item.setAttribute("name", id);
            root.appendChild(item);
        }
        write(styleableDoc, merged.resolve("values/zz_merged.xml"));
    }

    static List<File> sorted(File dir) {
        // Dot files are skipped, and a null listing, for example a res folder that does not exist,
        // gives an empty list.
        File[] files = dir.listFiles(f -> !f.getName().startsWith("."));
        if (files == null) return new ArrayList<>();
        // The sort fixes which file of a folder claims a resource first, so the results are the
        // same on every run.
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    static Document parse(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    static void write(Document doc, Path out) throws Exception {
        Files.createDirectories(out.getParent());
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    static void delete(Path dir) throws Exception {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order deletes children before their parents, so each directory is empty when
            // it is removed.
            for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
