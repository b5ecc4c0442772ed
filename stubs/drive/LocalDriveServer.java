/*
 * Replacement for the Google Drive v3 server (the service behind the app's Drive client): a small
 * HTTP server on this machine's loopback address and a free port, keeping its files in a folder
 * (content in <id>, metadata in <id>.json). It answers the calls the real Drive v3 client makes:
 *   GET    drive/v3/files                    list (spaces=appDataFolder, pages: pageSize, pageToken/nextPageToken)
 *   POST   upload/drive/v3/files             create (uploadType=resumable, as the client sends it)
 *   PUT    upload/drive/v3/files?upload_id=  the content of a resumable upload
 *   GET    drive/v3/files/<id>?alt=media     the content (Range honoured)
 *   DELETE drive/v3/files/<id>               delete
 * The app's Drive client reaches it when the setting drive_root_url holds getRootUrl().
 */
package drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class LocalDriveServer {
    public static final String APP_DATA_FOLDER = "appDataFolder";
    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files";

    private final File folder;
    private final int defaultPageSize;
    /** id -> metadata (id, name, mimeType, parents), in creation order */
    private final Map<String, JSONObject> files = new LinkedHashMap<>();
    /** resumable upload id -> metadata of the file being uploaded */
    private final Map<String, JSONObject> uploads = new HashMap<>();
    private HttpServer server;

    /** Files are kept in folder; a listing gives defaultPageSize files a page unless pageSize asks otherwise. */
    public LocalDriveServer(File folder, int defaultPageSize) {
        this.folder = folder;
        this.defaultPageSize = defaultPageSize;
    }

    public synchronized void start() throws IOException {
        folder.mkdirs();
        files.clear();
        File[] stored = folder.listFiles();
        if (stored != null) {
            Arrays.sort(stored);
            for (File f : stored) {
                if (f.getName().endsWith(".json")) {
                    try {
                        JSONObject meta = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                        files.put(meta.getString("id"), meta);
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The root URL to give the Drive client, e.g. http://<loopback>:<port>/ */
    public String getRootUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /** Names of the stored files, in creation order. */
    public synchronized List<String> fileNames() {
        List<String> names = new ArrayList<>();
        for (JSONObject meta : files.values()) {
            names.add(meta.optString("name"));
        }
        return names;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && path.equals(FILES)) {
                list(exchange, query);
            } else if (method.equals("GET") && path.startsWith(FILES + "/")) {
                get(exchange, path.substring(FILES.length() + 1));
            } else if (method.equals("DELETE") && path.startsWith(FILES + "/")) {
                delete(exchange, path.substring(FILES.length() + 1));
            } else if (method.equals("POST") && path.equals(UPLOAD)) {
                create(exchange, query);
            } else if (method.equals("PUT") && path.equals(UPLOAD) && query.containsKey("upload_id")) {
                finishUpload(exchange, query.get("upload_id"));
            } else {
                error(exchange, 404, "Not found: " + method + " " + path);
            }
        } catch (JSONException e) {
            error(exchange, 400, "Bad request: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    private synchronized void list(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        boolean appData = query.containsKey("spaces") && query.get("spaces").contains(APP_DATA_FOLDER);
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject meta : files.values()) {
            if (isInAppData(meta) == appData) {
                matching.add(meta);
            }
        }
        int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int size = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : defaultPageSize;
        int end = Math.min(matching.size(), start + size);
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) {
            page.put(matching.get(i));
        }
        JSONObject result = new JSONObject().put("kind", "drive#fileList").put("files", page);
        if (end < matching.size()) {
            result.put("nextPageToken", Integer.toString(end));
        }
        json(exchange, 200, result);
    }

    private synchronized void get(HttpExchange exchange, String id) throws IOException {
        JSONObject meta = files.get(id);
        if (meta == null) {
            error(exchange, 404, "File not found: " + id);
            return;
        }
        byte[] content = Files.readAllBytes(new File(folder, id).toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Content-Type", meta.optString("mimeType", "application/octet-stream"));
        if (range != null && range.startsWith("bytes=") && content.length > 0) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? content.length - 1 : (int) Math.min(Long.parseLong(bounds[1]), content.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
            send(exchange, 206, Arrays.copyOfRange(content, from, to + 1));
        } else {
            send(exchange, 200, content);
        }
    }

    private synchronized void delete(HttpExchange exchange, String id) throws IOException {
        if (files.remove(id) == null) {
            error(exchange, 404, "File not found: " + id);
            return;
        }
        new File(folder, id).delete();
        new File(folder, id + ".json").delete();
        exchange.sendResponseHeaders(204, -1);
    }

    private void create(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        byte[] body = readAll(exchange);
        String uploadType = query.get("uploadType");
        if ("resumable".equals(uploadType)) {
            JSONObject meta = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
            String mediaType = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
            if (mediaType != null && !meta.has("mimeType")) {
                meta.put("mimeType", mediaType);
            }
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                uploads.put(uploadId, meta);
            }
            exchange.getResponseHeaders().set("Location", getRootUrl() + UPLOAD.substring(1) + "?uploadType=resumable&upload_id=" + uploadId);
            exchange.sendResponseHeaders(200, -1);
        } else {
            error(exchange, 400, "Unsupported uploadType: " + uploadType);
        }
    }

    /** The content of a resumable upload, in one or more chunks (Content-Range: bytes a-b/total). */
    private void finishUpload(HttpExchange exchange, String uploadId) throws IOException, JSONException {
        JSONObject meta;
        synchronized (this) {
            meta = uploads.get(uploadId);
        }
        if (meta == null) {
            error(exchange, 404, "No such upload: " + uploadId);
            return;
        }
        byte[] chunk = readAll(exchange);
        File partial = new File(folder, "upload-" + uploadId);
        try (OutputStream out = new FileOutputStream(partial, true)) {
            out.write(chunk);
        }
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        if (range != null && range.startsWith("bytes ") && !range.endsWith("/*")) {
            long total = Long.parseLong(range.substring(range.indexOf('/') + 1));
            if (partial.length() < total) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (partial.length() - 1));
                exchange.sendResponseHeaders(308, -1);
                return;
            }
        }
        byte[] content = Files.readAllBytes(partial.toPath());
        partial.delete();
        JSONObject stored;
        synchronized (this) {
            uploads.remove(uploadId);
            stored = store(meta, content);
        }
        json(exchange, 200, stored);
    }

    private synchronized JSONObject store(JSONObject meta, byte[] content) throws IOException, JSONException {
        String id = UUID.randomUUID().toString().replace("-", "");
        meta.put("kind", "drive#file").put("id", id);
        if (!meta.has("name")) {
            meta.put("name", "Untitled");
        }
        if (!meta.has("parents")) {
            meta.put("parents", new JSONArray().put("root"));
        }
        try (OutputStream out = new FileOutputStream(new File(folder, id))) {
            out.write(content);
        }
        try (OutputStream out = new FileOutputStream(new File(folder, id + ".json"))) {
            out.write(meta.toString().getBytes(StandardCharsets.UTF_8));
        }
        files.put(id, meta);
        return meta;
    }

    private static boolean isInAppData(JSONObject meta) {
        JSONArray parents = meta.optJSONArray("parents");
        for (int i = 0; parents != null && i < parents.length(); i++) {
            if (APP_DATA_FOLDER.equals(parents.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    /** The request body; the Drive client gzips the bodies it sends (Content-Encoding: gzip). */
    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange exchange, int code, JSONObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, code, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        try {
            json(exchange, code, new JSONObject().put("error",
                    new JSONObject().put("code", code).put("message", message)));
        } catch (JSONException e) {
            exchange.sendResponseHeaders(code, -1);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        if (body.length == 0) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
