/*
 * Base bottom tab bar holding the message and my tabs, their icons and labels, and an unread
 * badge; subclasses inflate the layout and fill the public view fields. A tab click resets both
 * tabs through recovery, shows the tapped tab in its selected icon and highlight colour, and
 * records its id in currentClickId. The message tab first reports an analytics event. If the user
 * is not logged in, it opens the login screen and returns without changing the selection.
 * addLoginChangeListener registers a login listener that replays the message click after login,
 * and detaching from the window unregisters it.
 */
package com.brivenix.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.utils.UserCenterManager;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.login.LoginActivity;

public class HomeBottomBarView extends LinearLayout implements View.OnClickListener{
    /**
     * Prefix of the event string sent to AppUiHelper.reportEvent, with fields split by double
     * semicolons; a message click appends the current time in milliseconds and a fixed outcome
     * suffix.
     */
    private static final String data = "android;;HouseBottomBarView;;";
    /**
     * These view fields stay null until a subclass assigns them after inflating its layout;
     * recovery, onClick and setUnreadCount all dereference them.
     */
    public LinearLayout linearLayout_message;
    public LinearLayout linearLayout_my;
    public ImageView imageView_message;
    public ImageView imageView_my;
    public ImageView imageView_unread;
    public TextView textView_message;
    public TextView textView_my;

    /**
     * Set only by the Activity constructor; the login callback posts to this activity's UI thread,
     * and the message tab opens login from it.
     */
    public Activity mActivity;
    /**
     * Id of the last tab whose click ran to the end; a message click sent to login returns before
     * this is set.
     */
    public int currentClickId;
    /**
     * True from a message-tab click, including one sent to login, until the next click of any tab;
     * the login callback reads it.
     */
    public boolean isSelectMessage;
    public OnBottomBarClickListener listener;
    private UserCenterManager.LoginStatusChangeListener loginChangeListener;
    //  首页
    public static final int  HOUSE_SELECT_CLICK_HOME = 0;
    //  消息
    public static final int  HOUSE_SELECT_CLICK_MESSAGE = 1;
    //  我的
    public static final int  HOUSE_SELECT_CLICK_MY = 2;
    //  消息
    public static final int  BUSINESS_SELECT_CLICK_MESSAGE = 4;
    //  我的
    public static final int  BUSINESS_SELECT_CLICK_MY = 3;

    /**
     * Receives the tab constant chosen by a subclass's onClick.
     */
    public interface  OnBottomBarClickListener {
        void myOnClick(int tag);
    }

    public HomeBottomBarView(Activity activity){
        super(activity);
        mActivity = activity;
    }

    public HomeBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts both tabs back to their unselected icon and the global text colour; onClick calls it
     * before highlighting one tab, and subclasses extend it for their own tabs.
     */
    public void recovery() {
        imageView_message.setImageResource(R.drawable.tab_icon_message);
        imageView_my.setImageResource(R.drawable.tab_icon_my);
        textView_message.setTextColor(getResources().getColor(R.color.global_text_color));
        textView_my.setTextColor(getResources().getColor(R.color.global_text_color));
    }

    /**
     * Call once, after the view fields and mActivity are set, since the callback uses both.
     */
    public void addLoginChangeListener() {
        loginChangeListener = new UserCenterManager.LoginStatusChangeListener() {
            @Override public void onLoginStatusChange(final boolean isLoggedIn) {
                // Posting to the UI thread lets the callback touch views whatever thread
                // UserCenterManager calls it on.
                mActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // Replays the message tab only when the last click was on it, such as a
                        // logged-out tap that opened login; performClick runs onClick again, now
                        // past the login check.
                        if (isLoggedIn && isSelectMessage) {
                            linearLayout_message.performClick();
                        }
                    }
                });
            }
        };
        UserCenterManager.getInstance().addListener(loginChangeListener);
    }

    /**
     * The bar leaves its window when its screen is destroyed or its role's bar replaces it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener added by addLoginChangeListener so the manager no longer holds this
        // view.
        UserCenterManager.getInstance().removeListener(loginChangeListener);
    }

    public void setUnreadCount(int unreadCount) {
        // Any positive count shows the badge; zero or a negative count hides it, and INVISIBLE
        // keeps its layout space.
        if (unreadCount > 0){
            imageView_unread.setVisibility(View.VISIBLE);
        } else {
            imageView_unread.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Cleared first so a click on any tab other than message leaves it false.
        isSelectMessage = false;
        switch (v.getId()){
            case R.id.linearLayout_message:
                isSelectMessage = true;
                AppUiHelper.reportEvent(data + System.currentTimeMillis() + ";;open;;success0;;");
                boolean isLoggedIn = LoginService.getInstance().isLoggedIn();
                // Logged-out users go to login; returning here skips the highlight and the
                // currentClickId update, so the old tab stays selected.
                if (!isLoggedIn) {
                    LoginActivity.start(mActivity);
                    return;
                }
                // Resets both tabs first, so only the chosen tab looks selected.
                recovery();
                imageView_message.setImageResource(R.drawable.tab_icon_message2);
                textView_message.setTextColor(getResources().getColor(R.color.global_button_bg_color));
                break;
            case R.id.linearLayout_my:
                recovery();
                imageView_my.setImageResource(R.drawable.tab_icon_my2);
                textView_my.setTextColor(getResources().getColor(R.color.global_button_bg_color));
                break;
        }
        // Reached for any clicked id, including ones this switch does not handle, such as a
        // subclass's home tab.
        currentClickId = v.getId();
    }
}
