/*
 * A mutable two-value holder; both values start null and change only through the setters.
 */
package com.garrora.lib_common.retrofit.callback;

public class Pair<L,R> {

    private L first;
    private R second;

    public L getFirst() {
        return first;
    }

    public R getSecond() {
        return second;
    }

    public void setFirst(L first) {
        this.first = first;
    }

    public void setSecond(R second) {
        this.second = second;
    }
}
