/*
 * Declares an empty generic interface that carries no methods or state.
 */
package com.garrora.module_oral.customview.verticalmath;

public interface ItemHolder<T> {

}
