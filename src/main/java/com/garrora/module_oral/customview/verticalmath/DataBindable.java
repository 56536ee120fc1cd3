package com.garrora.module_oral.customview.verticalmath;

/**
 * Views bound to a data type T.
 */
public interface DataBindable<T> {
    void setData(T data);

}
