// Stand-in for the app's PHP back end (sv.example/quiz_app/mesaj_get_set.php), its question service
// (ws.example/app_matematik/api/questions.php) and the image hosts, for running and testing the app here.
// It is reached as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so the app keeps its URLs;
// requests are dispatched on host and path. State lives in memory while it runs.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StubServer {
    // Where each image host keeps the paths the back end hands out (images/message/<n>.jpg, ...).
    private static final String[] IMAGE_BASES = {"sv.example/quiz_app/", "ws.example/app_matematik/", "school.example/app/", "io.example/math_site/"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Backend backend = new Backend();
    private final List<Map<String, String>> questions;
    private final Set<String> placeholders = new HashSet<>();
    private byte[] placeholderPng;

    private StubServer(int port, List<Map<String, String>> questions) throws IOException {
        this.questions = questions;
        for (Map<String, String> q : questions) {
            String note = q.getOrDefault("note", "");
            if (!note.isEmpty()) {
                URI u = URI.create(note);
                placeholders.add(u.getHost() + u.getPath());
            }
            // PlayFragment opens DrawActivity2 on a fifth option with a "." and loads it from io.example
            String e = q.getOrDefault("optione", "").trim();
            if (e.contains(".")) placeholders.add("io.example/math_site/images/questions/" + e);
        }
        // the default avatar the chat list and profile screen load
        placeholders.add("sv.example/quiz_app/images/message/student_icon.png");
        placeholders.add("school.example/app/images/message/student_icon.png");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port, readTsv(Path.of(System.getProperty("stub.questions", "stubs/server/questions.tsv"))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.port());
    }

    static List<Map<String, String>> readTsv(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) row.put(header[i], i < cells.length ? cells[i] : "");
            rows.add(row);
        }
        return rows;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            }
            String path = uri.getPath();
            String method = ex.getRequestMethod();
            // a test sets stub.failStatus to have every POST to the back end or question service answered with that status
            int failStatus = Integer.getInteger("stub.failStatus", 0);
            if (failStatus != 0 && method.equals("POST")) {
                send(ex, failStatus, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && host.equals("sv.example") && path.equals("/quiz_app/mesaj_get_set.php")) {
                send(ex, 200, "application/json; charset=utf-8", backend.handle(form(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && host.equals("ws.example") && path.equals("/app_matematik/api/questions.php")) {
                send(ex, 200, "application/json; charset=utf-8", questions(form(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET")) {
                image(ex, host + path);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return f;
    }

    private String questions(Map<String, String> f) {
        if (!"1".equals(f.get("get_questions"))) return "{\"error\": true, \"data\": []}";
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> q : questions) {
            if ("1".equals(f.get("get_questions_by_category")) && !q.get("category").equals(f.get("category"))) continue;
            if ("1".equals(f.get("get_questions_by_subcategory")) && !q.get("subcategory").equals(f.get("subcategory"))) continue;
            out.add(q);
        }
        return "{\"error\": false, \"data\": " + Backend.json(out) + "}";
    }

    private void image(HttpExchange ex, String key) throws IOException {
        for (String base : IMAGE_BASES) {
            byte[] saved = key.startsWith(base) ? backend.image(key.substring(base.length())) : null;
            if (saved != null) {
                send(ex, 200, "image/jpeg", saved);
                return;
            }
        }
        if (placeholders.contains(key)) send(ex, 200, "image/png", placeholder());
        else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private synchronized byte[] placeholder() throws IOException {
        if (placeholderPng == null) {
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 240, 160);
            g.setColor(new Color(0x3F51B5));
            g.fillOval(70, 30, 100, 100);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
