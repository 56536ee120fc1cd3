/*
 * Static float helpers for rounding to an int, taking the min or max, and clamping. The class
 * cannot be instantiated.
 */
package com.garrora.lib_printer.pdfviewer.util;

/**
 * 计算相关工具类
 */
public class MathUtils {

    private MathUtils() {
    }

    public static int ceilToInt(float number) {
        double value = number;
        // 先偏移再截断，使负数也按向上取整处理
        return (int) (value + 16384.999999999996) - 16384;
    }


    public static int roundToInt(float number) {
        double value = number;
        // 先偏移再截断，使负数也按向下取整处理
        return (int) (value + 16384.0) - 16384;
    }


    public static float min(float x, float y) {
        return x > y ? y : x;
    }

    /**
     * 最值问题
     *
     * @return min<=current<=max
     */
    public static float clamp(float current, float min, float max) {
        // min is tested first, so if min exceeds max the result is min.
        if (current <= min) {
            return min;
        }
        if (current >= max) {
            return max;
        }
        return current;
    }


    public static float max(float x, float y) {
        return x < y ? y : x;

    }
}
