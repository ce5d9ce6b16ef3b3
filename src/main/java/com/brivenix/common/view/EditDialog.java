/*
 * Dialog with one text field and two buttons, built from dialog_edit and centred by
 * DialogUtils.createPositionedDialog. Unlike ChoiceDialog, its buttons do not close the dialog:
 * the right button passes the field's current text to the listener and the left only reports the
 * click, so the caller decides when to call dismiss. dismiss clears the dialog reference, after
 * which show and setContent do nothing.
 */
package com.brivenix.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivenix.R;
import com.brivenix.common.utils.DialogUtils;

public class EditDialog {

    private EditText editText;
    private Dialog dialog;

    public interface OnDialogButtonClickedListener {
        void onLeftBtnClicked(View v);

        void onRightBtnClicked(View v, String content);
    }

    public EditDialog(Activity activity) {
        this(activity, null, null, null);
    }

    public EditDialog(Activity activity, String editHintText, String leftBtnText, String rightBtnText) {
        dialog = DialogUtils.createPositionedDialog(R.layout.dialog_edit,
                activity, "center");
        editText = (EditText) dialog.findViewById(R.id.dialog_content);

        if (!TextUtils.isEmpty(editHintText)) {
            // This fills the field's actual text, so the value is what the right button reports if
            // the user leaves it unchanged.
            editText.setText(editHintText);
        }

        if (!TextUtils.isEmpty(leftBtnText)) {
            Button bt = (Button) dialog.findViewById(R.id.bt_normal_dialog_cancle);
            bt.setText(leftBtnText);
        }

        if (!TextUtils.isEmpty(rightBtnText)) {
            Button bt = (Button) dialog.findViewById(R.id.bt_normal_dialog_ok);
            bt.setText(rightBtnText);
        }
    }

    public EditDialog setButtonClickListener(final OnDialogButtonClickedListener listener) {
        if (listener != null) {
            dialog.findViewById(R.id.bt_normal_dialog_ok).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Editable result = editText.getText();
                            // A null Editable is passed on as "", so the listener always gets a
                            // non-null string.
                            listener.onRightBtnClicked(v, result == null ? "" : result.toString());
                        }
                    });

            dialog.findViewById(R.id.bt_normal_dialog_cancle).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            listener.onLeftBtnClicked(v);
                        }
                    });
        }
        return this;
    }

    public EditDialog setContent(String content) {
        // Null or empty content leaves the current text unchanged, so this cannot clear the field.
        if (dialog != null && !TextUtils.isEmpty(content)) {
            editText.setText(content);
        }
        return this;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Unlike in ChoiceDialog, this setter and setBackCancelable return void and cannot be chained.
     */
    public void setOutsideCancelable(boolean enabled) {
        dialog.setCanceledOnTouchOutside(enabled);
    }

    public void setBackCancelable(final boolean enabled) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // With enabled false the back key is consumed and never closes the dialog; every
                // other key passes through.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !enabled) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

}
