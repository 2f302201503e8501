package com.galtafen.tici.controller.eventBus;

/**
 * 更新活动
 */
public class ActiveUpdateEvent {
}
