/*
 * Stand-in for the outside services the app calls, none of which can be reached here: the partner
 * locator (partner.example), the IMB REST service (imb.example), the YouTube playlist API
 * (youtube.example), the ACI assistance SOAP service (assistance.example) and the service web
 * pages (www.audi.it). It is not any of those services: it is a small local HTTP server that runs
 * as the JVM's HTTP proxy, answers by Host header and path, and computes each answer from the
 * request and the data files in stubs/server/data. As the HTTPS proxy it tunnels CONNECT to
 * assistance.example to the same handler behind TLS, with a key and certificate of its own.
 */
package com.bralator.audiservice.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The stand-in server. Requests arrive in proxy (absolute) form; com.sun.net.httpserver routes them
 * by the URI path, and the Host header picks the service.
 */
public class StandInServer implements HttpHandler {

    /** Data files, relative to the working directory (the repo root under Maven). */
    private static final Path DATA = Paths.get("stubs", "server", "data");
    /**
     * The part after this prefix is the search kind: latlng, city or zipcode. Any other path gets
     * 404.
     */
    private static final String PARTNER_PATH = "/api/json/v2/audi-ita/";
    /**
     * A partner request whose clientId query parameter differs from this gets 403.
     */
    private static final String CLIENT_ID = "audiservice-android";
    /**
     * A key query parameter other than this gets the keyInvalid error with status 400.
     */
    private static final String YOUTUBE_KEY = "audiservice-youtube-key";
    /**
     * The only path the assistance handler answers. Any other path, or a method other than POST,
     * gets 404.
     */
    private static final String SOAP_PATH = "/AG_PRJ_IPHONE_ASSISTENZA/services/Assistenza";
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * Each of these must be present, not nil and not blank in the request. Otherwise errorCode is
     * 1, and the message lists the missing names in this order.
     */
    private static final String[] ASSISTANCE_REQUIRED =
            {"nome", "cognome", "targa", "marca", "modello", "codUnivocoTelefono"};
    /** The host served over HTTPS, and the key store made for it (under Maven's target). */
    private static final String TLS_HOST = "assistance.example";
    /**
     * keytool makes this file on first use, and later runs reuse it. Deleting it makes tls()
     * generate a new key pair.
     */
    private static final Path KEY_STORE = Paths.get("target", "stand-in-tls.p12");
    /**
     * Passed to keytool as -storepass, then used both to load the PKCS12 store and to unlock its
     * key.
     */
    private static final String KEY_STORE_PASSWORD = "stand-in";

    /**
     * The plain HTTP side, which the JVM reaches as its http proxy. Every path is routed to
     * handle().
     */
    private final HttpServer mServer;
    /**
     * Shared by mTlsServer and, through useAsHttpProxy, by the JVM's default HTTPS socket factory.
     * Server and clients therefore hold the same key store.
     */
    private final SSLContext mTls;
    private final HttpsServer mTlsServer;
    /**
     * The HTTPS proxy port. It reads CONNECT requests as plain text and relays raw bytes to
     * mTlsServer, which does the TLS itself.
     */
    private final ServerSocket mTunnel;
    /**
     * Runs both servers' exchanges, the accept loop and both directions of every tunnel. The pool
     * is cached, so each long-running pipe gets a thread of its own.
     */
    private final ExecutorService mExecutor;
    private final JsonArray mPartners;
    private final JsonArray mModels;
    private final JsonObject mPlaylists;
    /**
     * Written on handler threads and read from the caller's thread, hence the copy-on-write lists.
     * The getters return copies.
     */
    private final List<String> mRegistrations = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> mAssistanceRequests = new CopyOnWriteArrayList<>();

