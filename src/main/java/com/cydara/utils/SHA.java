/*
 * Hashes text with MessageDigest and prints each of the 32 digest bytes as two hex digits.
 */
package com.cydara.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digest of a string's UTF-8 bytes as 64 lower-case hex digits.
 */
public class SHA {

    /**
     * Static, unlike MD5's method, and it declares checked exceptions, so callers must catch or
     * declare both.
     */
    public static String SHA256(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Lower-case %02x, so byte -1 prints "ff" where MD5 would print "FF".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
