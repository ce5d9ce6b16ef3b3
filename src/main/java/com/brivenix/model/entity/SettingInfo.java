/*
 * Holds one named setting as a pair of strings. Both are fixed at construction and read back
 * through getters, and toString prints both.
 */
package com.brivenix.model.entity;

/**
 * One setting: its name and its value as text.
 */
public class SettingInfo {
    private String name;
    private String value;

    public SettingInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "SettingInfo{name='" + name + "', value='" + value + "'}";
    }
}
