/*
 * Presenter contract with a start and a destroy hook, which implementing classes define.
 */
package com.brivenix.ui;

public interface BasePresenter {

    void start();

    void destroy();
}
