/*
 * Part of the replacement back-end (see MpBackend): the upload server at UrlConstants.MP_UPLOAD_URL (multipart
 * posts with a file field mFile or fileInfo, answered with [{"fileId": …, "fileURL": …}]), the stored files served back with
 * HTTP Range support for resumed downloads, the APK of the newest release, and the behaviour report (450).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.MpBackend.ok;
import static backend.MpBackend.str;

final class FileRoutes {

    static void register(MpBackend b) {
        // 340: the newest release offers its APK at a download URL of this server
        for (JsonElement e : b.table("releases")) {
            JsonObject his = e.getAsJsonObject();
            if (str(his, "appUrl") == null || !str(his, "appUrl").startsWith(b.host().replace("/vapp/", "/files/")))
                his.addProperty("appUrl", store(b, str(his, "packageName") + "-" + str(his, "versionName") + ".apk",
                        zip("AndroidManifest.xml", "<manifest package=\"" + str(his, "packageName") + "\"/>")));
        }

        // 450: the behaviour records of the app
        b.route("com.dorlaria.report.behavior.saveBehavior.biz.ext", (body, ex) -> {
            JsonArray actions = body.has("actions") && body.get("actions").isJsonArray() ? body.getAsJsonArray("actions") : new JsonArray();
            for (JsonElement e : actions) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("behaviorId", b.nextId());
                b.table("behaviors").add(row);
            }
            JsonObject reply = ok();
            reply.addProperty("count", actions.size());
            return reply;
        });
        // 45: the server's records of the uploads the app has not seen complete (by clientId)
        b.route("com.dorlaria.upload.query.syncUploadFileStatus.biz.ext", (body, ex) -> {
            JsonArray known = new JsonArray();
            for (JsonElement id : body.has("clientIds") ? body.getAsJsonArray("clientIds") : new JsonArray())
                for (JsonElement e : b.select("files", "clientId", id.getAsString()))
                    known.add(e);
            JsonObject reply = ok();
            reply.add("fileInfo", known);
            return reply;
        });
        // 104: a debug upload of one of the app's tables (its rows as JSON in "token")
        b.route("com.ybt.develope.debug.uploadSQLLiteData.biz.ext", (body, ex) -> {
            if (str(body, "table") == null)
                return MpBackend.error("没有表名");
            JsonObject row = body.deepCopy();
            row.addProperty("uploadDate", ChatRoutes.now());
            b.table("tableUploads").add(row);
            return ok();
        });
    }

    /** Keeps the bytes as a file of this server and gives the URL that serves it back. */
    static String store(MpBackend b, String fileName, byte[] bytes) {
        String id = String.valueOf(b.nextId());
        synchronized (b.files) {
            b.files.put(id, bytes);
        }
        try {
            return b.host().replace("/vapp/", "/files/") + id + "/" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip holding the named text entries (name, content, name, content …). */
    static byte[] zip(String... entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i + 1 < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Serves the pages and files: POST /upload, GET or HEAD /files/<id>/<name>, and the articles' pages (.flow). */
    static void serve(MpBackend b, HttpExchange ex, String path) throws IOException {
        if (path.endsWith("/com.dorlaria.appmgr.webmaterailview.flow")) {
            String html;
            synchronized (b) {
                html = AppshopRoutes.articlePage(b, String.valueOf(ex.getRequestURI().getQuery()));
            }
            byte[] bytes = html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(html == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        if (path.equals("/upload") && "POST".equals(ex.getRequestMethod())) {
            upload(b, ex);
            return;
        }
        Matcher m = Pattern.compile("/files/(\\d+)(/.*)?").matcher(path);
        byte[] bytes = null;
        if (m.matches())
            synchronized (b.files) {
                bytes = b.files.get(m.group(1));
            }
        if (bytes == null) {
            MpBackend.send(ex, 404, MpBackend.error("no such file: " + path).toString());
            return;
        }
        int from = 0, to = bytes.length - 1, status = 200;
        Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (r.matches() && bytes.length > 0) {
            if (r.group(1).isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(r.group(2)));
            } else {
                from = Integer.parseInt(r.group(1));
                if (!r.group(2).isEmpty())
                    to = Math.min(to, Integer.parseInt(r.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".zip") ? "application/zip" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
        ex.sendResponseHeaders(status, head ? -1 : to - from + 1);
        int breakAt = status == 206 && !r.group(2).isEmpty() ? b.breakNextPartAt : 0;
        if (breakAt > 0 && breakAt < to - from + 1) {
            b.breakNextPartAt = 0;
            ex.getResponseBody().write(bytes, from, breakAt);
            ex.getResponseBody().flush();
            ex.close();
            return;
        }
        try (OutputStream out = ex.getResponseBody()) {
            if (!head)
                out.write(bytes, from, to - from + 1);
        }
    }

    /** Keeps each file part (field mFile or fileInfo) and answers [{"fileId": …, "fileURL": …}] for them. */
    private static void upload(MpBackend b, HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        byte[] body = MpBackend.readAll(ex.getRequestBody());
        JsonArray reply = new JsonArray();
        if (bm.find()) {
            byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2, next = indexOf(body, delimiter, start);
                if (next < 0)
                    break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd > 0 && headEnd < next) {
                    String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                    Matcher field = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    if (field.find() && file.find() && (field.group(1).equals("mFile") || field.group(1).equals("fileInfo"))) {
                        byte[] bytes = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                        System.arraycopy(body, headEnd + 4, bytes, 0, bytes.length);
                        String url = store(b, file.group(1), bytes);
                        JsonObject row = new JsonObject();
                        row.addProperty("fileId", b.nextId());
                        row.addProperty("fileURL", url);
                        row.addProperty("fileName", file.group(1));
                        row.addProperty("fileSize", bytes.length);
                        reply.add(row);
                        JsonObject kept = row.deepCopy();
                        Long userId;
                        synchronized (b.sessions) {
                            userId = b.sessions.get(ex.getRequestHeaders().getFirst("vsessionid"));
                        }
                        kept.addProperty("userId", userId == null ? 0 : userId);
                        kept.addProperty("uploadDate", ChatRoutes.now());
                        synchronized (b) {
                            b.table("files").add(kept);
                        }
                    }
                }
                at = next;
            }
        }
        if (reply.size() == 0) {
            MpBackend.send(ex, 400, MpBackend.error("no file in the upload").toString());
            return;
        }
        MpBackend.send(ex, 200, reply.toString());
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++)
                if (data[i + j] != part[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
