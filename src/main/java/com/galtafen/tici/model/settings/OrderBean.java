package com.galtafen.tici.model.settings;

/**
 * The order of a payment; the app reads no field of it.
 */
public class OrderBean {
}
