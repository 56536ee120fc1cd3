/*
 * Sends the upgrade check through an UpdateApi created from the shared RetrofitClient, always with
 * OS type "2" plus the app's channel and version code.
 */
package com.garrora.update.presenter;

import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.net.request.BaseRequest;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.update.api.UpdateApi;
import com.garrora.update.entity.UpdateEntity;
import com.garrora.utils.AppUtils;

import io.reactivex.Observable;

public class UpdatePresenter extends BaseRequest {

    UpdateApi api;

    public UpdatePresenter(Object owner) {
        super(owner);
        api = RetrofitClient.getInstance().getRetrofit().create(UpdateApi.class);

    }

    public void checkUpdate(ResultCallback<UpdateEntity> callback) {
        // Subscription and callback delivery are left to subscribeSingle from BaseRequest.
        subscribeSingle(api.checkUpgrade(AppUtils.getChannel(),"2",AppUtils.getVersionCode()), callback);
    }

    /**
     * Returns the request unsubscribed, so the caller composes and subscribes to it itself.
     */
    public Observable<ResultEntity<UpdateEntity>> requestUpdate() {
        return api.checkUpgrade(AppUtils.getChannel(), "2", AppUtils.getVersionCode());
    }

}
