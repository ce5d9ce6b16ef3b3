/*
 * Keeps a locked list of running module tasks so that the same module id is not taken up twice at
 * once. addTask refuses any module id already present, whatever its type. removeTask removes only
 * entries that match both type and id. For example, after addTask(0, "m1"), addTask(1, "m1")
 * returns false, and removeTask(1, "m1") leaves the first task in place.
 */
package com.brivenix.framework.hybrid.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskManager {

    private static TaskManager ourInstance = new TaskManager();
    private TaskManager() {}
    public static TaskManager getInstance() {
        return ourInstance;
    }

    private static TaskManager instance = null;


    private List<Task> taskStack = new ArrayList<Task>();

    /**
     * Every read and change of taskStack holds this lock.
     */
    private final Object taskStackLock = new Object();

    public boolean addTask(int type, String mid) {
        synchronized (taskStackLock) {
            boolean add = true;
            for (Task task: taskStack) {
                if (task.getMid().equals(mid)) {
                    //已经在执行相关任务了
                    add = false;
                    break;
                }
            }
            if (add) {
                //未执行相关任务则添加
                taskStack.add(new Task(type, mid));
            }
            return add;
        }
    }

    public void removeTask(int type, String mid) {
        synchronized (taskStackLock) {
            Task task = new Task(type, mid);
            Iterator<Task> iterator = taskStack.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(task)) {
                    iterator.remove();
                }
            }
        }
    }
}
