package com.mivaro.stubs;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's servers (book store, member, pay and wallet hosts): one small HTTP server
 * on a loopback port (NanoHTTPD, which sends each header's name as an endpoint gives it). The tests
 * and the start command call {@link #start()}, which sets the system property {@value #SETTING}; the app
 * reads that setting at start and points its URL configuration here.
 * Each part registers its endpoints by path; an answer is computed from the request and the data
 * set in stubs/data.
 */
public final class LocalServer {

    /** The setting that the app reads at start: the base URL of this server. */
    public static final String SETTING = "mivaro.server";

    /** One endpoint: the answer's body for a request. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** A request as the endpoints see it: path, query and form parameters, body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(NanoHTTPD.IHTTPSession session) throws IOException {
            method = session.getMethod().name();
            path = session.getUri();
            headers.putAll(session.getHeaders());
            body = "chunked".equals(headers.get("transfer-encoding")) ? chunked(session.getInputStream())
                    : read(session.getInputStream(), Integer.parseInt(headers.getOrDefault("content-length", "0")));
            // the raw query (NanoHTTPD keeps the last one of a connection when a request has none)
            parse(session.getParameters().isEmpty() ? null : session.getQueryParameterString());
            String type = headers.get("content-type");
            if (type == null || type.contains("form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer with its own status and type; a plain String answers 200 application/json. */
    public static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, java.util.List<String>> headers = new LinkedHashMap<>();

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** Adds a response header (e.g. Set-Cookie); returns this answer. */
        public Answer header(String name, String value) {
            headers.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(value);
            return this;
        }
    }

    private static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();
    private static NanoHTTPD server;

    private LocalServer() {
    }

    /** Starts the server once, registers every part's endpoints and sets {@value #SETTING}; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new NanoHTTPD(InetAddress.getLoopbackAddress().getHostAddress(), 0) {
                @Override
                public Response serve(IHTTPSession session) {
                    return handle(session);
                }

                @Override
                protected boolean useGzipWhenAccepted(Response r) {
                    return false;
                }
            };
            server.start(60000, true);
            registerParts();
        }
        String base = "http://127.0.0.1:" + server.getListeningPort() + "/";
        System.setProperty(SETTING, base);
        return base;
    }

    /** Each part adds one line here. */
    private static void registerParts() {
        BaseEndpoints.register();
        UiEndpoints.register();
        BooksEndpoints.register();
        HomeEndpoints.register();
        MemberEndpoints.register();
        WalletBaseEndpoints.register();
        WalletEndpoints.register();
        PayEndpoints.register();
        TransferEndpoints.register();
        RechargeEndpoints.register();
        StoreEndpoints.register();
        ShelfEndpoints.register();
        ReaderEndpoints.register();
        ShellEndpoints.register();
        MeEndpoints.register();
        ScreensEndpoints.register();
        AudioEndpoints.register();
    }

    /** Registers an endpoint at a path (the longest registered prefix of a request's path answers). */
    public static synchronized void add(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /**
     * A path of this server (/img/NAME.png, /share/...) as an absolute address at the server's own address, for
     * the answers that the app uses as they come (where it adds UrlConfig.imageBaseUrl itself, answers keep paths).
     */
    public static String address(String path) {
        return path == null || !path.startsWith("/") ? path
                : "http://" + server.getHostname() + ":" + server.getListeningPort() + path;
    }

    /** The text of a file of the data set, stubs/data/NAME. */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "data", name)), StandardCharsets.UTF_8);
    }

    private static NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        Answer answer;
        try {
            Request request = new Request(session);
            Endpoint endpoint = find(request.path);
            if (endpoint == null) {
                answer = new Answer(404, "text/plain", ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object result = endpoint.answer(request);
                answer = result instanceof Answer ? (Answer) result
                        : new Answer(200, "application/json;charset=UTF-8", String.valueOf(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        NanoHTTPD.Response response = new NanoHTTPD.Response(NanoHTTPD.Response.Status.lookup(answer.status), answer.type, new ByteArrayInputStream(answer.body), answer.body.length) {
            @Override
            protected void printHeader(PrintWriter pw, String key, String value) {
                // one line for each value of a header (e.g. Set-Cookie)
                for (String one : value.split("\n")) {
                    super.printHeader(pw, key, one);
                }
            }
        };
        for (Map.Entry<String, java.util.List<String>> h : answer.headers.entrySet()) {
            response.addHeader(h.getKey(), String.join("\n", h.getValue()));
        }
        return response;
    }

    /** a request body sent in chunks (a size line, its bytes, CRLF; a last size 0, then trailer lines) */
    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
            out.write(read(in, size));
        }
        while (!line(in).isEmpty()) {
            // trailer lines
        }
        return out.toByteArray();
    }

    private static byte[] read(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static synchronized Endpoint find(String path) {
        String best = null;
        for (String key : ENDPOINTS.keySet()) {
            if (path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : ENDPOINTS.get(best);
    }
}
