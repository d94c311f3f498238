/* Replacement server (stand-in for the app's servers): one HTTP request as it arrived. */
package fakenet;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Request {
    public final String method;
    public final String scheme;
    public final String host;
    public final int port;
    public final String path;
    /** The raw query, without '?', or "" */
    public final String query;
    public final byte[] body;
    final Map<String, String> headers;
    private Map<String, String> params;
    private List<Part> parts;

    Request(String method, String scheme, String host, int port, String path, String query,
            Map<String, String> headers, byte[] body) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.path = path;
        this.query = query == null ? "" : query;
        this.headers = headers;
        this.body = body;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public String url() {
        return scheme + "://" + host + ":" + port + path + (query.isEmpty() ? "" : "?" + query);
    }

    public String text() {
        String ct = header("content-type");
        Charset cs = StandardCharsets.UTF_8;
        if (ct != null && ct.toLowerCase(Locale.ROOT).contains("charset=")) {
            try {
                cs = Charset.forName(ct.substring(ct.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).split(";")[0].trim());
            } catch (Exception ignored) {
            }
        }
        return new String(body, cs);
    }

    public JsonElement json() {
        return JsonParser.parseString(text());
    }

    /** A parameter of the query, an urlencoded form body or a multipart text part. */
    public String param(String name) {
        if (params == null) {
            params = new LinkedHashMap<>();
            decode(query, params);
            String ct = header("content-type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) decode(text(), params);
            if (ct != null && ct.startsWith("multipart/")) {
                for (Part p : parts()) if (p.filename == null) params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
            }
        }
        return params.get(name);
    }

    private static void decode(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    public List<Part> parts() {
        if (parts != null) return parts;
        parts = new ArrayList<>();
        String ct = header("content-type");
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, headEnd + 4, Math.max(0, next - 2 - (headEnd + 4)));
            String name = null, filename = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                }
            }
            parts.add(new Part(name, filename, data.toByteArray()));
            pos = next;
        }
        return parts;
    }

    private static String attr(String line, String key) {
        for (String seg : line.split(";")) {
            seg = seg.trim();
            if (seg.startsWith(key + "=")) return seg.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
