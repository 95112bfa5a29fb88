package net.http;

import com.valvirex.cloud.VideoCloud;

import net.http.request.HttpRequest;
import net.http.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the video SDK's small asynchronous HTTP library (not served), over
 * HttpURLConnection. Requests run on a background pool and the callback is called there. Hosts
 * under the reserved ".example" domain are the video cloud, which cannot be reached from here:
 * they are answered by its in-process stand-in, VideoCloud.
 */
public class HttpConnector {

    public interface Callback {
        void onDone(HttpResponse response);

        void onException(Exception e);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public static void postExecute(HttpRequest request, Callback callback) {
        postExecute(request, callback, null);
    }

    /** key, when given, signs the request URI (see signUri). */
    public static void postExecute(final HttpRequest request, final Callback callback, final String key) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = execute(request, key);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onDone(response);
                }
            }
        });
    }

    /**
     * The URI with a "signature" parameter added: the hex HMAC-SHA256 of the URI under key. Without
     * a key the URI is returned as it is.
     */
    public static String signUri(String uri, String key) {
        if (key == null || key.length() == 0) {
            return uri;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder sig = new StringBuilder();
            for (byte b : mac.doFinal(uri.getBytes("UTF-8"))) {
                sig.append(String.format("%02x", b));
            }
            return uri + (uri.indexOf('?') < 0 ? "?" : "&") + "signature=" + sig;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpResponse execute(HttpRequest request, String key) throws IOException {
        URI uri = URI.create(signUri(request.getUri().toString(), key));
        if (VideoCloud.serves(uri)) {
            return VideoCloud.getInstance().handle(request.getMethod(), uri, request.getHeaders(), request.getData());
        }
        HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getData();
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(code, readAll(in));
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
