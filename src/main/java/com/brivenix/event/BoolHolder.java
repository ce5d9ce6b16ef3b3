/*
 * Mutable boolean event payload whose setValue returns this, so calls can be chained.
 */
package com.brivenix.event;

public class BoolHolder {

    private boolean value;

    public BoolHolder(boolean value) {
        this.value = value;
    }

    public boolean isValue() {
        return value;
    }

    public BoolHolder setValue(boolean value) {
        this.value = value;
        return this;
    }
}
