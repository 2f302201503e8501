package com.galtafen.tici.model.dynamics;

/**
 * The reply to attaching images to a dynamic; the app reads no field of it.
 */
public class ImageUploadBean {
}