    /**
     * The three data files are read before any socket is opened, so a missing or malformed file
     * makes start() fail before anything listens.
     */
    private StandInServer() throws IOException {
        mPartners = readJson("partners.json").getAsJsonArray();
        mModels = readJson("models.json").getAsJsonArray();
        mPlaylists = readJson("playlists.json").getAsJsonObject();
        // Daemon threads do not keep the JVM alive when stop() is never called.
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        // Port 0 lets the system pick a free port, which port() reads back. A backlog of 0 means
        // the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this);
        mServer.setExecutor(mExecutor);
        mServer.start();
        // Both servers share this handler and the executor. The HTTPS one differs only by its
        // configurator, which is how assistance() tells them apart through HttpsExchange.
        mTls = tls();
        mTlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mTlsServer.setHttpsConfigurator(new HttpsConfigurator(mTls));
        mTlsServer.createContext("/", this);
        mTlsServer.setExecutor(mExecutor);
        mTlsServer.start();
        // Loopback only, on a free port, with a backlog of 50. This port is what useAsHttpProxy
        // publishes as https.proxyPort.
        mTunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The accept loop runs on the pool, so the constructor returns at once.
        mExecutor.execute(this::acceptTunnels);
    }

    /**
     * The TLS context of the HTTPS side, on a key and certificate for assistance.example that the
     * JDK's keytool makes once. It serves that key, and trusts that certificate as a client.
     */
    private static SSLContext tls() throws IOException {
        try {
            // keytool runs only when the store file is absent. It is taken from the bin folder of
            // the running Java's java.home.
            if (!Files.isRegularFile(KEY_STORE)) {
                Files.createDirectories(KEY_STORE.getParent());
                // The SAN entry lets hostname checks accept assistance.example. keytool's output
                // is discarded, and only its exit status is checked.
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=" + TLS_HOST, "-ext", "SAN=dns:" + TLS_HOST, "-storetype", "PKCS12",
                        "-keystore", KEY_STORE.toString(), "-storepass", KEY_STORE_PASSWORD)
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                // waitFor blocks until keytool ends. A nonzero exit becomes an IOException, which
                // start() wraps.
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make " + KEY_STORE);
                }
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(KEY_STORE)) {
                store.load(in, KEY_STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(store, KEY_STORE_PASSWORD.toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trust.init(store);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            // Passing null for the SecureRandom lets the provider use its default source.
            tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            // InterruptedException comes from waitFor. It and any security failure surface alike
            // as IOException.
            throw new IOException("No TLS for the stand-in server", e);
        }
    }

    /** The HTTPS proxy: each connection gets its own tunnel. */
    private void acceptTunnels() {
        // The loop ends when stop() closes mTunnel: the blocked accept() then throws, and the
        // catch returns.
        while (!mTunnel.isClosed()) {
            try {
                Socket client = mTunnel.accept();
                // Each client is handed off at once, so a slow client does not delay the next
                // accept.
                mExecutor.execute(() -> tunnel(client));
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    /**
     * CONNECT to the HTTPS host served here opens a tunnel to the TLS server; anything else is
     * refused, as a proxy with no route there would.
     */
    private void tunnel(Socket client) {
        // The try-with-resources closes the client socket once both directions are done, or on any
        // failure.
        try (Socket c = client) {
            // A proxy's first line reads "CONNECT host:port HTTP/1.1", so index 0 is the method
            // and index 1 the authority.
            String[] request = line(c.getInputStream()).split(" ");
            // The head is consumed up to its blank line so that the TLS bytes that follow reach
            // the server without it. line() gives "" at end of input, so a client that drops
            // mid-head also ends this loop.
            while (!line(c.getInputStream()).isEmpty()) {
                // the headers: nothing in them is needed
            }
            // Example: "CONNECT assistance.example:443 HTTP/1.1" passes, while "CONNECT
            // other.example:443" or a GET gets 502. The host is compared ignoring case, and the
            // port is not checked.
            if (request.length < 2 || !request[0].equals("CONNECT")
                    || !request[1].toLowerCase(Locale.ROOT).startsWith(TLS_HOST + ":")) {
                c.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // Whatever port the client named, the tunnel goes to the local TLS server.
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), mTlsServer.getAddress().getPort())) {
                // The 200 must go out before any relayed byte, because the client starts its TLS
                // handshake only after reading it.
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // Server-to-client bytes are copied on the pool while this thread copies
                // client-to-server. When this direction returns, the try closes the server socket,
                // which ends the other pipe too.
                mExecutor.execute(() -> pipe(server, c));
                pipe(c, server);
            }
        } catch (IOException e) {
            // The client went away: so does the tunnel.
        }
    }

    /**
     * Copies until end of stream, then half-closes the receiving side's output. The peer sees end
     * of stream while the opposite direction can still flow.
     */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // Either side closed: the other one's pipe ends too.
        }
    }

