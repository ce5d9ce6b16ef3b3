/*
 * Lets a host receive header data and show or hide the header.
 */
package com.brivenix.framework.hybrid.entity;

public interface IHeader {
    void setHeader(HeaderInfo headerInfo);

    /***
     * 显示
     */
    void show();

    /***
     * 隐藏
     */
    void hide();
}
