package com.garrora.module_oral.customview.verticalmath;

/**
 * Marker for views bound to a data type T; it declares no methods, so setData is not enforced.
 */
public interface DataBindable<T> {

}
