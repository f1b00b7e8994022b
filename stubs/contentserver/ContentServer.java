/*
 * Stand-in for the app's content server (themes and ringtones indexes and media), which is not
 * rebuilt here: a small HTTP server on loopback that serves a folder of plain files by path
 * (GET only, with Content-Length; 404 for a missing file). Tests start it themselves on port 0;
 * run it by hand with: java -cp target/classes contentserver.ContentServer src/main/content 8765
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;

public final class ContentServer {

    private final HttpServer server;
    private final File root;

    private ContentServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Serves root on 127.0.0.1:port; port 0 takes any free port. */
    public static ContentServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer contentServer = new ContentServer(server, root.getCanonicalFile());
        server.createContext("/", contentServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return contentServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Closes the port and every open connection at once. */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
            File file = new File(root, path).getCanonicalFile();
            // a path that leaves the root, or names a folder, is not served
            if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            // a length of 0 would mean a chunked body to HttpServer; -1 is an empty one
            exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** args[0]: the folder to serve; args[1]: the port (8765 when left out). Runs until killed. */
    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "src/main/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        ContentServer server = start(root, port);
        System.out.println("Serving " + root.getAbsolutePath() + " at " + server.getBaseUrl());
    }
}
