/*
 * Shows the message-centre fragment under a header taken from msg_view_activity instead of from a
 * factory, so getHeadFactory returns null. initView sets msgHeadView and msgFragment, then
 * initHeader sets the back button and the title. onResume relies on msgFragment having been set
 * during onCreate, and onDestroy clears it.
 */
package com.brivenix.features.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.framework.hybrid.utils.HeaderUtils;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.main.MsgFragment;

/**
 * 消息Activity
 */

public class MsgActivity extends HeaderActivity<GeneraHeadView> {

    /**
     * Set in initView, either to the restored fragment or to a new one, and set back to null in
     * onDestroy.
     */
    private   MsgFragment msgFragment;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MsgActivity.class);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        // Calls headViewGone on the fragment on every resume, before the base onResume.
        // msgFragment is not null here, because onCreate always sets it.
        msgFragment.headViewGone();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        msgFragment=null;
        super.onDestroy();
    }

    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        return null;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.msg_view_activity;
    }

    private  GeneraHeadView msgHeadView;

    private void initView() {
       msgHeadView = (GeneraHeadView)findViewById(R.id.msg_header);
       msgHeadView.setStatusBarTintEnabled(true);
       msgHeadView.setStatusBarTintColor(R.color.head_status_bg_color);
        // A recreated page keeps the fragment restored with it.
        msgFragment = (MsgFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (msgFragment == null) {
            msgFragment=MsgFragment.newInstance();
            ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(),msgFragment, R.id.contentFrame);
        }
         // initHeader depends on msgHeadView, which is set at the top of this method.
         initHeader();
    }

    protected void initHeader() {
        msgHeadView.update(createGeneraHeadModel());
        msgHeadView.setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View view, HeaderItemInfo item) {
                if(HeaderUtils.isLeftHeaderItem(tag)){
                    finish();
                }
            }
        });
    }

    /**
     * The header has a back icon and the message-centre title, with no right-hand item, so only
     * left clicks are acted on.
     */
    private GeneraHeadModel createGeneraHeadModel() {
        return new GeneraHeadModel()
                .setBackIcon(true)
                .setTitleTextRaw("消息中心");
    }

}
