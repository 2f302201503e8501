/*
 * Splits server-wide settings into two static nested holders: Config with the system and service
 * account ids, and Switchs with the feature switches. Callers reach an id through getConfig() and
 * a switch through getSwitchs(), and either may return null until set.
 */
package com.galtafen.tici.model.main;

/**
 * Server-wide settings: the system and service accounts and feature switches.
 */
public class GlobalConfigBean {
    private Config config;
    private Switchs switchs;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Switchs getSwitchs() {
        return switchs;
    }

    public void setSwitchs(Switchs switchs) {
        this.switchs = switchs;
    }

    public static class Config {
        /**
         * Both account ids are Strings, so they are compared as text, not as numbers.
         */
        private String sysId;
        private String servId;

        public String getSysId() {
            return sysId;
        }

        public void setSysId(String sysId) {
            this.sysId = sysId;
        }

        public String getServId() {
            return servId;
        }

        public void setServId(String servId) {
            this.servId = servId;
        }
    }

    public static class Switchs {
        /**
         * The withdraw switch is a String, not a boolean, so callers compare its text instead of
         * testing it directly.
         */
        private String withdraw;

        public String getWithdraw() {
            return withdraw;
        }

        public void setWithdraw(String withdraw) {
            this.withdraw = withdraw;
        }
    }
}