    /** One line of a request head, without its line end; "" at its end or at the end of input. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads one byte at a time so nothing past the line end is taken from the raw stream; a
        // buffered reader could swallow the start of the TLS handshake. A CR anywhere is dropped
        // and LF ends the line, so "Host: x\r\n" gives "Host: x".
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    /**
     * Reads the data files and starts serving on 127.0.0.1, on a free port.
     */
    public static StandInServer start() {
        try {
            return new StandInServer();
        } catch (IOException e) {
            // The checked failure becomes an unchecked one that keeps its cause.
            throw new IllegalStateException("Stand-in server did not start", e);
        }
    }

    /**
     * The plain HTTP side's port, not the tunnel's.
     */
    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops without waiting for exchanges still running. Closing mTunnel ends
        // acceptTunnels, and shutdownNow then interrupts the pool's threads.
        mServer.stop(0);
        mTlsServer.stop(0);
        try {
            mTunnel.close();
        } catch (IOException e) {
            // already closed
        }
        mExecutor.shutdownNow();
    }

    /**
     * Makes this JVM's HTTP clients go through this server, for every host, and its HTTPS clients
     * through the tunnel, trusting the certificate served there.
     */
    public void useAsHttpProxy() {
        // HttpURLConnection reads these properties when it opens a connection, so only connections
        // opened afterwards use the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        // Drops any exclusion list set earlier, so no host named there bypasses this server.
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("https.proxyHost", "127.0.0.1");
        // HTTPS uses the tunnel's port, not the HTTP port: the JDK sends its CONNECT there, and
        // tunnel() answers it.
        System.setProperty("https.proxyPort", String.valueOf(mTunnel.getLocalPort()));
        // Replaces the JVM-wide default. Every later HttpsURLConnection without a factory of its
        // own checks certificates against this key store alone.
        HttpsURLConnection.setDefaultSSLSocketFactory(mTls.getSocketFactory());
    }

    /** The JSON bodies of the registrations received, in order. */
    public List<String> registrations() {
        // A copy: requests that arrive later do not change the returned list.
        return new ArrayList<>(mRegistrations);
    }

    /** The fields of each assistance request received (element name to text, null when nil). */
    public List<Map<String, String>> assistanceRequests() {
        return new ArrayList<>(mAssistanceRequests);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            // Proxy requests carry a Host header. The URI's host is the fallback for an
            // absolute-form request without one.
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = ex.getRequestURI().getHost();
            }
            // The port is stripped and the case lowered, so "Partner.Example:8080" becomes
            // "partner.example". A missing host becomes "", which falls to the 502 default.
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            switch (host) {
                case "partner.example": partners(ex, path, query); break;
                case "imb.example": imb(ex, path); break;
                case "youtube.example": youtube(ex, host, path, query); break;
                case "assistance.example": assistance(ex, path); break;
                case "www.audi.it": page(ex, host, path); break;
                default: send(ex, 502, "text/plain", "Unknown host: " + host);
            }
        } catch (Exception e) {
            // -1 means no headers have been sent yet. After a handler has sent them, the status
            // can no longer change, so the error is dropped.
            if (ex.getResponseCode() == -1) {
                send(ex, 500, "text/plain", "Stand-in server error: " + e);
            }
        } finally {
            // Runs after failures as well, so every exchange is released.
            ex.close();
        }
    }

    /**
     * Partner locator: latlng gives the partners within maxdistance km, nearest first, with their
     * distance; city and zipcode those whose address matches q; at most maxcount.
     */
    private void partners(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        // "/api/json/v2/audi-ita/city" gives kind "city"; a path without the prefix gives "" and
        // then 404.
        String kind = path.startsWith(PARTNER_PATH) ? path.substring(PARTNER_PATH.length()) : "";
        if (!kind.equals("latlng") && !kind.equals("city") && !kind.equals("zipcode")) {
            send(ex, 404, "application/json", error("Unknown path " + path));
            return;
        }
        // Checked after the path, so an unknown path gets 404 even with a wrong clientId.
        if (!CLIENT_ID.equals(q.get("clientId"))) {
            send(ex, 403, "application/json", error("Unknown clientId"));
            return;
        }
        String value = q.getOrDefault("q", "").trim();
        double[] from = null;
        if (kind.equals("latlng")) {
            String[] parts = value.split(",");
            try {
                // "45.46, 9.19" gives from = {45.46, 9.19}, and parts after the second are
                // ignored. A missing comma throws ArrayIndexOutOfBoundsException and a non-number
                // throws NumberFormatException, both answered 400.
                from = new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            } catch (RuntimeException e) {
                send(ex, 400, "application/json", error("q must be latitude,longitude"));
                return;
            }
        }
        // Without maxdistance the limit is Infinity, which parseDouble accepts, so every partner
        // passes. A non-numeric value throws, and handle() answers 500.
        double maxDistance = Double.parseDouble(q.getOrDefault("maxdistance", "Infinity"));
        // Without maxcount there is no limit in practice. A negative value is clamped to 0 below
        // and gives an empty list.
        int maxCount = Integer.parseInt(q.getOrDefault("maxcount", String.valueOf(Integer.MAX_VALUE)));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : mPartners) {
            // Working on a copy keeps the distance added below out of mPartners, which every
            // request reads.
            JsonObject partner = element.getAsJsonObject().deepCopy();
            JsonObject address = partner.getAsJsonObject("address");
            if (from != null) {
                double km = km(from[0], from[1], address.get("latitude").getAsDouble(),
                        address.get("longitude").getAsDouble());
                if (km > maxDistance) {
                    continue;
                }
                // Rounded to two decimals: 12.3456 km gives round(1234.56) = 1235, then 12.35.
                partner.addProperty("distance", Math.round(km * 100) / 100.0);
            } else if (!address.get(kind).getAsString().equalsIgnoreCase(value)) {
                continue;
            }
            found.add(partner);
        }
        if (from != null) {
            // Only latlng results are sorted. List.sort is stable, so equal distances keep the
            // file order, and city and zipcode results keep it entirely.
            found.sort(Comparator.comparingDouble(p -> p.get("distance").getAsDouble()));
        }
        JsonArray out = new JsonArray();
        // The limit applies after sorting, so maxcount=3 gives the three nearest partners.
        found.stream().limit(Math.max(maxCount, 0)).forEach(out::add);
        JsonObject answer = new JsonObject();
        answer.add("partners", out);
        send(ex, 200, "application/json", answer.toString());
    }

    /**
     * IMB service: the car models, the user registration, and the consent pages (any .html path).
     */
    private void imb(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        JsonObject answer = new JsonObject();
        if (path.equals("/imb/rest/car") && method.equals("GET")) {
            answer.addProperty("applicationCode", 0);
            answer.add("models", mModels);
        } else if (path.equals("/imb/rest/user") && method.equals("PUT")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement email = null;
            try {
                // A parse error or a non-object body throws a RuntimeException, which the catch
                // absorbs, leaving email null.
                email = new JsonParser().parse(body).getAsJsonObject().get("email");
            } catch (RuntimeException e) {
                // Not a JSON object: refused below like a request without e-mail.
            }
            // A number such as 5 is a primitive and passes. An object, an array or JSON null does
            // not.
            if (email == null || !email.isJsonPrimitive() || email.getAsString().trim().isEmpty()) {
                send(ex, 400, "application/json", error("email is missing"));
                return;
            }
            // Kept only once accepted, as the raw body text.
            mRegistrations.add(body);
            answer.addProperty("applicationCode", 0);
            answer.addProperty("md5", md5(email.getAsString().toLowerCase(Locale.ROOT)));
        } else if (path.endsWith(".html") && method.equals("GET")) {
            // "/imb/privacy-policy.html" gives "privacy policy": the last segment without its
            // 5-character ".html", with hyphens turned to spaces.
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5).replace('-', ' ');
            send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><h1>" + name + "</h1><p>Informativa " + name
                    + " del servizio (pagina della stand-in di imb.example).</p></body></html>");
            return;
        } else {
            send(ex, 404, "application/json", error(method + " " + path + " not served"));
            return;
        }
        send(ex, 200, "application/json", answer.toString());
    }

    /**
     * YouTube Data API: playlistItems of a known playlist with a valid key, at most maxResults (5
     * if not given), and the thumbnails the items point at.
     */
    private void youtube(HttpExchange ex, String host, String path, Map<String, String> q)
            throws IOException {
        // Matches /vi/<id>/default.png and /vi/<id>/medium.png. Both sizes read
        // data/thumbnails/<id>.png, where the id is element 2 of the split because the leading "/"
        // yields an empty element 0.
        if (path.matches("/vi/[\\w-]+/(default|medium)\\.png")) {
            Path png = DATA.resolve("thumbnails").resolve(path.split("/")[2] + ".png");
            if (Files.isRegularFile(png)) {
                send(ex, 200, "image/png", Files.readAllBytes(png));
            } else {
                send(ex, 404, "text/plain", "No thumbnail for " + path);
            }
            return;
        }
        if (!path.equals("/youtube/v3/playlistItems")) {
            send(ex, 404, "application/json", youtubeError(404, "notFound", path));
            return;
        }
        // The key is checked before the playlist, so a bad key gets 400 even for an unknown
        // playlist.
        if (!YOUTUBE_KEY.equals(q.get("key"))) {
            send(ex, 400, "application/json", youtubeError(400, "keyInvalid", "API key not valid."));
            return;
        }
        // getAsJsonArray gives null for a missing member, so an unknown or absent playlistId takes
        // the 404 below.
        JsonArray videos = q.containsKey("playlistId") ? mPlaylists.getAsJsonArray(q.get("playlistId")) : null;
        if (videos == null) {
            send(ex, 404, "application/json", youtubeError(404, "playlistNotFound",
                    "The playlist identified with the request's playlistId parameter cannot be found."));
            return;
        }
        // Clamped to 0..50: maxResults=80 gives 50, -3 gives 0 and no parameter gives 5. A
        // non-number throws, and handle() answers 500.
        int max = Math.min(Math.max(Integer.parseInt(q.getOrDefault("maxResults", "5")), 0), 50);
        // A substring test, so part=id,snippet also yields snippets. Without it, items carry only
        // their kind.
        boolean snippets = q.getOrDefault("part", "").contains("snippet");
        JsonArray items = new JsonArray();
        // Takes the first min(max, size) videos: a playlist of 7 with max 5 gives positions 0 to
        // 4.
        for (int i = 0; i < Math.min(max, videos.size()); i++) {
            JsonObject video = videos.get(i).getAsJsonObject();
            String id = video.get("videoId").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            if (snippets) {
                JsonObject thumbnails = new JsonObject();
                thumbnails.add("default", thumbnail(host, id, "default", 120, 90));
                thumbnails.add("medium", thumbnail(host, id, "medium", 320, 180));
                JsonObject resourceId = new JsonObject();
                resourceId.addProperty("kind", "youtube#video");
                resourceId.addProperty("videoId", id);
                JsonObject snippet = new JsonObject();
                snippet.addProperty("title", video.get("title").getAsString());
                snippet.addProperty("playlistId", q.get("playlistId"));
                snippet.addProperty("position", i);
                snippet.add("thumbnails", thumbnails);
                snippet.add("resourceId", resourceId);
                item.add("snippet", snippet);
            }
            items.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        // totalResults is the whole playlist size, and resultsPerPage the clamped max, even when
        // fewer items came back.
        pageInfo.addProperty("totalResults", videos.size());
        pageInfo.addProperty("resultsPerPage", max);
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#playlistItemListResponse");
        answer.add("pageInfo", pageInfo);
        answer.add("items", items);
        send(ex, 200, "application/json", answer.toString());
    }

    private static JsonObject thumbnail(String host, String id, String size, int width, int height) {
        JsonObject thumbnail = new JsonObject();
        // The URL points back at the requesting host, so fetching it passes through the proxy into
        // the /vi/ branch of youtube().
        thumbnail.addProperty("url", "http://" + host + "/vi/" + id + "/" + size + ".png");
        thumbnail.addProperty("width", width);
        thumbnail.addProperty("height", height);
        return thumbnail;
    }

    /**
     * Assistance SOAP 1.1 service, over HTTPS only: keeps richiestaAssistenza/richiesta and answers errorCode 0 when
     * the mandatory fields are there and the request type is 1 (accident) or 2 (failure), 1 naming
     * the missing fields, 2 for another type. Anything else gets a SOAP fault.
     */
    private void assistance(HttpExchange ex, String path) throws IOException {
        // Both servers share handle(), so plain HTTP requests arrive here too. Only mTlsServer's
        // exchanges are HttpsExchange.
        if (!(ex instanceof HttpsExchange)) {
            send(ex, 403, "text/plain", "The assistance service is served over HTTPS only");
            return;
        }
        if (!path.equals(SOAP_PATH) || !ex.getRequestMethod().equals("POST")) {
            send(ex, 404, "text/plain", ex.getRequestMethod() + " " + path + " not served");
            return;
        }
        Element request = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, getNamespaceURI and getLocalName give null, and every
            // request would get the fault.
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
            // Only the SOAP 1.1 envelope namespace is accepted; a SOAP 1.2 envelope gets the
            // fault.
            if (SOAP_ENV.equals(envelope.getNamespaceURI()) && "Envelope".equals(envelope.getLocalName())) {
                // child() accepts a null parent, so a missing level anywhere gives null instead of
                // throwing. Elements match by local name in any namespace.
                request = child(child(child(envelope, "Body"), "richiestaAssistenza"), "richiesta");
            }
        } catch (Exception e) {
            // Not XML: answered with the fault below.
        }
        if (request == null) {
            // SOAP 1.1 reports a fault with HTTP 500, and soapenv:Client puts the blame on the
            // request.
            send(ex, 500, "text/xml; charset=utf-8", envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode>"
                    + "<faultstring>No richiestaAssistenza/richiesta in a SOAP 1.1 envelope</faultstring></soapenv:Fault>"));
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        // Element order is kept. A repeated name keeps its last value but its first position.
        for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                // Only xsi:nil exactly "true" counts as nil. getTextContent joins the text of any
                // nested elements.
                boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
                fields.put(e.getLocalName(), nil ? null : e.getTextContent());
            }
        }
        // Kept before validation, so rejected requests are listed as well.
        mAssistanceRequests.add(fields);
        List<String> missing = new ArrayList<>();
        for (String name : ASSISTANCE_REQUIRED) {
            if (fields.get(name) == null || fields.get(name).trim().isEmpty()) {
                missing.add(name);
            }
        }
        // String.valueOf(null) is "null", so a missing or nil type becomes "null" and gives code 2
        // when no field is missing. " 1 " is trimmed and counts as 1.
        String type = String.valueOf(fields.get("idTipoRichiestaAssistenza")).trim();
        // Missing fields take precedence: a request with both faults gets 1.
        String code = !missing.isEmpty() ? "1" : type.equals("1") || type.equals("2") ? "0" : "2";
        String message = code.equals("0") ? "Richiesta registrata"
                : code.equals("1") ? "Campi mancanti: " + String.join(", ", missing)
                : "idTipoRichiestaAssistenza non valido: " + type.replace("&", "&amp;").replace("<", "&lt;");
        send(ex, 200, "text/xml; charset=utf-8", envelope(
                "<ns1:richiestaAssistenzaResponse xmlns:ns1=\"http://impl.assistenza.ws.aciglobal.it\">"
                + "<richiestaAssistenzaReturn><errorCode>" + code + "</errorCode><errorMessage>" + message
                + "</errorMessage></richiestaAssistenzaReturn></ns1:richiestaAssistenzaResponse>"));
    }

    private static Element child(Element parent, String localName) {
        // Returns the first child element with that local name, in any namespace. A null parent or
        // no match gives null.
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String envelope(String body) {
        // The faultcode value soapenv:Client depends on this soapenv prefix being declared here.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV
                + "\"><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
    }

    /**
     * Web pages: the file data/&lt;host&gt;&lt;path&gt;.
     */
    private void page(HttpExchange ex, String host, String path) throws IOException {
        // Host h and path /a/b.html give data/h/a/b.html. normalize folds "..", so the startsWith
        // test refuses paths that climb out of the host's folder. A directory gives 404.
        Path file = DATA.resolve(host + path).normalize();
        if (file.startsWith(DATA.resolve(host)) && Files.isRegularFile(file)) {
            send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(file));
        } else {
            send(ex, 404, "text/html", "<html><body><h1>Pagina non trovata</h1></body></html>");
        }
    }

    private static JsonElement readJson(String name) throws IOException {
        // Resolved against the working directory, so start() must run from the folder that holds
        // stubs/.
        return new JsonParser().parse(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        // No query gives an empty map. "a=1&b&a=2" gives {a=2, b=""}: a later duplicate wins, a
        // key without "=" maps to "", and "+" decodes to a space.
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** Great-circle (haversine) distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        // Haversine on a mean Earth radius of 6371 km. One degree of latitude along a meridian
        // gives 6371 × π/180 ≈ 111.19 km.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        // The atan2 form stays accurate for points close together and for nearly opposite ones.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** 32 lower-case hex digits of the MD5 of the UTF-8 bytes, as the app's App.md5 gives them. */
    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // For a Byte, %x adds 256 to a negative value, so -1 gives "ff", and every byte
                // gives exactly two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 is one of the digests every Java platform must provide, so this catch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String error(String message) {
        // The body is {"error": message}.
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString();
    }

    private static String youtubeError(int code, String reason, String message) {
        // The body is {"error": {"code", "message", "errors": [{"reason", "message"}]}}, with the
        // message repeated at both levels.
        JsonObject detail = new JsonObject();
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer.toString();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        // A type without a charset gets "; charset=utf-8" to match the UTF-8 bytes, so
        // "text/plain" becomes "text/plain; charset=utf-8". Bytes sent through the other overload,
        // such as PNG, are untouched.
        send(ex, status, type.contains("charset") ? type : type + "; charset=utf-8",
                body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // sendResponseHeaders takes -1 for no body and 0 for chunked, so an empty body must be
        // declared as -1. Any other body declares its exact length.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        // The stream is closed by ex.close() in handle(), not here.
        ex.getResponseBody().write(body);
    }
}
