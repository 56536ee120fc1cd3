/*
 * Extends WrongShootView with analysis output: AnalyzeEntity objects keyed by string, image lists
 * with a next-page flag, a wrong total, and notices that analysis is ready or failed.
 */
package com.garrora.module_oral.practice2;

import com.garrora.correction.entity.AnalyzeEntity;

import java.util.HashMap;
import java.util.List;

public interface WrongAnalysisView extends WrongShootView {
    void showAnalysis(HashMap<String, AnalyzeEntity> entities);

    void showImages(List<String> list, boolean isNextPage);

    void setAnalysisVisible(boolean isShootEmpty);

    void setWrongTotal(int total);

    void onAnalysisReady();

    void onAnalysisError();
}
