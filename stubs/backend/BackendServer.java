// Stand-in for the company's server, which can't be had: a small HTTP server on 127.0.0.1 that answers
// the paths the app sends with the envelope unnamed/HttpRequestTask parses ({"state":1,...} on success,
// else "message"). Its state lives in memory, seeded from data.json beside this file; pictures sent as files
// are kept there and served under /images/.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** The parameters of one request (query, form and multipart: a file part's value is its kept picture's address), and the state they act on. */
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
    /** The access log: the method and address of each request, as a real server keeps it. */
    public final List<String> accessLog = new CopyOnWriteArrayList<String>();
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
        accessLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
        if (path.startsWith("/images/")) {
            // a kept picture, else (every picture of the catalogue) the same blank 1x1 PNG
            byte[] picture;
            synchronized (state) {
                picture = state.pictures.get(path.substring("/images/".length()));
            }
            picture = picture == null ? BLANK_PNG : picture;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] request = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(request, type.substring(type.indexOf("boundary=") + "boundary=".length()), params);
        } else {
            parse(new String(request, StandardCharsets.UTF_8), params);
        }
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
        byte[] body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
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

    /** Text parts are parameters; a file part's bytes are kept as a picture and its parameter is the picture's address. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        // ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back into bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName == null) {
                into.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                synchronized (state) {
                    String kept = state.newId() + "/" + fileName;
                    state.pictures.put(kept, content);
                    into.put(name, imagesUrl() + kept);
                }
            }
        }
    }

    private static String headerValue(String headers, String name) {
        int start = headers.indexOf("; " + name + "=\"");
        if (start < 0) {
            return null;
        }
        start += name.length() + 4;
        return new String(headers.substring(start, headers.indexOf('"', start)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** The address of the pictures, on the port this server was started on. */
    private String imagesUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT + "/images/";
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
