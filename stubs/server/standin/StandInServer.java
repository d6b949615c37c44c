/*
 * start builds one instance per class loader, binds it to the loopback port from http.proxyPort,
 * and hands every exchange to serve. serve picks the back end by the URI's host or the Host
 * header, and merges query and body fields into one map, with the body winning on a clash. An
 * unknown host gets 502, and any thrown exception becomes a 500 answer. While setAvailable is
 * false, every request gets 503 before any routing.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the back ends that cannot be had here: the game SDK's server, the Juhe server, the
 * channel SDK's server and the channel's pay pages. One JDK HttpServer on 127.0.0.1 that the JVM
 * uses as its HTTP proxy (http.proxyHost / http.proxyPort), so every plain-HTTP request to a host
 * named in the code arrives here, and its host picks the back end. State is in memory; every answer
 * is computed from the request and that state.
 */
public class StandInServer {

    /** One back end: answers a path (after the host) with the request's form and query fields. */
    public interface Backend {
        Answer handle(String path, Map<String, String> params) throws Exception;
    }

    /** An HTTP answer. */
    public static final class Answer {
        final int code;
        final String type;
        final byte[] body;

        public Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Answer json(Object value) {
            return new Answer(200, "application/json; charset=utf-8",
                    GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Answer html(String page) {
            return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Gson GSON = new Gson();
    private static StandInServer running;

    public final GameBackend game = new GameBackend();
    public final JuheBackend juhe = new JuheBackend();
    public final ChannelBackend channel = new ChannelBackend();
    private final Map<String, Backend> hosts = new HashMap<>();
    private volatile boolean available = true;

    private StandInServer() {
        hosts.put(GameBackend.HOST, game);
        hosts.put(JuheBackend.HOST, juhe);
        hosts.put(ChannelBackend.HOST, channel);
    }

    /** Starts the stand-in on the port of http.proxyPort, once per class loader. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer standIn = new StandInServer();
            int port = Integer.parseInt(System.getProperty("http.proxyPort", "18089"));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", standIn::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            running = standIn;
        }
        return running;
    }

    /** Lower-case hex MD5 of the text, as the clients sign their requests. */
    static String md5(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** An outage: while false every request is answered 503. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            Backend backend = hosts.get(host);
            if (!available) {
                answer = new Answer(503, "application/json", "{\"code\":503,\"message\":\"service unavailable\"}".getBytes(StandardCharsets.UTF_8));
            } else if (backend == null) {
                answer = new Answer(502, "text/plain", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> params = new HashMap<>();
                parseForm(uri.getRawQuery(), params);
                parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                answer = backend.handle(uri.getPath(), params);
            }
        } catch (Exception e) {
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
