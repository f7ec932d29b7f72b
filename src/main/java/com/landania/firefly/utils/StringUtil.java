package com.landania.firefly.utils;

import java.math.BigDecimal;

/**
 * Text helpers of the framework.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * The value rounded half up to the given number of decimals. With keepZeros the text always
     * shows that many decimals ("2.50"); without, trailing zeros are dropped ("2.5").
     */
    public static String RoundOf(double value, int digits, boolean keepZeros) {
        // A negative digit count is read as 0.
        if (digits < 0) {
            digits = 0;
        }
        // Double.toString goes through the shortest decimal text, so 2.675 rounds to 2.68, not to
        // 2.67 as its binary value would. NaN and infinities throw NumberFormatException.
        BigDecimal rounded = new BigDecimal(Double.toString(value)).setScale(digits,
                BigDecimal.ROUND_HALF_UP);
        if (!keepZeros) {
            rounded = rounded.stripTrailingZeros();
            // stripTrailingZeros turns 100.00 into 1E+2 (scale -2); setScale(0) brings back "100".
            if (rounded.scale() < 0) {
                rounded = rounded.setScale(0);
            }
        }
        return rounded.toPlainString();
    }
}
