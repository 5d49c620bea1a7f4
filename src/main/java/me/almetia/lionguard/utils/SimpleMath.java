package me.almetia.lionguard.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SimpleMath {
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // The double's shortest decimal form is used: round(2.675, 2) gives 2.68. NaN or infinity
        // throws NumberFormatException.
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }


}
