package com.galtafen.tici.controller.eventBus;

//注册弹出信息更新
public class RegisterInfoEvent {
}
