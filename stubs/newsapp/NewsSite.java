package newsapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the news site, which can't be reached here: a small in-process HTTP server on
 * 127.0.0.1 that answers what the app asks from its data (news-site.json):
 * the WordPress REST paths under /wp-json/wp/v2/ (posts, posts/<id>, pages/2, search), the JSON
 * web service under /webservice/ (category_type, category_list), placeholder images under
 * /images/, and the store page under /store (the version in the 7th element of class "htlgb").
 * start() points the app's settings (Constants) at it.
 */
public class NewsSite {

    private static JSONObject data;
    private static HttpServer server;
    private static int port;

    /** Starts the server (again on the same port after stop()) and sets the app's settings. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        if (data == null) {
            try (InputStream in = NewsSite.class.getResourceAsStream("/news-site.json")) {
                data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", NewsSite::handle);
        server.start();
        port = server.getAddress().getPort();
        String root = "http://127.0.0.1:" + port;
        System.setProperty("jalmelia.api", root + "/wp-json/wp/v2/");
        System.setProperty("jalmelia.webservice", root + "/webservice/");
        System.setProperty("jalmelia.store", root + "/store?id=");
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The data every answer is computed from; changes show in the next answer. */
    public static JSONObject data() {
        return data;
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String root = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/wp-json/wp/v2/")) {
                rest(exchange, path.substring("/wp-json/wp/v2/".length()), query, root);
            } else if (path.startsWith("/webservice/")) {
                webService(exchange, path.substring("/webservice/".length()));
            } else if (path.startsWith("/images/")) {
                BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
                for (int x = 0; x < 64; x++)
                    for (int y = 0; y < 48; y++)
                        image.setRGB(x, y, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
            } else if (path.equals("/store")) {
                String[] items = {"1 December 2026", "4.2M", "10,000+", "5.0 and up", "Everyone", "Jalmelia", data.getString("version")};
                StringBuilder html = new StringBuilder("<html><body>");
                for (String item : items)
                    html.append("<div class=\"hAyfc\"><span class=\"htlgb\">").append(item).append("</span></div>");
                send(exchange, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString());
            } else {
                send(exchange, 200, "text/html; charset=UTF-8", "<html><head><title>" + path + "</title></head><body></body></html>");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
    }

    private static void rest(HttpExchange exchange, String route, Map<String, String> query, String root) throws Exception {
        JSONArray posts = data.getJSONArray("posts");
        if (route.equals("posts")) {
            List<String> categories = List.of(query.getOrDefault("categories", "").split(","));
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < posts.length(); i++) {
                JSONArray postCategories = posts.getJSONObject(i).getJSONArray("categories");
                for (int c = 0; c < postCategories.length(); c++)
                    if (query.get("categories") == null || categories.contains(postCategories.getString(c))) {
                        found.add(posts.getJSONObject(i));
                        break;
                    }
            }
            found.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
            // WordPress caps per_page at 100 and answers 400 for a page past the last one; here
            // there is no limit or range check, so such a page gives an empty array, and no
            // X-WP-Total or X-WP-TotalPages headers are sent.
            int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
            int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * perPage;
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(found.size(), from + perPage); i++)
                page.put(post(found.get(i), root));
            sendJson(exchange, 200, page.toString());
        } else if (route.startsWith("posts/")) {
            for (int i = 0; i < posts.length(); i++)
                if (route.equals("posts/" + posts.getJSONObject(i).getInt("id"))) {
                    sendJson(exchange, 200, post(posts.getJSONObject(i), root).toString());
                    return;
                }
            sendJson(exchange, 404, "{\"code\":\"rest_post_invalid_id\",\"message\":\"Invalid post ID.\",\"data\":{\"status\":404}}");
        } else if (route.equals("pages/2")) {
            JSONObject banner = data.getJSONObject("banner");
            JSONObject acf = new JSONObject()
                    .put("banner_image", new JSONObject().put("url", root + "/images/" + banner.getString("image") + ".png"))
                    .put("banner_url", root + banner.getString("url"));
            sendJson(exchange, 200, new JSONObject().put("id", 2).put("acf", acf).toString());
        } else if (route.equals("search")) {
            String text = query.getOrDefault("search", "").toLowerCase();
            int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
            JSONArray results = new JSONArray();
            // WordPress search also matches post content; here only titles are matched,
            // case-insensitively and in data order, and the page parameter is ignored.
            for (int i = 0; i < posts.length() && results.length() < perPage; i++) {
                JSONObject post = posts.getJSONObject(i);
                if (post.getString("title").toLowerCase().contains(text))
                    results.put(new JSONObject().put("id", post.getInt("id")).put("title", post.getString("title"))
                            .put("url", root + "/news/" + post.getInt("id") + "/").put("type", "post").put("subtype", "post"));
            }
            sendJson(exchange, 200, results.toString());
        } else {
            sendJson(exchange, 404, "{\"code\":\"rest_no_route\",\"message\":\"No route was found.\",\"data\":{\"status\":404}}");
        }
    }

    /** A post as the site's REST API gives it, with the featured_image and author_meta fields. */
    private static JSONObject post(JSONObject post, String root) throws Exception {
        int id = post.getInt("id");
        return new JSONObject()
                .put("id", id)
                .put("date", post.getString("date"))
                .put("modified", post.getString("date"))
                .put("link", root + "/news/" + id + "/")
                .put("categories", post.getJSONArray("categories"))
                .put("title", new JSONObject().put("rendered", post.getString("title")))
                .put("content", new JSONObject().put("rendered", "<p>" + post.getString("title") + "</p>"))
                .put("featured_image", root + "/images/" + id + ".png")
                .put("author_meta", new JSONObject().put("display_name", post.getString("author")));
    }

    private static void webService(HttpExchange exchange, String method) throws Exception {
        JSONObject answer = new JSONObject();
        if (method.equals("category_type") || method.equals("category_list")) {
            JSONArray categories = data.getJSONArray("categories");
            answer.put("status", categories.length() > 0 ? "1" : "0")
                    .put("data", categories)
                    .put("message", categories.length() > 0 ? "Success" : "No category found");
        } else {
            answer.put("status", "0").put("message", "Unknown method " + method);
        }
        sendJson(exchange, 200, answer.toString());
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        return query;
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws Exception {
        send(exchange, status, "application/json; charset=UTF-8", json);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws Exception {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
