/*
 * Square root of a double, narrowed to float precision.
 */
package me.almetia.lionguard.utils;

public class MathHelper {

    public static float sqrt_double(double value) {
        return (float) Math.sqrt(value);
    }
}
