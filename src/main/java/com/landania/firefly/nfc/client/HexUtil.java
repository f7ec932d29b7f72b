package com.landania.firefly.nfc.client;

/**
 * Hex text of card data, upper case, two digits a byte.
 */
final class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtil() {
    }

    /**
     * Empty text for null or no bytes.
     */
    static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high digit comes first; & 0x0F drops the sign bits that >> carries down from a
            // negative byte, so (byte) 0xA5 gives "A5" and not a negative index.
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    static byte[] hexToBytes(String hex) {
        // Two digits make a byte and an odd last digit is dropped; a non-hex pair throws
        // NumberFormatException, and so does a null text.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
