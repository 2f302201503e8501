/*
 * Pairs a list of TasksBean with a task_rule text; both are null until set.
 */
package com.galtafen.tici.model.settings;

import java.util.List;

public class TaskListBean {
    private List<TasksBean> task_list;
    /**
     * task_rule is returned exactly as stored, with no formatting applied here.
     */
    private String task_rule;

    public List<TasksBean> getTask_list() {
        return task_list;
    }

    public void setTask_list(List<TasksBean> task_list) {
        this.task_list = task_list;
    }

    public String getTask_rule() {
        return task_rule;
    }

    public void setTask_rule(String task_rule) {
        this.task_rule = task_rule;
    }
}
