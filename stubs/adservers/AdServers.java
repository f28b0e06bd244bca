// Stand-in for the library's three ad servers (config, dialog and stats), which can't be had
// here: one HTTP server on 127.0.0.1 that answers PUTs on their paths with the JSON it was
// handed, CryptDES-encoded, and decodes and logs what it receives. Starting it points the JVM's
// http.proxyHost and http.proxyPort at it, so the library's URLs stay as written.
package adservers;

import android.util.Log;

import com.raldalin.Tools.CryptDES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServers {
    public static final String CONFIG_PATH = "/aud";
    public static final String DIALOG_PATH = "/index.php/notify/params";
    public static final String STATS_PATH = "/index.php/notify/stats";
    private static final String TAG = "AdServers";

    private final HttpServer server;
    private final String configJson;
    private final String dialogJson;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private AdServers(String configJson, String dialogJson) throws IOException {
        this.configJson = configJson;
        this.dialogJson = dialogJson;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /** Starts a server that answers the config and dialog paths with the given JSON. */
    public static AdServers start(String configJson, String dialogJson) throws IOException {
        AdServers servers = new AdServers(configJson, dialogJson);
        servers.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servers.server.getAddress().getPort()));
        return servers;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** Each request so far, as its path, a space and its decoded body. */
    public List<String> received() {
        return new ArrayList<String>(received);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = CryptDES.decodeValue(readAll(exchange.getRequestBody()));
        Log.i(TAG, exchange.getRequestMethod() + " " + path + " " + body);
        received.add(path + " " + body);
        String json = null;
        if ("PUT".equals(exchange.getRequestMethod())) {
            if (CONFIG_PATH.equals(path)) {
                json = configJson;
            } else if (DIALOG_PATH.equals(path)) {
                json = dialogJson;
            } else if (STATS_PATH.equals(path)) {
                json = "{\"status\":1}";
            }
        }
        if (json == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] reply;
        try {
            reply = CryptDES.encode(json).getBytes("UTF-8");
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream os = exchange.getResponseBody();
        os.write(reply);
        os.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
