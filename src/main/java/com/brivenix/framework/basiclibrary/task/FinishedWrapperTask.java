package com.brivenix.framework.basiclibrary.task;

/**
 * A task that has run to its end, as handed to OnAllTaskDoneListener.
 */
public class FinishedWrapperTask {

    private final Task mTask;

    FinishedWrapperTask(Task task) {
        mTask = task;
    }

    public Task getTask() {
        return mTask;
    }
}
