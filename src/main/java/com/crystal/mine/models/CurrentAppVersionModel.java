/*
 * Holds an app's version string, an integer code and a forced-update date string as plain fields
 * with getters and setters, with no checks or parsing of their values.
 */
package com.crystal.mine.models;

public class CurrentAppVersionModel {
    private String AppVersion;
    private int Code;

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getForcefullyUpdateDate() {
        return ForcefullyUpdateDate;
    }

    public void setForcefullyUpdateDate(String forcefullyUpdateDate) {
        ForcefullyUpdateDate = forcefullyUpdateDate;
    }

    /**
     * Declared after its accessors but is an ordinary instance field, null until set; the date is
     * kept as a raw string with no format enforced.
     */
    private String ForcefullyUpdateDate;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }
}
