/*
 * Contract for a view that supplies its host Activity and displays analysis entries held in a
 * string-keyed map.
 */
package com.garrora.correction.contract;

import android.app.Activity;

import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.lib_common.log.listener.BaseEventListener;

import java.util.HashMap;

public interface AnalyzeView extends BaseEventListener{
    Activity getActivity();

    void showAnalyze(HashMap<String, AnalyzeEntity> map);
}
