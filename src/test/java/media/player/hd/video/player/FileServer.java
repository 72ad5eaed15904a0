package media.player.hd.video.player;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import subtitleserver.SubtitleServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

/**
 * A web server on this machine that serves files from memory over HTTP, with byte ranges as a
 * resumed download asks for them. A file can be held back after some bytes until it is released.
 */
final class FileServer {
    private final HttpServer http;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> holdAt = new ConcurrentHashMap<>();
    private final CountDownLatch released = new CountDownLatch(1);
    /** Each request: method, path and the range it asked for. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** false: a range asked for is ignored and the whole file is sent. */
    volatile boolean ranges = true;

    private static SubtitleServer subtitles;

    /**
     * The subtitle service's stand-in on this machine, serving the subtitle files of
     * target/subtitle-server; one for the whole run, as the app keeps the first address it is given.
     */
    static synchronized SubtitleServer subtitles() throws IOException {
        if (subtitles == null) {
            File folder = new File("target/subtitle-server").getAbsoluteFile();
            folder.mkdirs();
            Files.write(new File(folder, "beach.eng.srt").toPath(),
                    "1\r\n00:00:01,000 --> 00:03:00,000\r\nWaves on the beach\r\n".getBytes(StandardCharsets.UTF_8));
            subtitles = new SubtitleServer(folder, 0);
            System.setProperty("subtitle.server.url", subtitles.getUrl());
        }
        return subtitles;
    }

    FileServer() throws IOException {
        this(null);
    }

    /** With a TLS context, the server answers over https with that context's certificate. */
    FileServer(SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        if (tls == null) {
            http = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http = https;
        }
        http.createContext("/", this::answer);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Serves the bytes at the path; returns the file's URL. */
    String put(String path, byte[] bytes) {
        files.put(path, bytes);
        return (http instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    byte[] bytes(String path) {
        return files.get(path);
    }

    /** The file at the path stops after the given number of bytes until release(). */
    void hold(String path, int bytes) {
        holdAt.put(path, bytes);
    }

    void release() {
        released.countDown();
    }

    void stop() {
        release();
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestMethod() + " " + path + (range == null ? "" : " " + range));
        if (!ranges) {
            range = null;
        }
        byte[] bytes = files.get(path);
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(range == null ? 200 : 206, head ? -1 : bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            Integer hold = holdAt.get(path);
            if (!head && hold != null && hold > from) {
                out.write(bytes, from, hold - from);
                out.flush();
                released.await(20, TimeUnit.SECONDS);
                from = hold;
            }
            if (!head) {
                out.write(bytes, from, bytes.length - from);
            }
        } catch (InterruptedException | IOException e) {
            // The client went away.
        }
    }
}
