package portal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the backend knows: named tables of rows (every value text, as the app reads them), the
 * global settings, and the uploaded files by URL path. Filled from the seed data; when a state
 * directory is given, saved there after each change and read back on the next start.
 */
final class Store {

    interface Test {
        boolean on(Map<String, String> row);
    }

    final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
    final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Path stateDir;
    private long nextId = 700000;

    Store(Path dataDir, Path stateDir) throws IOException {
        this.stateDir = stateDir;
        if (stateDir != null && Files.isRegularFile(stateDir.resolve("state.json"))) {
            load(new String(Files.readAllBytes(stateDir.resolve("state.json")), StandardCharsets.UTF_8));
        } else {
            load(new String(Files.readAllBytes(dataDir.resolve("seed.json")), StandardCharsets.UTF_8));
            loadCaptions(dataDir.resolve("captions.tsv"));
        }
    }

    // ---- rows ----

    List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, String>>();
            tables.put(name, t);
        }
        return t;
    }

    /** The first row of the table whose key equals value, or null. */
    Map<String, String> one(String table, String key, String value) {
        for (Map<String, String> r : table(table)) {
            if (value != null && value.equals(r.get(key))) return r;
        }
        return null;
    }

    /** The rows of the table whose key equals value, in table order. */
    List<Map<String, String>> all(String table, String key, String value) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table(table)) {
            if (value != null && value.equals(r.get(key))) out.add(r);
        }
        return out;
    }

    List<Map<String, String>> where(String table, Test test) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table(table)) {
            if (test.on(r)) out.add(r);
        }
        return out;
    }

    Map<String, String> insert(String table, Map<String, String> row) {
        table(table).add(row);
        return row;
    }

    int delete(String table, Test test) {
        int n = 0;
        for (Iterator<Map<String, String>> it = table(table).iterator(); it.hasNext(); ) {
            if (test.on(it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** Deletes the rows whose columns equal all the given values: delete(table, key1, value1, key2, value2, …). */
    int delete(String table, final String... keyValues) {
        return delete(table, new Test() {
            public boolean on(Map<String, String> row) {
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    if (!keyValues[i + 1].equals(row.get(keyValues[i]))) return false;
                }
                return true;
            }
        });
    }

    /** A new id, unique over all tables (answers and reviews share the rating reader). */
    String newId() {
        return String.valueOf(++nextId);
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return r;
    }

    // ---- files ----

    void putFile(String path, byte[] bytes) throws IOException {
        path = normalize(path);
        files.put(path, bytes);
        if (stateDir != null) {
            Path p = stateDir.resolve("files").resolve(path);
            Files.createDirectories(p.getParent());
            Files.write(p, bytes);
        }
    }

    byte[] getFile(String path) throws IOException {
        path = normalize(path);
        byte[] b = files.get(path);
        if (b == null && stateDir != null) {
            Path p = stateDir.resolve("files").resolve(path).normalize();
            if (p.startsWith(stateDir.resolve("files")) && Files.isRegularFile(p)) b = Files.readAllBytes(p);
        }
        return b;
    }

    /** "a//b/./c" and "/a/b/c" both become "a/b/c"; ".." segments are dropped. */
    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String seg : path.replace('\\', '/').split("/")) {
            if (seg.isEmpty() || seg.equals(".") || seg.equals("..")) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        return sb.toString();
    }

    // ---- loading and saving ----

    @SuppressWarnings("unchecked")
    private void load(String json) {
        Map<String, Object> root = (Map<String, Object>) Json.read(json);
        Map<String, Object> s = (Map<String, Object>) root.get("settings");
        if (s != null) {
            for (Map.Entry<String, Object> e : s.entrySet()) settings.put(e.getKey(), text(e.getValue()));
        }
        Map<String, Object> t = (Map<String, Object>) root.get("tables");
        if (t != null) {
            for (Map.Entry<String, Object> e : t.entrySet()) {
                List<Map<String, String>> rows = table(e.getKey());
                for (Object o : (List<Object>) e.getValue()) {
                    Map<String, String> r = new LinkedHashMap<String, String>();
                    for (Map.Entry<String, Object> f : ((Map<String, Object>) o).entrySet()) {
                        r.put(f.getKey(), text(f.getValue()));
                    }
                    rows.add(r);
                }
            }
        }
        if (root.get("nextId") != null) nextId = Long.parseLong(text(root.get("nextId")));
    }

    private static String text(Object o) {
        if (o == null) return "";
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    /** captions.tsv: a header "CaptionName, then one LanguageId a column", then one key a line. */
    private void loadCaptions(Path tsv) throws IOException {
        if (!Files.isRegularFile(tsv)) return;
        List<String> lines = Files.readAllLines(tsv, StandardCharsets.UTF_8);
        if (lines.isEmpty()) return;
        String[] langs = lines.get(0).split("\t");
        List<Map<String, String>> captions = table("captions");
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty() || line.startsWith("//")) continue;
            String[] cols = line.split("\t");
            for (int i = 1; i < langs.length && i < cols.length; i++) {
                if (!cols[i].isEmpty()) {
                    captions.add(row("LanguageId", langs[i], "CaptionName", cols[0], "NativeCaptionName", cols[i]));
                }
            }
        }
    }

    /** Writes everything to the state directory, if there is one. */
    void save() throws IOException {
        if (stateDir == null) return;
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        root.put("nextId", String.valueOf(nextId));
        root.put("settings", settings);
        root.put("tables", tables);
        Files.createDirectories(stateDir);
        Path tmp = stateDir.resolve("state.json.tmp");
        Files.write(tmp, Json.write(root).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, stateDir.resolve("state.json"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
