package com.galtafen.tici.view.diooto.config;

/**
 * What the full-screen viewer shows: the images, where it opens and whether it hides the
 * system bars.
 */
public class DiootoConfig {
    /** Viewer type: still pictures. */
    public static final int PHOTO = 1;

    private int type = PHOTO;
    private String[] imageUrls = new String[0];
    private boolean immersive;
    private int position;

    public void setType(int type) {
        this.type = type;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls == null ? new String[0] : imageUrls;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
