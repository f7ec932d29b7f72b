package com.telromex.unialarm.activity.pc;

/**
 * Reads the panel's BCD fields: each byte holds two decimal digits, one per half-byte, so the
 * bytes 0x08 0x30 read as "0830". Leading zeros are kept, since the screens cut the text into
 * fixed two-digit pairs (hour and minute, code type and code).
 */
public class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two characters a byte, high half first. A half-byte above 9 (not BCD) shows as its hex
     * letter.
     */
    public static String bcdToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift sign-extends bytes of 0x80 and above; the mask keeps only the high
            // half-byte, so the index stays 0 to 15.
            sb.append(DIGITS[(b >> 4) & 0x0F]);
            sb.append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
