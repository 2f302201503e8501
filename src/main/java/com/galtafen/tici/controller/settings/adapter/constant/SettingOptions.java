package com.galtafen.tici.controller.settings.adapter.constant;

/**
 * Nine plain constants with no fields or behaviour of their own.
 */
public enum SettingOptions {
    CONTRACT,
    INVITATION,
    MISSIONS,
    MEMBER,
    BEAUTY,
    CUSTOMER,
    SETTING,
    ADOLESCENT,
    OFFICIAL// 官方
}
