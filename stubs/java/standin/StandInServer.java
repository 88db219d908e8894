/*
 * Stand-in for the app's servers (not the real services): one small HTTP server on 127.0.0.1 for
 * the figure library (pivot_animator/index.php), the apps catalogue
 * (android/appsInfo/appsInfo.php) and the rank counter (android/service/android_ranking_apps.php).
 * It answers from the data files in stubs/data: figures.txt (id|name|tipo|thumbnail) with one
 * figure_ID.json each, and apps.txt (id|name|image|link).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    /** Figures in one page of the library list. */
    public static final int PAGE_SIZE = 2;

    private final HttpServer server;
    private final Path data;
    private final Map<String, Integer> rank = new ConcurrentHashMap<>();

    public StandInServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/pivot_animator/index.php", this::pivots);
        server.createContext("/android/appsInfo/appsInfo.php", this::apps);
        server.createContext("/android/service/android_ranking_apps.php", this::rank);
        server.createContext("/images/", e -> send(e, 200, Files.readAllBytes(file(e.getRequestURI().getPath().substring(8)))));
        server.start();
    }

    /** The address the app's URL settings take, http://127.0.0.1:PORT. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The hits the rank counter has counted for the application. */
    public int hits(String application) {
        return rank.getOrDefault(application, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private Path file(String name) {
        Path f = data.resolve(name).normalize();
        if (!f.startsWith(data)) throw new IllegalArgumentException(name);
        return f;
    }

    private List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file(name), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) rows.add(line.split("\\|"));
        }
        return rows;
    }

    private void pivots(HttpExchange e) throws IOException {
        String query = e.getRequestURI().getRawQuery();
        String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        List<String[]> figures = rows("figures.txt");
        if ("pivot_ultimo_id".equals(query)) {
            int max = 0;
            for (String[] f : figures) max = Math.max(max, Integer.parseInt(f[0]));
            send(e, 200, String.valueOf(max));
        } else if ("lista".equals(query)) {
            int page = Integer.parseInt(form(body).getOrDefault("page", "0"));
            StringBuilder json = new StringBuilder("[");
            for (int i = page * PAGE_SIZE; i < Math.min(figures.size(), (page + 1) * PAGE_SIZE); i++) {
                String[] f = figures.get(i);
                String img = Base64.getEncoder().encodeToString(Files.readAllBytes(file(f[3])));
                if (json.length() > 1) json.append(',');
                json.append("{\"id\":\"").append(f[0]).append("\",\"name\":\"").append(f[1].replace("\"", "\\\""))
                        .append("\",\"img\":\"").append(img).append("\",\"tipo\":\"").append(f[2]).append("\"}");
            }
            send(e, 200, json.append(']').toString());
        } else if (query != null && query.startsWith("descargar_pivot=")) {
            Path f = file("figure_" + Integer.parseInt(query.substring(16)) + ".json");
            if (Files.exists(f)) send(e, 200, Files.readAllBytes(f));
            else send(e, 404, "no figure");
        } else {
            send(e, 400, "unknown request");
        }
    }

    private void apps(HttpExchange e) throws IOException {
        int ver = Integer.parseInt(form(e.getRequestURI().getRawQuery()).getOrDefault("ver", "0"));
        StringBuilder lines = new StringBuilder();
        for (String[] app : rows("apps.txt")) {
            if (Integer.parseInt(app[0]) > ver) {
                lines.append(app[0]).append('|').append(app[1]).append('|').append(url()).append("/images/").append(app[2])
                        .append('|').append(app[3]).append('\n');
            }
        }
        send(e, 200, lines.toString());
    }

    /** action=view counts one hit for the application and answers its count so far. */
    private void rank(HttpExchange e) throws IOException {
        Map<String, String> q = form(e.getRequestURI().getRawQuery());
        if (!"view".equals(q.get("action")) || q.get("application") == null) {
            send(e, 400, "unknown request");
            return;
        }
        send(e, 200, String.valueOf(rank.merge(q.get("application"), 1, Integer::sum)));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new ConcurrentHashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange e, int status, String text) throws IOException {
        send(e, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange e, int status, byte[] body) throws IOException {
        e.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(System.getProperty("standin.data", "stubs/data")).toAbsolutePath().normalize());
        System.out.println("Stand-in server at " + s.url());
    }
}
