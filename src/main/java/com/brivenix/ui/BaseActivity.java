/*
 * Base for the app's activities: on creation it adds the activity to the shared ActivityStack and
 * starts the push agent, and on finish or destroy it removes it and releases its ActivityNavigator
 * state. It reports resume and pause to the analytics agent and passes results to the share API.
 * isResumed is true between onResume and onPause; isDestroy turns true on finish or destroy, and
 * isDestroyed reports it.
 */
package com.brivenix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.utils.AppNavigator.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

public class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    protected boolean isDestroy = false;

    protected boolean isResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().addActivity(this);

        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the normal dispatch, every result also goes to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        ActivityNavigator.release(this);
        super.onDestroy();
        isDestroy = true;
    }

    @Override
    public void finish() {
        ActivityStack.getInstance().removeActivity(this);
        ActivityNavigator.release(this);
        // Set before super.finish(), so isDestroyed() reports true as soon as finishing starts,
        // before onDestroy runs.
        isDestroy = true;
        super.finish();
    }

    /**
     * 当Activity已经销毁
     */
    @Override
    public boolean isDestroyed() {
        return isDestroy;
    }
}
