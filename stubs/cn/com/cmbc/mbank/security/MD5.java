/*
 * Stand-in for the bank SDK's MD5 helper (cn.com.cmbc.mbank.security): the MD5 digest of a file,
 * computed with java.security.MessageDigest, as lower-case hex.
 */
package cn.com.cmbc.mbank.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * @return the hex digest, or null when the file can't be read
     */
    public static String getFileMD5(String fileName) {
        try (InputStream in = new FileInputStream(fileName)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
