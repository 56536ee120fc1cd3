/*
 * Splits text written as prefix{numerator|denominator} into its three parts, and cuts longer text
 * into a list of such pieces. The constructor keeps the raw text and calls parse. parse keeps the
 * whole text as prefix when the brace and bar are missing or out of order. parseContent ends a
 * piece after each brace group, so each piece holds the plain text before one fraction plus that
 * fraction. Any trailing text becomes a last piece with no fraction.
 */
package com.garrora.lib_common.entity;

import android.text.TextUtils;

import com.garrora.track.log.TrackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fraction {
    private String content = "";//原文
    private String prefix = "";//花括号前的内容
    private String numerator = "";//分子
    private String denominator = "";//分母

    public Fraction(String content) {
        super();
        // Null or empty input leaves all four fields as empty strings. An exception from parse is
        // only printed, and any fields it had already set stay as they were.
        try {
            if (!TextUtils.isEmpty(content)) {
                this.content = content;
                parse(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 分析数字
     *
     * @param content 分子和分母写在花括号中，以|分割。如a{b|c},其中a代表花括号前的内容，b代表分子，c代表分母
     */
    private void parse(String content) {
        //不是分数格式时保存原文
        prefix = content;
        int indexLeft = content.indexOf("{");
        int indexMiddle = content.indexOf("|");
        int indexRight = content.indexOf("}");
        // Returns early unless the first '{' comes before the first '|', which comes before the
        // first '}'. For "a}b|c{" the whole text stays as prefix, and numerator and denominator
        // stay empty.
        if (indexLeft < 0 || indexMiddle <= indexLeft || indexRight <= indexMiddle) {
            return;
        }

        if (indexLeft == 0) {
            //左括号之前没有内容
            prefix = "";
        } else {
            prefix = content.substring(0, indexLeft);
        }


        // The pre-increment steps past the '{'. For "a{b|c}", indexLeft 1 becomes 2, so numerator
        // is substring(2,3) = "b". Likewise indexMiddle 3 becomes 4 below, so denominator is
        // substring(4,5) = "c".
        if (indexMiddle == ++indexLeft) {
            numerator = "";
        } else {
            numerator = content.substring(indexLeft, indexMiddle);
        }

        if (indexRight == ++indexMiddle) {
            denominator = "";
        } else {
            denominator = content.substring(indexMiddle, indexRight);
        }
    }

    public static ArrayList<Fraction> parseContent(String content) {

        ArrayList<Fraction> list = new ArrayList<>();
        try {
            // The lazy groups match the shortest brace group with at least one character on each
            // side of '|'. "x{1|2}y{3|4}z" yields the pieces "x{1|2}", "y{3|4}" and "z", while
            // "{|2}" is not matched.
            Pattern patternLeft = Pattern.compile("\\{.+?\\|.+?\\}");
            Matcher matcher = patternLeft.matcher(content);

            int posBefore = 0;
            String number;
            while (matcher.find()) {
                number = content.substring(posBefore, matcher.end());
                Fraction fraction = new Fraction(number);
                list.add(fraction);
                posBefore = matcher.end();
            }

            if (posBefore < content.length()) {
                number = content.substring(posBefore);
                Fraction fraction = new Fraction(number);
                list.add(fraction);
            }

        } catch (Exception e) {
            // Null content makes matcher throw and ends up here. The error is tracked, and the
            // whole input is returned as a single Fraction, which is empty when the input was
            // null.
            Map<String, String> params = new HashMap<>();
            params.put("error_message", e.getMessage());
            params.put("content", content);
            TrackManager.getInstance().writeEvent(params, "ERROR", "parse_content_fail");
            e.printStackTrace();
            Fraction fraction = new Fraction(content);
            list.add(fraction);

        }


        return list;
    }

    public String getContent() {
        return content;
    }

    public String getDenominator() {
        return denominator;
    }

    public String getNumerator() {
        return numerator;
    }

    public String getPrefix() {
        return prefix;
    }
}
