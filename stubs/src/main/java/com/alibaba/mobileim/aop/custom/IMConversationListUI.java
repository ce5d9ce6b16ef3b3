/*
 * Stand-in for the IM SDK (no registry serves it): how the conversation list
 * (ConversationListFragment) looks. Rows of a custom view type (0 to getCustomItemViewTypeCount()-1)
 * come from getCustomItemView, CustomViewConversation rows from getCustomView, the others are the
 * default row built here. The stand-in has no network warning, pull-to-refresh, search or title
 * progress, so those hooks are not asked.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IMConversationListUI {

    public IMConversationListUI(Pointcut pointcut) {
    }

    public void setCustomTitleProgressBar(Fragment fragment, View progressView, boolean isConnected) {
    }

    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    public boolean getPullToRefreshEnabled() {
        return false;
    }

    /** 0: the default group head */
    public int getTribeConversationHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    /** background of top conversations' rows, "#rrggbb"; null: none */
    public String getCustomTopConversationColor() {
        return null;
    }

    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    public View getCustomView(Context context, YWConversation conversation, View convertView, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setText(conversation.getConversationName() + "\n" + conversation.getLatestContent());
        return view;
    }

    public void onDestroy(Fragment fragment) {
    }

    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
    }

    public void onResume(Fragment fragment) {
    }

    /** null: a plain text */
    public View getCustomEmptyViewInConversationUI(Context context) {
        return null;
    }

    /** 0: none */
    public int getCustomBackgroundResId() {
        return 0;
    }

    public int getCustomItemViewTypeCount() {
        return 0;
    }

    /** a custom view type, or -1 for the default row */
    public int getCustomItemViewType(YWConversation conversation) {
        return -1;
    }

    /** The default row: head, name, latest content, time and unread count. */
    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int viewType,
                                  YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
        View[] views = convertView != null && convertView.getTag() instanceof View[] ? (View[]) convertView.getTag() : null;
        if (views == null) {
            Context context = parent.getContext();
            int unit = (int) (8 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(unit, unit, unit, unit);
            ImageView head = new ImageView(context);
            row.addView(head, new LinearLayout.LayoutParams(6 * unit, 6 * unit));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(unit, 0, unit, 0);
            TextView name = new TextView(context);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            TextView content = new TextView(context);
            content.setSingleLine();
            content.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);
            texts.addView(content);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            TextView time = new TextView(context);
            TextView unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(unit / 2, 0, unit / 2, 0);
            side.addView(time);
            side.addView(unread);
            row.addView(side);
            views = new View[]{row, head, name, content, time, unread};
            row.setTag(views);
        }
        String name = AdviceBinder.get(IMConversationListOperation.class).getConversationName(fragment, conversation);
        ((TextView) views[2]).setText(name != null ? name : conversation.getConversationName());
        ((TextView) views[3]).setText(conversation.getLatestContent());
        long time = conversation.getLatestTimeInMillisecond();
        ((TextView) views[4]).setText(time == 0 ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
        int unread = conversation.getUnreadCount();
        views[5].setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        ((TextView) views[5]).setText(unread > 99 ? "99+" : String.valueOf(unread));
        headLoadHelper.setHeadView((ImageView) views[1], conversation);
        String topColor = getCustomTopConversationColor();
        views[0].setBackgroundColor(conversation.isTop() && !TextUtils.isEmpty(topColor) ? Color.parseColor(topColor) : Color.TRANSPARENT);
        return views[0];
    }
}
