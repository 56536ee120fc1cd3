/*
 * Turns RxJava results of ResultEntity into ResultCallback calls. On construction it registers
 * itself with RetrofitClient under the given tag, and onComplete removes it. onNext dispatches on
 * the server error code: 0 succeeds, the token and login codes post a KickoutEvent, and other
 * codes fail with the server's message. onError maps exceptions and HTTP statuses to the numeric
 * codes listed on ResultCallback, then calls onComplete by hand so the observer is also
 * unregistered on failure.
 */
package com.garrora.lib_common.retrofit.callback;

import com.garrora.eventbus.events.KickoutEvent;
import com.garrora.lib_common.R;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import io.reactivex.observers.DisposableObserver;

import retrofit2.HttpException;
import retrofit2.Response;

public class ResultObserver<T> extends DisposableObserver<ResultEntity<T>> {

    private ResultCallback<T> callback;
    private Object tag;

    public ResultObserver(Object tag, ResultCallback<T> callback) {
        this.tag = tag;
        this.callback = callback;
        // Registration happens before subscription. The same tag must reach unregister, which
        // onComplete does with the stored field.
        register(tag);
    }

    @Override
    public void onNext(ResultEntity<T> result) {
      try {
          // With a null callback the result is dropped; unregistering is still left to onComplete.
          if (callback == null) {
              return;
          }
          if (result == null) {
              callback.onFailure("result is null", -1,"");
              return;
          }
          switch (result.getErrorCode()) {
              case 0:
                  callback.onSuccess(result);
                  break;
              // These three codes post a login-expired KickoutEvent and write a WARNING track
              // event, but never call the callback, so the caller gets neither success nor
              // failure.
              case 101001:
              case 101003:
              case 101004:
                  EventBus.getDefault().post(new KickoutEvent(
                          AppUtils.getAppContext().getString(R.string.login_expire)));
                  // A tracking failure is swallowed here so it cannot reach the outer catch and
                  // turn the kickout into a -100 failure.
                  try {
                     Map<String,String>  params = new HashMap<>();
                      params.put("error_code",""+result.getErrorCode());
                      params.put("error_message",result.getErrorMsg());
                      params.put("trace_id",result.getTraceId());
                      TrackManager.getInstance().writeEvent(params,"WARNING","request_interface_token_expire");
                  } catch (Exception e) {
                  }
                  break;
              // This code only posts the kickout: no track event and no callback.
              case 101005:
                  EventBus.getDefault().post(new KickoutEvent(
                          AppUtils.getAppContext().getString(R.string.login_expire)));
                  break;
              // This case uses the app_logout message instead of login_expire, but writes the same
              // track event name as the token-expire codes.
              case 101007:
                  //异地登录
                  EventBus.getDefault().post(new KickoutEvent(
                          AppUtils.getAppContext().getString(R.string.app_logout)));
                  try {
                      Map<String,String>  params = new HashMap<>();
                      params.put("error_code",""+result.getErrorCode());
                      params.put("error_message",result.getErrorMsg());
                      params.put("trace_id",result.getTraceId());
                      TrackManager.getInstance().writeEvent(params,"WARNING","request_interface_token_expire");
                  } catch (Exception e) {
                  }
                  break;
              default:
                  // Any other nonzero code passes the server's message, code and trace id straight
                  // through.
                  callback.onFailure(result.getErrorMsg(), result.getErrorCode(),result.getTraceId());
                  break;
          }
      }catch (Exception e){
          // Exceptions thrown by onSuccess or onFailure also land here, so a throwing callback
          // gets -100 with the exception message in the trace id slot. If onFailure throws again,
          // that second exception leaves this method.
          String msg = e.getMessage();
          e.printStackTrace();
          LogUtils.logError("Exception:" + msg);
          callback.onFailure("数据异常", -100, msg);
      }

    }

    public void unregister(Object tag){
       RetrofitClient.removeDisposable(tag, this);
    }

    @Override
    public void onComplete() {

        unregister(tag);
    }

    @Override
    public void onError(Throwable t) {
        String msg = t.getMessage();
        LogUtils.logError("Exception:" + t.getCause() + " : " + msg);
        // A null callback returns before the onComplete call at the end, so the observer stays
        // registered under its tag.
        if (callback == null) {
            return;
        }
        // This case is matched on message text, not type. This Authorization-header error is
        // reported as missing user info: it posts a kickout and fails with -6.
        if (t.getMessage()!=null&&t.getMessage().contains("Unexpected char 0x0a at 83 in Authorization value: Bearer")) {
            //用户信息不存在
            EventBus.getDefault().post(new KickoutEvent("用户信息不存在"));
            callback.onFailure("用户信息不存在", -6, "");
        }else if (t instanceof SocketTimeoutException) {
            callback.onFailure("网络不给力", 105, msg);
        } else if (t instanceof ConnectException) {
            callback.onFailure("网络不可用", 103, msg);
        } else if (t instanceof UnknownHostException) {
            callback.onFailure("网络不可用", 104, msg);
        } else if (t instanceof SSLHandshakeException) {
            callback.onFailure("服务开小差，请稍后重试", -5, msg);
        } else if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            Response response = e.response();
            int code = e.code();
            String traceId = "";
            // The error body is parsed only to pull out a trace id. A parse failure leaves it
            // empty and never changes the failure code.
            if (response!=null&&response.errorBody()!=null){
                try {
                    ResultEntity resultEntity = CommonUtils.fromJson(response.errorBody().string(), ResultEntity.class);
                    if (resultEntity!=null){
                        traceId = resultEntity.getTraceId();
                    }
                } catch (Exception ex) {

                }
            }

            // The HTTP status becomes the failure code. For example, a 404 reaches onFailure as
            // the busy message with 404 and the parsed trace id. Only 401 also posts a kickout,
            // and any unlisted status, such as 500, gets the generic retry message with its own
            // code.
            if (code == 504) {
                callback.onFailure("服务开小差，请稍后重试", code, traceId);
            } else if (code == 404) {
                callback.onFailure("服务繁忙", code, traceId);
            } else if (code == 401) {
                EventBus.getDefault().post(new KickoutEvent(
                        AppUtils.getAppContext().getString(R.string.app_logout)));
                callback.onFailure(
                        AppUtils.getAppContext().getString(R.string.app_logout), 401, traceId);
            } else if (code == 400) {
                callback.onFailure("验签异常", 400, traceId);
            } else if (code == 499) {
                callback.onFailure("网络不给力", code, traceId);
            } else {
                callback.onFailure("服务开小差，请稍后重试", code, traceId);
            }
        } else if (t instanceof TokenTimeoutException) {
            callback.onFailure(
                    AppUtils.getAppContext().getString(R.string.login_expire), 106, msg);
        } else {
            callback.onFailure("服务开小差，请稍后重试", -2, msg);
        }
        // RxJava does not follow onError with onComplete, so it is called here to unregister the
        // observer from RetrofitClient.
        onComplete();


    }

    @Override
    protected void onStart() {

    }


    /**
     * Adds this observer under the tag; unregister must be given the same tag to remove it.
     */
    public void register(Object tag) {
        RetrofitClient.addDisposable(tag, this);
    }
}
