package com.telromex.unialarm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

public class TextChecksTest {

    @Test
    public void md5IsUpperCaseHexOf32Characters() {
        // Upper-case hex, always 32 characters.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", new MD5().getMD5ofStr("abc"));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", new MD5().getMD5ofStr(""));
    }

    @Test
    public void acceptsWellFormedAccountsAndAddressesOnly() {
        assertTrue(RegularUtil.isEmail("user.name@mail.example.com"));
        // A domain without a dot is not an email address.
        assertFalse(RegularUtil.isEmail("user@localhost"));
        assertFalse(RegularUtil.isEmail("13812345678"));
        assertTrue(RegularUtil.isPhone("13812345678"));
        assertFalse(RegularUtil.isPhone("1381234567"));
        // Eleven digits starting with 1. Ten digits, or a leading 2, fail.
        assertFalse(RegularUtil.isPhone("23812345678"));
        assertTrue(RegularUtil.isIP("192.168.1.254"));
        // Any octet above 255 fails, as does an address with only three octets.
        assertFalse(RegularUtil.isIP("192.168.1.256"));
        assertFalse(RegularUtil.isIP("192.168.1"));
        assertTrue(RegularUtil.Iswww("www.example.com"));
        assertFalse(RegularUtil.Iswww("192.168.1.2"));
        assertFalse(RegularUtil.Iswww(null));
    }

    @Test
    public void ipValueHasTheFirstOctetInTheLowestByte() throws Exception {
        assertEquals(0x0201A8C0, Util.ipToIntValue(InetAddress.getByName("192.168.1.2")));
        // 255 in the highest byte makes the int negative.
        assertEquals(0xFF00000A, Util.ipToIntValue(InetAddress.getByName("10.0.0.255")));
    }
}
