/*
 * Immutable boolean event payload, fixed when it is constructed.
 */
package com.brivenix.event;

public class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
