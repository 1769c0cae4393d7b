// Stand-in for the game's Parse server: cloud functions echo their params as JSON text, FileList files come from a folder.
package parseserver;

import android.util.Log;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speaks the REST dialect of the Parse Android client 1.13.1. All paths sit under {@link #url()}:
 * POST functions/NAME (body = params) answers {"result": "<params as JSON text>"};
 * classes/FileList (a GET, which the client sends as POST with "_method":"GET" and where/limit as
 * strings) answers {"results": [...]}; GET classes/FileList/ID answers the object or a 404 error;
 * GET files/ID serves the file's bytes.
 */
public class ParseServerStub {
    private static final String TAG = "ParseServer";
    private static final String MOUNT = "/parse/";
    private final File fileListDir;
    private HttpServer server;

    public ParseServerStub(File dataDir) {
        this.fileListDir = new File(dataDir, "FileList");
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(MOUNT, this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Server URL for Parse.Configuration.Builder.server(...); it ends in a slash so paths resolve under it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + MOUNT;
    }

    /**
     * No application id, client key or session header is checked; the real server refuses requests
     * that lack the app id.
     */
    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Log.i(TAG, method + " " + path);
        try {
            String rest = path.substring(MOUNT.length());
            JSONObject body = readBody(ex);
            String op = body.has("_method") ? (String) body.remove("_method") : method;
            if (rest.startsWith("files/") && op.equals("GET")) {
                File f = dataFile(rest.substring(6));
                if (f == null) {
                    send(ex, 404, error(101, "file not found"));
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                }
            } else if (rest.startsWith("functions/") && op.equals("POST")) {
                send(ex, 200, new JSONObject().put("result", body.toString()));
            } else if (rest.equals("classes/FileList") && op.equals("GET")) {
                String query = ex.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    body.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                Object where = body.opt("where");
                JSONObject w = where instanceof String ? new JSONObject((String) where) : body.optJSONObject("where");
                // Only an objectId equality in where is honoured; any other constraint is ignored
                // and every file in the folder is listed, unlike the real query.
                String[] ids = w != null && w.has("objectId")
                        ? new String[] {w.optString("objectId")} : fileListDir.list();
                JSONArray results = new JSONArray();
                // Only limit is read; skip, order, count and keys are ignored, unlike the real
                // server.
                int limit = body.optInt("limit", 100);
                for (String id : ids == null ? new String[0] : ids) {
                    if (results.length() < limit && dataFile(id) != null) {
                        results.put(fileListObject(id));
                    }
                }
                send(ex, 200, new JSONObject().put("results", results));
            } else if (rest.startsWith("classes/FileList/") && op.equals("GET")) {
                String id = rest.substring(17);
                boolean known = dataFile(id) != null;
                send(ex, known ? 200 : 404, known ? fileListObject(id) : error(101, "object not found for get"));
            } else {
                // Writes and every other class end here, where the real server would store or
                // query them.
                send(ex, 404, error(141, "not supported by the stand-in server: " + op + " " + rest));
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 400, error(107, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** The file backing FileList object id, or null if there is none (or the id is not a plain name). */
    private File dataFile(String id) {
        File f = new File(fileListDir, id);
        return id.matches("[\\w-][\\w.-]*") && f.isFile() ? f : null;
    }

    private JSONObject fileListObject(String id) throws JSONException {
        JSONObject file = new JSONObject().put("__type", "File").put("name", id).put("url", url() + "files/" + id);
        // Objects carry only objectId and file; the real server also returns createdAt and
        // updatedAt.
        return new JSONObject().put("objectId", id).put("file", file);
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject(Map.of("code", code, "error", message));
    }

    private static JSONObject readBody(HttpExchange ex) throws IOException, JSONException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        String text = out.toString(StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static void send(HttpExchange ex, int status, JSONObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
