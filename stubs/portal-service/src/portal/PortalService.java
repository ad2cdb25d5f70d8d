package portal;

/*
 * Stands in for the app's backend, the portal-service server (https://www.portal-service.example:
 * CallForDataOperations, the uploaded images and audio, the info pages and the hosted payment
 * page), which can't be had. A small program on the JDK's own HTTP server that answers the
 * Actions the app posts from what the app posted before and from the seed data in data/. It does
 * not rebuild the outside services: the SMS code a person would get is printed on the console,
 * no e-mail is sent, and the payment page always says the payment was not completed.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PortalService {

    /** One backend Action: reads the request, answers one JSON object. */
    interface Action {
        Map<String, Object> run(Request r) throws Exception;
    }

    /** The last SMS code made for each mobile number (digits only, with and without the ISD code). */
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    private static final SecureRandom RANDOM = new SecureRandom();

    final Store store;
    final Path dataDir;
    private final Map<String, Action> actions = new LinkedHashMap<String, Action>();
    private final HttpServer server;
    private final ExecutorService executor;

    private PortalService(int port, Path dataDir, Path stateDir) throws IOException {
        this.dataDir = dataDir;
        this.store = new Store(dataDir, stateDir);
        new LoginActions(this).register(actions);
        new LocationActions(this).register(actions);
        new BusinessActions(this).register(actions);
        new ManageActions(this).register(actions);
        new RatingActions(this).register(actions);
        new MessageActions(this).register(actions);
        new QuestionActions(this).register(actions);
        new JobActions(this).register(actions);
        new ArticleActions(this).register(actions);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a backend on the port (0 = a free one) with the seed data of dataDir, kept in memory. */
    public static PortalService start(int port, Path dataDir) throws IOException {
        return new PortalService(port, dataDir, null);
    }

    /** As start(port, dataDir), also saving what is posted under stateDir and reading it back next time. */
    public static PortalService start(int port, Path dataDir, Path stateDir) throws IOException {
        return new PortalService(port, dataDir, stateDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The root the app's URLs are built on, e.g. http://127.0.0.1:8080 (the app's "portal.url"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sets the Version that AppStartedCombined hands out (higher than the app's own asks for an update). */
    public void setVersion(String version) {
        setSetting("Version", version);
    }

    /** Sets one of the global settings that AppStartedCombined hands out (e.g. ModifiedDate). */
    public void setSetting(String key, String value) {
        synchronized (store) {
            store.settings.put(key, value);
        }
    }

    /** The last SMS code sent to that mobile number ("9876543210" or "+91 9876543210"), or null. */
    public static String lastCode(String mobile) {
        return CODES.get(mobile.replaceAll("[^0-9]", ""));
    }

    /** "Sends" an SMS code: makes a random 6-digit code and prints it as the console's SMS. */
    static String sendSmsCode(String isdCode, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String digits = mobile.replaceAll("[^0-9]", "");
        CODES.put(digits, code);
        CODES.put(isdCode.replaceAll("[^0-9]", "") + digits, code);
        System.out.println("SMS code for +" + isdCode.replaceAll("[^0-9]", "") + " " + mobile + ": " + code);
        return code;
    }

    /** Re-sends a code already made: prints it again and keeps it as the last one. */
    static void resendSmsCode(String isdCode, String mobile, String code) {
        String digits = mobile.replaceAll("[^0-9]", "");
        CODES.put(digits, code);
        CODES.put(isdCode.replaceAll("[^0-9]", "") + digits, code);
        System.out.println("SMS code for +" + isdCode.replaceAll("[^0-9]", "") + " " + mobile + ": " + code);
    }

    /** Port (default 8080), then optionally the data directory and a state directory. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1])
                : Files.isDirectory(Paths.get("stubs/portal-service/data")) ? Paths.get("stubs/portal-service/data") : Paths.get("data");
        Path state = args.length > 2 ? Paths.get(args[2]) : null;
        PortalService s = start(port, data, state);
        System.out.println("portal-service stand-in listening on " + s.baseUrl() + " (data " + data.toAbsolutePath()
                + (state == null ? ", state in memory)" : ", state " + state.toAbsolutePath() + ")"));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            String p = Store.normalize(path);
            String lower = p.toLowerCase(Locale.ROOT);

            if (lower.equals("callfordataoperations")) {
                Request r = new Request();
                r.baseUrl = base;
                if (query != null) r.parseForm(query.getBytes(StandardCharsets.ISO_8859_1));
                String boundary = Request.boundary(ex.getRequestHeaders().getFirst("Content-Type"), body);
                if (boundary != null) {
                    r.parseMultipart(body, boundary);
                } else {
                    r.parseForm(body);
                }
                if (r.get("Action").isEmpty() && !r.get("PageName").isEmpty()) {
                    page(ex, r.get("PageName"));
                    return;
                }
                sendJson(ex, action(r));
            } else if (lower.endsWith("getarealistforcity") || lower.endsWith("gettagsbyneswid")) {
                sendJson(ex, volley(lower, new String(body, StandardCharsets.UTF_8), base));
            } else if (lower.startsWith("ccavrequesthandlermobile")) {
                // The hosted payment page is a billing service this stand-in does not rebuild: it
                // goes straight on to the result page, which always says "not completed".
                ex.getResponseHeaders().set("Location", "/ccavResponseHandler.aspx?order_status=Failure");
                sendHtml(ex, 302, "<html><body>Payment not completed</body></html>");
            } else if (lower.startsWith("ccavresponsehandler")) {
                sendHtml(ex, 200, "<html><head><title>Payment</title></head><body><h3>Payment not completed</h3>"
                        + "<p>The payment was not completed. No amount has been charged and the listing has not been paid for.</p>"
                        + "</body></html>");
            } else if (lower.startsWith("b/") || lower.startsWith("bizdetails/")) {
                businessPage(ex, p.substring(p.indexOf('/') + 1));
            } else if (isPage(lower)) {
                page(ex, lower.replaceAll("\\.(html?|aspx)$", ""));
            } else {
                file(ex, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendHtml(ex, 500, "<html><body>Server error</body></html>");
        } finally {
            ex.close();
        }
    }

    /** Runs one Action under the store's lock and saves what changed. */
    Map<String, Object> action(Request r) throws IOException {
        String name = r.get("Action").trim();
        Action a = actions.get(name);
        System.out.println("[portal-service] Action=" + name);
        Map<String, Object> out;
        synchronized (store) {
            if (a == null) {
                out = Area.fail("Unknown Action " + name);
            } else {
                try {
                    out = a.run(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    out = Area.fail("Error in " + name + ": " + e);
                }
            }
            store.save();
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> volley(String path, String json, String base) throws IOException {
        Request r = new Request();
        r.baseUrl = base;
        try {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.read(json.trim().isEmpty() ? "{}" : json)).entrySet()) {
                r.params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        } catch (RuntimeException e) {
            return Area.fail("Bad JSON body");
        }
        r.params.put("Action", path.endsWith("getarealistforcity") ? "GetAreaListForCity" : "getTagsByNeswId");
        return action(r);
    }

    private static boolean isPage(String p) {
        return p.matches("(aboutus|privacy|terms|cancellation|faqs|app)(\\.(html?|aspx))?");
    }

    /** An info page (aboutus, privacy, terms, CANCELLATION, FAQS, or app: the download page the app's share text links to) from data/pages. */
    private void page(HttpExchange ex, String name) throws IOException {
        Path f = dataDir.resolve("pages").resolve(name.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "") + ".html");
        if (Files.isRegularFile(f)) {
            send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(f));
        } else {
            sendHtml(ex, 404, "<html><body>Page not found</body></html>");
        }
    }

    /** The public page of a business, opened from a shared link /B/serial or /bizdetails/id. */
    private void businessPage(HttpExchange ex, String key) throws IOException {
        key = URLDecoder.decode(key, "UTF-8");
        Map<String, String> b;
        synchronized (store) {
            b = store.one("businesses", "BusinessSerialNumber", key);
            if (b == null) b = store.one("businesses", "BusinessId", key);
        }
        if (b == null) {
            sendHtml(ex, 404, "<html><body>Business not found</body></html>");
            return;
        }
        sendHtml(ex, 200, "<html><head><title>" + esc(b.get("BusinessName")) + "</title></head><body><h2>"
                + esc(b.get("BusinessName")) + "</h2><p>" + esc(b.get("BusinessAddress")) + "</p><p>"
                + esc(b.get("ContactNo1")) + "</p></body></html>");
    }

    /** A stored upload, or a file of data/www, by URL path. */
    private void file(HttpExchange ex, String p) throws IOException {
        String path = URLDecoder.decode(p.replace("+", "%2B"), "UTF-8");
        byte[] b;
        synchronized (store) {
            b = store.getFile(path);
        }
        if (b == null) {
            Path www = dataDir.resolve("www").toAbsolutePath().normalize();
            Path f = www.resolve(Store.normalize(path)).normalize();
            if (f.startsWith(www) && Files.isRegularFile(f)) b = Files.readAllBytes(f);
        }
        if (b == null) {
            sendHtml(ex, 404, "<html><body>Not found</body></html>");
        } else {
            send(ex, 200, contentType(path), b);
        }
    }

    private static String contentType(String path) {
        String l = path.toLowerCase(Locale.ROOT);
        if (l.endsWith(".png")) return "image/png";
        if (l.endsWith(".jpg") || l.endsWith(".jpeg")) return "image/jpeg";
        if (l.endsWith(".gif")) return "image/gif";
        if (l.endsWith(".mp4") || l.endsWith(".m4a")) return "audio/mp4";
        if (l.endsWith(".mp3")) return "audio/mpeg";
        if (l.endsWith(".pdf")) return "application/pdf";
        if (l.endsWith(".html") || l.endsWith(".htm")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, Map<String, Object> json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange ex, int code, String html) throws IOException {
        send(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }
}
