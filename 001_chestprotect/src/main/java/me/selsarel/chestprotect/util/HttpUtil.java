/*
 * Reads text from URLs and streams. readUrlContent opens the URL stream, readToString and copy
 * wrap it in a reader using the given charset or the platform default, and copyAll then
 * copyBuffered move the characters into a StringWriter in 4096-char chunks. Checked failures from
 * opening or reading come out as unchecked throwables through rethrow, so readUrl callers need no
 * try block.
 */
package me.selsarel.chestprotect.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HttpUtil {

    public static String readToString(AutoCloseable autoCloseable, Charset charset) throws IOException {
        StringWriter writer = new StringWriter();
        copy((InputStream) autoCloseable, writer, charset);
        return writer.toString();
    }

    public static void copy(InputStream inputStream, Writer writer, Charset charset) throws IOException {
        copyCapped(new InputStreamReader(inputStream, orDefaultCharset(charset)), writer);
    }

    public static String readUrl(String url) {
        return readUrlContent(url);
    }

    public static Charset orDefaultCharset(Charset charset) {
        // A null charset falls back to the JVM default, so copy(stream, writer, null) decodes with
        // the platform encoding.
        return charset == null ? Charset.defaultCharset() : charset;
    }

    public static int copyCapped(Reader reader, Writer writer) throws IOException {
        long count = copyAll(reader, writer);
        // Character counts past Integer.MAX_VALUE are reported as -1 instead of wrapping to a
        // negative int; copy discards the result either way.
        return count > 2147483647L ? -1 : (int) count;
    }

    public static long copyAll(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[4096];
        return copyBuffered(reader, writer, buffer);
    }

    public static long copyBuffered(Reader reader, Writer writer, char[] chars) throws IOException {
        long count = 0L;

        // read returns -1 only at end of stream; each chunk of n chars is written before n is
        // added to the running total.
        for (int n; -1 != (n = reader.read(chars)); count += (long) n) {
            writer.write(chars, 0, n);
        }

        return count;
    }

    public static String urlEncodeField(Field f) throws UnsupportedEncodingException, IllegalAccessException {
        // Reads the field's value through reflection and URL-encodes its toString as UTF-8; for a
        // static field the instance argument passed to get is ignored.
        return URLEncoder.encode(f.get(Object.class).toString(), StandardCharsets.UTF_8.toString());
    }

    public static String readUrlContent(String str) {
        try {
            URL url = new URL(str);
            InputStream inputStream = url.openStream();
            Throwable primaryError = null;

            String content;
            try {
                content = readToString(inputStream, StandardCharsets.UTF_8);
            } catch (Throwable error) {
                primaryError = error;
                throw error;
            } finally {
                if (inputStream != null) {
                    // A close failure during an earlier error is attached as suppressed, so the
                    // original error is what propagates; without an earlier error a close failure
                    // propagates itself.
                    if (primaryError != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        inputStream.close();
                    }
                }

            }

            return content;
        } catch (Throwable error) {
            // rethrow never returns; writing throw here lets the compiler accept that the method
            // cannot fall through without a value.
            throw rethrow(error);
        }
    }

    public static URI toUri(String string) throws MalformedURLException, URISyntaxException {
        // Parsing as a URL first rejects strings without a known protocol with
        // MalformedURLException before toURI checks URI syntax.
        return (new URL(string)).toURI();
    }

    // Throws the given throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
