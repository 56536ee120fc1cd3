/*
 * Adds one interceptor class to a map keyed by Integer. LoginInterceptor is stored under key 1 as
 * this group's only entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.garrora.arouter.interceptor.LoginInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$lib_router implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(1, LoginInterceptor.class);
  }
}
