/*
 * Stand-in for the app's server (not part of the app): a small HTTP server on 127.0.0.1 that answers
 * the app's requests from its own data. The app's fixed host reaches it through the JVM's
 * http.proxyHost/http.proxyPort, which the launcher and the tests set; no product code names it.
 * It serves the info exchange (nonce echoed), the info GET fallback, a dictionary file it builds
 * itself, a font file that this machine has, and records save-user posts and error reports.
 * The font goes out at the length the app's FontSpec gives for the requested file name, as the real
 * file has: the machine's font, then zero bytes up to that length.
 */
package appserver;

import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.font.FontCache;
import app.font.FontSpec;

public class AppServer {
    /** The font files this machine has, served under whatever name the app asks for. */
    static final String[] FONT_FILES = {"/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf",
            "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"};

    /** Every request that arrived, as "METHOD path?query body", for a run to read. */
    public final List<String> requests = new ArrayList<>();
    /** The app release the server announces; null announces the version the app sent. */
    public String appVersion = null;
    public String appPublished = "2020-01-01 00:00:00";

    private final HttpServer server;
    private final File dictionary;

    public AppServer(File dir) throws IOException {
        dictionary = new File(dir, "ejajeon.dat");
        buildDictionary();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public File getDictionary() {
        return dictionary;
    }

    public synchronized List<String> requestsContaining(String part) {
        List<String> found = new ArrayList<>();
        for (String r : requests) if (r.contains(part)) found.add(r);
        return found;
    }

    /** A plain SQLite file with the table the app checks a downloaded dictionary by. */
    private void buildDictionary() {
        dictionary.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dictionary, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT)");
        if (android.database.DatabaseUtils.queryNumEntries(db, "android_metadata") == 0)
            db.execSQL("INSERT INTO android_metadata VALUES (?)", new Object[] {"ko_KR"});
        db.close();
    }

    private JSONObject info(String versionName) throws JSONException {
        JSONObject app = new JSONObject()
                .put("version", appVersion != null ? appVersion : versionName)
                .put("published_date", appPublished);
        JSONObject db = new JSONObject()
                .put("published_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new Date(dictionary.lastModified())))
                .put("file_size", dictionary.length());
        return new JSONObject().put("info", new JSONObject().put("app", app).put("db", db));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body));
        }
        try {
            if (path.endsWith(".Rest.asp") && path.contains(".info.")) {
                sendJson(exchange, info(param(query, "version")));
            } else if (path.endsWith(".download.Rest.asp")) {
                send(exchange, 200, Files.readAllBytes(dictionary.toPath()));
            } else if (path.endsWith(".Rest.asp")) {
                answerExchange(exchange, new JSONObject(body));
            } else if (path.endsWith("/download") && param(query, "font") != null) {
                sendFont(exchange, param(query, "font"));
            } else {
                send(exchange, 200, new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 400, new byte[0]);
        }
    }

    /** First post: a request object with a fresh nonce. Second post (with the nonce): the answer. */
    private void answerExchange(HttpExchange exchange, JSONObject request) throws IOException, JSONException {
        if (!request.has("nonce")) {
            sendJson(exchange, request.put("nonce", UUID.randomUUID().toString()));
            return;
        }
        String method = request.optString("serviceMethod");
        if ("req-info".equals(method)) {
            sendJson(exchange, info(request.optString("versionName")).put("nonce", request.getString("nonce")));
        } else if ("req-download".equals(method)) {
            send(exchange, 200, Files.readAllBytes(dictionary.toPath()));
        } else {
            sendJson(exchange, new JSONObject().put("nonce", request.getString("nonce")));
        }
    }

    private void sendFont(HttpExchange exchange, String fileName) throws IOException {
        FontSpec spec = FontSpec.forName(FontCache.findFontName(fileName));
        for (String font : FONT_FILES) {
            File file = new File(font);
            if (file.isFile()) {
                byte[] data = Files.readAllBytes(file.toPath());
                send(exchange, 200, spec == null ? data : Arrays.copyOf(data, (int) spec.fileSize));
                return;
            }
        }
        send(exchange, 404, new byte[0]);
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name))
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
