package com.dorlaria.okhttp.callback;

import com.dorlaria.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the response body as destFileName in destFileDir, reporting the bytes written through
 * inProgress, and hands over the saved File.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[2048];
            long sum = 0;
            long lastPercent = -1;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // one report per percent, so the main looper is not flooded
                long percent = total > 0 ? sum * 100 / total : sum;
                if (percent == lastPercent) {
                    continue;
                }
                lastPercent = percent;
                final long finalSum = sum;
                OkHttpUtils.getInstance().deliver(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(total > 0 ? finalSum * 1.0f / total : 0f, total, id, finalSum);
                    }
                });
            }
            fos.flush();
            return file;
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }
}
