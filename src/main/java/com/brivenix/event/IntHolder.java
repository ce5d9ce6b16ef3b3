/*
 * Mutable int event payload with a plain getter and setter.
 */
package com.brivenix.event;

public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
