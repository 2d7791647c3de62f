package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small working replacement of the Unsplash API for the app's Unsplash tab. The pictures of a
 * folder (by default stubs/data/unsplash) are the photos, newest first by name; a photo's id is its
 * file name without the extension, and the words of that name are what a search matches.
 * GET /photos/?per_page=&page= lists a page; GET /search/photos?per_page=&page=&query= answers
 * {total, total_pages, results}; GET /images/NAME serves the picture that every url points at.
 * Point the app at it with UnsplashImgFragment.unsplashApiUrl = url() + "/".
 */
public class UnsplashServer extends LocalHttpServer {
    public static final File DATA = new File("stubs/data/unsplash");
    private final File folder;

    public UnsplashServer(File folder) throws IOException {
        this.folder = folder;
    }

    public UnsplashServer() throws IOException {
        this(DATA);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        try {
            if (path.startsWith("/images/")) {
                sendFile(exchange, folder, path.substring("/images/".length()));
            } else if (path.equals("/photos/") || path.equals("/photos")) {
                sendJson(exchange, page(photos(null), query).toString());
            } else if (path.equals("/search/photos")) {
                List<String> found = photos(query.get("query"));
                int perPage = number(query, "per_page", 10);
                JSONObject result = new JSONObject();
                result.put("total", found.size());
                result.put("total_pages", (found.size() + perPage - 1) / perPage);
                result.put("results", page(found, query));
                sendJson(exchange, result.toString());
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The picture files, newest (last by name) first, keeping those that share a word with the query. */
    private List<String> photos(String searchQuery) {
        String[] names = folder.list((dir, name) -> name.matches("(?i).+\\.(jpe?g|png)"));
        List<String> photos = new ArrayList<>();
        if (names == null) {
            return photos;
        }
        Arrays.sort(names);
        for (int i = names.length - 1; i >= 0; i--) {
            if (searchQuery == null || matches(names[i], searchQuery)) {
                photos.add(names[i]);
            }
        }
        return photos;
    }

    private static boolean matches(String fileName, String searchQuery) {
        List<String> words = Arrays.asList(fileName.toLowerCase(Locale.ROOT).replaceAll("\\.[^.]+$", "").split("[^a-z0-9]+"));
        for (String word : searchQuery.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (!word.isEmpty() && words.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private JSONArray page(List<String> photos, Map<String, String> query) throws JSONException {
        int perPage = number(query, "per_page", 10);
        int page = number(query, "page", 1);
        JSONArray array = new JSONArray();
        for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(photos.size(), page * perPage); i++) {
            String name = photos.get(i);
            String picture = url() + "/images/" + name;
            JSONObject urls = new JSONObject();
            for (String size : new String[]{"raw", "full", "regular", "small", "thumb"}) {
                urls.put(size, picture);
            }
            JSONObject photo = new JSONObject();
            photo.put("id", name.replaceAll("\\.[^.]+$", ""));
            photo.put("urls", urls);
            array.put(photo);
        }
        return array;
    }

    private static int number(Map<String, String> query, String key, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(query.get(key)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
