package com.readystatesoftware.chuck;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the HTTP inspector interceptor that RetrofitClient adds (its minified name was
 * b.a.a.a_2; the library is not served; this is not it). Like the inspector's release variant, it
 * passes every request through unchanged.
 */
public class ChuckInterceptor implements Interceptor {

    public ChuckInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
