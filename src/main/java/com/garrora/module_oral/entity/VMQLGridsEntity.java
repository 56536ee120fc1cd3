/*
 * One cell in a line of a vertical-math question: display content, status code, raw trail,
 * recognition result, position code, template type and bounding Rect. VMQLinesEntity holds a list
 * of these.
 */
package com.garrora.module_oral.entity;

import android.graphics.Rect;

public class VMQLGridsEntity {

//    "status": 0, 0-空白 1-黑字体 2-红字体
//    "trail": "-",  // 原始轨迹
//    "recognition": "-", // 正则识别结果（2 3 4 6 7 9）
//    "position": 0  //题位置 0～9
//    position
//    0:数位;1:符号;2:加数|减数|乘数|被乘数;3:被除数;4:除数;5:商;6:02的线;70的线

    public String content;
    public int status;
    public String trail;
    public String recognition;
    public int position;
    public int type;// 模板类型（1：A1，2：A2，...，1000：E1；）

    /**
     * Null until setRect is called.
     */
    public Rect rect;

    /**
     * Replaces rect with a new Rect built from the four edges. Rect does not reorder them, so a
     * left value at or above right gives a rect whose isEmpty() is true.
     */
    public void setRect(int left,int top,int right,int bottom){
        rect = new Rect(left,top,right,bottom);
    }

    @Override
    public String toString() {
        return "VMQLGridsEntity{" +
                "content='" + content + '\'' +
                ", status=" + status +
                ", trail='" + trail + '\'' +
                ", recognition='" + recognition + '\'' +
                ", position=" + position +
                ", type=" + type +
                ", rect=" + rect +
                '}';
    }
}
