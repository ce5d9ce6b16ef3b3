/*
 * Two-button confirmation dialog built from dialog_choice and centred by
 * DialogUtils.createPositionedDialog. The constructor sets the title and button texts that are
 * given and leaves the layout's text otherwise. setButtonClickListener makes both buttons cancel
 * the dialog and then call the listener, and the setters return this for chaining. After dismiss,
 * the dialog reference is null, so show does nothing and the other setters need a non-null dialog.
 */
package com.brivenix.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.common.utils.DialogUtils;

public class ChoiceDialog {

    private Dialog dialog;

    public interface OnDialogButtonClickedListener {
        void onLeftBtnClicked(View v);
        void onRightBtnClicked(View v);

        
    }

    public ChoiceDialog(Activity activity) {
        // Passing all nulls keeps the layout's own title and button texts.
        this(activity, null, null, null);
    }

    public ChoiceDialog(Activity activity, String content, String leftBtnText, String rightBtnText) {
        dialog = DialogUtils.createPositionedDialog(R.layout.dialog_choice,
                activity, "center");

        if (!TextUtils.isEmpty(content)) {
            TextView tv = (TextView) dialog.findViewById(R.id.dialog_title);
            tv.setText(content);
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

    public ChoiceDialog setButtonClickListener(final OnDialogButtonClickedListener listener) {
        if (listener != null) {
            dialog.findViewById(R.id.bt_normal_dialog_ok).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog is cancelled before the callback, so every button press
                            // closes it whatever the listener then does.
                            dialog.cancel();
                            listener.onRightBtnClicked(v);
                        }
                    });

            dialog.findViewById(R.id.bt_normal_dialog_cancle).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            listener.onLeftBtnClicked(v);
                        }
                    });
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
            // dismiss goes through cancel, so any cancel listener on the dialog also fires; when
            // the dialog is not showing, nothing happens and the reference is kept.
            dialog.cancel();
            dialog = null;
        }
    }

    public ChoiceDialog setOutsideCancelable(boolean enabled) {
        dialog.setCanceledOnTouchOutside(enabled);
        return this;
    }

    public ChoiceDialog setBackCancelable(final boolean enabled) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Returning true consumes the back key, so with enabled false back never closes
                // the dialog; every other key passes through.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !enabled) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return this;
    }

}
