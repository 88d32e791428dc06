/*
 * Stand-in for the MINE server, which can't be had here: a small HTTP server (JDK's own, no
 * framework) that answers the app's JSON POSTs under /api/ from the data file beside it. Every
 * answer is worked out from the request: credentials are checked against the file's users, sync
 * answers carry the file's rows of the requested table, outbound rows are accepted once per
 * TEMP_REQUEST_CODE and type, and the version answer compares the app's version with the newest.
 */
package mineserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MineServer {

    public static final int DEFAULT_PORT = 8099;
    public static final String DEFAULT_DATA = "stubs/mineserver/mine-server-data.json";

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Set<String>> accepted = new HashMap<>();

    public MineServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        new MineServer(port, dataFile).start();
        System.out.println("MINE server stand-in: http://localhost:" + port + "/api/ (data " + dataFile + ")");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String service = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        int status = 200;
        JsonObject answer;
        if (service.equals("Offline/DailySync") || service.equals("Offline/HourlySync")) {
            answer = sync(body);
        } else if (service.equals("Offline/OutboundSync")) {
            answer = outbound(body);
        } else if (service.equals("Login/GetAppVersionMineII")) {
            answer = version(body);
        } else {
            status = 404;
            answer = refusal(404, "No service " + service);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {"<Type>": rows of that table} for a known user with the right password. */
    private JsonObject sync(JsonObject body) {
        String code = text(body, "Employee_Code");
        JsonObject user = null;
        for (JsonElement candidate : data.getAsJsonArray("users")) {
            if (code.equals(text(candidate.getAsJsonObject(), "Employee_Code"))) {
                user = candidate.getAsJsonObject();
            }
        }
        if (user == null) {
            return refusal(401, "Unknown employee " + code);
        }
        if (!text(user, "Password").equals(text(body, "Password"))) {
            return refusal(401, "Wrong password for " + code);
        }
        String type = text(body, "Type");
        JsonArray rows = data.getAsJsonObject("tables").getAsJsonArray(type);
        JsonObject answer = new JsonObject();
        answer.add(type, rows == null ? new JsonArray() : rows.deepCopy());
        return answer;
    }

    /** Accepts a row once per TEMP_REQUEST_CODE and Type. */
    private synchronized JsonObject outbound(JsonObject body) {
        String type = text(body, "Type");
        String requestCode = text(body, "TEMP_REQUEST_CODE");
        if (requestCode.isEmpty()) {
            return refusal(500, "No TEMP_REQUEST_CODE in the " + type + " row");
        }
        if (!accepted.computeIfAbsent(type, k -> new HashSet<>()).add(requestCode)) {
            return refusal(500, "Request " + requestCode + " of type " + type + " was already accepted");
        }
        System.out.println("MINE server stand-in accepted " + type + " " + requestCode + ": " + body);
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", 200);
        answer.addProperty("Data", "Request " + requestCode + " accepted");
        return answer;
    }

    /** The newest version, with its Force_Update_Flag when the app's version is older. */
    private JsonObject version(JsonObject body) {
        JsonObject newest = data.getAsJsonObject("appVersion");
        JsonElement stored = newest.get("App_Version_Stored");
        boolean older = compareVersions(text(body, "App_Version"), stored.getAsString()) < 0;
        JsonObject result = new JsonObject();
        result.add("App_Version_Stored", stored);
        result.addProperty("Force_Update_Flag", older ? newest.get("Force_Update_Flag").getAsInt() : 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", 200);
        answer.add("Data", result);
        return answer;
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length && !left[i].isEmpty() ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length && !right[i].isEmpty() ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static JsonObject refusal(int code, String why) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", code);
        answer.addProperty("Data", why);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
