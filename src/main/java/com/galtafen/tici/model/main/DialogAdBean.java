/*
 * Wraps the start-up advert in a nested Advert object, so callers read getAdvert() first and must
 * handle a null result before reading the status, image or link.
 */
package com.galtafen.tici.model.main;

/**
 * The start-up advert.
 */
public class DialogAdBean {
    private Advert advert;

    public Advert getAdvert() {
        return advert;
    }

    public void setAdvert(Advert advert) {
        this.advert = advert;
    }

    public static class Advert {
        /**
         * status is a bare int that reads 0 when never set; the class gives its values no meaning.
         */
        private int status;
        /**
         * link_type and link_url together say where a tap leads, the same pair that BannerBean
         * carries.
         */
        private int link_type;
        private String image;
        private String link_url;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLink_type() {
            return link_type;
        }

        public void setLink_type(int link_type) {
            this.link_type = link_type;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }
    }
}
