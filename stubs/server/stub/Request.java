// Request parsing for the backend stand-in (BackendServer): path segments, query string, form and multipart bodies.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One parsed HTTP request: query, urlencoded and multipart text fields all land in params. */
public class Request {

    /** A multipart file part. */
    public static class Part {
        public final String filename;
        public final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    /** Decoded path segments after the leading prefix (e.g. after /api/); empty segments kept. */
    public final List<String> segs = new ArrayList<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    public final String authorization;

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        path = ex.getRequestURI().getRawPath();
        authorization = ex.getRequestHeaders().getFirst("Authorization");
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String contentType = ct == null ? "" : ct;
        byte[] body = readAll(ex.getRequestBody());
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseUrlEncoded(query, params);
        String lower = contentType.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        } else if (lower.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(contentType);
            if (m.find()) parseMultipart(body, m.group(2));
        }
    }

    /** Splits the path after prefix ("/api/") into decoded segments. */
    void split(String prefix) {
        String rest = path.substring(prefix.length());
        for (String s : rest.split("/", -1)) segs.add(decode(s));
    }

    public String param(String name) {
        return params.get(name);
    }

    public String seg(int i) {
        return i < segs.size() ? segs.get(i) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    private void parseMultipart(byte[] data, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(data, delim, start);
            int headerEnd = indexOf(data, crlf2, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) files.put(name, new Part(filename, content));
                else params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
