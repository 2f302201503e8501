/*
 * Holds a finished call's bill: its duration, the amount paid, the income earned and the skill
 * booked.
 */
package com.galtafen.tici.model.main;

/**
 * The bill of a finished call; call_time in seconds.
 */
public class VideoFeeBean {
    /**
     * A long count of seconds; for example, 125 becomes two minutes and five seconds when
     * formatted.
     */
    private long call_time;
    /**
     * pay_money is text while income_money is a double, so the two amounts need different
     * handling.
     */
    private String pay_money;
    private double income_money;
    private MainPageBean.SkillBean skill;

    public long getCall_time() {
        return call_time;
    }

    public void setCall_time(long call_time) {
        this.call_time = call_time;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public double getIncome_money() {
        return income_money;
    }

    public void setIncome_money(double income_money) {
        this.income_money = income_money;
    }

    public MainPageBean.SkillBean getSkill() {
        return skill;
    }

    public void setSkill(MainPageBean.SkillBean skill) {
        this.skill = skill;
    }
}
