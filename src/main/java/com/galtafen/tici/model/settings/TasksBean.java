/*
 * Holds one task: an int id and status, name, description and done-description strings, a reward
 * string and a double completion rate.
 */
package com.galtafen.tici.model.settings;

/**
 * One daily task; task_status 0 open, 1 done, 2 rewarded.
 */
public class TasksBean {
    private int task_id;
    /**
     * Not validated, so any int is accepted, including values the class comment does not list.
     */
    private int task_status;
    private String task_name;
    private String task_desc;
    private String done_desc;
    /**
     * The reward is text, not a number, so adding it to a balance needs parsing first.
     */
    private String reward_coin;
    /**
     * A double with no bounds; nothing here clamps it, so anything drawing progress from it has to
     * limit the range itself.
     */
    private double done_rate;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_desc() {
        return task_desc;
    }

    public void setTask_desc(String task_desc) {
        this.task_desc = task_desc;
    }

    public String getDone_desc() {
        return done_desc;
    }

    public void setDone_desc(String done_desc) {
        this.done_desc = done_desc;
    }

    public String getReward_coin() {
        return reward_coin;
    }

    public void setReward_coin(String reward_coin) {
        this.reward_coin = reward_coin;
    }

    public double getDone_rate() {
        return done_rate;
    }

    public void setDone_rate(double done_rate) {
        this.done_rate = done_rate;
    }
}
