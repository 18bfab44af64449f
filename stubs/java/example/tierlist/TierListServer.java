/*
 * A stand-in for the tier-list web services, in stubs/. It serves a local data file
 * (players.json) over HTTP on 127.0.0.1 so the mod can be exercised without any
 * network access. Requests are told apart by the last non-empty segment of the
 * request path only:
 *   "rankings"      -> the data file's top-level "rankings" value, verbatim (404 if absent)
 *   a UUID          -> {"rankings": ..., "kits": ...} of the matching player (404 if none)
 *   anything else   -> {"id": "<uuid without dashes>", "name": "<name>"} by name (404 if none)
 */
package example.tierlist;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class TierListServer {

    private static final Pattern UUID_PATTERN = Pattern.compile(
            "[0-9a-fA-F]{32}|[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    private static final Gson GSON = new Gson();

    private final JsonObject data;

    private TierListServer(JsonObject data) {
        this.data = data;
    }

    /**
     * Reads the data file once, starts the server on 127.0.0.1 and returns it.
     * Port 0 picks any free port; read it back from server.getAddress().getPort().
     */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(r);
            data = root != null && root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new IOException("cannot read tier-list data file " + dataFile, e);
        }
        TierListServer handler = new TierListServer(data);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", handler::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "tierlist-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JsonElement answer = answer(lastSegment(exchange.getRequestURI().getRawPath()));
            if (answer == null) {
                send(exchange, 404, "{}");
            } else {
                send(exchange, 200, GSON.toJson(answer));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{}");
        } finally {
            exchange.close();
        }
    }

    private JsonElement answer(String segment) {
        if (segment.isEmpty()) {
            return null;
        }
        if (segment.equals("rankings")) {
            return data.has("rankings") ? data.get("rankings") : null;
        }
        if (UUID_PATTERN.matcher(segment).matches()) {
            JsonObject player = findPlayer("uuid", undash(segment));
            if (player == null) {
                return null;
            }
            JsonObject out = new JsonObject();
            out.add("rankings", objectOrEmpty(player.get("rankings")));
            out.add("kits", objectOrEmpty(player.get("kits")));
            return out;
        }
        JsonObject player = findPlayer("name", segment);
        if (player == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", undash(stringOf(player.get("uuid"))));
        out.addProperty("name", stringOf(player.get("name")));
        return out;
    }

    /** Finds a player by "uuid" (dashes and case ignored) or "name" (case ignored). */
    private JsonObject findPlayer(String field, String wanted) {
        JsonElement players = data.get("players");
        if (players == null || !players.isJsonArray()) {
            return null;
        }
        for (JsonElement e : (JsonArray) players) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject p = e.getAsJsonObject();
            String value = stringOf(p.get(field));
            if (value == null) {
                continue;
            }
            if (field.equals("uuid")) {
                value = undash(value);
            }
            if (value.equalsIgnoreCase(wanted)) {
                return p;
            }
        }
        return null;
    }

    private static JsonElement objectOrEmpty(JsonElement e) {
        return e == null || e.isJsonNull() ? new JsonObject() : e;
    }

    private static String stringOf(JsonElement e) {
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String undash(String s) {
        return s == null ? null : s.replace("-", "");
    }

    private static String lastSegment(String rawPath) {
        if (rawPath == null) {
            return "";
        }
        String[] parts = rawPath.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (!parts[i].isEmpty()) {
                return URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
