/*
 * Event carrying an enabled flag and an int level. The only constructor always overwrites the -1
 * default, and the setters return this for chaining. RoleSelectHelper posts it with level -1.
 */
package com.brivenix.event;

public class ToggleState {

    private boolean enabled;
    private int level = -1;

    public ToggleState(boolean enabled, int level) {
        this.enabled = enabled;
        this.level = level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ToggleState setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public ToggleState setLevel(int level) {
        this.level = level;
        return this;
    }
}
