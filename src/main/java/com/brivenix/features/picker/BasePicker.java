package com.brivenix.features.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A picker at the bottom of the screen: a bar with cancel, the title and confirm above the
 * subclass's view. Confirm calls {@link #confirm()}; cancel, back or a tap outside call
 * {@link #cancel()}.
 */
public abstract class BasePicker {
    protected Activity activity;
    protected int textSize = 16;
    protected int normalTextColor = 0xFF999999;
    protected int selectedTextColor = 0xFF333333;
    protected boolean lineVisible = true;
    protected int lineColor = 0xFFCCCCCC;
    protected int offset = 2;
    private final Dialog dialog;
    private String title;

    public BasePicker(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancel();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    protected abstract View buildView();

    protected abstract void confirm();

    protected void cancel() {
        dialog.dismiss();
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFEEEEEE);
        TextView cancelView = barText("取消", 0);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        TextView confirmView = barText("确定", 0);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirm();
            }
        });
        bar.addView(cancelView);
        bar.addView(barText(title, 1));
        bar.addView(confirmView);
        root.addView(bar);
        root.addView(buildView());
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView barText(String text, int weight) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(selectedTextColor);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return textView;
    }
}
