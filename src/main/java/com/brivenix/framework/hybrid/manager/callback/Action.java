package com.brivenix.framework.hybrid.manager.callback;

/**
 * Action
 *
 */
public interface Action<T> {

    /**
     * No-op callback for callers that have nothing to do, so no null checks are needed.
     */
    Action DEFAULT = new Action() {
        @Override
        public void doAction(int state, String msg, Object obj) {
        }
    };

    /**
     * do action.
     *
     * @param state
     * @param msg
     * @param obj
     */
    void doAction(int state, String msg, T obj);

}
