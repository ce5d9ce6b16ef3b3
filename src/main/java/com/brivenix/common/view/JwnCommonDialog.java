/*
 * Dialog showing one text message from the jwn_common_dialog layout, with setters for its text,
 * colour and size. The text view is looked up in onCreate, so the setters work only after the
 * dialog is created, for example after show().
 */
package com.brivenix.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.brivenix.R;

public class JwnCommonDialog extends BaseDialog {
    private TextView textView_content;

    public JwnCommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * layoutId goes to BaseDialog, yet onCreate here still sets jwn_common_dialog as the content.
     */
    public JwnCommonDialog(Context context,int layoutId) {
       super(context,layoutId);
    }

    public JwnCommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jwn_common_dialog);
        initView();
    }

    private void initView() {
        textView_content = (TextView) findViewById(R.id.textView);
    }

    public void setTextViewContent(String charSequence){
        textView_content.setText(charSequence);
    }

    /**
     * Returns this so calls chain, e.g. with setTextSize.
     */
    public JwnCommonDialog setTextContentColor(int color) {
        textView_content.setTextColor(color);
        return this;
    }

    /**
     * The size is in scaled pixels, the TextView default unit.
     */
    public JwnCommonDialog setTextSize(float size) {
        textView_content.setTextSize(size);
        return this;
    }
}
