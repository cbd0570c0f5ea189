/*
 * Computes the MD5 of a text or of a file's bytes and renders the 16-byte digest as 32 lowercase
 * hex digits through one shared formatter.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lowercase hex characters.
 */
public class Md5Utils {

    public static String md5(String text) {
        MessageDigest digest = newDigest();
        // Text is encoded as UTF-8. A null text goes through String.valueOf and is digested as the
        // four characters null.
        return hex(digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
    }

    /** The file's digest, or "" when it cannot be read. */
    public static String fileMd5(File file) {
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            // Reads the file in 8 KB chunks, so a large file is never loaded whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps a negative byte into 0..255, so -1 becomes ff, and %02x pads
            // 10 to 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
