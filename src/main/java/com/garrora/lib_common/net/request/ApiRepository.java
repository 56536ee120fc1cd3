/*
 * Offers one method per common endpoint; each fetch method subscribes through BaseRequest with the
 * owner passed at construction and reports to a ResultCallback, while createLaunchRequest returns
 * an unsubscribed observable that the caller combines or subscribes itself.
 */
package com.garrora.lib_common.net.request;

import com.garrora.lib_common.entity.ConfigEntity;
import com.garrora.lib_common.entity.ImageCheckEntity;
import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.lib_common.entity.LongCourseInfoEntity;
import com.garrora.lib_common.entity.RefreshTokenEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.net.api.CommonApi;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class ApiRepository extends BaseRequest {

    /**
     * Created when the repository is constructed, which builds the shared Retrofit instance if it
     * has not been built yet.
     */
    CommonApi api = RetrofitClient.getInstance().getRetrofit().create(CommonApi.class);

    public ApiRepository(Object owner) {
        super(owner);
    }

    private Map<String, String> buildCommonParams(){
        Map<String, String> params = new HashMap<>();
        // Joins width and height with an x, for example 1080 and 2340 give "1080x2340".
        String resolution = DensityUtils.getScreenWidth(AppUtils.getAppContext()) + "x" + DensityUtils.getScreenHeight(AppUtils.getAppContext());
        // user_id and os_type are sent as fixed strings, whatever the login state.
        params.put("user_id", "0");
        params.put("device_id", DensityUtils.getDeviceId());
        params.put("device_name", DensityUtils.getDeviceName());
        params.put("os_type", "2");
        params.put("os_version", DensityUtils.getOsVersion());
        params.put("resolution", resolution);
        params.put("version_name", AppUtils.getVersionName());
        params.put("version_code", AppUtils.getVersionCode() + "");
        params.put("channel", AppUtils.getChannel());
        return params;
    }

    /**
     * Nothing is sent until the returned observable is subscribed, for example through
     * subscribeZipped.
     */
    public Observable<ResultEntity<LaunchEntity>> createLaunchRequest(){
        Map<String, String> params = buildCommonParams();
        return api.clientLaunch(params);
    }

    public void fetchConfig(ResultCallback<ConfigEntity> callback) {
        subscribeSingle(api.getCloudControl(), callback);
    }

    public void fetchUserInfo(ResultCallback<UserInfoEntity> callback) {
        // Wraps the caller's callback so the user info is saved before the caller sees success;
        // failures are forwarded unchanged.
        subscribeSingle(api.getUserInfo(), new ResultCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(ResultEntity<UserInfoEntity> resultEntity) {
                // 用户信息获取成功后，保存
                UserUtils.saveUserInfo(resultEntity.getData());
                callback.onSuccess(resultEntity);
            }

            @Override
            public void onFailure(String message, int errorCode, String traceId) {
                callback.onFailure(message, errorCode, traceId);
            }
        });
    }

    public void fetchRefreshToken(ResultCallback<RefreshTokenEntity> callback) {
        subscribeSingle(api.refreshToken(), callback);
    }

    public void fetchLongCourseInfo(long courseId, ResultCallback<LongCourseInfoEntity> callback) {
        subscribeSingle(api.getLongCourseInfo(courseId), callback);
    }

    public void fetchImageCheck(String url, ResultCallback<ImageCheckEntity> callback) {
        subscribeSingle(api.checkImage(url), callback);
    }

    /**
     * Despite the name, this calls getBanner and expects a LaunchEntity payload.
     */
    public void fetchLaunch(ResultCallback<LaunchEntity> callback) {
        subscribeSingle(api.getBanner(), callback);
    }

    public void fetchStringResult(ResultCallback<String> callback) {
        subscribeSingle(api.getStsToken(), callback);
    }
}
