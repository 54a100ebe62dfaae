/*
 * Stand-in for Google's Sheets v4 and Drive v3 APIs, used by the tests. It is not Google's service:
 * it is one small HTTP server (the JDK's com.sun.net.httpserver plus org.json) that answers exactly
 * the requests the driver sends, in Google's JSON shapes, from the data file stubs/data.json.
 * Everything is kept in memory, so an update, append or clear changes what the next read sees;
 * each start() loads the data file afresh.
 *
 * Served (paths as Google's, without the host; a range is always 'Sheet name'!A1-cells):
 *   GET  /drive/v3/files            q, pageToken, corpora, driveId, includeItemsFromAllDrives (100 a page)
 *   GET  /drive/v3/drives           pageSize, pageToken
 *   GET  /v4/spreadsheets/{id}      sheet properties (grid data is never included)
 *   GET  /v4/spreadsheets/{id}/values/{range}             majorDimension, valueRenderOption, dateTimeRenderOption
 *   PUT  /v4/spreadsheets/{id}/values/{range}             valueInputOption
 *   POST /v4/spreadsheets/{id}/values/{range}:append      valueInputOption
 *   POST /v4/spreadsheets/{id}/values/{range}:clear
 *   POST /v4/spreadsheets/{id}:batchUpdate                updateSheetProperties (gridProperties)
 * The q of a files list: name, mimeType and trashed with =, 'id' in parents, and/or, brackets.
 * Every request needs "Authorization: Bearer <token>" or "key=<apikey>" from the data file; others
 * get 401 "Invalid Credentials". Reads clamp their range to the sheet's grid; an update (PUT) past
 * the grid gets 400 "exceeds grid limits"; an append grows the grid, as Google's does.
 *
 * By hand, from the project folder: java -cp <json jar> stubs/src/main/java/stubs/GoogleApiStub.java 8089
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class GoogleApiStub {
    static final String FOLDER = "application/vnd.google-apps.folder";
    private static final Pattern CELL = Pattern.compile("([A-Za-z]{0,3})([0-9]{0,7})");
    private static final Pattern NUMBER = Pattern.compile("[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)([eE][-+]?[0-9]+)?");
    private static final Object SKIP = new Object();

    /** An error answered in Google's JSON shape. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) { super(message); this.code = code; }
    }

    /** One sheet: properties and a ragged grid of cells (String, Number, Boolean; null is empty). */
    static final class Sheet {
        int id, rows, cols;
        String title;
        boolean hidden;
        final List<List<Object>> cells = new ArrayList<>();

        Object get(int r, int c) { return r < cells.size() && c < cells.get(r).size() ? cells.get(r).get(c) : null; }

        void set(int r, int c, Object v) {
            if (v == null && get(r, c) == null) return;
            while (cells.size() <= r) cells.add(new ArrayList<>());
            List<Object> row = cells.get(r);
            while (row.size() <= c) row.add(null);
            row.set(c, v);
        }

        void resize(int newRows, int newCols) {
            rows = newRows;
            cols = newCols;
            while (cells.size() > rows) cells.remove(cells.size() - 1);
            for (List<Object> row : cells) while (row.size() > cols) row.remove(row.size() - 1);
        }
    }

    /** A parsed A1 range: 0-based inclusive bounds, -1 for an open end. */
    static final class Range { Sheet sheet; int r1, c1, r2 = -1, c2 = -1; }

    private final HttpServer server;
    private final ExecutorService pool;
    private final Set<String> tokens = new HashSet<>(), keys = new HashSet<>();
    private final Map<String, JSONObject> files = new LinkedHashMap<>();
    private final Map<String, List<Sheet>> books = new HashMap<>();
    private final List<JSONObject> drives = new ArrayList<>();

    /** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
    public static GoogleApiStub start(int port) {
        // Without it each answer waits about 40 ms for a delayed ACK.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        try {
            return new GoogleApiStub(loadData(), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws InterruptedException {
        GoogleApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Google API stand-in listening on http://127.0.0.1:" + stub.port() + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    /** The data file: system property stubs.data, else stubs/data.json in the working folder. */
    static JSONObject loadData() throws IOException {
        Path path = Path.of(System.getProperty("stubs.data", "stubs/data.json"));
        if (!Files.isRegularFile(path)) throw new FileNotFoundException(path + " (set -Dstubs.data=PATH)");
        return new JSONObject(Files.readString(path));
    }

    private GoogleApiStub(JSONObject data, int port) throws IOException {
        data.getJSONArray("tokens").forEach(t -> tokens.add(t.toString()));
        data.getJSONArray("apiKeys").forEach(k -> keys.add(k.toString()));
        data.getJSONArray("drives").forEach(d -> drives.add((JSONObject) d));
        for (Object o : data.getJSONArray("files")) {
            JSONObject f = (JSONObject) o;
            JSONArray sheets = (JSONArray) f.remove("sheets");
            files.put(f.getString("id"), f);
            if (sheets == null) continue;
            List<Sheet> book = new ArrayList<>();
            for (Object so : sheets) {
                JSONObject s = (JSONObject) so;
                Sheet sh = new Sheet();
                sh.id = s.getInt("sheetId");
                sh.title = s.getString("title");
                sh.hidden = s.optBoolean("hidden");
                sh.rows = s.getJSONObject("gridProperties").getInt("rowCount");
                sh.cols = s.getJSONObject("gridProperties").getInt("columnCount");
                JSONArray values = s.optJSONArray("values", new JSONArray());
                for (int r = 0; r < values.length(); r++) {
                    JSONArray row = values.getJSONArray(r);
                    for (int c = 0; c < row.length(); c++) sh.set(r, c, row.get(c) == JSONObject.NULL || "".equals(row.get(c)) ? null : row.get(c));
                }
                book.add(sh);
            }
            books.put(f.getString("id"), book);
        }
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "google-api-stub"); t.setDaemon(true); return t; });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject out;
        try {
            synchronized (this) { out = route(ex); }
        } catch (ApiError e) {
            code = e.code;
            out = error(e.code, e.getMessage());
        } catch (JSONException | IllegalArgumentException e) {
            code = 400;
            out = error(400, "Invalid JSON payload received. " + e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = error(500, "Internal error encountered. " + e);
        }
        byte[] bytes = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    static JSONObject error(int code, String message) {
        // Google's error body also names a status such as INVALID_ARGUMENT; this stub sends only
        // the code and the message.
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    private static ApiError invalid(String message) { return new ApiError(400, message); }

    private JSONObject route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean bearer = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) && tokens.contains(auth.substring(7).trim());
        if (!bearer && !keys.contains(q.get("key"))) throw new ApiError(401, "Invalid Credentials");
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        boolean get = method.equals("GET"), post = method.equals("POST");
        if (get && path.equals("/drive/v3/files")) {
            return listFiles(q);
        } else if (get && path.equals("/drive/v3/drives")) {
            return page(drives, q, 10, 100, "drives");
        } else if (path.startsWith("/v4/spreadsheets/")) {
            String rest = path.substring(17);
            int v = rest.indexOf("/values/");
            if (v > 0) {
                String id = decode(rest.substring(0, v)), range = decode(rest.substring(v + 8));
                JSONObject in = body.isBlank() ? new JSONObject() : new JSONObject(body);
                if (post && range.endsWith(":append")) return append(id, range.substring(0, range.length() - 7), q, in);
                if (post && range.endsWith(":clear")) return clear(id, range.substring(0, range.length() - 6));
                if (method.equals("PUT")) return update(id, range, q, in);
                if (get) return read(id, range, q);
            } else if (post && rest.endsWith(":batchUpdate")) {
                return batchUpdate(decode(rest.substring(0, rest.length() - 12)), new JSONObject(body));
            } else if (get && !rest.contains("/")) {
                return spreadsheet(decode(rest));
            }
        }
        throw new ApiError(404, "Method not found: " + method + " " + path);
    }

    /** Decodes a path segment: %XX only, a '+' stays a '+'. */
    private static String decode(String s) { return URLDecoder.decode(s.replace("+", "%2B"), UTF_8); }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            q.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }

    /** An enum parameter: empty or absent gives the default, unknown values a 400 like Google's. */
    private static String option(Map<String, String> q, String name, String dflt, String... allowed) {
        String v = q.getOrDefault(name, "");
        if (v.isEmpty()) return dflt;
        for (String a : allowed) if (a.equalsIgnoreCase(v)) return a;
        throw invalid("Invalid value at '" + name.replaceAll("([A-Z])", "_$1").toLowerCase() + "', \"" + v + "\"");
    }

    private static boolean flag(Map<String, String> q, String name) { return "true".equalsIgnoreCase(q.get(name)); }

    // ---------------------------------------------------------------- Drive v3

    private JSONObject listFiles(Map<String, String> q) {
        boolean allDrives = flag(q, "includeItemsFromAllDrives");
        String driveId = q.getOrDefault("driveId", "");
        // Drive also accepts corpora=user, its default value; here only an empty value, domain,
        // drive and allDrives are taken, and user gets a 400.
        Predicate<JSONObject> scope = switch (q.getOrDefault("corpora", "")) {
            case "drive" -> f -> driveId.equals(f.optString("driveId"));
            case "allDrives" -> f -> true;
            case "", "domain" -> f -> allDrives || !f.has("driveId");
            default -> throw invalid("Invalid Value");
        };
        String text = q.getOrDefault("q", "");
        Predicate<JSONObject> filter = text.isBlank() ? scope : scope.and(new DriveQuery(text).parse());
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject f : files.values()) if (filter.test(f)) hits.add(fileJson(f));
        return page(hits, q, 100, 1000, "files");
    }

    /** One page of a list, with a nextPageToken when more follow. */
    private static JSONObject page(List<JSONObject> all, Map<String, String> q, int dflt, int max, String name) {
        int size = pageSize(q, dflt, max), from = pageStart(q), to = Math.min(from + size, all.size());
        JSONObject out = new JSONObject().put(name, new JSONArray(all.subList(Math.min(from, to), to)));
        return to < all.size() ? out.put("nextPageToken", pageToken(to)) : out;
    }

    /**
     * The fields parameter is never read, so every stored property comes back; Google's Drive v3
     * returns only a few basic fields such as id, name and mimeType unless fields asks for more.
     */
    private JSONObject fileJson(JSONObject f) {
        JSONObject out = new JSONObject(f.toString());
        out.remove("locale");
        out.put("trashed", f.optBoolean("trashed")).put("starred", f.optBoolean("starred"));
        if (FOLDER.equals(f.optString("mimeType"))) out.put("webViewLink", "https://drive.google.com/drive/folders/" + f.getString("id"));
        return out;
    }

    private static int pageSize(Map<String, String> q, int dflt, int max) {
        String n = q.getOrDefault("pageSize", "" + dflt);
        if (!n.matches("[0-9]{1,6}") || Integer.parseInt(n) < 1) throw invalid("Invalid Value");
        return Math.min(Integer.parseInt(n), max);
    }

    private static String pageToken(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + offset).getBytes(UTF_8));
    }

    private static int pageStart(Map<String, String> q) {
        String t = q.getOrDefault("pageToken", "");
        if (t.isEmpty()) return 0;
        String s = t.matches("[A-Za-z0-9_-]+") ? new String(Base64.getUrlDecoder().decode(t), UTF_8) : "";
        if (!s.matches("offset:[0-9]{1,9}")) throw invalid("Invalid Value");
        return Integer.parseInt(s.substring(7));
    }

    /** Drive's q language, as far as the driver uses it: name, mimeType, trashed with =, 'x' in parents, and/or, brackets. */
    final class DriveQuery {
        private final List<String> toks = new ArrayList<>(); // a quoted literal is kept with a leading '
        private int pos;

        DriveQuery(String text) {
            for (int i = 0; i < text.length(); ) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '(' || c == ')') {
                    toks.add(String.valueOf(c));
                    i++;
                } else if (c == '\'') {
                    StringBuilder sb = new StringBuilder("'");
                    for (i++; ; i++) {
                        if (i >= text.length()) throw invalid("Invalid Value");
                        char d = text.charAt(i);
                        if (d == '\\' && i + 1 < text.length()) sb.append(text.charAt(++i));
                        else if (d == '\'') break;
                        else sb.append(d);
                    }
                    toks.add(sb.toString());
                    i++;
                } else if (c == '=') {
                    toks.add("=");
                    i++;
                } else {
                    int j = i;
                    while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || "_.-:".indexOf(text.charAt(j)) >= 0)) j++;
                    if (j == i) throw invalid("Invalid Value");
                    toks.add(text.substring(i, j));
                    i = j;
                }
            }
        }

        Predicate<JSONObject> parse() {
            Predicate<JSONObject> p = or();
            if (pos != toks.size()) throw invalid("Invalid Value");
            return p;
        }

        private String next() { if (pos >= toks.size()) throw invalid("Invalid Value"); return toks.get(pos++); }

        private boolean peek(String word) { return pos < toks.size() && toks.get(pos).equalsIgnoreCase(word); }

        private Predicate<JSONObject> or() {
            Predicate<JSONObject> p = and();
            while (peek("or")) { pos++; p = p.or(and()); }
            return p;
        }

        private Predicate<JSONObject> and() {
            Predicate<JSONObject> p = term();
            while (peek("and")) { pos++; p = p.and(term()); }
            return p;
        }

        private Predicate<JSONObject> term() {
            if (peek("(")) {
                pos++;
                Predicate<JSONObject> p = or();
                if (next().equals(")")) return p;
                throw invalid("Invalid Value");
            }
            String left = next();
            if (left.startsWith("'")) {
                String id = left.substring(1);
                if (!next().equalsIgnoreCase("in") || !next().equals("parents")) throw invalid("Invalid Value");
                return f -> f.optJSONArray("parents", new JSONArray()).toList().contains(id);
            }
            String op = next(), right = next();
            Object value = right.startsWith("'") ? right.substring(1)
                    : right.equals("true") || right.equals("false") ? Boolean.valueOf(right) : null;
            // Only name, mimeType and trashed compared with = are understood; Drive's other fields
            // and operators, such as contains or !=, get a 400 here although Google serves them.
            if (value == null || !op.equals("=") || !List.of("name", "mimeType", "trashed").contains(left)) throw invalid("Invalid Value");
            if (left.equals("trashed") != (value instanceof Boolean)) throw invalid("Invalid Value");
            return f -> left.equals("trashed") ? f.optBoolean(left) == (Boolean) value : f.optString(left).equals(value);
        }
    }

    // ---------------------------------------------------------------- Sheets v4

    private List<Sheet> book(String id) {
        List<Sheet> book = books.get(id);
        if (book == null) throw new ApiError(404, "Requested entity was not found.");
        return book;
    }

    private JSONObject spreadsheet(String id) {
        JSONObject f = files.get(id);
        JSONArray sheets = new JSONArray();
        for (Sheet s : book(id)) {
            JSONObject p = new JSONObject().put("sheetId", s.id).put("title", s.title)
                    .put("gridProperties", new JSONObject().put("rowCount", s.rows).put("columnCount", s.cols));
            if (s.hidden) p.put("hidden", true);
            sheets.put(new JSONObject().put("properties", p));
        }
        // includeGridData is never read, so cell data is left out even when it is requested,
        // whereas Google includes it when includeGridData is true.
        JSONObject props = new JSONObject().put("title", f.getString("name")).put("locale", f.opt("locale"));
        return new JSONObject().put("spreadsheetId", id).put("properties", props).put("sheets", sheets);
    }

    private JSONObject read(String id, String text, Map<String, String> q) {
        Range r = parseRange(book(id), text);
        Sheet s = r.sheet;
        boolean byCols = option(q, "majorDimension", "ROWS", "ROWS", "COLUMNS", "DIMENSION_UNSPECIFIED").equals("COLUMNS");
        String render = option(q, "valueRenderOption", "FORMATTED_VALUE", "FORMATTED_VALUE", "UNFORMATTED_VALUE", "FORMULA");
        // dateTimeRenderOption is only validated and has no effect here.
        option(q, "dateTimeRenderOption", "SERIAL_NUMBER", "SERIAL_NUMBER", "FORMATTED_STRING");
        int r2 = clampEnd(r.r2, s.rows, r.r1), c2 = clampEnd(r.c2, s.cols, r.c1);
        // Google's ValueRange answer also carries range and majorDimension; this stub returns only
        // values, and an empty object for an empty block.
        JSONObject out = new JSONObject();
        JSONArray values = values(s, r.r1, r.c1, r2, c2, byCols, render);
        if (!values.isEmpty()) out.put("values", values);
        return out;
    }

    private JSONObject update(String id, String text, Map<String, String> q, JSONObject body) {
        Range r = parseRange(book(id), text);
        Sheet s = r.sheet;
        boolean raw = inputOption(q);
        List<List<Object>> rows = rows(body);
        int h = rows.size(), w = width(rows);
        if (Math.max(r.r1 + h - 1, r.r2) >= s.rows || Math.max(r.c1 + w - 1, r.c2) >= s.cols || r.r1 >= s.rows || r.c1 >= s.cols) {
            throw invalid("Range (" + text + ") exceeds grid limits. Max rows: " + s.rows + ", max columns: " + s.cols);
        }
        return write(id, s, r.r1, r.c1, rows, raw);
    }

    private JSONObject append(String id, String text, Map<String, String> q, JSONObject body) {
        Range r = parseRange(book(id), text);
        Sheet s = r.sheet;
        boolean raw = inputOption(q);
        List<List<Object>> rows = rows(body);
        int h = rows.size(), w = width(rows);
        // The table: rows at or below the range start holding data in the range's columns.
        int cEnd = r.c2 < 0 ? Integer.MAX_VALUE : r.c2, last = -1;
        for (int i = r.r1; i < s.cells.size(); i++) {
            List<Object> row = s.cells.get(i);
            for (int j = r.c1; j <= cEnd && j < row.size(); j++) if (row.get(j) != null) last = i;
        }
        int start = last < 0 ? r.r1 : last + 1;
        s.rows = Math.max(s.rows, start + h);
        s.cols = Math.max(s.cols, r.c1 + w);
        return new JSONObject().put("spreadsheetId", id).put("updates", write(id, s, start, r.c1, rows, raw));
    }

    private JSONObject clear(String id, String text) {
        Range r = parseRange(book(id), text);
        Sheet s = r.sheet;
        int r2 = clampEnd(r.r2, s.rows, r.r1), c2 = clampEnd(r.c2, s.cols, r.c1);
        for (int i = r.r1; i <= r2 && i < s.cells.size(); i++) for (int j = r.c1; j <= c2; j++) s.set(i, j, null);
        return new JSONObject().put("spreadsheetId", id).put("clearedRange", a1(s, r.r1, r.c1, r2, c2));
    }

    private JSONObject batchUpdate(String id, JSONObject body) {
        List<Sheet> book = book(id);
        JSONArray requests = body.optJSONArray("requests", new JSONArray());
        if (requests.isEmpty()) throw invalid("Must specify at least one request.");
        for (int i = 0; i < requests.length(); i++) {
            JSONObject req = requests.getJSONObject(i);
            // Google's batchUpdate accepts many request kinds; any kind other than
            // updateSheetProperties gets a 400 here, and of the properties only the gridProperties
            // row and column counts are applied.
            if (!req.has("updateSheetProperties")) throw invalid("Invalid requests[" + i + "]: this stand-in serves only updateSheetProperties.");
            JSONObject p = req.getJSONObject("updateSheetProperties").getJSONObject("properties");
            Sheet s = sheetById(book, p.optInt("sheetId", 0), i);
            JSONObject g = p.optJSONObject("gridProperties");
            if (g != null) {
                int rows = g.optInt("rowCount", s.rows), cols = g.optInt("columnCount", s.cols);
                if (rows < 1 || cols < 1) throw invalid("Invalid requests[" + i + "].updateSheetProperties: the sheet must keep at least one row and one column.");
                s.resize(rows, cols);
            }
        }
        return new JSONObject().put("spreadsheetId", id);
    }

    private static Sheet sheetById(List<Sheet> book, int sheetId, int request) {
        for (Sheet s : book) if (s.id == sheetId) return s;
        throw invalid("Invalid requests[" + request + "]: No grid with id: " + sheetId);
    }

    /** Writes rows from (r0, c0); a JSON null skips a cell, "" clears it. Answers Google's UpdateValuesResponse. */
    private JSONObject write(String id, Sheet s, int r0, int c0, List<List<Object>> rows, boolean raw) {
        int cells = 0;
        Set<Integer> touchedRows = new HashSet<>(), touchedCols = new HashSet<>();
        for (int i = 0; i < rows.size(); i++) {
            for (int j = 0; j < rows.get(i).size(); j++) {
                Object v = toCell(rows.get(i).get(j), raw);
                if (v == SKIP) continue;
                s.set(r0 + i, c0 + j, v);
                cells++;
                touchedRows.add(i);
                touchedCols.add(j);
            }
        }
        int h = Math.max(rows.size(), 1), w = Math.max(width(rows), 1);
        return new JSONObject().put("spreadsheetId", id).put("updatedRange", a1(s, r0, c0, r0 + h - 1, c0 + w - 1))
                .put("updatedRows", touchedRows.size()).put("updatedColumns", touchedCols.size()).put("updatedCells", cells);
    }

    private static boolean inputOption(Map<String, String> q) {
        if (q.getOrDefault("valueInputOption", "").isEmpty()) throw invalid("'valueInputOption' is required but not specified");
        return option(q, "valueInputOption", "RAW", "RAW", "USER_ENTERED").equals("RAW");
    }

    /** The body's values as rows, turned round when its majorDimension is COLUMNS. */
    private static List<List<Object>> rows(JSONObject body) {
        JSONArray values = body.optJSONArray("values", new JSONArray());
        List<List<Object>> rows = new ArrayList<>();
        boolean byCols = body.optString("majorDimension").equals("COLUMNS");
        for (int i = 0; i < values.length(); i++) {
            JSONArray line = values.getJSONArray(i);
            for (int j = 0; j < line.length(); j++) {
                int r = byCols ? j : i, c = byCols ? i : j;
                while (rows.size() <= r) rows.add(new ArrayList<>());
                while (rows.get(r).size() <= c) rows.get(r).add(JSONObject.NULL);
                rows.get(r).set(c, line.get(j));
            }
            if (!byCols) while (rows.size() <= i) rows.add(new ArrayList<>());
        }
        return rows;
    }

    private static int width(List<List<Object>> rows) { return rows.stream().mapToInt(List::size).max().orElse(0); }

    /** A sent value as a cell: USER_ENTERED parses numbers and booleans as the Sheets UI does; RAW keeps it. */
    private static Object toCell(Object v, boolean raw) {
        if (v == JSONObject.NULL) return SKIP;
        if (v instanceof Number) return new BigDecimal(v.toString());
        if (v instanceof Boolean) return v;
        if (!(v instanceof String)) throw invalid("Invalid values: a cell must be a string, number or boolean.");
        String s = (String) v;
        if (s.isEmpty()) return null;
        if (raw) return s;
        if (s.startsWith("'")) return s.substring(1);
        // Apart from numbers and booleans, text stays text here, whereas Google's USER_ENTERED
        // also turns a leading = into a formula and parses dates and percentages.
        if (NUMBER.matcher(s.trim()).matches()) return new BigDecimal(s.trim());
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) return Boolean.valueOf(s);
        return s;
    }

    /** The cells of a block with trailing empty cells and rows cut off, as Google answers them. */
    private static JSONArray values(Sheet s, int r1, int c1, int r2, int c2, boolean byCols, String render) {
        JSONArray out = new JSONArray();
        int o1 = byCols ? c1 : r1, o2 = byCols ? c2 : r2, i1 = byCols ? r1 : c1, i2 = byCols ? r2 : c2;
        int lastLine = -1;
        for (int o = o1; o <= o2; o++) {
            int last = -1;
            for (int i = i1; i <= i2; i++) if ((byCols ? s.get(i, o) : s.get(o, i)) != null) last = i;
            JSONArray line = new JSONArray();
            for (int i = i1; i <= last; i++) line.put(render(byCols ? s.get(i, o) : s.get(o, i), render));
            out.put(line);
            if (last >= 0) lastLine = o - o1;
        }
        while (out.length() > lastLine + 1) out.remove(out.length() - 1);
        return out;
    }

    private static Object render(Object v, String mode) {
        if (v == null) return "";
        // FORMULA renders like UNFORMATTED_VALUE because no formulas are stored, and
        // FORMATTED_VALUE prints numbers plainly, without the number format Google would apply.
        boolean formatted = mode.equals("FORMATTED_VALUE");
        if (v instanceof Boolean) return formatted ? ((Boolean) v ? "TRUE" : "FALSE") : v;
        if (!(v instanceof Number)) return v;
        BigDecimal n = new BigDecimal(v.toString()).stripTrailingZeros();
        if (formatted) return n.toPlainString();
        return n.scale() <= 0 && n.abs().compareTo(BigDecimal.valueOf(1_000_000_000_000_000L)) < 0 ? (Object) n.longValue() : (Object) n.doubleValue();
    }

    // ---------------------------------------------------------------- A1 ranges

    /** Parses 'Sheet'!A1:C9, 'Sheet'!A2:C, 'Sheet'!1:50, 'Sheet'!A1:50, 'Sheet'!A:C or 'Sheet'!B3, as the driver sends them. */
    static Range parseRange(List<Sheet> book, String text) {
        int end = text.lastIndexOf("'!");
        // Google also accepts an unquoted sheet name, a range with no sheet, which means the first
        // visible sheet, and a sheet name alone for the whole sheet; here only a quoted name
        // followed by ! and cells parses.
        if (!text.startsWith("'") || end < 1) throw invalid("Unable to parse range: " + text);
        String name = text.substring(1, end), cells = text.substring(end + 2);
        Range r = new Range();
        for (Sheet s : book) if (s.title.equals(name)) r.sheet = s;
        if (r.sheet == null) throw invalid("Unable to parse range: " + text);
        String[] parts = cells.split(":", -1);
        if (parts.length > 2) throw invalid("Unable to parse range: " + text);
        int[] a = cell(parts[0], text), b = parts.length == 2 ? cell(parts[1], text) : a;
        if (parts.length == 1 && (a[0] < 0 || a[1] < 0)) throw invalid("Unable to parse range: " + text);
        r.r1 = Math.max(a[0], 0);
        r.c1 = Math.max(a[1], 0);
        r.r2 = b[0];
        r.c2 = b[1];
        if (r.r2 >= 0 && r.r2 < r.r1) { int t = r.r1; r.r1 = r.r2; r.r2 = t; }
        if (r.c2 >= 0 && r.c2 < r.c1) { int t = r.c1; r.c1 = r.c2; r.c2 = t; }
        return r;
    }

    /** One end of a range as {row, column}, 0-based, -1 where it is left out. */
    private static int[] cell(String ref, String text) {
        Matcher m = CELL.matcher(ref.trim());
        if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) throw invalid("Unable to parse range: " + text);
        int row = m.group(2).isEmpty() ? -1 : Integer.parseInt(m.group(2)) - 1, col = -1;
        if (!m.group(2).isEmpty() && row < 0) throw invalid("Unable to parse range: " + text);
        if (!m.group(1).isEmpty()) {
            col = 0;
            for (char ch : m.group(1).toUpperCase().toCharArray()) col = col * 26 + (ch - 'A' + 1);
            col--;
        }
        return new int[] {row, col};
    }

    private static int clampEnd(int end, int limit, int start) {
        return Math.max(start, end < 0 ? limit - 1 : Math.min(end, limit - 1));
    }

    static String letters(int col) {
        StringBuilder sb = new StringBuilder();
        for (int c = col + 1; c > 0; c = (c - 1) / 26) sb.insert(0, (char) ('A' + (c - 1) % 26));
        return sb.toString();
    }

    /** A range as Google writes it back: Sheet1!A1:C9, 'My Sheet'!A1, quoted only when needed. */
    static String a1(Sheet s, int r1, int c1, int r2, int c2) {
        String t = s.title;
        boolean plain = t.matches("[A-Za-z_][A-Za-z0-9_]*") && !t.matches("(?i)[A-Z]{1,3}[0-9]+|R[0-9]*C[0-9]*");
        String sheet = plain ? t : "'" + t.replace("'", "''") + "'";
        String from = letters(c1) + (r1 + 1);
        return sheet + "!" + from + (r1 == r2 && c1 == c2 ? "" : ":" + letters(c2) + (r2 + 1));
    }
}
