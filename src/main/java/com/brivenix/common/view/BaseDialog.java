/*
 * Dialog frame with a content area and a footer of left and right text buttons, inflated from
 * basedialog_layout in onCreate. The setContentView(int) override places a caller's layout inside
 * the content container instead of replacing the whole window, so subclasses fill the body while
 * the footer stays. The view fields are set only once onCreate has run, so the button, footer and
 * content setters need the dialog to have been created first, for example by show.
 */
package com.brivenix.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenix.R;

public class BaseDialog extends Dialog {
    public TextView textview_left;
    public TextView textview_right;
    private View foot;
    public Context context;
    public RelativeLayout content;
    public BaseDialog(Context context, boolean cancelable,
                      DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// super.setContentView is called explicitly because this class's own override adds into
    	// content, which is still null at this point.
    	super.setContentView(R.layout.basedialog_layout);
    	initView();
    }

    public void hideFoot(){
    	foot.setVisibility(View.GONE);
    }
    private void initView() {
    	textview_left = (TextView) findViewById(R.id.textview_left);
		textview_right = (TextView) findViewById(R.id.textview_right);
		foot = findViewById(R.id.foot);
		content = (RelativeLayout)findViewById(R.id.content);
	}
    /**
     * 设置左右按钮文字，某一侧为空时隐藏该侧按钮
     * @param left
     * @param right
     */
    public void setLeftRightText(String left,String right){
    	// Only right empty shows only the left button, only left empty shows only the right one,
    	// and both empty hides the right button and gives the left an empty label.
    	if(TextUtils.isEmpty(right)){
    		textview_right.setVisibility(View.GONE);
    		textview_left.setText(left);
    	}else if(TextUtils.isEmpty(left)){
    		textview_left.setVisibility(View.GONE);
    		textview_right.setText(right);
    	}else{
    	textview_left.setText(left);
    	textview_right.setText(right);
    	}
    }
    public void setOnLeftClickListener(View.OnClickListener listener){
    	textview_left.setOnClickListener(listener);
    }
    
    public void setOnRightClickListener(View.OnClickListener listener){
    	textview_right.setOnClickListener(listener);
    	
    }
    
    public void isHideLeftTextView(){
    	textview_left.setVisibility(View.GONE);
    }
    @Override
    public void setContentView(int layoutResID) {
    	// The layout is inflated with the constructor's context and given full width and
    	// wrap-content height; each call adds another child, so two calls stack two layouts.
    	View v = View.inflate(context, layoutResID, null);
    	ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	v.setLayoutParams(layout);
    	content.addView(v);
    	
    }
    public BaseDialog(Context context) {
		// The one-argument form applies the dialog_remind_exchange style.
		this(context,R.style.dialog_remind_exchange);
	}
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }
    /**
     * Keeps the context that setContentView uses for inflation.
     */
    void init(Context context) {
        this.context = context;
    }
	public void setShowSingleButton(String name) {
		textview_right.setVisibility(View.GONE);
		textview_left.setText(name);
	}
	public void setLeftTextViewColor(int cColor){
		textview_left.setTextColor(cColor);
	}
	public void setRightTextViewColor(int cColor){
		textview_right.setTextColor(cColor);
	}
	public void setDialogCancelable(boolean cancelable){
		setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
	}
	public void setRightBackground(int color){
		textview_right.setBackgroundResource(color);
	}
	
}
