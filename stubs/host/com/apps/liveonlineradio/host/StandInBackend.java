/*
 * Stands in for the app's backend web service, which can't be had here: the *.example hosts of the
 * code (androidWebService/*.php, ipToCountryCode/geoIPApi.php), the stations' streams and the station
 * and country images. Every answer is looked up in the data file backend.json (stubs/host-data, the
 * test classpath root): address ranges, countries, stations. A stream comes paced as a live one does
 * (streamBytesPerSecond); a station marked streamBroken answers 404; images are PNGs drawn here.
 *
 * The code keeps its URLs. The JVM's proxy settings (http.proxyHost/http.proxyPort and
 * https.proxyHost/https.proxyPort, set by the pom's surefire configuration) send every request here:
 * - http: absolute-form requests ("POST http://api.streamhub.example/androidWebService/a.php") to a
 *   com.sun.net.httpserver.HttpServer on 127.0.0.1:<http.proxyPort>;
 * - https: a CONNECT tunnel to okhttp's MockWebServer on 127.0.0.1:<https.proxyPort>, then TLS with a
 *   certificate naming the data's https hosts, which start() makes the JVM trust.
 * Both answer through one routing function, route(). Loopback is never proxied, so nothing reaches
 * this server but through the proxy settings.
 */
package com.apps.liveonlineradio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInBackend {

    private static final String TRUST_STORE_PASSWORD = "stand-in";
    /** The period of a paced stream. */
    private static final long PACE_MS = 250;

    private static HttpServer http;
    private static MockWebServer https;
    private static ExecutorService workers;
    private static Data data;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StandInBackend() {
    }

    /**
     * Starts the backend on the ports of http.proxyPort and https.proxyPort and makes the JVM trust its
     * certificate. Idempotent: tests call it before each test class; it is also the start command's.
     */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        int httpPort = Integer.parseInt(requiredProperty("http.proxyPort"));
        int httpsPort = Integer.parseInt(requiredProperty("https.proxyPort"));
        try {
            data = Data.load();
            HeldCertificate certificate = certificate(data.tlsHosts);
            trust(certificate);

            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            workers = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in backend http");
                thread.setDaemon(true);
                return thread;
            });
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
            http.createContext("/", StandInBackend::serveHttp);
            http.setExecutor(workers);
            http.start();

            https = new MockWebServer();
            https.setProtocolNegotiationEnabled(false); // HTTP/1.1 inside the tunnel
            https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
            https.setDispatcher(new TunnelDispatcher());
            https.start(loopback, httpsPort);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in backend could not start on 127.0.0.1:" + httpPort + "/" + httpsPort, e);
        }
    }

    /** Stops the servers that start() of this class started. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            try {
                https.shutdown();
            } catch (IOException ignored) {
            }
            https = null;
        }
        if (workers != null) {
            workers.shutdownNow();
            workers = null;
        }
    }

    /** The requests answered so far, oldest first, as "METHOD url [body]" (e.g. "POST http://.../b.php id=1"). */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Forgets the requests answered so far. */
    public static void clearRequests() {
        requests.clear();
    }

    // ---------------------------------------------------------------- routing (both servers)

    /** What one request gets back. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        /** 0: the body at once; else the body paced at that rate, as a live stream comes. */
        final int bytesPerSecond;

        Answer(int status, String type, byte[] body) {
            this(status, type, body, 0);
        }

        Answer(int status, String type, byte[] body, int bytesPerSecond) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.bytesPerSecond = bytesPerSecond;
        }

        static Answer json(JSONObject object) {
            return new Answer(200, "application/json; charset=utf-8", object.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer notFound(String what) {
            return new Answer(404, "text/plain; charset=utf-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The one routing function: the web service's scripts by path (whatever the *.example host), and
     * streams and images by their full URL as the data lists them.
     */
    static Answer route(String method, String url, String body, InetAddress caller) {
        requests.add(method + " " + url + (body.isEmpty() ? "" : " " + body));
        try {
            URI uri = URI.create(url);
            String path = uri.getPath() == null ? "" : uri.getPath();
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), form);
            parseForm(body, form);

            if (path.equals("/ipToCountryCode/geoIPApi.php")) {
                return Answer.json(data.geoIp(caller));
            }
            if (path.startsWith("/androidWebService/")) {
                String script = path.substring("/androidWebService/".length());
                switch (script) {
                    case "setting_v_3_2.php":
                        return Answer.json(data.settings(form.getOrDefault("country", "")));
                    case "a.php":
                        return Answer.json(data.countries());
                    case "b.php":
                        return Answer.json(data.stationPage(form.get("id"), 0));
                    case "GetRadioChunk.php":
                        return Answer.json(data.stationPage(form.get("id"), toInt(form.get("index"), 0)));
                    case "c.php":
                        return Answer.json(data.station(form.get("id")));
                    case "e.php":
                        return Answer.json(data.search(form.getOrDefault("radioName", "")));
                    case "UserChoice.php":
                        return Answer.json(data.userChoice(form.getOrDefault("idList", "")));
                    case "popularRadio.php":
                        return Answer.json(data.popular(form.get("id")));
                    case "randomRadio.php":
                        return Answer.json(data.random(form.get("id")));
                    case "AppDeeplink.php":
                        return Answer.json(data.deeplink(form.getOrDefault("post_name", "")));
                    case "sharelink.php":
                        return Answer.json(data.shareLink(form.getOrDefault("share", "")));
                    default:
                        return Answer.notFound(path);
                }
            }
            return data.media(uri.getScheme() + "://" + uri.getHost() + path);
        } catch (Exception e) {
            return new Answer(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- http: absolute-form proxy requests

    private static void serveHttp(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : hostOnly(exchange.getRequestHeaders().getFirst("Host"));
            String url = "http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Answer answer = route(exchange.getRequestMethod(), url, body, exchange.getRemoteAddress().getAddress());
            exchange.getResponseHeaders().set("Content-Type", answer.type);
            exchange.sendResponseHeaders(answer.status, answer.body.length);
            if (answer.bytesPerSecond > 0) {
                writePaced(exchange.getResponseBody(), answer.body, answer.bytesPerSecond);
            } else {
                exchange.getResponseBody().write(answer.body);
            }
        } finally {
            exchange.close();
        }
    }

    /** A live stream's pace: each quarter second, the bytes of that quarter second (none before it). */
    private static void writePaced(OutputStream out, byte[] body, int bytesPerSecond) throws IOException {
        int chunk = Math.max(1, bytesPerSecond / 4);
        try {
            for (int offset = 0; offset < body.length; offset += chunk) {
                Thread.sleep(PACE_MS);
                out.write(body, offset, Math.min(chunk, body.length - offset));
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String hostOnly(String hostHeader) {
        if (hostHeader == null) {
            return "localhost";
        }
        int colon = hostHeader.lastIndexOf(':');
        return colon > 0 && hostHeader.indexOf(']') < colon ? hostHeader.substring(0, colon) : hostHeader;
    }

    // ---------------------------------------------------------------- https: CONNECT, then TLS

    private static final class TunnelDispatcher extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            String url = "https://" + hostOnly(request.getHeader("Host")) + request.getPath();
            Answer answer = route(request.getMethod(), url, request.getBody().readUtf8(), callerOfThisConnection());
            MockResponse response = new MockResponse()
                    .setResponseCode(answer.status)
                    .setHeader("Content-Type", answer.type)
                    .setBody(new Buffer().write(answer.body));
            if (answer.bytesPerSecond > 0) {
                response.setBodyDelay(PACE_MS, TimeUnit.MILLISECONDS)
                        .throttleBody(Math.max(1, answer.bytesPerSecond / 4), PACE_MS, TimeUnit.MILLISECONDS);
            }
            return response;
        }

        /** MockWebServer reads the policy of a tunnel from peek(): each connection starts with a CONNECT. */
        @Override
        public MockResponse peek() {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
    }

    /**
     * MockWebServer serves each connection on a thread named "MockWebServer /<address>:<port>" of the
     * remote end; RecordedRequest has no remote address.
     */
    private static InetAddress callerOfThisConnection() {
        String name = Thread.currentThread().getName();
        int slash = name.indexOf('/');
        int colon = name.lastIndexOf(':');
        if (!name.startsWith("MockWebServer") || slash < 0 || colon < slash) {
            return null;
        }
        try {
            return InetAddress.getByName(name.substring(slash + 1, colon).replace("[", "").replace("]", ""));
        } catch (IOException e) {
            return null;
        }
    }

    private static HeldCertificate certificate(List<String> hosts) {
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("stand-in backend");
        for (String host : hosts) {
            builder.addSubjectAlternativeName(host);
        }
        return builder.build();
    }

    /**
     * Makes the JVM trust the certificate, besides the platform's authorities: HttpsURLConnection's default
     * factory, the default SSLContext, and the default trust store (javax.net.ssl.trustStore), which the
     * trust managers made later read: OkHttp's (Picasso's) through Conscrypt, which Robolectric installs.
     */
    private static void trust(HeldCertificate certificate) throws GeneralSecurityException, IOException {
        HandshakeCertificates client = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate())
                .addPlatformTrustedCertificates()
                .build();
        SSLContext.setDefault(client.sslContext());
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory());

        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        X509Certificate[] trusted = client.trustManager().getAcceptedIssuers();
        for (int i = 0; i < trusted.length; i++) {
            store.setCertificateEntry("trusted-" + i, trusted[i]);
        }
        File file = File.createTempFile("stand-in-backend-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
    }

    private static String requiredProperty(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            throw new IllegalStateException(name + " is not set: the stand-in backend listens on the proxy ports");
        }
        return value;
    }

    private static int toInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------- the data and its lookups

    static final class Data {
        final JSONObject root;
        final List<String> tlsHosts = new ArrayList<>();
        final List<JSONObject> ranges = new ArrayList<>();
        final Map<Integer, JSONObject> countries = new LinkedHashMap<>();
        final Map<Integer, JSONObject> stations = new LinkedHashMap<>();
        final Map<Integer, List<JSONObject>> stationsOfCountry = new LinkedHashMap<>();
        final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();
        final int pageSize;
        final int listSize;
        final int streamBytes;
        final int streamBytesPerSecond;

        private Data(JSONObject root) throws JSONException {
            this.root = root;
            pageSize = root.getInt("pageSize");
            listSize = root.getInt("listSize");
            streamBytes = root.getInt("streamBytes");
            streamBytesPerSecond = root.getInt("streamBytesPerSecond");
            JSONArray hosts = root.getJSONArray("tlsHosts");
            for (int i = 0; i < hosts.length(); i++) {
                tlsHosts.add(hosts.getString(i));
            }
            JSONArray rangeArray = root.getJSONArray("addressRanges");
            for (int i = 0; i < rangeArray.length(); i++) {
                ranges.add(rangeArray.getJSONObject(i));
            }
            JSONArray countryArray = root.getJSONArray("countries");
            for (int i = 0; i < countryArray.length(); i++) {
                JSONObject country = countryArray.getJSONObject(i);
                countries.put(country.getInt("id"), country);
                stationsOfCountry.put(country.getInt("id"), new ArrayList<>());
            }
            JSONArray stationArray = root.getJSONArray("stations");
            for (int i = 0; i < stationArray.length(); i++) {
                JSONObject station = stationArray.getJSONObject(i);
                stations.put(station.getInt("id"), station);
                List<JSONObject> ofCountry = stationsOfCountry.get(station.getInt("country"));
                if (ofCountry == null) {
                    throw new JSONException("station " + station.getInt("id") + " names an unknown country");
                }
                ofCountry.add(station);
            }
        }

        static Data load() throws IOException, JSONException {
            try (InputStream in = StandInBackend.class.getResourceAsStream("/backend.json")) {
                if (in == null) {
                    throw new IOException("backend.json is not on the classpath (stubs/host-data)");
                }
                return new Data(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }

        // geoIPApi.php: the country of the caller's address, from the address-range table
        JSONObject geoIp(InetAddress caller) throws JSONException, IOException {
            JSONObject answer = new JSONObject().put("name", "").put("code", "");
            if (caller == null) {
                return answer;
            }
            byte[] address = caller.getAddress();
            for (JSONObject range : ranges) {
                byte[] from = InetAddress.getByName(range.getString("from")).getAddress();
                byte[] to = InetAddress.getByName(range.getString("to")).getAddress();
                if (from.length == address.length && to.length == address.length
                        && new BigInteger(1, from).compareTo(new BigInteger(1, address)) <= 0
                        && new BigInteger(1, address).compareTo(new BigInteger(1, to)) <= 0) {
                    return answer.put("name", range.getString("name")).put("code", range.getString("code"));
                }
            }
            return answer;
        }

        // setting_v_3_2.php, country="<name>,<code>": the settings and that country's id, or -1
        JSONObject settings(String nameAndCode) throws JSONException {
            int comma = nameAndCode.lastIndexOf(',');
            String name = (comma < 0 ? nameAndCode : nameAndCode.substring(0, comma)).trim();
            String code = comma < 0 ? "" : nameAndCode.substring(comma + 1).trim();
            JSONObject found = null;
            for (JSONObject country : countries.values()) {
                if ((!code.isEmpty() && country.getString("code").equalsIgnoreCase(code))
                        || (!name.isEmpty() && country.getString("name").equalsIgnoreCase(name))) {
                    found = country;
                    break;
                }
            }
            JSONObject settings = root.getJSONObject("settings");
            JSONObject row = new JSONObject()
                    .put("AdsShow", settings.getString("AdsShow"))
                    .put("NumberOfClick", settings.getString("NumberOfClick"))
                    .put("DBVersion", settings.getString("DBVersion"))
                    .put("CatId", found == null ? "-1" : String.valueOf(found.getInt("id")))
                    .put("CatName", found == null ? "" : found.getString("name"));
            return new JSONObject().put("radioSettings", new JSONArray().put(row));
        }

        // a.php: the countries
        JSONObject countries() throws JSONException {
            JSONArray rows = new JSONArray();
            for (JSONObject country : countries.values()) {
                rows.put(new JSONObject()
                        .put("stationName", country.getString("name"))
                        .put("id", String.valueOf(country.getInt("id")))
                        .put("des", country.getString("des")));
            }
            return radioData(rows);
        }

        // b.php (index 0) and GetRadioChunk.php: a page of a country's stations from index on
        JSONObject stationPage(String countryId, int index) throws JSONException {
            List<JSONObject> all = stationsOfCountry.getOrDefault(toInt(countryId, Integer.MIN_VALUE), Collections.emptyList());
            JSONArray rows = new JSONArray();
            for (int i = Math.max(0, index); i < Math.min(all.size(), Math.max(0, index) + pageSize); i++) {
                JSONObject station = all.get(i);
                rows.put(new JSONObject()
                        .put("name", station.getString("name"))
                        .put("url", station.getString("stream"))
                        .put("img", station.getString("img"))
                        .put("id", String.valueOf(station.getInt("id")))
                        .put("categoryId", String.valueOf(station.getInt("country")))
                        .put("totalRecord", String.valueOf(all.size())));
            }
            return radioData(rows);
        }

        // c.php: one station
        JSONObject station(String stationId) throws JSONException {
            JSONArray rows = new JSONArray();
            JSONObject station = stations.get(toInt(stationId, Integer.MIN_VALUE));
            if (station != null) {
                rows.put(new JSONObject()
                        .put("name", station.getString("name"))
                        .put("img", station.getString("img"))
                        .put("url", station.getString("stream"))
                        .put("id", String.valueOf(station.getInt("id")))
                        .put("categoryId", String.valueOf(station.getInt("country"))));
            }
            return radioData(rows);
        }

        // e.php: the stations whose name contains the text
        JSONObject search(String text) throws JSONException {
            JSONArray rows = new JSONArray();
            String wanted = text.trim().toLowerCase(Locale.ROOT);
            if (!wanted.isEmpty()) {
                for (JSONObject station : stations.values()) {
                    if (station.getString("name").toLowerCase(Locale.ROOT).contains(wanted)) {
                        rows.put(new JSONObject()
                                .put("radioName", station.getString("name"))
                                .put("url", station.getString("stream"))
                                .put("img", station.getString("img"))
                                .put("radioId", String.valueOf(station.getInt("id")))
                                .put("name", countryName(station))
                                .put("categoryId", String.valueOf(station.getInt("country"))));
                    }
                }
            }
            return radioData(rows);
        }

        // UserChoice.php, idList "3,7": those stations, in that order
        JSONObject userChoice(String idList) throws JSONException {
            JSONArray rows = new JSONArray();
            List<Integer> seen = new ArrayList<>();
            for (String id : idList.split(",")) {
                JSONObject station = stations.get(toInt(id, Integer.MIN_VALUE));
                if (station != null && !seen.contains(station.getInt("id"))) {
                    seen.add(station.getInt("id"));
                    rows.put(details(station));
                }
            }
            return radioData(rows);
        }

        // popularRadio.php: the country's stations with the most listeners
        JSONObject popular(String countryId) throws JSONException {
            List<JSONObject> all = new ArrayList<>(stationsOfCountry.getOrDefault(toInt(countryId, Integer.MIN_VALUE), Collections.emptyList()));
            all.sort((a, b) -> Integer.compare(b.optInt("listeners"), a.optInt("listeners")));
            return detailsOf(all.subList(0, Math.min(listSize, all.size())));
        }

        // randomRadio.php: some of the country's stations, drawn at random
        JSONObject random(String countryId) throws JSONException {
            List<JSONObject> all = new ArrayList<>(stationsOfCountry.getOrDefault(toInt(countryId, Integer.MIN_VALUE), Collections.emptyList()));
            Collections.shuffle(all);
            return detailsOf(all.subList(0, Math.min(listSize, all.size())));
        }

        // AppDeeplink.php, post_name: the station of that share name
        JSONObject deeplink(String shareName) throws JSONException {
            JSONArray rows = new JSONArray();
            for (JSONObject station : stations.values()) {
                if (station.getString("share").equalsIgnoreCase(shareName.trim())) {
                    rows.put(details(station));
                }
            }
            return radioData(rows);
        }

        // sharelink.php, share="<name>,<country>": the station's share path
        JSONObject shareLink(String nameAndCountry) throws JSONException {
            int comma = nameAndCountry.lastIndexOf(',');
            String name = (comma < 0 ? nameAndCountry : nameAndCountry.substring(0, comma)).trim();
            String country = comma < 0 ? "" : nameAndCountry.substring(comma + 1).trim();
            JSONObject found = null;
            for (JSONObject station : stations.values()) {
                if (station.getString("name").equalsIgnoreCase(name)
                        && (found == null || countryName(station).equalsIgnoreCase(country))) {
                    found = station;
                }
            }
            JSONArray rows = new JSONArray();
            if (found != null) {
                rows.put(new JSONObject()
                        .put("url", root.getString("sharePath") + found.getString("share"))
                        .put("linkCategory", countryName(found).replace(' ', '-')));
            }
            return new JSONObject().put("radioSettings", rows);
        }

        // a stream or an image, by the URL the data gives it
        Answer media(String url) throws JSONException, IOException {
            for (JSONObject station : stations.values()) {
                if (station.getString("stream").equals(url)) {
                    if (station.optBoolean("streamBroken")) {
                        return Answer.notFound(url);
                    }
                    return new Answer(200, "audio/mpeg", mediaCache.computeIfAbsent("stream", k -> silence(streamBytes)), streamBytesPerSecond);
                }
                if (station.getString("img").equals(url)) {
                    int id = station.getInt("id");
                    return new Answer(200, "image/png", mediaCache.computeIfAbsent(url, k -> png(48, 48, color(id))));
                }
            }
            for (JSONObject country : countries.values()) {
                if (country.getString("img").equals(url)) {
                    int id = country.getInt("id");
                    return new Answer(200, "image/png", mediaCache.computeIfAbsent(url, k -> png(64, 48, color(100 + id))));
                }
            }
            return Answer.notFound(url);
        }

        private String countryName(JSONObject station) throws JSONException {
            JSONObject country = countries.get(station.getInt("country"));
            return country == null ? "" : country.getString("name");
        }

        /** The fields RadioDetails reads. */
        private JSONObject details(JSONObject station) throws JSONException {
            return new JSONObject()
                    .put("name", station.getString("name"))
                    .put("url", station.getString("stream"))
                    .put("img", station.getString("img"))
                    .put("radioId", String.valueOf(station.getInt("id")))
                    .put("categoryId", String.valueOf(station.getInt("country")))
                    .put("categoryName", countryName(station));
        }

        private JSONObject detailsOf(List<JSONObject> some) throws JSONException {
            JSONArray rows = new JSONArray();
            for (JSONObject station : some) {
                rows.put(details(station));
            }
            return radioData(rows);
        }

        private static JSONObject radioData(JSONArray rows) throws JSONException {
            return new JSONObject().put("radioData", rows);
        }
    }

    // ---------------------------------------------------------------- media bytes

    /** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz) of silence: headers and zeros, cut at the given size. */
    static byte[] silence(int size) {
        byte[] bytes = new byte[size];
        for (int frame = 0; frame + 4 <= size; frame += 417) {
            bytes[frame] = (byte) 0xFF;
            bytes[frame + 1] = (byte) 0xFB;
            bytes[frame + 2] = (byte) 0x90;
            bytes[frame + 3] = (byte) 0x64;
        }
        return bytes;
    }

    static int color(int seed) {
        int hue = (seed * 47) % 360;
        double h = hue / 60.0;
        double x = 1 - Math.abs(h % 2 - 1);
        double[] rgb = h < 1 ? new double[]{1, x, 0} : h < 2 ? new double[]{x, 1, 0} : h < 3 ? new double[]{0, 1, x}
                : h < 4 ? new double[]{0, x, 1} : h < 5 ? new double[]{x, 0, 1} : new double[]{1, 0, x};
        return ((int) (60 + rgb[0] * 180) << 16) | ((int) (60 + rgb[1] * 180) << 8) | (int) (60 + rgb[2] * 180);
    }

    /** A plain RGB PNG of one color. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    deflate.write(0); // filter: none
                    for (int x = 0; x < width; x++) {
                        deflate.write(rgb >> 16);
                        deflate.write(rgb >> 8);
                        deflate.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(width);
            ihdr.writeInt(height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, truecolor, deflate, no filter, no interlace

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        out.writeInt(content.length);
        out.write(typeBytes);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }

    /** Runs the backend alone (outside Robolectric) until killed; the ports come from the same properties. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in backend: http proxy 127.0.0.1:" + System.getProperty("http.proxyPort")
                + ", https proxy 127.0.0.1:" + System.getProperty("https.proxyPort"));
        Thread.currentThread().join();
    }
}
