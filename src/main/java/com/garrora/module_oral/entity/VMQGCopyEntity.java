/*
 * One grid cell with a template type, content, status code, raw trail, recognition text, position,
 * a bounding Rect and an isRight flag. It has the same fields as VMQLGridsEntity, plus isRight.
 */
package com.garrora.module_oral.entity;

import android.graphics.Rect;

public class VMQGCopyEntity {
    public int type;
    public String content;
    public int status; //0-空白 1-黑字体 2-红字体
    public String trail;
    public String recognition;
    public int position; //position 字段毫无意义
    public Rect rect;
    public boolean isRight;

    /**
     * Builds a new Rect on each call rather than changing the existing one, so a Rect reference
     * taken earlier keeps its old bounds.
     */
    public void setRect(int left,int top,int right,int bottom){
        rect = new Rect(left,top,right,bottom);
    }

    /**
     * The text includes every field except isRight.
     */
    @Override
    public String toString() {
        return "VMQGCopyEntity{" +
                "type=" + type +
                ", content='" + content + '\'' +
                ", status=" + status +
                ", trail='" + trail + '\'' +
                ", recognition='" + recognition + '\'' +
                ", position=" + position +
                ", rect=" + rect +
                '}';
    }
}
