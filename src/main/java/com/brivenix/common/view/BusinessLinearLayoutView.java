/*
 * Layout with a single public image that opens the "release-goods.html" web page when tapped. Only
 * the Activity constructor inflates the layout and keeps the Activity; the two XML constructors
 * leave imageView and activity null.
 */
package com.brivenix.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivenix.R;
import com.brivenix.ui.activity.WebActivity;

/**
 * 描述:公共发布LinearLayout
 *
 */

public class BusinessLinearLayoutView extends LinearLayout implements View.OnClickListener{
    private ImageView imageView;
    private Activity activity;
    public BusinessLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BusinessLinearLayoutView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.initView();
    }

    private void initView(){
        View view = LayoutInflater.from(this.activity).inflate(R.layout.business_public_linearlayout,this);
        imageView= (ImageView) view.findViewById(R.id.imageView_public);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView_public:
                // activity is set only by the Activity constructor and is the context passed to
                // startWeb.
                WebActivity.startWeb(activity, "release-goods.html", "jwn", "");
                break;
        }
    }

}
