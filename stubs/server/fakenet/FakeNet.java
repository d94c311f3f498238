/*
 * Replacement server (stand-in for the app's servers; test class path only). One loopback server that
 * the app reaches through the JVM's proxy settings: plain HTTP arrives with absolute URLs, HTTPS as
 * CONNECT, answered over TLS with the build's keytool certificate. Each request goes to the handlers of
 * package fakenet.handler, the first non-null answer wins. Started once per Robolectric sandbox.
 */
package fakenet;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class FakeNet {
    private static FakeNet instance;

    private final ServerSocket server;
    private final SSLContext tls;
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<Class<?>, Handler> byClass = new ConcurrentHashMap<>();
    /** "METHOD url" of every request, in order. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private FakeNet() throws Exception {
        tls = serverTls();
        loadHandlers();
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "fakenet");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server if needed and points the JVM's proxy settings at it. */
    public static synchronized FakeNet install() {
        try {
            if (instance == null) instance = new FakeNet();
        } catch (Exception e) {
            throw new IllegalStateException("fakenet did not start", e);
        }
        String port = String.valueOf(instance.server.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    /** The running handler of that class, for a test that sets or reads its state. */
    @SuppressWarnings("unchecked")
    public static <T extends Handler> T handler(Class<T> cls) {
        return (T) install().byClass.get(cls);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Seed data from stubs/server/data (system property fakenet.data). */
    public static String data(String name) {
        try {
            return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("no seed data " + name, e);
        }
    }

    public static File dataFile(String name) {
        return new File(System.getProperty("fakenet.data", "stubs/server/data"), name);
    }

    private void loadHandlers() throws Exception {
        ClassLoader cl = FakeNet.class.getClassLoader();
        URL dir = cl.getResource("fakenet/handler");
        if (dir == null || !"file".equals(dir.getProtocol())) return;
        File[] files = new File(dir.toURI()).listFiles();
        if (files == null) return;
        java.util.Arrays.sort(files);
        for (File f : files) {
            String n = f.getName();
            if (!n.endsWith("Handler.class") || n.contains("$")) continue;
            Class<?> c = Class.forName("fakenet.handler." + n.substring(0, n.length() - 6), true, cl);
            if (!Handler.class.isAssignableFrom(c) || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) continue;
            Handler h = (Handler) c.getDeclaredConstructor().newInstance();
            handlers.add(h);
            byClass.put(c, h);
        }
    }

    private static SSLContext serverTls() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("fakenet.keystore", "target/fakenet/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        // SunJSSE's server side fails once Robolectric has put Conscrypt first: serve TLS with Conscrypt.
        Provider p = Security.getProvider("Conscrypt");
        if (p == null) p = org.conscrypt.Conscrypt.newProvider();
        SSLContext ctx = SSLContext.getInstance("TLS", p);
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "fakenet-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket sock) {
        try (Socket s = sock) {
            InputStream raw = s.getInputStream();
            Head first = Head.read(raw);
            if (first == null) return;
            if ("CONNECT".equals(first.method)) {
                String[] hp = first.target.split(":");
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // The CONNECT target is never dialled. The tunnel ends here, and TLS is answered
                // with the local keystore's certificate, whereas a real proxy relays the bytes to
                // that host and port. Here the host and port only fill in the Request the handlers
                // see.
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, hp[0], Integer.parseInt(hp[1]), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                loop(new BufferedInputStream(ssl.getInputStream()), ssl.getOutputStream(), "https", hp[0],
                        Integer.parseInt(hp[1]), null);
            } else {
                loop(raw, s.getOutputStream(), "http", null, -1, first);
            }
        } catch (Exception ignored) {
        }
    }

    private void loop(InputStream in, OutputStream out, String scheme, String host, int port, Head head) throws Exception {
        while (true) {
            if (head == null) head = Head.read(in);
            if (head == null) return;
            byte[] body = head.body(in);
            String h = host, path, query;
            int p = port;
            if (head.target.startsWith("http://") || head.target.startsWith("https://")) {
                URI u = new URI(head.target);
                h = u.getHost();
                p = u.getPort() < 0 ? (head.target.startsWith("https") ? 443 : 80) : u.getPort();
                path = u.getRawPath();
                query = u.getRawQuery();
            } else {
                int q = head.target.indexOf('?');
                path = q < 0 ? head.target : head.target.substring(0, q);
                query = q < 0 ? null : head.target.substring(q + 1);
            }
            if (path == null || path.isEmpty()) path = "/";
            Request r = new Request(head.method, scheme, h, p, path, query, head.headers, body);
            log.add(r.method + " " + r.url());
            Response res = dispatch(r);
            StringBuilder sb = new StringBuilder("HTTP/1.1 " + res.status + " " + res.reason + "\r\n");
            for (Map.Entry<String, String> e : res.headers.entrySet()) sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            sb.append("Content-Length: ").append(res.body.length).append("\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(head.method)) out.write(res.body);
            out.flush();
            // Only an explicit "Connection: close" ends this loop. An HTTP/1.0 request without it
            // keeps the socket open for the next request, unlike a standard HTTP server, which
            // closes after an HTTP/1.0 response by default.
            if ("close".equalsIgnoreCase(head.headers.get("connection"))) return;
            head = null;
        }
    }

    private Response dispatch(Request r) {
        Exception failed = null;
        for (Handler h : handlers) {
            try {
                Response res = h.handle(r);
                if (res != null) return res;
            } catch (Exception e) { // a handler that cannot read the request leaves it to the others
                if (failed == null) failed = e;
            }
        }
        if (failed != null) return Response.status(500, failed.toString());
        return Response.status(404, "no handler for " + r.method + " " + r.url());
    }

    /** The request line and headers. */
    static final class Head {
        String method, target;
        final Map<String, String> headers = new TreeMap<>();

        static Head read(InputStream in) throws IOException {
            String line = line(in);
            while (line != null && line.isEmpty()) line = line(in);
            if (line == null) return null;
            String[] parts = line.split(" ");
            if (parts.length < 2) return null;
            Head h = new Head();
            h.method = parts[0];
            h.target = parts[1];
            for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) {
                int i = l.indexOf(':');
                if (i > 0) h.headers.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
            }
            return h;
        }

        byte[] body(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                while (true) {
                    String size = line(in);
                    if (size == null) break;
                    int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                    if (n == 0) {
                        while (true) {
                            String t = line(in);
                            if (t == null || t.isEmpty()) break;
                        }
                        break;
                    }
                    copy(in, b, n);
                    line(in);
                }
            } else if (headers.containsKey("content-length")) {
                copy(in, b, Integer.parseInt(headers.get("content-length")));
            }
            return b.toByteArray();
        }

        private static void copy(InputStream in, ByteArrayOutputStream b, int n) throws IOException {
            byte[] buf = new byte[8192];
            while (n > 0) {
                int r = in.read(buf, 0, Math.min(buf.length, n));
                if (r < 0) break;
                b.write(buf, 0, r);
                n -= r;
            }
        }

        private static String line(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0) {
                if (c == '\n') break;
                if (c != '\r') b.write(c);
            }
            if (c < 0 && b.size() == 0) return null;
            return b.toString("UTF-8");
        }
    }
}
