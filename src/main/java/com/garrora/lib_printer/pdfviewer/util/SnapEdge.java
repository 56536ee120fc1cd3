/*
 * Four values naming an edge position: start, center, end, or none found.
 */
package com.garrora.lib_printer.pdfviewer.util;

public enum SnapEdge {

    /**
     * 开始
     */
    START,

    /**
     * 中心位置
     */
    CENTER,

    /**
     * 结束
     */
    END,

    /**
     * 没找到任何位置
     */
    NONE
}
