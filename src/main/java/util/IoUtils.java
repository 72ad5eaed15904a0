package util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import app.util.CancelToken;

/**
 * Stream and text-file helpers. Text is UTF-8; closing never throws.
 */
public final class IoUtils {

    private static final int BUFFER_SIZE = 8192;

    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                DebugConfig.logError("IoUtils", e);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    public static void close(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Copies in to out until the end of in or until token is cancelled; buffer may be null.
     * Returns the number of bytes copied. Neither stream is closed.
     */
    public static long copy(InputStream in, OutputStream out, byte[] buffer, CancelToken token) throws IOException {
        byte[] bytes = buffer != null ? buffer : new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((token == null || !token.isCancelled()) && (read = in.read(bytes)) != -1) {
            out.write(bytes, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    /**
     * Reads the whole stream as UTF-8 text, unpacking it first when contentCoding is "gzip" or
     * "deflate" (the HTTP Content-Encoding). The stream is closed.
     */
    public static String readStream(InputStream in, String contentCoding) throws IOException {
        InputStream source = in;
        if ("gzip".equalsIgnoreCase(contentCoding)) {
            source = new GZIPInputStream(in);
        } else if ("deflate".equalsIgnoreCase(contentCoding)) {
            source = new InflaterInputStream(in);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(source, out, null, null);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            close(source);
        }
    }

    public static String readString(InputStream in) throws IOException {
        return readStream(in, null);
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readText(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in, null);
        } catch (IOException e) {
            DebugConfig.logError("IoUtils", e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes text to file, replacing its content or appending to it; false on failure.
     */
    public static boolean writeText(String text, File file, boolean append) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            DebugConfig.logError("IoUtils", e);
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeString(String text, File file) {
        return writeText(text, file, false);
    }
}
