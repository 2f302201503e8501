package com.galtafen.tici.controller.eventBus;

import com.galtafen.tici.model.main.VideoRequestBean;

/**
 * Posted when an IM custom notification (call invitation, system notice, recharge or gift news)
 * arrives; carries its parsed content.
 */
public class NotificationEvent {

    private VideoRequestBean customNotification;

    public NotificationEvent(VideoRequestBean customNotification) {
        this.customNotification = customNotification;
    }

    public VideoRequestBean getCustomNotification() {
        return customNotification;
    }
}
