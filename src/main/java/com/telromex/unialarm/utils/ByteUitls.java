/*
 * Converts between bytes, hex strings, bit strings and ints, and builds the byte frames sent to an
 * alarm host. A frame is built in stages: getMessage or getMessage8014 lays out the id, password,
 * command and data, mathByte or getCRC adds a check value, the two escape methods rewrite 0x8D and
 * 0x8E bytes, and get8e wraps the result in 0x8E markers. The class has only static members and
 * keeps no shared state.
 */
package com.telromex.unialarm.utils;

import com.telromex.unialarm.SystemLog;

import java.math.BigInteger;

public class ByteUitls {
    //字节转换为8位二进制数组
    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        // Fills from index 7 down to 0 while shifting right, so index 0 holds the most significant
        // bit: 0x05 gives {0,0,0,0,0,1,0,1}.
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    //字节数组转换为十六进制字符串
    public static String bytes2hex01(byte[] bytes) {
        // The signum 1 makes the bytes read as an unsigned number, and BigInteger drops leading
        // zeros, so {0x00,0x0A} gives "a", not "000a".
        BigInteger bigInteger = new BigInteger(1, bytes);
        return bigInteger.toString(16);
    }

    //字符串转换为带-的字符串(供日志显示)
    public static String stardHex(String hexstring) {
        String string = "";
        // Takes two characters at a time and puts "-" before each pair; an odd-length input keeps
        // a single last character, so "1a2b3" becomes "-1a-2b-3".
        for (int i = 0; i < hexstring.length(); ) {
            int j = i + 2;
            string += "-" + hexstring.substring(i, Math.min(j, hexstring.length()));
            i = j;
        }
        return string;
    }

    //字节转换为二进制
    public static String byteToBit(byte b) {
        // Builds the bits from bit 7 down to bit 0, so 0x05 gives "00000101".
        return "" + (int) ((b >> 7) & 0x1) + (int) ((b >> 6) & 0x1) + (int) ((b >> 5) & 0x1) + (int) ((b >> 4) & 0x1)
                + (int) ((b >> 3) & 0x1) + (int) ((b >> 2) & 0x1) + (int) ((b >> 1) & 0x1) + (int) ((b >> 0) & 0x1);
    }

    /**
     * Each constant i_n equals 1 << n, a mask for bit n; for example, i_10 is 0x400.
     */
    public static final int i_0 = 0x00000001;
    public static final int i_1 = 0x00000002;
    public static final int i_2 = 0x00000004;
    public static final int i_3 = 0x00000008;
    public static final int i_4 = 0x00000010;
    public static final int i_5 = 0x00000020;
    public static final int i_6 = 0x00000040;
    public static final int i_7 = 0x00000080;
    public static final int i_8 = 0x00000100;
    public static final int i_9 = 0x00000200;
    public static final int i_10 = 0x00000400;
    public static final int i_11 = 0x00000800;
    public static final int i_12 = 0x00001000;
    public static final int i_13 = 0x00002000;
    public static final int i_14 = 0x00004000;
    public static final int i_15 = 0x00008000;
    public static final int i_16 = 0x00010000;
    public static final int i_17 = 0x00020000;
    public static final int i_18 = 0x00040000;
    public static final int i_19 = 0x00080000;
    public static final int i_20 = 0x00100000;
    public static final int i_21 = 0x00200000;
    public static final int i_22 = 0x00400000;
    public static final int i_23 = 0x00800000;
    public static final int i_24 = 0x01000000;
    public static final int i_25 = 0x02000000;

