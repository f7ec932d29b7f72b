/*
 * Hashes text with java.security.MessageDigest and prints each of the 16 digest bytes as two hex
 * digits.
 */
package com.cydara.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes as 32 upper-case hex digits.
 */
public class MD5 {

    /**
     * Instance method; a null str throws NullPointerException at getBytes.
     */
    public String getMD5ofStr(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF maps a signed byte to 0–255, e.g. byte -1 becomes 255 and prints FF.
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform requires MD5, so this is wrapped unchecked instead of declared.
            throw new IllegalStateException(e);
        }
    }
}
