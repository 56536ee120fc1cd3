/*
 * Chooses which page dimension PageSizeCalculator fits: width, height, or both.
 */
package com.garrora.lib_printer.pdfviewer.util;

public enum FitPolicy {
    /**
     * 宽度自适应
     */
    WIDTH,


    /**
     * 高度自适应
     */
    HEIGHT,


    /**
     * 宽高自适应
     */
    BOTH;

}
