/*
 * Shows the IM kit's conversation-list fragment under a header with a back button and a title.
 * onCreate checks the login state first. If the helper reports a login and an IM kit is present,
 * it adds the kit's fragment to R.id.contentFrame and sets up the header. Otherwise it shows a
 * toast saying chat login failed and closes itself.
 */
package com.brivenix.features.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.framework.hybrid.utils.HeaderUtils;
import com.brivenix.ui.activity.base.HeaderActivity;

/**
 * 会话列表页面
 */

public class ConversationActivity extends HeaderActivity<GeneraHeadView> {

    public static final String MESSAGE_CHAT = "message_chat";
    public static final String SYSTEM_MESSAGE_CONVERSATION = "sysMessage";
    public static final String SYSTEM_CUSTOM_SERVICE = "custService";
    public static final String SYSTEM_FRIEND_REQ_CONVERSATION = "sysfrdreq";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ConversationActivity.class);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both conditions are needed because getConversationFragment is called on the IM kit. If
        // either one fails, the header is never set up and finish() ends the activity right after
        // it is created.
        if(LoginSampleHelper.getInstance().isLoggedIn() && LoginSampleHelper.getInstance().getIMKit()!=null) {
            // A recreated page keeps the fragment restored with it.
            if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
                Fragment fragment = LoginSampleHelper.getInstance().getIMKit().getConversationFragment();
                ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), fragment,R.id.contentFrame);
            }
            initHeader();
        }else {
            Toast.makeText(this, "聊天登录失败，请重新打开应用", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        // create forwards to createView, which builds a GeneraHeadView with a null second
        // argument.
        return new HeadFactory() {
            @Override
            public HeadVVMContract.View create(Activity context) {
                return createView(context);
            }

            public GeneraHeadView createView(Activity context) {
                return new GeneraHeadView(context,null);
            }
        };
    }

    protected void initHeader() {
        getHeaderView().update(new GeneraHeadModel()
                .setBackIcon(true)
                .setTitleTextRaw("会话列表")
        );
        getHeaderView().setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View view, HeaderItemInfo item) {
                // Only the left item closes the page. Other tags are ignored.
                if(HeaderUtils.isLeftHeaderItem(tag)){
                    finish();
                }
            }
        });
    }

}
