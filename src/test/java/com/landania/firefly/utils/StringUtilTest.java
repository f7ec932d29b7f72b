/*
 * Pins down StringUtil.RoundOf for float and double input: it rounds half up to the given places,
 * and the boolean decides whether trailing zeros stay, turning 2.5 into "2.50" or "2.5".
 */
package com.landania.firefly.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void roundsHalfUpAndKeepsOrDropsTrailingZeros() {
        assertEquals("2.50", StringUtil.RoundOf(2.5f, 2, true));
        assertEquals("2.5", StringUtil.RoundOf(2.5f, 2, false));
        assertEquals("3", StringUtil.RoundOf(2.5, 0, true));
        assertEquals("-1.24", StringUtil.RoundOf(-1.235, 2, true));
        assertEquals("100", StringUtil.RoundOf(100.0, 2, false));
    }
}
