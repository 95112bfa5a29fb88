package android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The SHA-1 fingerprint (upper-case hex) of the certificate that signed the APK at the given
 * path. The fingerprint is empty when the APK is unsigned or cannot be read.
 */
public class Signature {
    private static String fingerprint = "";

    public static void init(String apkPath) {
        fingerprint = "";
        if (BaseUtils.isEmpty(apkPath)) {
            return;
        }
        try (JarFile jar = new JarFile(apkPath)) {
            Enumeration<JarEntry> entries = jar.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // The certificates of an entry are known only after it is read to the end.
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // read through
                    }
                }
                Certificate[] certs = entry.getCertificates();
                if (certs != null && certs.length > 0) {
                    fingerprint = toHex(MessageDigest.getInstance("SHA-1").digest(certs[0].getEncoded()));
                }
                return;
            }
        } catch (IOException | NoSuchAlgorithmException | java.security.cert.CertificateEncodingException
                | SecurityException e) {
            fingerprint = "";
        }
    }

    public static String getFingerprint() {
        return fingerprint;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
