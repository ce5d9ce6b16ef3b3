/*
 * Holds a two-step back navigation request: how many web activities to close first, then how many
 * more pages to go back; both default to zero.
 */
package com.brivenix.framework.hybrid.entity;

public class BackAction {
    //关闭几个WebActivity
    public int actionCloseWebSteps;
    //再回退几个页面
    public int backSteps;

    public BackAction() {

    }

    public BackAction(int actionCloseWebSteps, int backSteps) {
        this.actionCloseWebSteps = actionCloseWebSteps;
        this.backSteps = backSteps;
    }

    @Override
    public String toString() {
        return "关闭" + actionCloseWebSteps + "个WebActivity，再回退" + backSteps + "个页面";
    }
}
