/*
 * Stand-in for the three outside servers the app calls, which can't be had here: the ad list
 * (ourads.php), the referral postback (postback.php) and the ad-click stats (saveappcount.php).
 * They are ad services, so this is a plain replacement on this machine's loopback. It serves the
 * ad list from ourads.json in the folder it is given, with {base} in it turned into this server's
 * address, and any other file of that folder as is (the ads' images); it answers postback.php and
 * saveappcount.php with "ok"; and it keeps every request it received, so a test can read them.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {

    private final HttpServer server;
    private final File folder;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public AdServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The address of this server, such as http://127.0.0.1:8080. */
    public String base() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Every request received so far, as its path and query. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        byte[] body = null;
        if (path.equals("/postback.php") || path.equals("/saveappcount.php")) {
            body = "ok".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/ourads.php")) {
            File list = new File(folder, "ourads.json");
            if (list.isFile()) {
                body = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)
                        .replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            File file = new File(folder, path.substring(1));
            if (file.isFile() && file.getParentFile().equals(folder)) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
