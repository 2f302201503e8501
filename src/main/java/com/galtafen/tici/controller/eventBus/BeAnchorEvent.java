package com.galtafen.tici.controller.eventBus;

/**
 * 成为主播
 */

public class BeAnchorEvent {
}
