package com.daquexian.flexiblerichtextview;

/**
 * Stand-in for FlexibleRichTextView's tokenizer (the library is not served; this is not it). It
 * holds the image label form that FlexibleRichTextView looks for: a template in which a backslash
 * followed by the letter u stands for the image address.
 */
public class Tokenizer {

    static String imageStart = "<img src=\"";
    static String imageEnd = "\">";

    public static void setImageLabel(String template) {
        int at = template.indexOf("\\u");
        if (at < 0) {
            return;
        }
        imageStart = template.substring(0, at);
        imageEnd = template.substring(at + 2);
    }
}
