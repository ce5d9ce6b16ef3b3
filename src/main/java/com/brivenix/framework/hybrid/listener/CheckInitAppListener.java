/*
 * Receives the app init result as INIT_SUCCESS (0) or one of the two failure codes.
 */
package com.brivenix.framework.hybrid.listener;

public interface CheckInitAppListener {
    int INIT_SUCCESS = 0;

    int INIT_FAIL_RESOURCEMODIFIED = 1;
    int INIT_FAIL_EXITAPP = 2;

    void onInitCompleted(int result);
}
