// Stand-in for Facebook's picture host: GET /<id>/picture answers <id>.jpg from a data folder.
package facebookgraph;

import android.util.Log;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** A loopback HTTP server; {@link #url()} is the base that FacebookWrapper.saveUserPic puts before "<id>/picture". */
public class GraphPictureServerStub {
    private static final String TAG = "FacebookGraph";
    private final File pictureDir;
    private HttpServer server;

    public GraphPictureServerStub(File dataDir) {
        this.pictureDir = dataDir;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Log.i(TAG, ex.getRequestMethod() + " " + path);
        try {
            String[] parts = path.split("/");
            File f = parts.length == 3 && parts[2].equals("picture") && parts[1].matches("\\w+")
                    ? new File(pictureDir, parts[1] + ".jpg") : null;
            // Answers the bytes directly with 200 and ignores query parameters; the real picture
            // endpoint normally redirects to the image, and unknown ids get a bare 404 here.
            if (ex.getRequestMethod().equals("GET") && f != null && f.isFile()) {
                byte[] data = Files.readAllBytes(f.toPath());
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(data);
                }
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }
}
