package com.prisario.ffmpegtrimlib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for the trim views' time and pixel ratios.
 */
public abstract class BigDecimalUtils {

    /**
     * v1 / v2 rounded half up to 5 decimals, e.g. 1 / 3 gives 0.33333.
     */
    public static double divide_5(double v1, double v2) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), 5, RoundingMode.HALF_UP).doubleValue();
    }
}
