/*
 * Gives one grid cell its data of type T and an isAlive flag.
 */
package com.garrora.module_oral.customview.verticalmath;

/**
 * 竖式格子的item
 */
public interface VerticalGridItem<T> {

    void setData(boolean isAlive, T data);
}
