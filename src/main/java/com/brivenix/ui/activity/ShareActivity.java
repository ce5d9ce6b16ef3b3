/*
 * Share picker that extends a plain Activity rather than BaseActivity. It adds itself to
 * ActivityStack, binds its views with ButterKnife and sets the view with id view to alpha 0.1. A
 * click on any of the four items ends it. The wechat item returns RESULT_OK with SHARE_TYPE set to
 * weixin_favorite, and the happyhour item returns weixin_circle. finish removes it from the stack,
 * releases navigator state and applies new_not_push to both transitions.
 */
package com.brivenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.utils.AppNavigator.ActivityStack;

public class ShareActivity extends Activity {

    public static String SHARE_TYPE = "share_type";

    @BindView(R.id.view) View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.share_item_activity);
        // Binding must follow setContentView so the views exist; the Unbinder is released in
        // onDestroy.
        unBinder = ButterKnife.bind(this);

        view.setAlpha(0.1f);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private Unbinder unBinder;

    @Override
    protected void onDestroy() {
        unBinder.unbind();
        super.onDestroy();
    }

    @OnClick({R.id.linearLayout_plan, R.id.linearLayout_wechat, R.id.linearLayout_happyhour,
            R.id.linearLayout_cancle}) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_wechat: {
                Intent intent = new Intent();
                intent.putExtra(SHARE_TYPE, "weixin_favorite");
                setResult(RESULT_OK, intent);
            }
            break;
            case R.id.linearLayout_happyhour: {
                Intent intent = new Intent();
                intent.putExtra(SHARE_TYPE, "weixin_circle");
                setResult(RESULT_OK, intent);
            }
            break;
            // The plan and cancel items land here and finish with no result set, so the caller
            // gets the default result, RESULT_CANCELED.
            default:
                break;
        }
        finish();
    }

    /**
     * 描述：关闭Activity时需要调用这个方法
     */
    @Override
    public void finish() {
        ActivityStack.getInstance().removeActivity(this);
        ActivityNavigator.release(this);
        super.finish();
        overridePendingTransition(R.anim.new_not_push, R.anim.new_not_push);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

}
