// Stand-in for the company's server, which can't be had: a small HTTP server on 127.0.0.1 that answers
// the paths the app sends with the envelope unnamed/HttpRequestTask parses ({"state":1,...} on success,
// else "message"). Its state lives in memory, seeded from data.json beside this file.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer implements HttpHandler {

    public static final int PORT = 8088;
    public static final String CONTEXT = "/moshidai";

    /** One path of the server: computes the "data" of the answer, or throws Fail. */
    public interface Handler {
        Object handle(Request request);
    }

    /** A refusal: answered with state 0 and this message. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    /** The parameters of one request (query and form), and the state they act on. */
    public static class Request {
        public final Map<String, String> params;
        public final State state;

        Request(Map<String, String> params, State state) {
            this.params = params;
            this.state = state;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String require(String name, String message) {
            String value = get(name);
            if (value.isEmpty()) {
                throw new Fail(message);
            }
            return value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The user that the token belongs to; a missing or unknown token is refused. */
        public JSONObject user() {
            JSONObject user = state.userByToken(get("token"));
            if (user == null) {
                throw new Fail("请先登录");
            }
            return user;
        }

        /** One page of a list, by pageIndex (from 1) and pageSize. */
        public JSONArray page(JSONArray all) {
            int size = getInt("pageSize", 10);
            int from = (getInt("pageIndex", 1) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
                page.add(all.get(i));
            }
            return page;
        }
    }

    private static final byte[] BLANK_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final State state;
    private HttpServer server;

    public BackendServer() {
        state = State.seed();
        Routes.register(this);
    }

    public State getState() {
        return state;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CONTEXT, this);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
        if (path.startsWith("/images/")) {
            // every picture of the catalogue is the same blank 1x1 PNG
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, BLANK_PNG.length);
            exchange.getResponseBody().write(BLANK_PNG);
            exchange.close();
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        JSONObject answer = new JSONObject();
        int status = 200;
        Handler handler = handlers.get(path);
        if (handler == null) {
            status = 404;
            answer.put("state", 0);
            answer.put("message", "no such path " + path);
        } else {
            try {
                Object data;
                synchronized (state) {
                    data = handler.handle(new Request(params, state));
                }
                answer.put("state", 1);
                answer.put("message", "成功");
                answer.put("data", data);
            } catch (Fail e) {
                answer.put("state", 0);
                answer.put("message", e.getMessage());
            }
        }
        byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Started by hand: java -cp ... backend.BackendServer [port] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new BackendServer().start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + CONTEXT);
    }
}
