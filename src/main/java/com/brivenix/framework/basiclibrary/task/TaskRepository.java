package com.brivenix.framework.basiclibrary.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the added tasks one after another on its own background thread. When all have run, or one
 * has thrown, the listener is told on the main thread.
 */
public class TaskRepository {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Task> mTasks = new ArrayList<>();

    public interface OnAllTaskDoneListener {
        /**
         * @param status  2 when a task failed (message is its error), otherwise all tasks ran
         * @param message the failing task's error message, or null
         * @param doneTasks the tasks that ran to their end, in order
         */
        void onAllTaskFinished(int status, String message, List<FinishedWrapperTask> doneTasks);
    }

    private TaskRepository(ExecutorService executor) {
        mExecutor = executor;
    }

    /**
     * The executor has one worker thread, so runs from successive start calls also queue in call
     * order and never overlap.
     */
    public static TaskRepository newSingleThreadTaskRepository() {
        return new TaskRepository(Executors.newSingleThreadExecutor());
    }

    /**
     * Tasks run one at a time, in the order they were added.
     */
    public TaskRepository singleThread() {
        // No switch is needed here: the only constructor path already uses a single-thread
        // executor.
        return this;
    }

    public synchronized void addTask(Task task) {
        mTasks.add(task);
    }

    /**
     * Runs the tasks added so far; tasks added afterwards wait for the next start. A failing task
     * ends the run.
     */
    public void start(final OnAllTaskDoneListener listener) {
        final List<Task> tasks;
        synchronized (this) {
            // Copying and clearing under the lock means an addTask during a run lands in the next
            // start. The worker then iterates a list no other thread touches.
            tasks = new ArrayList<>(mTasks);
            mTasks.clear();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<FinishedWrapperTask> done = new ArrayList<>();
                int status = STATUS_SUCCESS;
                String message = null;
                for (Task task : tasks) {
                    try {
                        task.execute();
                        done.add(new FinishedWrapperTask(task));
                    } catch (Exception e) {
                        status = STATUS_FAILED;
                        // Some exceptions carry no message. toString still gives at least the
                        // class name, so on failure the listener's message is never null.
                        message = e.getMessage() != null ? e.getMessage() : e.toString();
                        // Tasks after the failing one do not run and are not in doneTasks. The
                        // failing task is not in it either.
                        break;
                    }
                }
                // Reached even with no tasks: an empty start reports STATUS_SUCCESS with an empty
                // list.
                notifyDone(listener, status, message, done);
            }
        });
    }

    private void notifyDone(final OnAllTaskDoneListener listener, final int status, final String message,
                            final List<FinishedWrapperTask> done) {
        // Posted to the main looper so the listener can touch views. It runs after the worker has
        // finished with the list.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAllTaskFinished(status, message, done);
            }
        });
    }
}
