/*
 * Reports the result of the competition-data reset: a success toast with the current user's id
 * when the status is 200, otherwise a failure toast that shows the status code.
 */
package com.garrora.module_debugtool.menu;

import com.garrora.lib_common.utils.ToastUtils;
import com.garrora.lib_common.utils.UserUtils;

import io.reactivex.functions.Consumer;

class ClearResultObserver implements Consumer<Integer> {

    ClearResultObserver(DebugMenu menu) {
    }

    @Override
    public void accept(Integer status) throws Exception {
        if (status == 200) {
            ToastUtils.showSuccessToast("清除成功 userId=" + UserUtils.getUserInfo().getId());
        } else {
            ToastUtils.showFailureToast("清除失败" + status);
        }
    }
}
