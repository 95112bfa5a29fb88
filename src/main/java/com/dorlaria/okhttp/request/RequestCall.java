package com.dorlaria.okhttp.request;

import com.dorlaria.okhttp.OkHttpUtils;
import com.dorlaria.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * One built request. execute(callback) sends it on OkHttp's threads; the callback's methods run on
 * the main looper: onBefore, then inProgress while a body is sent, then onResponse or onError,
 * then onAfter.
 */
public class RequestCall {

    private final String url;
    private final Map<String, String> headers;
    private final RequestBody body;
    private final int id;
    private long connTimeOut;

    public RequestCall(String url, Map<String, String> headers, RequestBody body, int id) {
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.id = id;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public void execute(Callback callback) {
        final Callback cb = callback == null ? Callback.CALLBACK_DEFAULT : callback;
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                builder.post(new CountingRequestBody(body, cb));
            }
            request = builder.build();
        } catch (final Exception e) {
            utils.deliver(new Runnable() {
                @Override
                public void run() {
                    cb.onError(null, e, id);
                    cb.onAfter(id);
                }
            });
            return;
        }
        OkHttpClient client = utils.getOkHttpClient();
        if (connTimeOut > 0) {
            client = client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
        }
        utils.deliver(new Runnable() {
            @Override
            public void run() {
                cb.onBefore(request, id);
            }
        });
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, cb);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed, response's code is : " + response.code()), cb);
                        return;
                    }
                    final Object o = cb.parseNetworkResponse(response, id);
                    utils.deliver(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(o, id);
                            cb.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendFail(call, e, cb);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFail(final Call call, final Exception e, final Callback cb) {
        OkHttpUtils.getInstance().deliver(new Runnable() {
            @Override
            public void run() {
                cb.onError(call, e, id);
                cb.onAfter(id);
            }
        });
    }

    /**
     * Reports the bytes of the body written so far to the callback's inProgress.
     */
    private class CountingRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback cb;

        CountingRequestBody(RequestBody delegate, Callback cb) {
            this.delegate = delegate;
            this.cb = cb;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;
                private long lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // one report per percent, so the main looper is not flooded
                    long percent = total > 0 ? written * 100 / total : written;
                    if (percent == lastPercent) {
                        return;
                    }
                    lastPercent = percent;
                    final long sum = written;
                    OkHttpUtils.getInstance().deliver(new Runnable() {
                        @Override
                        public void run() {
                            cb.inProgress(total > 0 ? sum * 1.0f / total : 0f, total, id, sum);
                        }
                    });
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
