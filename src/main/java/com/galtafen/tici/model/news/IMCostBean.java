package com.galtafen.tici.model.news;

/**
 * The reply to sending a paid IM message; the app reads no field of it.
 */
public class IMCostBean {
}
