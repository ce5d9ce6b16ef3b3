package com.brivenix.framework.hybrid.utils;

/**
 * A loading indicator that pages, screens and plugins can show and close.
 */
public interface IDialog {

    void showLoading(String msg, boolean cancelable);

    void closeLoading();

    boolean isLoadingShowing();

    /**
     * The cancelable flag of the loading currently shown.
     */
    boolean isLoadingCancelable();
}
