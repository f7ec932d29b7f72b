/*
 * Checks CommonUtil's money formatting: moneyCommaEdit groups digits in threes and keeps the
 * decimals, and formatMoney rounds or pads to the asked-for number of decimals.
 */
package com.landania.firefly.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilTest {

    @Test
    public void amountsAreGroupedByThreesAndKeepTheirDecimals() {
        assertEquals("403,803.80", CommonUtil.moneyCommaEdit("403803.80"));
        // Input that is already grouped is expected back unchanged.
        assertEquals("1,234,567", CommonUtil.moneyCommaEdit("1,234,567"));
        assertEquals("999", CommonUtil.moneyCommaEdit("999"));
    }

    @Test
    public void formattedMoneyAlwaysShowsTwoDecimals() {
        assertEquals("5.00", CommonUtil.formatMoney("5", 2));
        assertEquals("3.50", CommonUtil.formatMoney("3.5", 2));
        // Three decimals cut to two: 3.456 is expected to become 3.46.
        assertEquals("3.46", CommonUtil.formatMoney("3.456", 2));
    }
}