    // 字符串转字节数组
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Integer division ignores a trailing odd character, so "ABC" yields only {0xAB}.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The upper-case step above lets lower-case input such as "ab" give 0xAB, since the
            // lookup table has only capitals.
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    //字节转换为字符
    private static byte charToByte(char c) {
        // The value is the character's position in the table, so 'C' maps to 12; characters not in
        // the table give -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    //校验码计算
    public static String getCRC(String data) {
        data = data.replace(" ", "");
        int len = data.length();
        // An odd count of hex digits cannot form whole bytes, so "0000" comes back without any CRC
        // being computed.
        if (len % 2 != 0) {
            return "0000";
        }
        len = len / 2;
        byte[] para = new byte[len];
        for (int i = 0; i < len; i++) {
            para[i] = (byte) Integer.valueOf(data.substring(i * 2, (i + 1) * 2), 16).intValue();
        }
        return getCRC(para);
    }

    //CRC-16/MODBUS校验，多项式0xA001，结果低字节在前
    public static String getCRC(byte[] bytes) {
        // Starts from 0xFFFF and runs eight shift steps per byte, XORing 0xA001 whenever the bit
        // shifted out was 1; an empty array leaves 0xFFFF, which comes back as "FFFF".
        int CRC = 0x0000ffff;
        int POLYNOMIAL = 0x0000a001;
        int i, j;
        for (i = 0; i < bytes.length; i++) {
            CRC ^= (bytes[i] & 0x000000ff);
            for (j = 0; j < 8; j++) {
                if ((CRC & 0x00000001) != 0) {
                    CRC >>= 1;
                    CRC ^= POLYNOMIAL;
                } else {
                    CRC >>= 1;
                }
            }
        }
        String hex = Integer.toHexString(CRC).toUpperCase();
        // Pads to four digits: a CRC of 0x1F gives "1F", "00001F".substring(2) gives "001F", and
        // the swap below returns "1F00".
        if (hex.length() != 4) {
            hex = ("0000" + hex).substring(hex.length());
        }
        return hex.substring(2, 4) + hex.substring(0, 2);
    }

    //应用层数据：id、密码、长度、指令号，第12字节为数据个数，其后为数据
    public static byte[] getMessage(String id, String pass, byte length, byte guidId, byte... bytes) {
        // Layout: id bytes from index 0, 0x00 at 2, length at 3, password bytes from 4, command at
        // 11, data count at 12, data from 13; length must be at least bytes.length + 1 or the data
        // loop runs past the array.
        byte[] msg = new byte[12 + length];
        byte[] _id = hexStringToBytes(id);
        for (int i = 0; i < _id.length; i++) {
            msg[i] = _id[i];
        }
        byte[] _pass = hexStringToBytes(pass);
        for (int i = 0; i < _pass.length; i++) {
            msg[i + 4] = _pass[i];
        }
        // Written after the id copy, so these two bytes replace anything the id placed at 2 and 3.
        msg[2] = 0x00;
        msg[3] = length;
        msg[11] = guidId;
        msg[12] = (byte) bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            msg[i + 12 + 1] = bytes[i];
        }
        SystemLog.out("---------------msg=" + stardHex(bytes2hex01(msg)));
        return msg;
    }

    //应用层数据：每组3个字节，第12字节为组数
    public static byte[] getMessage8014(String id, String pass, byte group, byte guidId, byte... bytes) {
        // With group = 2 the array is 19 bytes and msg[3] is 7, which counts the group byte at 12
        // and the six data bytes after it.
        byte[] msg = new byte[12 + group * 3 + 1];
        byte[] _id = hexStringToBytes(id);
        for (int i = 0; i < _id.length; i++) {
            msg[i] = _id[i];
        }
        byte[] _pass = hexStringToBytes(pass);
        for (int i = 0; i < _pass.length; i++) {
            msg[i + 4] = _pass[i];
        }
        msg[2] = 0x00;
        msg[3] = (byte) (group * 3 + 1);
        msg[11] = guidId;
        msg[12] = group;
        // bytes.length is not checked against group, so it must be at most group * 3 to stay
        // inside the array.
        for (int i = 0; i < bytes.length; i++) {
            msg[i + 12 + 1] = bytes[i];
        }
        SystemLog.out("---------------msg=" + stardHex(bytes2hex01(msg)));
        return msg;
    }

    public static byte[] get8e(byte[] bytes) {
        // Adds one 0x8E marker at each end: {0x01,0x02} becomes {0x8E,0x01,0x02,0x8E}.
        byte[] msg = new byte[bytes.length + 2];
        msg[0] = (byte) 0x8e;
        for (int i = 0; i < bytes.length; i++) {
            msg[i + 1] = bytes[i];
        }
        msg[bytes.length + 1] = (byte) 0x8e;
        return msg;
    }

    /**
     * 两个byte数组进行合并
     */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * 在末尾追加累加和校验码
     * 返回追加后的byte[]
     */
    public static byte[] mathByte(byte[] bytes) {
        byte[] withSum = new byte[bytes.length + 1];
        byte code = 0;
        for (int i = 0; i < bytes.length; i++) {
            withSum[i] = bytes[i];
            // Byte addition wraps, so the check value is the sum modulo 256: {0xF0,0x20} sums to
            // 0x110 and 0x10 is appended.
            code += bytes[i];
        }
        SystemLog.out("------------------------效验码=" + ByteUitls.byteToBit(code));
        withSum[bytes.length] = code;
        return withSum;
    }


