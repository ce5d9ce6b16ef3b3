/*
 * Holds the content of a two-button confirm dialog: a title, a message, a left and a right button,
 * and a cancel flag kept as a string. Each button carries its label and a callback string. Every
 * setter returns the same instance, so calls can be chained, and the nested button type chains the
 * same way.
 */
package com.brivenix.model.entity.methodparam;

import com.brivenix.framework.hybrid.plugin.Validable;

/**
 * 描述：自定义对话框参数
 *
 */
public class ConfirmDialogInfo implements Validable {

    private String title;
    private String message;
    private ButtonInfo leftBtn;
    private ButtonInfo rightBtn;
    /**
     * Starts as an empty string rather than null, so the getter returns "" when no setter has run.
     */
    private String isCancel = "";

    public String getTitle() {
        return title;
    }

    public ConfirmDialogInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ConfirmDialogInfo setMessage(String message) {
        this.message = message;
        return this;
    }

    public ButtonInfo getLeftBtn() {
        return leftBtn;
    }

    public ConfirmDialogInfo setLeftBtn(ButtonInfo leftBtn) {
        this.leftBtn = leftBtn;
        return this;
    }

    public ButtonInfo getRightBtn() {
        return rightBtn;
    }

    public ConfirmDialogInfo setRightBtn(ButtonInfo rightBtn) {
        this.rightBtn = rightBtn;
        return this;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public ConfirmDialogInfo setIsCancel(String isCancel) {
        this.isCancel = isCancel;
        return this;
    }

    @Override
    public boolean isValid() {
        // Accepts any instance, so a dialog with null title, message or buttons still passes.
        return true;
    }

    public static class ButtonInfo {
        private String text;
        private String callback;

        public String getText() {
            return text;
        }

        /**
         * Returns this button so text and callback can be set in one chained expression.
         */
        public ButtonInfo setText(String text) {
            this.text = text;
            return this;
        }

        public String getCallback() {
            return callback;
        }

        public ButtonInfo setCallback(String callback) {
            this.callback = callback;
            return this;
        }
    }
}
