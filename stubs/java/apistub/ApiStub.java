/*
 * Stand-in for the app's API server: a test/run replacement, not the real server.
 * ApiStub: the HTTP side. It answers POST (or GET) /index.php/<controller>/<action>[/] with
 * {"code":200,"msg":"...","data":...}, reading form-encoded or multipart bodies, and serves
 * /files/<name> (the seed's files from the class path, uploaded pictures from memory).
 * Verification codes are printed to standard output ("code for <address>: 1234") in place of
 * SMS and e-mail.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiStub {
    private static final Pattern ACTION = Pattern.compile("^/index\\.php/([A-Za-z_]+)/([A-Za-z_]+)/?$");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store;
    private final Actions actions;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private ApiStub(int port) throws IOException {
        store = new Store();
        actions = new Actions(store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Binds 127.0.0.1 on the port (0 = any free port), loads the seed and starts serving. */
    public static ApiStub start(int port) throws IOException {
        return new ApiStub(port);
    }

    /** For example "http://127.0.0.1:34567". */
    public String baseUrl() {
        return store.baseUrl;
    }

    /** The last verification code made for that phone number or e-mail, or null. */
    public String lastCode(String address) {
        synchronized (store) {
            return store.codes.get(address);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stub listening on " + stub.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Matcher m = ACTION.matcher(path);
            Actions.Action action = m.matches() ? actions.routes.get(m.group(1) + "/" + m.group(2)) : null;
            if (action == null) {
                send(ex, 404, answer(404, "unknown action: " + path, ""));
                return;
            }
            Actions.Req req = readRequest(ex);
            Map<String, Object> body;
            synchronized (store) {
                try {
                    Actions.Reply reply = action.run(req);
                    body = answer(200, reply.msg, reply.data);
                } catch (Actions.Refusal refusal) {
                    body = answer(refusal.code, refusal.getMessage(), "");
                }
            }
            send(ex, 200, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, answer(500, "server error: " + e, ""));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("code", code);
        a.put("msg", msg);
        a.put("data", data == null ? "" : data);
        return a;
    }

    private void send(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        String type = null;
        synchronized (store) {
            Store.Upload up = store.uploads.get(name);
            if (up != null) {
                bytes = up.bytes;
                type = up.type;
            }
        }
        if (bytes == null && name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".")) {
            try (InputStream in = ApiStub.class.getResourceAsStream("/apistub/files/" + name)) {
                if (in != null) bytes = in.readAllBytes();
            }
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        }
        if (bytes == null) {
            send(ex, 404, answer(404, "no such file: " + name, ""));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : bytes.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- request bodies ----
    private static Actions.Req readRequest(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Store.Upload> files = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (b.find()) parseMultipart(body, b.group(1), params, files);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Actions.Req(params, files);
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]+)");

    /** Splits a multipart/form-data body into text fields and files. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Store.Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd >= 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
                Matcher name = PART_NAME.matcher(headers), file = PART_FILE.matcher(headers), type = PART_TYPE.matcher(headers);
                if (name.find()) {
                    if (file.find()) {
                        String t = type.find() ? type.group(1).trim() : "application/octet-stream";
                        if (!t.startsWith("image/")) t = sniff(content);
                        files.put(name.group(1), new Store.Upload(content, t));
                    } else {
                        params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    /** The picture type from the file's first bytes, when the upload did not name one. */
    private static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "image/jpeg";
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
