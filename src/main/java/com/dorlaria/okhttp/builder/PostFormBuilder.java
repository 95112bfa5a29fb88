package com.dorlaria.okhttp.builder;

import com.dorlaria.okhttp.request.RequestCall;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST of form fields; with files it is sent as multipart/form-data.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final List<Object[]> files = new ArrayList<Object[]>();
    private Map<String, String> params;

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    builder.add(e.getKey(), e.getValue());
                }
            }
            body = builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    builder.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (Object[] f : files) {
                String filename = (String) f[1];
                builder.addFormDataPart((String) f[0], filename,
                        RequestBody.create(MediaType.parse(guessMimeType(filename)), (File) f[2]));
            }
            body = builder.build();
        }
        return new RequestCall(url, headers, body, id);
    }

    private static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = path == null ? null : fileNameMap.getContentTypeFor(path);
        return contentType == null ? "application/octet-stream" : contentType;
    }
}
