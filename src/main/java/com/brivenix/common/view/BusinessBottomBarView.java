/*
 * Bottom bar for the business screens with "my", "message" and "public" items, built on fields,
 * the listener and currentClickId inherited from HomeBottomBarView. initView inflates the bar,
 * routes all three items to this onClick and at once simulates a tap on "my", so the bar starts
 * with that item selected and the listener told about it. The public item opens the
 * "release-goods.html" web page instead of switching tabs.
 */
package com.brivenix.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.WebActivity;

/**
 * 描述:业务界面底部条
 *
 */

public class BusinessBottomBarView extends HomeBottomBarView implements View.OnClickListener{
    private LinearLayout linearLayout_public;
    public BusinessBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BusinessBottomBarView(Activity activity,OnBottomBarClickListener listener) {
        super(activity);
        // listener must be set before initView, because the performClick there calls
        // listener.myOnClick(3).
        this.listener = listener;
        this.initView(activity);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.business_bottom_bar,this);

        linearLayout_my = (LinearLayout) view.findViewById(R.id.linearLayout_my);
        linearLayout_message= (LinearLayout) view.findViewById(R.id.linearLayout_message);
        linearLayout_public= (LinearLayout) view.findViewById(R.id.linearLayout_public);

        imageView_my = (ImageView) view.findViewById(R.id.imageView_my);
        imageView_message = (ImageView) view.findViewById(R.id.imageView_message);
        imageView_unread = (ImageView) view.findViewById(R.id.imageView_unread);

        textView_my = (TextView) view.findViewById(R.id.textView_my);
        textView_message = (TextView) view.findViewById(R.id.textView_message);

        linearLayout_message.setOnClickListener(this);

        linearLayout_my.setOnClickListener(this);
        linearLayout_public.setOnClickListener(this);
        // performClick runs onClick synchronously, so "my" is selected and myOnClick(3) fires
        // during construction.
        linearLayout_my.performClick();

        addLoginChangeListener();

    }

    @Override
    public void onClick(View v) {
        // A repeated tap on the item already selected is ignored, except for the public item,
        // which opens its page on every tap.
        if(v.getId() == currentClickId && v.getId() != R.id.linearLayout_public){
            return;
        }
        super.onClick(v);
        switch (v.getId()){
            case R.id.linearLayout_my:
                listener.myOnClick(3);
                break;
            case R.id.linearLayout_public:
                WebActivity.startWeb(mActivity, "release-goods.html", "jwn", "");
                break;
            case R.id.linearLayout_message:
                // When the user is not logged in, the tap still passes through super.onClick, but
                // the listener is not called.
                if(LoginService.getInstance().isLoggedIn()){
                    listener.myOnClick(4);
                }
                break;
        }
    }
}
