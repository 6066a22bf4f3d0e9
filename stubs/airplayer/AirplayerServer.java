/*
 * Stand-in for the app's playlist server (airplayer.example), which no machine here reaches.
 * It answers, from the data files beside it, on 127.0.0.1:
 *   /list.php         the channel list (channels.json), its URLs pointing back at this server;
 *   /onair/ID         the channel's track on air now and the next ones, from tracks.tsv and the clock;
 *   /news/ID          the channel's articles (news-ID.json);
 *   /img/...          one placeholder image; anything else 404.
 * Start from the project root: java stubs/airplayer/AirplayerServer.java PORT
 */
package airplayer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class AirplayerServer {
    private static final int NEXT_TRACKS = 3;
    private static final DateTimeFormatter AIRTIME = DateTimeFormatter.ofPattern("HH:mm");

    private final Path dir;
    private final HttpServer server;
    private volatile Clock clock = Clock.systemDefaultZone();

    public AirplayerServer(Path dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AirplayerServer s = new AirplayerServer(Paths.get(args.length > 1 ? args[1] : "stubs/airplayer"), Integer.parseInt(args[0]));
        System.out.println("Playlist: " + s.getPlayListUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getPlayListUrl() {
        return getBaseUrl() + "/list.php";
    }

    /** The clock that decides which track is on air. */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.equals("/list.php")) {
            body = data("channels.json");
        } else if (path.startsWith("/news/") && parts.length == 3) {
            body = data("news-" + parts[2] + ".json");
        } else if (path.startsWith("/onair/") && parts.length == 3) {
            body = onAir(parts[2]);
        } else if (path.startsWith("/img/")) {
            body = Files.readAllBytes(dir.resolve("placeholder.png"));
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** A data file with its {base} placeholders set to this server's address; null if it is missing. */
    private byte[] data(String name) throws IOException {
        Path file = dir.resolve(name);
        if (!Files.isRegularFile(file)) return null;
        return Files.readString(file).replace("{base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Each channel plays its lines of tracks.tsv (id, seconds, performer, title) over and over,
     * the cycle counted from the epoch: "current" is the one whose slot holds the clock's now.
     */
    private byte[] onAir(String channel) throws IOException {
        List<String[]> tracks = new ArrayList<>();
        long cycle = 0;
        for (String line : Files.readAllLines(dir.resolve("tracks.tsv"))) {
            String[] t = line.split("\t");
            if (t[0].equals(channel)) {
                tracks.add(t);
                cycle += Long.parseLong(t[1]);
            }
        }
        if (tracks.isEmpty()) return null;
        long now = clock.instant().getEpochSecond();
        long start = now - now % cycle;
        int i = 0;
        while (start + Long.parseLong(tracks.get(i)[1]) <= now) {
            start += Long.parseLong(tracks.get(i)[1]);
            i++;
        }
        StringBuilder json = new StringBuilder("{\"current\":").append(track(channel, tracks, i, start)).append(",\"next\":[");
        for (int n = 1; n <= NEXT_TRACKS; n++) {
            start += Long.parseLong(tracks.get((i + n - 1) % tracks.size())[1]);
            json.append(n > 1 ? "," : "").append(track(channel, tracks, (i + n) % tracks.size(), start));
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private String track(String channel, List<String[]> tracks, int i, long start) {
        String[] t = tracks.get(i);
        String airtime = AIRTIME.format(Instant.ofEpochSecond(start).atZone(ZoneId.systemDefault()));
        return "{\"performer\":" + quote(t[2]) + ",\"title\":" + quote(t[3])
                + ",\"picture\":" + quote(getBaseUrl() + "/img/" + channel + "-" + i + ".png")
                + ",\"airtime\":" + quote(airtime) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
