/*
 * Wraps the account-merge HTTP requests. Each method builds a fresh RequestParams that carries the
 * caller's token as a tal_token cookie, adds its form parameters, and posts it asynchronously
 * through the shared ApiClient. A JsonCallback typed to the expected response class forwards the
 * outcome to the caller's ApiCallback. requestTokenWithTag and mergeWithCode post to the same
 * merge URL; mergeWithCode also sends the entered code and is the only call that sets timeouts. No
 * state is kept between calls, so one instance can serve any number of requests.
 */
package com.garrora.user.fusion.dialog;

import com.garrora.user.fusion.config.AccountApiConfig;
import com.garrora.user.fusion.entity.TalAccMergeResult;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.user.fusion.net.ApiClient;
import com.garrora.user.fusion.net.JsonCallback;
import com.garrora.user.fusion.net.RequestParams;

public class AccMergeApi {
    public void requestTokenWithTag(String accToken, String manualCode, final ApiCallback<TalAccResp.TokenResp> callback) {
        // setType gives the JSON callback the class to build from the response body, so it must
        // match the ApiCallback's type parameter.
        JsonCallback<TalAccResp.TokenResp> jsonCallback = new JsonCallback<>(callback).setType(TalAccResp.TokenResp.class);
        RequestParams params = new RequestParams();
        params.putHeader("Cookie", "tal_token=" + accToken);
        params.putParam("tal_tag", manualCode);
        ApiClient.getInstance().postAsync(AccountApiConfig.getMergeUrl(), params, jsonCallback);
    }

    public void sendCode(String accToken, final ApiCallback<TalAccResp.StringResp> callback) {
        JsonCallback<TalAccResp.StringResp> jsonCallback = new JsonCallback<>(callback).setType(TalAccResp.StringResp.class);
        RequestParams params = new RequestParams();
        params.putHeader("Cookie", "tal_token=" + accToken);
        ApiClient.getInstance().postAsync(AccountApiConfig.getSendCodeUrl(), params, jsonCallback);
    }

    /**
     * Sends the same tal_tag as requestTokenWithTag plus the user's code as tal_code, so the
     * server can check the code for this merge.
     */
    public void mergeWithCode(String accToken, String manualCode, String code, final ApiCallback<TalAccResp.TokenResp> callback) {
        JsonCallback<TalAccResp.TokenResp> jsonCallback = new JsonCallback<>(callback).setType(TalAccResp.TokenResp.class);
        RequestParams params = new RequestParams();
        // Connect timeout 3000 and read timeout 1000 are set only for this request; the other
        // methods leave timeouts untouched.
        params.setConnectTimeout(3000);
        params.setReadTimeout(1000);
        params.putHeader("Cookie", "tal_token=" + accToken);
        params.putParam("tal_tag", manualCode);
        params.putParam("tal_code", code);
        ApiClient.getInstance().postAsync(AccountApiConfig.getMergeUrl(), params, jsonCallback);
    }

    public void fetchMergeInfo(String accToken, int version, final ApiCallback<TalAccMergeResult> callback) {
        JsonCallback<TalAccMergeResult> jsonCallback = new JsonCallback<>(callback).setType(TalAccMergeResult.class);
        RequestParams params = new RequestParams();
        params.putHeader("Cookie", "tal_token=" + accToken);
        // The int is sent as text through string concatenation, for example version 2 becomes "2".
        params.putParam("tal_sign", version + "");
        ApiClient.getInstance().postAsync(AccountApiConfig.getMergeInfoUrl(), params, jsonCallback);
    }

}
