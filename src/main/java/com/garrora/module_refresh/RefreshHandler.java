package com.garrora.module_refresh;

/**
 * 下拉刷新的回调，与 PtrHandler 相同。
 */
public interface RefreshHandler extends PtrHandler {
}
