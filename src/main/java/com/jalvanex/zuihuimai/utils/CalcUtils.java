/*
 * Arithmetic helpers that compute through BigDecimal and return text with trailing fractional
 * zeros stripped.
 */
package com.jalvanex.zuihuimai.utils;

import java.math.BigDecimal;

/**
@desc 计算工具类
 */

public class CalcUtils {

    /**
     * Two decimal places, e.g. div("1", "3") gives "0.33".
     */
    public static String div(String dividend, String divisor) {
        return div(dividend, divisor, 2);
    }

    /**
     *
     * @param x
     *            被除数
     * @param y
     *            除数
     * @param scale
     *            精度
     */
    public static String div(String x, String y, int scale) {
        // Stays "0" on any failure: a negative scale, unparsable text and a zero divisor all throw
        // and are caught below.
        String result = "0";
        try {
            if (scale < 0) {
                throw new IllegalArgumentException("保留的小数位数必须大于零");
            }
            BigDecimal b1 = new BigDecimal(x);
            BigDecimal b2 = new BigDecimal(y);
            // 四舍五入
            result = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toString();

            // Trims only when a point exists: "10"/"4" gives "2.50" then "2.5"; "4"/"2" gives
            // "2.00", "2." and finally "2".
            if (result.indexOf(".") > 0) {
                result = result.replaceAll("0+?$", "");// 去掉后面无用的零
                result = result.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
            }
        } catch (Exception e) {
            result = "0";
        }
        return result;
    }


    public static String sub(double v1, double v2) {

        // Double.toString hands BigDecimal the short decimal form, so 0.3 minus 0.1 gives 0.2, not
        // 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        double v = b1.subtract(b2).doubleValue();

        String result = String.valueOf(v);

        if (result.indexOf(".") > 0) {
            result = result.replaceAll("0+?$", "");// 去掉后面无用的零
            result = result.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
        }
        return result;
    }

    public static String add(double v1, double v2) {
        // Same conversion and trimming as sub, e.g. 0.1 plus 0.2 gives "0.3".
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        double v = b1.add(b2).doubleValue();

        String result = String.valueOf(v);

        if (result.indexOf(".") > 0) {
            result = result.replaceAll("0+?$", "");// 去掉后面无用的零
            result = result.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
        }
        return result;
    }

}
