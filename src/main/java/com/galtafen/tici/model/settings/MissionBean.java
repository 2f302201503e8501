/*
 * Holds two ints for a task: is_finish as an int flag rather than a boolean, and task_reward; both
 * read 0 until set.
 */
package com.galtafen.tici.model.settings;

/**
 * One task of the mission page.
 */
public class MissionBean {
    private int is_finish;
    private int task_reward;

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public int getTask_reward() {
        return task_reward;
    }

    public void setTask_reward(int task_reward) {
        this.task_reward = task_reward;
    }
}
