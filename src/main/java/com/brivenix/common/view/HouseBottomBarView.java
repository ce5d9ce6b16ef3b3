/*
 * Bottom bar with home, message and my tabs, inflated from house_bottom_bar when built with an
 * Activity and a click listener. That constructor wires the three tab layouts to onClick, selects
 * home with a programmatic click and registers the login listener. onClick ignores a tap on the
 * tab already recorded in currentClickId. For any other tap, the base class handles the highlight,
 * login check and currentClickId, and this class reports the matching HOUSE_SELECT_CLICK constant
 * to the listener. Home is highlighted here, and message is reported only when the user is logged
 * in.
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

public class HouseBottomBarView extends HomeBottomBarView implements View.OnClickListener{
    private LinearLayout linearLayout_home;
    private ImageView imageView_home;
    private TextView textView_home;

    /**
     * Only this constructor inflates the layout; the attribute constructors leave the views and
     * listener unset.
     */
    public HouseBottomBarView(Activity activity, HomeBottomBarView.OnBottomBarClickListener listener){
        super(activity);
        // The listener must be set before initView, because the home click there calls it at once.
        this.listener = listener;
        initView(activity);
    }

    public HouseBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        // Inflating with this as root places the layout directly under this bar, so the lookups
        // below search this view.
        View view = LayoutInflater.from(context).inflate(R.layout.house_bottom_bar, this);
        linearLayout_home = (LinearLayout) view.findViewById(R.id.linearLayout_home);
        linearLayout_message = (LinearLayout) view.findViewById(R.id.linearLayout_message);
        linearLayout_my = (LinearLayout) view.findViewById(R.id.linearLayout_my);
        imageView_home = (ImageView) view.findViewById(R.id.imageView_home);
        imageView_message = (ImageView) view.findViewById(R.id.imageView_message);
        imageView_my = (ImageView) view.findViewById(R.id.imageView_my);
        imageView_unread = (ImageView) view.findViewById(R.id.imageView_unread);
        textView_home = (TextView) view.findViewById(R.id.textView_home);
        textView_message = (TextView) view.findViewById(R.id.textView_message);
        textView_my = (TextView) view.findViewById(R.id.textView_my);
        linearLayout_home.setOnClickListener(this);
        linearLayout_message.setOnClickListener(this);
        linearLayout_my.setOnClickListener(this);
        // Selects home at startup: currentClickId is still 0, which no resource id equals, so the
        // check passes, every tab is reset and the listener gets HOUSE_SELECT_CLICK_HOME.
        linearLayout_home.performClick();
        // Registered after the views exist, since the login callback clicks the message tab.
        addLoginChangeListener();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the current tab do nothing, e.g. tapping home twice reports
        // HOUSE_SELECT_CLICK_HOME once; a logged-out message tap leaves currentClickId unchanged,
        // so the next tap on it is not filtered.
        if(v.getId() != currentClickId) {
            // The base class runs first: it highlights message or my, opens login when needed and
            // records the id before the listener is told.
            super.onClick(v);
            switch (v.getId()){
                case R.id.linearLayout_home:
                    // Home is not in the base switch, so it is highlighted here; this recovery is
                    // the override that also resets home.
                    recovery();
                    imageView_home.setImageResource(R.drawable.tab_icon_home2);
                    textView_home.setTextColor(getResources().getColor(R.color.global_button_bg_color));
                    listener.myOnClick(HOUSE_SELECT_CLICK_HOME);
                    break;
                case R.id.linearLayout_message:
                    // Checked again because the base onClick returns early for logged-out users,
                    // and only a logged-in tap should switch content.
                    boolean isLoggedIn = LoginService.getInstance().isLoggedIn();
                    if (isLoggedIn) {
                        listener.myOnClick(HOUSE_SELECT_CLICK_MESSAGE);
                    }
                    break;
                case R.id.linearLayout_my:
                    // The my tab needs no login, so it is reported on every tap that passes the id
                    // check.
                    listener.myOnClick(HOUSE_SELECT_CLICK_MY);
                    break;
            }
        }
    }

    @Override
    public void recovery() {
        // The base call resets message and my; this adds home so the reset in onClick covers all
        // three tabs.
        super.recovery();
        imageView_home.setImageResource(R.drawable.tab_icon_home);
        textView_home.setTextColor(getResources().getColor(R.color.global_text_color));
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        if (unreadCount > 0){
            imageView_unread.setVisibility(View.VISIBLE);
        } else {
            imageView_unread.setVisibility(View.INVISIBLE);
        }
    }
}
