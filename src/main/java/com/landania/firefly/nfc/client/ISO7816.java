package com.landania.firefly.nfc.client;

import java.util.HashMap;

/**
 * ISO 7816-4 pieces for talking to an IC card: BER-TLV data as the card returns it.
 */
final class ISO7816 {

    private ISO7816() {
    }

    /**
     * The values of BER-TLV data by tag (one or two tag bytes, kept as a short: 0x5A, 0x9F46).
     * Constructed objects are stored too, and so are the objects inside them; a tag met again
     * keeps its first value.
     */
    static final class BerHouse {
        /**
         * Two-byte tags above 0x7FFF become negative shorts, e.g. 0x9F46; lookups cast the same
         * way, so the keys still match.
         */
        private final HashMap<Short, byte[]> values = new HashMap<Short, byte[]>();

        byte[] GetValue(short tag) {
            return values.get(tag);
        }

        /**
         * Reads the TLV objects in data[offset, end); stops at malformed data.
         */
        void parse(byte[] data, int offset, int end) {
            int pos = offset;
            while (pos < end) {
                // 00 and FF pad between objects
                if (data[pos] == 0x00 || data[pos] == (byte) 0xFF) {
                    pos++;
                    continue;
                }
                // Bit 6 of the first tag byte marks a constructed object, whose value is parsed
                // again below for the objects inside it.
                boolean constructed = (data[pos] & 0x20) != 0;
                int tag = data[pos] & 0xFF;
                pos++;
                // Low five bits all set: the tag goes on in one more byte.
                if ((tag & 0x1F) == 0x1F) {
                    if (pos >= end) {
                        return;
                    }
                    tag = (tag << 8) | (data[pos] & 0xFF);
                    pos++;
                }
                if (pos >= end) {
                    return;
                }
                int length = data[pos] & 0xFF;
                pos++;
                // Long form: the low seven bits count the length bytes that follow, e.g. 81 90
                // gives a length of 0x90 = 144.
                if ((length & 0x80) != 0) {
                    int count = length & 0x7F;
                    length = 0;
                    for (int i = 0; i < count; i++) {
                        if (pos >= end) {
                            return;
                        }
                        length = (length << 8) | (data[pos] & 0xFF);
                        pos++;
                    }
                }
                // A value running past end stops the parse; objects read before it stay stored.
                if (pos + length > end) {
                    return;
                }
                byte[] value = new byte[length];
                System.arraycopy(data, pos, value, 0, length);
                // The first value wins, so a tag already read from the FCI is not replaced by the
                // same tag in a later record.
                if (!values.containsKey((short) tag)) {
                    values.put((short) tag, value);
                }
                if (constructed) {
                    // Inner objects are stored as well as the whole constructed value.
                    parse(data, pos, pos + length);
                }
                pos += length;
            }
        }

        void parse(byte[] data) {
            parse(data, 0, data.length);
        }
    }
}
