/*
 * Pairs a task type code with a module id. equals treats two tasks as equal only when both the id
 * and the type match, and TaskManager relies on this when it removes a task from its list.
 */
package com.brivenix.framework.hybrid.manager;

public class Task {
    /**
     * 将预安装模块解压
     */
    public final static int DECOMPRESSPREINSTALLEDMODULE = 0;

    /**
     * 检查模块是否需要更新
     */
    public final static int CHECKMODULEUPGRADE = 1;

    public final static int DECOMPRESSPREINSTALLED_CHECKMODULEUPGRADE = 3;

    private int type;

    private String mid;

    public Task(int type, String mid) {
        this.type = type;
        this.mid = mid;
    }

    @Override
    public boolean equals(Object task) {
        if (!(task instanceof Task)) {
            return false;
        }
        return ((Task) task).getMid().equals(mid) && (((Task) task).getType() == type);
    }

    public int getType() {
        return type;
    }

    public String getMid() {
        return mid;
    }
}
