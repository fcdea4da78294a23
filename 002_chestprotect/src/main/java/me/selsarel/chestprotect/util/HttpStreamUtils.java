/*
 * Reads text from URLs and streams. readUrl and readText open a URL connection with 15-second
 * timeouts, then pass its input stream through readToString, copyStream, copyCount, copyLarge and
 * copyWithBuffer, which decode it with a charset and copy it in 4096-char chunks into a
 * StringBuilderWriter. httpGet is a separate path: it issues a GET through HttpURLConnection and
 * returns the status code with the UTF-8 body as a CodeLabel. The class keeps no state.
 */
package me.selsarel.chestprotect.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class HttpStreamUtils {

    /**
     * The argument is cast to InputStream, so it must be one; the chain decodes it with the given
     * charset and returns everything up to end of stream.
     */
    public static String readToString(AutoCloseable in, Charset encoding) throws IOException {
        StringBuilderWriter sw2 = new StringBuilderWriter();
        HttpStreamUtils.copyStream((InputStream) in, sw2, encoding);
        return sw2.toString();
    }

    public static void copyStream(InputStream input, Writer output, Charset inputEncoding) throws IOException {
        // A null charset falls back to the JVM default charset.
        Reader in = new InputStreamReader(input, HttpStreamUtils.orDefaultCharset(inputEncoding));
        copyCount(in, output);
    }

    public static String readUrl(String url) throws Exception {
        return readText(url);
    }

    public static Charset orDefaultCharset(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }

    public static long copyLarge(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[4096];
        return copyWithBuffer(reader, writer, buffer);
    }

    public static int copyCount(Reader reader, Writer writer) throws IOException {
        long count = HttpStreamUtils.copyLarge(reader, writer);
        // Totals above Integer.MAX_VALUE come back as -1; the full count is still available from
        // copyLarge.
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    public static long copyWithBuffer(Reader reader, Writer writer, char[] buffer) throws IOException {
        long total = 0L;
        int n;
        // Copies until read reports end of stream with -1, writing only the n chars actually
        // filled, so a short final read of 100 of 4096 writes exactly 100.
        while (-1 != (n = reader.read(buffer))) {
            writer.write(buffer, 0, n);
            total += n;
        }

        return total;
    }

    public static String encodeFieldValue(Field field) throws UnsupportedEncodingException, IllegalAccessException {
        // Reads the field with Object.class as the receiver argument, which reflection ignores for
        // a static field, then percent-encodes the value's toString as UTF-8.
        return URLEncoder.encode(field.get(Object.class).toString(), StandardCharsets.UTF_8.toString());
    }

    @NotNull
    public static CodeLabel httpGet(String url, boolean warnServerIssues) throws IOException {
        URL obj = new URL(url);
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            con.connect();

            int response = con.getResponseCode();

            // Only status 200 reads the normal input stream; any other code reads the error
            // stream, and the body is null when the connection supplies none.
            if (response == 200) {
               try (InputStream inputStream = con.getInputStream()) {
                    return new CodeLabel(200, new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
                }
            } else {
                try (InputStream error = con.getErrorStream()) {
                    return new CodeLabel(con.getResponseCode(), error == null ? null : new String(error.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } finally {
            // The connection is disconnected only when warnServerIssues is true.
            if (warnServerIssues) {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
    }

    public static String readText(String x) throws Exception {
        URL url;

        try {
            url = new URL(x);
        } catch (MalformedURLException exception) {
            // A malformed URL is rethrown as a RuntimeException with no message or cause.
            throw new RuntimeException();
        }

        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);

        // try-with-resources closes the connection's input stream once the text is read.
        try (AutoCloseable inputStream = connection.getInputStream()) {
            return HttpStreamUtils.readToString(inputStream, StandardCharsets.UTF_8);
        }
    }

    public static URI toUri(String x) throws MalformedURLException, URISyntaxException {
        return new URL(x).toURI();
    }
}