    /**
     * 传输数据字节修改---------------------------BEGIN------------------------------------------------------------------------------------------
     */
    /**
     * 控制码为8D时协议修改，如果遇到8D就在它后面加01
     */
    public static byte[] addByte8D01(byte[] bytes) {
        int matches = 0;
        for (int i = 0; i < bytes.length; i++) {
            // -115 is 0x8D read as a signed byte; this first pass counts matches so that the
            // output array can be sized before it is filled.
            if (bytes[i] == -115) {
                matches++;
            }
        }
        int leng = bytes.length + matches;
        byte[] escaped = new byte[leng];
        int inserted = 0;
        for (int i = 0; i < bytes.length; i++) {
            // inserted shifts every later byte right by one per 0x8D already seen, so {0x8D,0x05}
            // becomes {0x8D,0x01,0x05}.
            escaped[i + inserted] = bytes[i];
            if (bytes[i] == -115) {
                inserted++;
                escaped[i + inserted] = 0x01;
            }
        }
        return escaped;
    }

    /**
     * 控制码为8e时协议修改，如果遇到8e 就把它改成8d-02
     */
    public static byte[] addByte8e02(byte[] bytes) {
        int matches = 0;
        for (int i = 0; i < bytes.length; i++) {
            // -114 is 0x8E as a signed byte; each match grows the output by one byte.
            if (bytes[i] == -114) {
                matches++;
            }
        }
        int leng = bytes.length + matches;
        byte[] escaped = new byte[leng];
        int inserted = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Replaces 0x8E with 0x8D 0x02, so {0x8E} becomes {0x8D,0x02}; if addByte8D01 ran
            // after this, it would add a 0x01 after each 0x8D written here.
            if (bytes[i] == -114) {
                escaped[i + inserted] = -115;
                inserted++;
                escaped[i + inserted] = 0x02;
            } else {
                escaped[i + inserted] = bytes[i];
            }
        }
        return escaped;
    }

    /**
     * 传输数据字节修改---------------------------END-----------------------------------
     */

    //将byte数组bytes从offset开始的2个元素(高字节在前)合成一个int值返回
    public static int bytesToInt(byte[] bytes, int offset) {//byte 数组
        int low = bytes[offset + 1] & 0xff;    //低8位
        // Masking keeps the result in 0..65535: {0x12,0x34} at offset = 0 gives 0x1234.
        return bytes[offset] << 8 & 0xff00 | low;
    }

    //将int转为低字节在前，高字节在后的byte数组
    public static byte[] intToByte(int i) {
        byte[] bytes = new byte[4];
        // Low byte first: 0x12345678 gives {0x78,0x56,0x34,0x12}.
        bytes[0] = (byte) (i & 0xff);
        bytes[1] = (byte) ((i >> 8) & 0xff);
        bytes[2] = (byte) ((i >> 16) & 0xff);
        bytes[3] = (byte) ((i >> 24) & 0xff);
        return bytes;
    }


    // int转byte数组(低字节在前) 整型占四字节 将int强制转byte则强制转成二进制的后八位，int右移8位则得到更高的八位
    public static byte[] intToByteArray(int i) {
        // Gives the same little-endian result as intToByte for every input.
        byte[] result = new byte[4];
        result[3] = (byte) ((i >> 24) & 0xFF);
        result[2] = (byte) ((i >> 16) & 0xFF);
        result[1] = (byte) ((i >> 8) & 0xFF);
        result[0] = (byte) (i & 0xFF);
        return result;
    }

    // 获取一个整型的高低字节 高在前
    public static byte[] intToWordBytes(int value) {
        byte[] src = new byte[2];
        // Keeps only the low 16 bits, high byte first: 0x12345 gives {0x23,0x45}.
        src[0] = (byte) ((value >> 8) & 0xFF);
        src[1] = (byte) (value & 0xFF);
        return src;
    }

    //10进制与2进制转化规则-start

    /**
     * 十进制数转为二进制数，并用字符串表示
     *
     * @param num 要转化的十进制数
     * @return 表示二进制数的字符串
     */
    public static String decimal2Binary(final int num) {
        return decimal2Scale(num, 2);
    }

    /**
     * 十进制数转为N进制，并用字符串表示
     *
     * @param decimalDigit 要转化的十进制数
     * @return 表示N进制数的字符串
     */
    public static String decimal2Scale(final int decimalDigit, final int scale) {
        //要转到的进制数范围判定
        if (2 > scale || scale > 32)
            throw new IllegalArgumentException("scale is not in range");
        String result = "";
        int digit = decimalDigit;
        int rest;
        // For 0 the loop never runs and the result is an empty string; 6 in base 2 goes 0, 1, 1
        // from the right and gives "110".
        while (digit != 0) {
            //存储当前位最右边的一位
            rest = digit % scale;
            //按顺序添加至最右端
            result = rest + result;
            digit /= scale;
        }
        return result;
    }
    //10进制与2进制转化规则-end


}
