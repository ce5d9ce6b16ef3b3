/*
 * Callback whose after() hook does nothing unless a subclass overrides it.
 */
package com.brivenix.framework.hybrid.webview.manager;

/**
 *
 * 跳转接口
 *
 */

public abstract class ForwardListener {

    public void after() {
    }

}
