/*
 * Prepares arithmetic question text for display. padOperators puts a space on each side of every
 * operator character, and both span builders run it first, then replace each "%s" placeholder with
 * an image, either plain or vertically centred. toPointLists turns flat x,y float arrays into one
 * PenPoint list per stroke. swapDivMulSymbols converts between the ASCII / and * signs and the ÷
 * and × signs.
 */
package com.garrora.module_oral.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.garrora.module_oral.customview.doodle.PenPoint;

import java.util.ArrayList;
import java.util.List;

public class MathTextUtils {


    /**
     * Scans the whole table and returns true if any entry matches.
     */
    private static boolean isOperator(char ch) {
        boolean has = false;
        for (int i = 0; i < operators.length; i++)
            if (operators[i] == ch)
                has = true;

        return has;
    }


    /**
     * The letter 'x' and '-' count as operators, so "-3" becomes " - 3". Spaces that are already
     * present are kept, so "3 + 4" becomes "3  +  4".
     */
    private static final char[] operators = new char[]{'-', '+', '*', 'x', '×', '÷', '/', '='};

    /**
     * 在运算符两边增加空格，出错时返回原字符串
     */
    public static synchronized String padOperators(String src) {
        // For example, "3+4=%s" becomes "3 + 4 = %s". A null src throws inside the try and is
        // returned unchanged.
        try {
            List<Character> list = new ArrayList<>();
            char[] chars = src.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (!isOperator(chars[i])) {
                    list.add(chars[i]);
                    continue;
                }
                list.add(' ');
                list.add(chars[i]);
                list.add(' ');
            }
            char[] array = new char[list.size()];
            for (int i = 0; i < list.size(); i++) {
                array[i] = list.get(i);
            }
            return new String(array);
        } catch (Exception e) {
            return src;
        }
    }

    /**
     * 把题目内容中的占位符 %s 替换为图片
     */
    public static SpannableString withImageSpans(Context context, int resId, String src) {
        // 在运算符两边增加空格
        src = padOperators(src);
        SpannableString spannableString = new SpannableString(src);
        // Padding happens first, so the span indexes refer to the padded string. The loop stops
        // one short of the end because a placeholder needs two characters.
        for (int i = 0; i < spannableString.length() - 1; i++) {
            if (spannableString.charAt(i) == '%' && (i + 1) < spannableString.length() && spannableString.charAt(i + 1) == 's') {
                ImageSpan imageSpan = new ImageSpan(context, resId);
                // The span covers both "%" and "s" so that the image replaces the placeholder.
                // Each placeholder gets its own span instance.
                spannableString.setSpan(imageSpan, i, i + 2, 0);
            }
        }
        return spannableString;
    }

    /**
     * 把题目内容中的占位符 %s 替换为垂直居中的图片
     */
    public static SpannableString withCenteredImageSpans(Context context, int resId, String src) {
        // 在运算符两边增加空格
        src = padOperators(src);
        SpannableString spannableString = new SpannableString(src);
        for (int i = 0; i < spannableString.length() - 1; i++) {
            if (spannableString.charAt(i) == '%' && (i + 1) < spannableString.length() && spannableString.charAt(i + 1) == 's') {
                // This works the same way as withImageSpans, but with CenteredImageSpan so the
                // image is centred on the line.
                CenteredImageSpan imageSpan = new CenteredImageSpan(context, resId);
                spannableString.setSpan(imageSpan, i, i + 2, 0);
            }
        }
        return spannableString;
    }

    /**
     * Each inner array alternates x and y, so {{1,2,3,4}} gives one list with the points (1,2) and
     * (3,4). An odd length makes points[i + 1] go out of range.
     */
    public static List<List<PenPoint>> toPointLists(float[][] pathPoints) {
        List<List<PenPoint>> pointsList = new ArrayList<>();
        for (int pi = 0; pi < pathPoints.length; pi++) {
            List<PenPoint> pointList = new ArrayList<>();
            float[] points = pathPoints[pi];
            for (int i = 0; i < points.length; i += 2) {
                PenPoint point = new PenPoint();
                point.x = points[i];
                point.y = points[i + 1];
                pointList.add(point);
            }
            pointsList.add(pointList);
        }

        return pointsList;
    }

    /**
     * When swapAll is true, "6÷2×3" becomes "6/2*3"; when it is false, the conversion runs the
     * other way.
     */
    public static String swapDivMulSymbols(String formula, boolean swapAll) {
        if (swapAll) {
            // 符号统一成英文符号
            return formula.replace("÷", "/").replace("×", "*");
        } else {
            // 符号统一成中文符号
            return formula.replace("/", "÷").replace("*", "×");
        }
    }

}
