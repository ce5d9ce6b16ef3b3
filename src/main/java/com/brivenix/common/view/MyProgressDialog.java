/*
 * A loading overlay that lives inside the layout as a FrameLayout rather than a separate window:
 * showing and hiding only switch its own visibility between VISIBLE and GONE, and isLoadingShowing
 * reads that same visibility back. Two flags are kept apart: mCancelable is what
 * isLoadingCancelable reports and is overwritten on every showLoading call, while mTouchCancelable
 * alone decides whether a tap on the overlay closes it. The setters return this so calls can be
 * chained.
 */
package com.brivenix.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.framework.hybrid.utils.IDialog;
import com.orhanobut.logger.Logger;

public class MyProgressDialog extends FrameLayout implements View.OnClickListener, IDialog {

    private static final String TAG = "MyProgressDialog";
    protected boolean mCancelable = true; // 是否可取消
    protected boolean mTouchCancelable = false; // 是否点击加载框时取消
    private TextView mMessageTextView;

    public MyProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout and returns this view itself, so the
        // click listener set below covers the whole overlay.
        View view = LayoutInflater.from(context).inflate(R.layout.my_progress_dialog, this);
        mMessageTextView = (TextView) view.findViewById(R.id.tv_load_dialog);
        view.setOnClickListener(this);
    }

    /**
     * 以默认提示内容显示加载框
     *
     * @return 当前对象
     */
    public MyProgressDialog show() {
        // The empty message makes setMessage fall back to its default text, and cancelable is
        // forced to true.
        showLoading("", true);
        return this;
    }

    @Override
    public void showLoading(String msg, boolean isCancelable) {
        // Replaces any value set earlier through setCancelable.
        this.mCancelable = isCancelable;
        setMessage(msg);
        setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isLoadingShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏加载框
     *
     * @return 当前对象
     */
    public MyProgressDialog dismiss() {
        setVisibility(View.GONE);
        return this;
    }

    /**
     * 为对话框设置提示内容
     *
     * @param message charSequence 对话框提示内容
     * @return 当前对象
     */
    public MyProgressDialog setMessage(CharSequence message) {
        // Both null and an empty string get the default text.
        if (TextUtils.isEmpty(message)) {
            message = "拼命加载中...";
        }
        mMessageTextView.setText(message);
        return this;
    }

    /**
     * 设置点击加载框时是否取消
     *
     * @param isCanceled 是否点击取消
     * @return 当前对象
     */
    public MyProgressDialog setCanceledOnTouchOutside(boolean isCanceled) {
        mTouchCancelable = isCanceled;
        return this;
    }

    @Override
    public boolean isLoadingCancelable() {
        return mCancelable;
    }

    /**
     * 设置加载框是否可取消
     *
     * @param isCanceled 是否可取消
     * @return 当前对象
     */
    public MyProgressDialog setCancelable(boolean isCanceled) {
        mCancelable = isCanceled;
        return this;
    }

    @Override
    public void closeLoading() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Tap handling ignores mCancelable, so an overlay that reports itself cancelable still
        // ignores taps unless setCanceledOnTouchOutside(true) was called.
        if (mTouchCancelable) {
            closeLoading();
        } else {
            Logger.t(TAG).i("点击loading，禁止取消");
        }
    }
}
