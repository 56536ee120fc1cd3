/*
 * Merges two results into one result holding a Pair, used by zipped requests: the data from each
 * side is kept only when that side succeeded.
 */
package com.garrora.lib_common.net.handler;

import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.Pair;

import io.reactivex.functions.BiFunction;

public class ZipResultCombiner<L, R> implements BiFunction<ResultEntity<L>, ResultEntity<R>, ResultEntity<Pair<L, R>>> {
    @Override
    public ResultEntity<Pair<L, R>> apply(ResultEntity<L> left, ResultEntity<R> right) throws Exception {
        ResultEntity<Pair<L, R>> pairEntity = new ResultEntity<>();
        // Starts at 101 and becomes 0 if either side has code 0: left 0 and right 5 gives code 0
        // with only first set; both nonzero keeps 101 and an empty Pair.
        pairEntity.setErrorCode(101);
        Pair<L, R> pair = new Pair<>();
        if (left.getErrorCode() == 0){
            pairEntity.setErrorCode(0);
            pair.setFirst(left.getData());
        }
        if (right.getErrorCode() == 0){
            pairEntity.setErrorCode(0);
            pair.setSecond(right.getData());
        }
        pairEntity.setData(pair);
        return pairEntity;
    }
}
