// Single-file Java program (run as `java scripts/AndroidPrepare.java`, JDK 11+), called by Maven
// (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied every AAR of the
// graph to $AAR_DIR/main (compile+runtime scope) and $AAR_DIR/test (test-only scope).
//  1. unzips each AAR to $AAR_DIR/<scope>/<name>/ and explodes its classes.jar + libs/*.jar into
//     $CLASSES_DIR (main; = target/classes, so on compile and test class paths) or
//     $TEST_CLASSES_DIR (test-only AARs; surefire additionalClasspathElements).
//  2. copies the app's res and each AAR's res to $AAR_DIR/res/NN-name, rewriting the aapt2-only
//     syntax that Debian's aapt (v1) rejects: <macro> (expanded), <id name=.../> (-> <item type="id">),
//     duplicate <attr> in one <declare-styleable> (dropped), and attributes unknown to the old
//     framework-res.apk (e.g. android:lStar, API 31) (dropped).
//  3. runs aapt: R.java for the app package and every library package (--extra-packages), and the
//     binary resource apk that Robolectric loads (test_config.properties: android_resource_apk).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidPrepare {
  static String env(String k) {
    String v = System.getenv(k);
    if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing env " + k);
    return v;
  }

  public static void main(String[] a) throws Exception {
    Path aarDir = Paths.get(env("AAR_DIR"));
    Path classes = Paths.get(env("CLASSES_DIR")), testClasses = Paths.get(env("TEST_CLASSES_DIR"));
    Path manifest = Paths.get(env("MANIFEST")), appRes = Paths.get(env("APP_RES"));
    Path framework = Paths.get(env("FRAMEWORK_RES")), gen = Paths.get(env("GEN_DIR")), apk = Paths.get(env("RES_APK"));
    String aapt = System.getenv().getOrDefault("AAPT", "aapt");
    if (!Files.isRegularFile(framework))
      throw new IllegalStateException(framework + " missing: apt-get install -y aapt android-framework-res");

    copySources(Paths.get(env("SRC_DIR")), Paths.get(env("STUBS_DIR")), Paths.get(env("EXCLUDED")), Paths.get(env("APP_SRC")), "");
    copySources(Paths.get(env("TEST_SRC_DIR")), null, Paths.get(env("EXCLUDED")), Paths.get(env("APP_TEST_SRC")), "test:");
    List<Path> mainLibs = explode(aarDir.resolve("main"), classes);
    explode(aarDir.resolve("test"), testClasses);

    // --- resources: app first (highest priority), then libraries
    Path resRoot = aarDir.resolve("res");
    deleteTree(resRoot);
    List<Path> resDirs = new ArrayList<>();
    TreeSet<String> pkgs = new TreeSet<>();
    int n = 0;
    Path appCopy = resRoot.resolve(String.format("%03d-app", n++));
    copyTree(appRes, appCopy);
    resDirs.add(appCopy);
    for (Path lib : mainLibs) {
      Path m = lib.resolve("AndroidManifest.xml");
      if (!Files.exists(m)) continue;
      Matcher pm = Pattern.compile("\\spackage=\"([^\"]+)\"").matcher(Files.readString(m));
      if (!pm.find()) continue;
      Path res = lib.resolve("res");
      Path rtxt = lib.resolve("R.txt");
      boolean hasRes = Files.isDirectory(res);
      if (hasRes || (Files.exists(rtxt) && Files.size(rtxt) > 0)) pkgs.add(pm.group(1));
      if (hasRes) {
        Path copy = resRoot.resolve(String.format("%03d-%s", n++, lib.getFileName()));
        copyTree(res, copy);
        resDirs.add(copy);
      }
    }
    // the project's own R packages besides the manifest package (colon-separated)
    for (String x : System.getenv().getOrDefault("APP_EXTRA_PACKAGES", "").split(":")) if (!x.isBlank()) pkgs.add(x.trim());
    Set<String> frameworkAttrs = frameworkAttrs(aapt, framework);
    int fwApi = Integer.parseInt(System.getenv().getOrDefault("FRAMEWORK_API", "29"));
    dropNewerQualifiers(resDirs, fwApi);
    fixResources(resDirs, frameworkAttrs);

    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
        "-M", manifest.toString(), "-I", framework.toString(), "-J", gen.toString(), "-F", apk.toString(),
        "--extra-packages", String.join(":", pkgs)));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    // the app's assets (src/main/assets beside the res folder) go into the same apk
    Path assets = appRes.resolveSibling("assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    System.out.println("[android-prepare] aapt: " + resDirs.size() + " res dirs, " + pkgs.size() + " library R packages");
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    fixR(gen);
  }

  // resource dirs for platform versions newer than the framework-res.apk we compile against
  // (e.g. color-v31 referencing @android:color/system_neutral1_600) cannot be compiled by aapt 1
  static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?=-|$)");

  static void dropNewerQualifiers(List<Path> resDirs, int fwApi) throws IOException {
    for (Path r : resDirs) {
      List<Path> dirs;
      try (Stream<Path> s = Files.list(r)) { dirs = s.filter(Files::isDirectory).collect(Collectors.toList()); }
      Set<String> dropped = new TreeSet<>();
      for (Path d : dirs) {
        Matcher m = VERSION_QUALIFIER.matcher(d.getFileName().toString());
        boolean drop = m.find() && Integer.parseInt(m.group(1)) > fwApi;
        if (drop) { dropped.add(r.getFileName() + "/" + d.getFileName()); deleteTree(d); }
      }
      if (!dropped.isEmpty()) System.out.println("[android-prepare] dropped (API > " + fwApi + "): " + dropped);
    }
  }

  // R fields of library styleables whose android: attr is unknown to the old framework were renamed
  // (<attr name="android:lStar"/> -> aapt1_android_lStar); give them back the name library code uses.
  static void fixR(Path gen) throws IOException {
    List<Path> rs;
    try (Stream<Path> s = Files.walk(gen)) { rs = s.filter(q -> q.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
    for (Path r : rs) {
      String t = Files.readString(r), o = t;
      t = t.replaceAll("_" + DUMMY_PREFIX + "android_", "_android_");
      if (!t.equals(o)) Files.writeString(r, t);
    }
  }
  static final String DUMMY_PREFIX = "aapt1_";

  // ---------------------------------------------------------------- AARs
  static List<Path> explode(Path scopeDir, Path out) throws IOException {
    List<Path> libs = new ArrayList<>();
    Files.createDirectories(out);
    if (!Files.isDirectory(scopeDir)) return libs;
    List<Path> aars;
    try (Stream<Path> s = Files.list(scopeDir)) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path d = scopeDir.resolve(name);
      deleteTree(d);
      unzip(Files.newInputStream(aar), d, e -> true);
      List<Path> jars = new ArrayList<>();
      if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
      if (Files.isDirectory(d.resolve("libs")))
        try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
      for (Path j : jars)
        unzip(Files.newInputStream(j), out, e -> !e.equals("META-INF/MANIFEST.MF") && !e.endsWith("module-info.class"));
      libs.add(d);
    }
    return libs;
  }

  interface EntryFilter { boolean accept(String name); }

  static void unzip(InputStream in, Path dest, EntryFilter f) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (!f.accept(e.getName())) continue;
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        Files.createDirectories(t.getParent());
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // ---------------------------------------------------------------- resources
  static Set<String> frameworkAttrs(String aapt, Path framework) throws Exception {
    // "aapt dump resources" lists e.g. "spec resource 0x01010000 android:attr/theme: flags=..."
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
    Set<String> attrs = new HashSet<>();
    Pattern pat = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+):");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String l; (l = r.readLine()) != null; ) { Matcher m = pat.matcher(l); if (m.find()) attrs.add(m.group(1)); }
    }
    p.waitFor();
    if (attrs.size() < 1000) throw new IllegalStateException("could not read attrs of " + framework);
    return attrs;
  }

  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern ANDROID_ATTR_USE = Pattern.compile("android:([A-Za-z0-9_]+)");

  static void fixResources(List<Path> resDirs, Set<String> fwAttrs) throws Exception {
    Set<String> dummiesDefined = new HashSet<>();
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(false);
    DocumentBuilder db = dbf.newDocumentBuilder();
    Map<String, String> macros = new HashMap<>();
    List<Path> xmls = new ArrayList<>();
    for (Path r : resDirs)
      try (Stream<Path> s = Files.walk(r)) { s.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add); }

    // pass 1: values files: <macro>, <id>, duplicate styleable attrs, unknown android: attrs in styleables
    for (Path x : xmls) {
      if (!x.getParent().getFileName().toString().startsWith("values")) continue;
      String text = Files.readString(x);
      if (!text.contains("<macro") && !text.contains("<id ") && !text.contains("<declare-styleable")
          && !text.contains("android:") && !text.contains("<dimen")) continue;
      Document d = db.parse(x.toFile());
      Element root = d.getDocumentElement();
      boolean changed = false;
      for (Node c : children(root)) {
        if (!(c instanceof Element)) continue;
        Element e = (Element) c;
        switch (e.getTagName()) {
          case "macro":
            macros.put(e.getAttribute("name"), e.getTextContent().trim());
            root.removeChild(e); changed = true; break;
          case "dimen": {  // aapt 2 accepts fractions (30%) and floats in <dimen>; aapt 1 only via <item format=...>
            String v = e.getTextContent().trim();
            boolean fraction = v.endsWith("%"), number = v.matches("-?[0-9.]+");
            if (!fraction && !number) break;
            Element item = d.createElement("item");
            item.setAttribute("type", "dimen");
            item.setAttribute("format", fraction ? "fraction" : "float");
            item.setAttribute("name", e.getAttribute("name"));
            item.setTextContent(e.getTextContent().trim());
            root.replaceChild(item, e); changed = true; break;
          }
          case "id": {
            Element item = d.createElement("item");
            item.setAttribute("type", "id");
            item.setAttribute("name", e.getAttribute("name"));
            root.replaceChild(item, e); changed = true; break;
          }
          case "declare-styleable": {
            Set<String> seen = new HashSet<>();
            for (Node ac : children(e)) {
              if (!(ac instanceof Element) || !((Element) ac).getTagName().equals("attr")) continue;
              Element ae = (Element) ac;
              String an = ae.getAttribute("name");
              if (!seen.add(an)) { e.removeChild(ac); changed = true; continue; }  // duplicate in one styleable
              if (!an.startsWith("android:")) continue;
              if (ae.hasAttribute("format") || ae.hasChildNodes()) {  // (re)definition of a framework attr
                ae.removeAttribute("format");
                for (Node k : children(ae)) ae.removeChild(k);
                changed = true;
              }
              if (!fwAttrs.contains(an.substring(8))) {
                // unknown to the old framework (e.g. android:lStar): keep an index slot under a dummy
                // app attr so R.styleable.X_android_lStar still exists (fixR renames it back)
                String dummy = DUMMY_PREFIX + "android_" + an.substring(8);
                ae.setAttribute("name", dummy);
                if (dummiesDefined.add(dummy)) ae.setAttribute("format", "string");
                changed = true;
              }
            }
            break;
          }
          case "style": {
            for (Node ic : children(e)) {
              if (!(ic instanceof Element)) continue;
              String in = ((Element) ic).getAttribute("name");
              if (in.startsWith("android:") && !fwAttrs.contains(in.substring(8))) { e.removeChild(ic); changed = true; }
            }
            break;
          }
          default:
        }
      }
      if (changed) write(d, x);
    }
    // pass 2: expand @macro/ references (macros may refer to macros) and drop unknown android:
    // attributes in other XML files (layouts, drawables, colors)
    for (Path x : xmls) {
      String text = Files.readString(x), orig = text;
      for (int i = 0; i < 10 && text.contains("@macro/"); i++) {
        Matcher m = MACRO_REF.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
          String v = macros.get(m.group(1));
          if (v == null) throw new IllegalStateException("unknown macro " + m.group() + " in " + x);
          m.appendReplacement(sb, Matcher.quoteReplacement(v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")));
        }
        m.appendTail(sb);
        text = sb.toString();
      }
      if (!x.getParent().getFileName().toString().startsWith("values")) {
        // aapt 1 does not accept a forward @id/ reference to an id created later by @+id/
        text = text.replaceAll("\"@id/", "\"@+id/");
        // attribute android:foo="..." where foo is unknown to the framework-res we compile against
        Matcher m = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, fwAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        text = sb.toString();
      }
      if (!text.equals(orig)) Files.writeString(x, text);
    }
  }

  static List<Node> children(Node n) {
    List<Node> l = new ArrayList<>();
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) l.add(c);
    return l;
  }

  static void write(Document d, Path x) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    try (OutputStream o = Files.newOutputStream(x)) { t.transform(new DOMSource(d), new StreamResult(o)); }
  }

  // ---------------------------------------------------------------- sources
  // The build compiles src/main/java less the files that the exclusion list names (paths relative to
  // src/main/java, one a line, # comments), plus each stubs/<library>/ folder as a source root.
  // Test sources are filtered the same way by the lines "test:<path relative to src/test/java>".
  static void copySources(Path src, Path stubs, Path excludedList, Path out, String prefix) throws IOException {
    Set<String> excluded = new HashSet<>();
    if (Files.exists(excludedList))
      for (String l : Files.readAllLines(excludedList))
        if (!l.isBlank() && !l.startsWith("#") && (prefix.isEmpty() ? !l.contains(":") : l.startsWith(prefix)))
          excluded.add(l.trim().substring(prefix.length()));
    deleteTree(out);
    List<Path> roots = new ArrayList<>();
    if (Files.isDirectory(src)) roots.add(src);
    if (stubs != null && Files.isDirectory(stubs)) try (Stream<Path> s = Files.list(stubs)) { s.filter(Files::isDirectory).sorted().forEach(roots::add); }
    for (Path root : roots)
      try (Stream<Path> s = Files.walk(root)) {
        for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
          String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
          if (root == src && excluded.contains(rel)) continue;
          Path t = out.resolve(rel);
          Files.createDirectories(t.getParent());
          Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
        }
      }
  }

  // ---------------------------------------------------------------- files
  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path t = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }
}
