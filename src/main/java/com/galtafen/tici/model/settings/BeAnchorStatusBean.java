/*
 * Collects seven integer status fields, each exposed through a matching getter and setter with no
 * validation and no link between them. A field never set reads as 0, so a value of 0 cannot tell
 * an unset field from one explicitly set to 0.
 */
package com.galtafen.tici.model.settings;

public class BeAnchorStatusBean {

    /**
     * Each value is read and written independently; setting one status never changes another.
     */
    private int camera_status;
    private int anchor_status;
    private int apply_status;
    private int agree_protocol;
    private int finish_status;
    private int photo_status;
    private int skill_status;

    public int getCamera_status() {
        return camera_status;
    }

    /**
     * Setters accept any int, including negative values; no range is enforced here.
     */
    public void setCamera_status(int camera_status) {
        this.camera_status = camera_status;
    }

    public int getAnchor_status() {
        return anchor_status;
    }

    public void setAnchor_status(int anchor_status) {
        this.anchor_status = anchor_status;
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public int getAgree_protocol() {
        return agree_protocol;
    }

    public void setAgree_protocol(int agree_protocol) {
        this.agree_protocol = agree_protocol;
    }

    public int getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(int finish_status) {
        this.finish_status = finish_status;
    }

    public int getPhoto_status() {
        return photo_status;
    }

    public void setPhoto_status(int photo_status) {
        this.photo_status = photo_status;
    }

    public int getSkill_status() {
        return skill_status;
    }

    public void setSkill_status(int skill_status) {
        this.skill_status = skill_status;
    }
}
