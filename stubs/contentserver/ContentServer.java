// Stand-in for the app's content server, http://app-server.example/ (the REST API under /api/, the
// files it lists and the Firebase database's REST reads). It answers from a catalogue folder:
// catalogue.json (the database nodes, among them "securitykey", the launch notice, the page size
// and the categories with their videos) and the media files under files/. The app reaches it
// through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {

    public final File catalogue;
    // the bodies of the launch reports received, oldest first
    public final List<String> launches = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public ContentServer(File catalogue) {
        this.catalogue = catalogue;
    }

    public static void main(String[] args) throws IOException {
        ContentServer contentServer = new ContentServer(new File(args.length > 1 ? args[1] : "stubs/catalogue"));
        contentServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Content server on 127.0.0.1:" + contentServer.getPort() + " serving " + contentServer.catalogue.getAbsolutePath());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonObject catalogueJson = new JsonParser().parse(new String(Files.readAllBytes(new File(catalogue, "catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            if (path.equals("/api/categories.php")) {
                sendJson(exchange, 200, categories(catalogueJson, base));
            } else if (path.equals("/api/videos.php")) {
                String key = catalogueJson.getAsJsonObject("database").get("securitykey").getAsString();
                if (!md5(key).equals(query.get("token"))) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("status", 0);
                    refused.addProperty("message", "invalid token");
                    sendJson(exchange, 403, refused);
                } else {
                    sendJson(exchange, 200, videos(catalogueJson, base, query));
                }
            } else if (path.equals("/api/launch_url.php")) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                launches.add(body);
                System.out.println("launch " + body);
                sendJson(exchange, 200, launch(catalogueJson, new JsonParser().parse(body).getAsJsonObject()));
            } else if (path.startsWith("/files/")) {
                File file = new File(new File(catalogue, "files"), new File(path.substring(7)).getName());
                if (file.isFile()) {
                    send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.endsWith(".json")) {
                // a node of the database, as Firebase's REST API gives it; a missing node is null
                JsonElement node = catalogueJson.get("database");
                // The root, /.json, gives null here: its name part is empty, so the lookup finds
                // no node. Firebase's REST API returns the whole database there, and it applies
                // query parameters such as orderBy or shallow, which this code ignores.
                for (String name : path.substring(1, path.length() - 5).split("/")) {
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
                }
                sendJson(exchange, 200, node == null ? JsonNull.INSTANCE : node);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject categories(JsonObject catalogueJson, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement element : catalogueJson.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", category.get("id"));
            item.add("name", category.get("name"));
            item.addProperty("thumbnail_url", base + category.get("thumbnail").getAsString());
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("categories", list);
        return reply;
    }

    // One page of a category in the filter's order: 1 most viewed first, 2 newest first, 3 random
    // in the order the tags (a seed) fix; a request without tags gets a new seed.
    private JsonObject videos(JsonObject catalogueJson, String base, Map<String, String> query) {
        int categoryId = Integer.parseInt(query.get("category_id"));
        int filter = Integer.parseInt(query.get("filter"));
        int page = Integer.parseInt(query.get("page"));
        int pageSize = catalogueJson.get("page_size").getAsInt();
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : catalogueJson.getAsJsonArray("categories")) {
            if (element.getAsJsonObject().get("id").getAsInt() == categoryId) {
                for (JsonElement video : element.getAsJsonObject().getAsJsonArray("videos")) {
                    videos.add(video.getAsJsonObject());
                }
            }
        }
        videos.sort(Comparator.comparingInt(v -> v.get("id").getAsInt()));
        String tags = query.get("tags");
        if (filter == 3) {
            if (tags == null || tags.isEmpty()) {
                tags = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
            }
            Collections.shuffle(videos, new Random(Long.parseLong(tags)));
        } else if (filter == 2) {
            videos.sort(Comparator.comparing((JsonObject v) -> v.get("added").getAsString()).reversed());
        } else {
            videos.sort(Comparator.comparingInt((JsonObject v) -> v.get("views").getAsInt()).reversed());
        }
        int totalPages = (videos.size() + pageSize - 1) / pageSize;
        JsonObject reply = new JsonObject();
        if (page < 1 || page > totalPages) {
            reply.addProperty("status", 2);
            return reply;
        }
        JsonArray list = new JsonArray();
        for (JsonObject video : videos.subList((page - 1) * pageSize, Math.min(page * pageSize, videos.size()))) {
            JsonObject item = new JsonObject();
            item.add("id", video.get("id"));
            item.add("name", video.get("name"));
            item.addProperty("file_url", base + video.get("overlay").getAsString());
            item.addProperty("file_size", new File(new File(catalogue, "files"), video.get("overlay").getAsString()).length());
            item.addProperty("video_url", base + video.get("preview").getAsString());
            item.addProperty("video_size", new File(new File(catalogue, "files"), video.get("preview").getAsString()).length());
            item.addProperty("thumbnail_url", base + video.get("thumbnail").getAsString());
            item.addProperty("label_url", base + video.get("label").getAsString());
            item.add("image_count", video.get("image_count"));
            item.add("duration", video.get("duration"));
            item.add("view_count", video.get("views"));
            item.add("share_count", video.get("shares"));
            item.add("download_count", video.get("downloads"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_pages", totalPages);
        data.addProperty("page", page);
        data.addProperty("tags", tags);
        data.add("videos", list);
        reply.addProperty("status", 1);
        reply.add("data", data);
        return reply;
    }

    // A launch whose version_code is behind the catalogue's current version gets its notice.
    private JsonObject launch(JsonObject catalogueJson, JsonObject launchInfo) {
        JsonObject notice = catalogueJson.getAsJsonObject("launch");
        JsonObject reply = new JsonObject();
        boolean behind = launchInfo.get("version_code").getAsInt() < notice.get("current_version").getAsInt();
        reply.addProperty("show_notification", behind);
        if (behind) {
            reply.add("notification_type", notice.get("notification_type"));
            reply.add("message", notice.get("message"));
            reply.add("url", notice.get("url"));
        }
        return reply;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    // as the app makes its token: the lower-case hex MD5 of the key
    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int count;
        while ((count = input.read(data)) != -1) {
            bytes.write(data, 0, count);
        }
        return bytes.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream output = exchange.getResponseBody();
        output.write(body);
        output.close();
    }
}
