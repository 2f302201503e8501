/*
 * Holds a skill's id, service count, name, icon, price and score, with no logic.
 */
package com.galtafen.tici.model.settings;

/**
 * The user's own skill.
 */
public class SkillSettingBean {
    private int skill_id;
    /**
     * An int count that is not range-checked, so a negative value is stored as given.
     */
    private int service_count;
    private String skill_name;
    private String skill_icon;
    /**
     * Price and score are both text, so any arithmetic or comparison needs them parsed first; a
     * null or malformed value is stored without error.
     */
    private String price;
    private String score;

    public int getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(int skill_id) {
        this.skill_id = skill_id;
    }

    public int getService_count() {
        return service_count;
    }

    public void setService_count(int service_count) {
        this.service_count = service_count;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    public String getSkill_icon() {
        return skill_icon;
    }

    public void setSkill_icon(String skill_icon) {
        this.skill_icon = skill_icon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
