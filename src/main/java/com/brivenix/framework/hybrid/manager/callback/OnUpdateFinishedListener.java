/*
 * Gathers the results of several update steps and reports the outcome at most once through
 * onUpdateFinished. Callers raise the expected count with addCount. Each success increments a
 * finished counter, and the callback fires with UPDATE_FINISHED when that counter reaches the
 * count. The first error fires the callback at once with its own state. After either outcome,
 * hasFinished turns every later call into a no-op. The lock is the class object, so all instances
 * share it, and the callback runs while the lock is held.
 */
package com.brivenix.framework.hybrid.manager.callback;

/**
 * Module检测完成监听器
 *
 */
public abstract class OnUpdateFinishedListener {

    private int finishedNum = 0;

    private int count;

    private boolean hasFinished = false;

    public static final int fail = 0;

    public static final int succeed = 1;

    //##################################模块升级相关##################################
    /**升级完成*/
    public static final int UPDATE_FINISHED = 1;
    /**升级失败*/
    public static final int UPDATE_FAILED = 2;
    /**网络异常*/
    public static final int NET_EXCEPTION_MODULE_UPDATE = -1;
    /**无可用升级*/
    public static final int NO_NEW_MODULE_UPDATE = 0;
    /**模块升级完成*/
    public static final int MODULE_UPDATE_SUCCESS = 1;
    /**其他异常*/
    public static final int OTHER_EXCEPTION_UPDATE = 2;
    /**强制更新失败*/
    public static final int FORCE_UPDATE_FAILED = 3;
    /**建议更新弹框关闭*/
    public static final int SUGGEST_UPDATE_CANCEL = 4;
    public static final int PRE_COMPRESS_SUCCESS = 10;
    public static final int PRE_COMPRESS_FAIL = 11;

    private static final String TAG = "OnUpdateFinishedListener";

    /**
     * add success/fail count.
     * @param num
     */
    public void addCount(int num) {
        // Counts added after the outcome has been reported are ignored.
        synchronized (OnUpdateFinishedListener.class) {
            if (!hasFinished) {
                count += num;
            }
        }
    }

    /**
     * Success callback
     * @param state {@link com.brivenix.framework.hybrid.manager.callback.OnUpdateFinishedListener#UPDATE_FINISHED}
     * @param msg
     * @param obj
     */
    public void success(int state, String msg, Object obj) {
        synchronized (OnUpdateFinishedListener.class) {
            if (!hasFinished) {
                // With no expected count, the first success finishes at once. After addCount(2),
                // the callback fires on the second success, not the first.
                if (count == 0) {
                    hasFinished = true;
                    // The state argument is not passed on; success always reports UPDATE_FINISHED.
                    onUpdateFinished(UPDATE_FINISHED, msg, obj);
                } else {
                    finishedNum++;
                    if (finishedNum == count) {
                        hasFinished = true;
                        onUpdateFinished(UPDATE_FINISHED, msg, obj);
                    }
                }
            }
        }
    }

    /**
     * Fail callback
     * @param state
     * @param msg
     * @param obj
     */
    public void error(int state, String msg, Object obj) {
        synchronized (OnUpdateFinishedListener.class) {
            if (!hasFinished) {
                hasFinished = true;
                onUpdateFinished(state, msg, obj);
            }
        }
    }

    /**
     * update finished.
     * @param state
     * @param msg
     * @param obj
     */
    public abstract void onUpdateFinished(int state, String msg, Object obj);

    public abstract void onUpdateDialog();

}
