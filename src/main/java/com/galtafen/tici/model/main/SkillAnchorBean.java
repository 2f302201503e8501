/*
 * Holds one skill an anchor may add: its id, name, icon, an is_add flag and a status.
 */
package com.galtafen.tici.model.main;

/**
 * One skill an anchor can add; status 0 none, 1 in review, 2 owned, 3 chosen here.
 */
public class SkillAnchorBean {
    private int id;
    /**
     * is_add is kept separate from status, and the class ties no rule between the two.
     */
    private int is_add;
    /**
     * Starts at 0, which the mapping above reads as none.
     */
    private int status;
    private String name;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_add() {
        return is_add;
    }

    public void setIs_add(int is_add) {
        this.is_add = is_add;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
