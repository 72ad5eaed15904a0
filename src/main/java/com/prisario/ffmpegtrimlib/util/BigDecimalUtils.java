package com.prisario.ffmpegtrimlib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for the trim views' time and pixel ratios.
 */
public abstract class BigDecimalUtils {

    /**
     * dividend / divisor rounded half up to 5 decimals, e.g. 1 / 3 gives 0.33333.
     */
    public static double divide_5(double dividend, double divisor) {
        return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), 5, RoundingMode.HALF_UP).doubleValue();
    }
}
