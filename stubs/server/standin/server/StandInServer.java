// Stand-in for the app's backend, which can't be had: one HTTPS server on port 443 (and plain
// HTTP on port 80) that answers every host name of the app, with the endpoints in Backend.
//
// The app finds it through settings alone: -Djdk.net.hosts.file=stubs/server/hosts maps the app's
// host names to 127.0.0.1, and the certificate (made at build time by keytool, its SAN listing the
// names of that hosts file) is trusted through -Djavax.net.ssl.trustStore. The same keystore holds
// the server's key: it is read from -Dstandin.keystore, else from -Djavax.net.ssl.trustStore, with
// the password of -Dstandin.keystore.password, else -Djavax.net.ssl.trustStorePassword, else
// "changeit". Ports: -Dstandin.port (443), -Dstandin.http.port (80; 0 turns plain HTTP off).
// The keystore is made at build time by (SAN: every name of stubs/server/hosts but localhost)
//   keytool -genkeypair -keystore target/standin.p12 -storetype PKCS12 -storepass changeit
//     -keypass changeit -alias standin -keyalg RSA -keysize 2048 -validity 3650
//     -dname "CN=stand-in server" -ext "SAN=dns:api.online.example,dns:api.staging.example,..."
// Tests reach the state through backend(): reset, publishRelease, kickOut, profile, userIds, notify,
// publishGift, publishBanner, devices, logBytes; checks() (results, reports, easyReports), practice() (seed, exam),
// exercises() (addSchool, worksheets, outbox, homeworks), content() (publishVideo, publishSplash, feedbacks,
// nps, uploads, playCount).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Key of the System property holding the stop action of a running copy of this server. */
    private static final String RUNNING_KEY = "standin.server.stop";

    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService pool;
    private static Backend backend;
    private static final List<Route> routes = new ArrayList<>();

    private StandInServer() {
    }

    public static void main(String[] args) {
        start();
        System.out.println("stand-in server: https on " + https.getAddress().getPort()
                + (http != null ? ", http on " + http.getAddress().getPort() : ""));
    }

    /**
     * Starts the server once; later calls do nothing. A copy of this class loaded by another class
     * loader (another Robolectric sandbox) that still holds the ports is stopped first.
     */
    public static synchronized void start() {
        if (https != null) {
            return;
        }
        Object other = System.getProperties().get(RUNNING_KEY);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        try {
            backend = new Backend();
            routes.clear();
            backend.register(new Router());
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("standin.port", 443)), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StandInServer::handle);
            https.setExecutor(pool);
            int httpPort = Integer.getInteger("standin.http.port", 80);
            if (httpPort > 0) {
                http = HttpServer.create(new InetSocketAddress(httpPort), 64);
                http.createContext("/", StandInServer::handle);
                http.setExecutor(pool);
                http.start();
            }
            https.start();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
        System.getProperties().put(RUNNING_KEY, (Runnable) StandInServer::stop);
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
        }
        if (http != null) {
            http.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        https = null;
        http = null;
        pool = null;
        System.getProperties().remove(RUNNING_KEY);
    }

    /** The server's state, for tests that read or set it. */
    public static synchronized Backend backend() {
        return backend;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore", System.getProperty("javax.net.ssl.trustStore"));
        if (path == null) {
            throw new IllegalStateException("no keystore: set -Dstandin.keystore or -Djavax.net.ssl.trustStore");
        }
        char[] pass = System.getProperty("standin.keystore.password",
                System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        warnUncoveredHosts(ks);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        // The first TLS provider: under Robolectric that is Conscrypt, the JDK's own engine can't
        // start there (its EC groups would go through Conscrypt, which lacks binary curves).
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Names of the hosts file that the certificate does not cover are reported, not fatal. */
    private static void warnUncoveredHosts(KeyStore ks) throws Exception {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            return;
        }
        List<String> san = new ArrayList<>();
        for (String alias : java.util.Collections.list(ks.aliases())) {
            if (ks.isKeyEntry(alias) && ks.getCertificate(alias) instanceof X509Certificate) {
                Collection<List<?>> names = ((X509Certificate) ks.getCertificate(alias)).getSubjectAlternativeNames();
                if (names != null) {
                    for (List<?> n : names) {
                        san.add(String.valueOf(n.get(1)).toLowerCase(Locale.ROOT));
                    }
                }
            }
        }
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(hostsFile))) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int k = 1; k < parts.length; k++) {
                if (!parts[k].equals("localhost") && !san.contains(parts[k].toLowerCase(Locale.ROOT))) {
                    System.err.println("stand-in server: certificate lacks " + parts[k]);
                }
            }
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Call c = new Call(ex, readAll(ex.getRequestBody()));
            Route route = null;
            for (Route r : routes) {
                if (r.matches(c)) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                System.err.println("stand-in server: no endpoint for " + c.method + " " + c.host + c.path);
                c.error(404, "no such endpoint");
                return;
            }
            try {
                if (route.locked) {
                    synchronized (backend) {
                        route.handler.handle(c);
                    }
                } else {
                    route.handler.handle(c);
                }
            } catch (Status s) {
                c.error(s.code, s.getMessage());
            }
            if (!c.sent) {
                c.empty(200);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignore) {
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    interface Handler {
        void handle(Call c) throws Exception;
    }

    /** An HTTP status with a message, thrown by a handler to end the request. */
    static final class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Routes by method and path ("{name}" matches one segment); a host prefix narrows a route. */
    static final class Router {
        void on(String method, String path, Handler h) {
            routes.add(new Route(method, null, path, h));
        }

        void onHost(String hostPrefix, String method, String path, Handler h) {
            routes.add(new Route(method, hostPrefix, path, h));
        }

        /** A route whose handler takes the backend's lock itself (for slow work, such as recognition). */
        void onUnlocked(String method, String path, Handler h) {
            Route r = new Route(method, null, path, h);
            r.locked = false;
            routes.add(r);
        }
    }

    private static final class Route {
        final String method;
        final String hostPrefix;
        final String[] segments;
        final Handler handler;
        boolean locked = true;

        Route(String method, String hostPrefix, String path, Handler handler) {
            this.method = method;
            this.hostPrefix = hostPrefix;
            this.segments = path.split("/", -1);
            this.handler = handler;
        }

        boolean matches(Call c) {
            if (!method.equals(c.method)) {
                return false;
            }
            if (hostPrefix != null ? !c.host.startsWith(hostPrefix) : c.host.startsWith("pigeon-img-")) {
                return false;
            }
            String[] s = c.path.split("/", -1);
            if (s.length != segments.length) {
                return false;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int k = 0; k < s.length; k++) {
                if (segments[k].startsWith("{") && segments[k].endsWith("}")) {
                    if (s[k].isEmpty()) {
                        return false;
                    }
                    vars.put(segments[k].substring(1, segments[k].length() - 1), s[k]);
                } else if (!segments[k].equals(s[k])) {
                    return false;
                }
            }
            c.vars = vars;
            return true;
        }
    }

    /** One request and its answer. */
    static final class Call {
        final HttpExchange ex;
        final String method;
        final String host;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final Map<String, String> cookies = new LinkedHashMap<>();
        final byte[] body;
        Map<String, String> vars = new LinkedHashMap<>();
        boolean sent;

        Call(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.body = body;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String h = ex.getRequestHeaders().getFirst("Host");
            if (h == null) {
                h = "";
            }
            this.host = h.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            this.path = ex.getRequestURI().getRawPath();
            this.query = parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
            List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
        }

        /** Keeps the first value of each name, decoded. */
        private static Map<String, String> parseForm(String raw) {
            Map<String, String> m = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return m;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!m.containsKey(k)) {
                    m.put(k, v);
                }
            }
            return m;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A query or form parameter, or null. */
        String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        /** A required parameter; a missing or blank one answers 400. */
        String required(String name) {
            String v = param(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Status(400, "missing " + name);
            }
            return v;
        }

        int intParam(String name, int def) {
            String v = param(name);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Status(400, "bad " + name);
            }
        }

        long longParam(String name, long def) {
            String v = param(name);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Status(400, "bad " + name);
            }
        }

        Object jsonBody() {
            try {
                return Json.parse(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw new Status(400, "bad json: " + e.getMessage());
            }
        }

        /**
         * Cookies go to the parent domain of the host (www.staging.example sets them for
         * staging.example), so the API host of the same environment gets them too.
         */
        void setCookie(String name, String value, long maxAgeSeconds) {
            StringBuilder b = new StringBuilder(name).append('=').append(value).append("; Path=/");
            String[] labels = host.split("\\.");
            if (labels.length >= 3) {
                b.append("; Domain=").append(host.substring(host.indexOf('.') + 1));
            }
            b.append("; Max-Age=").append(maxAgeSeconds);
            ex.getResponseHeaders().add("Set-Cookie", b.toString());
        }

        void json(Object value) throws IOException {
            bytes(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        void bytes(int status, String contentType, byte[] data) throws IOException {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
            }
            sent = true;
        }

        /** A status with no body (Content-Length 0, or none at all for 204). */
        void empty(int status) throws IOException {
            ex.sendResponseHeaders(status, -1);
            sent = true;
        }

        /** A plain-text body, as the app's scalars converter reads it. */
        void text(String value) throws IOException {
            bytes(200, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
        }

        /** The app reads "message" of an error body (HomeworkSubmitter); "msg" is kept as well. */
        void error(int status, String message) throws IOException {
            bytes(status, "application/json; charset=utf-8", Json.write(Json.obj("code", status, "msg", message,
                    "message", message)).getBytes(StandardCharsets.UTF_8));
        }

        /** The parts of a multipart/form-data body, in order. */
        List<Part> parts() {
            String type = header("Content-Type");
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (!m.find()) {
                throw new Status(400, "multipart body expected");
            }
            byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            List<Part> parts = new ArrayList<>();
            int at = indexOf(data, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 2 > data.length || (data[start] == '-' && data[start + 1] == '-')) {
                    break;
                }
                int next = indexOf(data, delimiter, start);
                int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    throw new Status(400, "bad multipart body");
                }
                String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("(?i)\\bfilename=\"([^\"]*)\"").matcher(headers);
                Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
                byte[] content = java.util.Arrays.copyOfRange(data, headersEnd + 4, next);
                parts.add(new Part(name.find() ? name.group(1) : "", file.find() ? file.group(1) : null,
                        ct.find() ? ct.group(1).trim() : null, content));
                at = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int k = from; k <= data.length - pattern.length; k++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[k + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return k;
            }
            return -1;
        }
    }

    /** One part of a multipart body: its name, file name (or null), content type and bytes. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
