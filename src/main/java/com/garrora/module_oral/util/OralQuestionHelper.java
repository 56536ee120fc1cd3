/*
 * Static helpers for the oral question screens. They pick the wrong-question check icon from an
 * int or boolean state, pad empty type-3 lines of a question with "#" grids, and check the network
 * before a request, showing a toast when it is unavailable.
 */
package com.garrora.module_oral.util;

import com.garrora.lib_common.utils.ToastUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.VMQLGridsEntity;
import com.garrora.module_oral.entity.VMQLinesEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.utils.NetworkUtils;

public class OralQuestionHelper {
    /**
     * 根据选中状态（0 未选中，1 选中）获取错题图标
     */
    public static int getWrongQuestionIcon(int state, boolean isPrint) {
        // Any state other than 1 falls through to the unchecked icon. isPrint only chooses between
        // the two checked icons.
        if (state == 0) {
            return R.drawable.oral_wrong_question_uncheck;
        } else if (state == 1) {
            return isPrint ? R.drawable.oral_wrong_print_check : R.drawable.oral_wrong_question_check;
        }
        return R.drawable.oral_wrong_question_uncheck;
    }

    /**
     * 根据是否选中获取错题图标
     */
    public static int getWrongQuestionIconByState(boolean checkedState, boolean isPrint) {
        if (!checkedState) {
            return R.drawable.oral_wrong_question_uncheck;
        } else {
            return isPrint ? R.drawable.oral_wrong_print_check : R.drawable.oral_wrong_question_check;
        }
    }

    /**
     * 给类型为 3 且没有格子的行补上 column 个内容为"#"的格子
     */
    public static void fillEmptyGrids(VMQuestionsEntity questionsEntity) {
        // A null entity is ignored. The lines list and each line's grids list must not be null.
        if (questionsEntity == null) return;
        int column = questionsEntity.column;

        for (final VMQLinesEntity linesEntity : questionsEntity.lines) {
            // Lines that already have grids are skipped, so a second call adds nothing. With
            // column at 0 or below, no grids are added.
            if (linesEntity.type != 3 || !linesEntity.grids.isEmpty())
                continue;

            for (int i = 0; i < column; i++) {
                VMQLGridsEntity newGrid = new VMQLGridsEntity();
                newGrid.content = "#";
                linesEntity.grids.add(newGrid);
            }
        }
    }

    /**
     * Returns false and shows the toast when there is no network; otherwise returns true with no
     * message.
     */
    public static boolean checkNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(R.string.net_unavailable_and_set);
            return false;
        }
        return true;
    }
}
