package com.garrora.eventbus.events;

/**
 * 显示我的礼物的事件
 */
public class ShowMineGiftEvent {

}
