/* Stand-in for the online subtitle service that SubtitleHttpClient talks XML-RPC to, which is not
 * reachable here: a server on this machine that answers the calls the app makes (LogIn,
 * SearchSubtitles by text and by a video's hash and size, LogOut) from the subtitle files of a
 * folder given when it starts, and serves each file gzip-compressed at its download link. The
 * served Apache XML-RPC server reads the calls and writes the answers. Written from the app's
 * calls; README names the command that starts it. */
package subtitleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public final class SubtitleServer {

    /** The subtitle formats it serves, by file extension. */
    private static final List<String> FORMATS = Arrays.asList("srt", "ass", "ssa", "smi", "vtt", "sbv", "ttml", "dfxp", "stl", "sub");

    private final File folder;
    private final HttpServer http;
    private final XmlRpcStreamServer rpc = new XmlRpcStreamServer() {
    };

    /** Serves the folder's subtitles on the port of this machine (0 picks a free one). */
    public SubtitleServer(File folder, int port) throws IOException {
        this.folder = folder;
        rpc.setHandlerMapping(method -> request -> answer(method, request));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/xml-rpc", this::call);
        http.createContext("/download/", this::download);
        http.start();
    }

    /** The address to give the app as -Dsubtitle.server.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/xml-rpc";
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: the folder of subtitle files (and the videos they belong to), and the port (8089). */
    public static void main(String[] args) throws IOException {
        SubtitleServer server = new SubtitleServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Subtitles of " + args[0] + " at " + server.getUrl());
    }

    private void call(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, 0);
        try {
            rpc.execute(new XmlRpcHttpRequestConfigImpl(), new ServerStreamConnection() {
                public InputStream newInputStream() {
                    return exchange.getRequestBody();
                }

                public OutputStream newOutputStream() {
                    return exchange.getResponseBody();
                }

                public void close() {
                }
            });
        } catch (XmlRpcException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    private Object answer(String method, XmlRpcRequest request) throws XmlRpcException {
        Map<String, Object> reply = new HashMap<>();
        reply.put("status", "200 OK");
        if ("LogIn".equals(method)) {
            reply.put("token", UUID.randomUUID().toString());
        } else if ("SearchSubtitles".equals(method)) {
            reply.put("data", search((Object[]) request.getParameter(1)));
        } else if (!"LogOut".equals(method)) {
            throw new XmlRpcNoSuchHandlerException("No such method: " + method);
        }
        return reply;
    }

    /**
     * Each query names a language and either a text, whose words all appear in a subtitle's file
     * name, or a video's hash and size, which a video of the folder has whose name the subtitle's
     * file name starts with.
     */
    private Object[] search(Object[] queries) {
        List<Object> found = new ArrayList<>();
        File[] files = folder.listFiles();
        for (Object each : queries) {
            Map<?, ?> query = (Map<?, ?>) each;
            for (File subtitle : files) {
                String name = subtitle.getName().toLowerCase(Locale.ROOT);
                String[] parts = name.split("\\.");
                if (parts.length < 2 || !FORMATS.contains(parts[parts.length - 1])) {
                    continue;
                }
                String language = parts.length > 2 && parts[parts.length - 2].length() == 3 ? parts[parts.length - 2] : "eng";
                if (!language.equals(query.get("sublanguageid")) || !matches(query, name, files)) {
                    continue;
                }
                Locale locale = Locale.forLanguageTag(language);
                for (String code : Locale.getISOLanguages()) {
                    if (new Locale(code).getISO3Language().equals(language)) {
                        locale = new Locale(code);
                    }
                }
                Map<String, String> entry = new HashMap<>();
                entry.put("IDSubtitleFile", subtitle.getName());
                entry.put("SubFileName", subtitle.getName());
                entry.put("SubEncoding", "UTF-8");
                entry.put("SubFormat", parts[parts.length - 1]);
                entry.put("ISO639", locale.getLanguage());
                entry.put("LanguageName", locale.getDisplayLanguage(Locale.ENGLISH));
                entry.put("SubSize", String.valueOf(subtitle.length()));
                entry.put("SubDownloadLink", getUrl().replace("/xml-rpc", "/download/") + encode(subtitle.getName()) + ".gz");
                found.add(entry);
            }
        }
        return found.toArray();
    }

    private static boolean matches(Map<?, ?> query, String name, File[] files) {
        Object text = query.get("query");
        if (text != null) {
            for (String word : text.toString().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (!name.contains(word)) {
                    return false;
                }
            }
            return true;
        }
        for (File video : files) {
            String videoName = video.getName().toLowerCase(Locale.ROOT);
            if (videoName.contains(".") && name.startsWith(videoName.substring(0, videoName.lastIndexOf('.') + 1))
                    && String.valueOf(video.length()).equals(query.get("moviebytesize"))
                    && hash(video).equals(query.get("moviehash"))) {
                return true;
            }
        }
        return false;
    }

    /** The video's size plus the 64-bit little-endian sums of its first and last 64 KiB, in hex. */
    private static String hash(File video) {
        try (RandomAccessFile in = new RandomAccessFile(video, "r")) {
            long size = in.length();
            int chunk = (int) Math.min(65536, size);
            long sum = size;
            for (long start : new long[]{0, Math.max(0, size - 65536)}) {
                byte[] bytes = new byte[chunk];
                in.seek(start);
                in.readFully(bytes);
                ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                while (buffer.remaining() >= 8) {
                    sum += buffer.getLong();
                }
            }
            return String.format("%016x", sum);
        } catch (IOException e) {
            return "";
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getPath().substring("/download/".length()), "UTF-8");
        File subtitle = new File(folder, name.replaceFirst("\\.gz$", ""));
        if (!subtitle.isFile() || !folder.equals(subtitle.getParentFile())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
            out.write(Files.readAllBytes(subtitle.toPath()));
        }
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
