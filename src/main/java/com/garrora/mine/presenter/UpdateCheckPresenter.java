/*
 * Runs an app update check on behalf of an UpdateView, in silent or visible mode. attachView must
 * run before checkUpdate because it creates the UpdatePresenter that sends the request, and
 * checkUpdate does nothing while no view is attached. A visible check calls stop2 before the
 * request, and start2 runs in both callbacks. A found update goes to showUpdate together with the
 * silent flag. The "already latest" and network-error messages are reported only for visible
 * checks.
 */
package com.garrora.mine.presenter;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.mine.view.UpdateView;
import com.garrora.update.entity.UpdateEntity;
import com.garrora.update.presenter.UpdatePresenter;
import com.garrora.utils.LogUtils;

/**
 * @function: 检测更新
 */

public class UpdateCheckPresenter extends BasePresenter<UpdateView> {
    private UpdatePresenter updateModel;

    @Override
    public void attachView(UpdateView view) {
        super.attachView(view);
        // A new UpdatePresenter is built on each attach, using this presenter's tag.
        updateModel = new UpdatePresenter(tag);
    }

    public void checkUpdate(final boolean silent) {
        if (view == null) {
            return;
        }

        if (!silent) {
            view.stop2();
        }

        updateModel.checkUpdate(new ResultCallback<UpdateEntity>() {
            @Override
            public void onSuccess(ResultEntity<UpdateEntity> data) {
                view.start2();

                // An update is shown only when the payload exists and haveNoData is false.
                // Anything else is treated as already up to date.
                if (data != null && data.getData() != null && !data.getData().haveNoData()) {
                    view.showUpdate(data.getData(), silent);
                } else {
                    if (!silent) {
                        view.reportEvent("已经是最新版本");
                    }
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode, String body) {
                view.start2();

                if (!silent) {
                    view.reportEvent("请检查网络是否连接后重试");
                }

                LogUtils.logError("check error：" + errMsg);
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
