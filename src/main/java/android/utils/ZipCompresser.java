package android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files one by one into a zip file; finish() closes it.
 */
public class ZipCompresser {
    private final ZipOutputStream out;

    public ZipCompresser(File zipFile) throws IOException {
        out = new ZipOutputStream(new FileOutputStream(zipFile));
    }

    public void push(File file) throws IOException {
        out.putNextEntry(new ZipEntry(file.getName()));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }

    public void finish() throws IOException {
        out.close();
    }
}
