/*
 * Backs a list of system messages. It keeps only the messages that parse to a BottleMatchMessage
 * whose history flag is not "0", and shows them newest-index first, so row 0 is the last kept
 * message. Each row shows title, content, day, time and an icon. On click, the row's URL, if it
 * has one, opens in WebActivity. Every parse call passes the shared msgCache map, and clear()
 * releases all state, after which the adapter must not be used again.
 */
package com.brivenix.features.im.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.features.im.CustomMessageParser;
import com.brivenix.features.im.bottlematch.BottleMatchMessage;
import com.brivenix.features.picker.util.DateUtils;
import com.brivenix.ui.activity.WebActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemMessageAdapter extends YWAsyncBaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * The caller's list, held by reference and not copied, so clear() also empties the list the
     * caller passed in.
     */
    private List<YWMessage> mMessageList = new ArrayList<YWMessage>();
    /**
     * Filtered view of mMessageList that getCount, getItem, getView and onItemClick all index
     * into; removeNotShow rebuilds it.
     */
    private List<YWMessage> mMessageListShow = new ArrayList<YWMessage>();
    private Context mContext;
    private HashMap<YWMessage, BottleMatchMessage> msgCache = new HashMap<YWMessage, BottleMatchMessage>();
    private LayoutInflater mInflater;

    public SystemMessageAdapter(Context cxt, List<YWMessage> list) {
        mContext = cxt;
        mMessageList = list;
        removeNotShow();

        mInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refreshData(List<YWMessage> list) {
        mMessageList = list;
        removeNotShow();
        notifyDataSetChanged();
    }

    private void removeNotShow() {
        mMessageListShow.clear();
        BottleMatchMessage bm;
        for (YWMessage msg : mMessageList) {
            bm = CustomMessageParser.parseMessageCached(msg, msgCache);
            // A message is dropped when it does not parse to a BottleMatchMessage or when its
            // history flag is exactly "0"; any other flag value, including null, keeps it.
            if (bm == null || "0".equals(bm.getHistoryShow())) {
                continue;
            }
            mMessageListShow.add(msg);
        }
    }

    @Override
    public int getCount() {
        return mMessageListShow.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageListShow.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.system_message_item, parent, false);
            holder = new ViewHolder();
            holder.headIcon = (WXNetworkImageView) convertView.findViewById(R.id.system_msg_head);
            holder.title = (TextView) convertView.findViewById(R.id.message_title);
            holder.content = (TextView) convertView.findViewById(R.id.message_content);
            holder.day = (TextView) convertView.findViewById(R.id.message_day);
            holder.time = (TextView) convertView.findViewById(R.id.message_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mMessageListShow != null) {
            // Messages are shown in reverse order of the list
            int pos = mMessageListShow.size() - 1 - position;
            if (pos >= 0) {
                YWMessage msg = mMessageListShow.get(pos);
                BottleMatchMessage cmsg = CustomMessageParser.parseMessageCached(msg, msgCache);

                holder.title.setText(cmsg.getTitle());
                holder.content.setText(cmsg.getContent());

                // The message time is in seconds, so it is multiplied by 1000 to get milliseconds;
                // the long literal keeps the product from overflowing int.
                String timeAll = DateUtils.formatDate(msg.getTime() * 1000L, "yyyy-MM-dd HH:mm:ss");
                holder.day.setText(DateUtils.toDayString(timeAll));
                holder.time.setText(DateUtils.toTimeString(timeAll));
                setSystemIcon(cmsg.getIcon(), holder.headIcon);
            }
        }

        return convertView;
    }

    @Override
    public void loadAsyncTask() {
    }

    /**
     * Holds the row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        WXNetworkImageView headIcon;
        TextView title;
        TextView content;
        TextView day;
        TextView time;
    }

    /**
     * Nulls every list and the inflater, so any later getView, refreshData or click would throw;
     * call it only when the adapter is discarded.
     */
    public void clear() {
        msgCache.clear();
        msgCache = null;
        mMessageList.clear();
        mMessageList = null;
        mMessageListShow.clear();
        mMessageListShow = null;
        mInflater = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            int size = mMessageListShow.size();
            // The list's one header takes position 0, so the row at position p shows the message
            // getView shows at p - 1: index size - p.
            int pos = size - position;

            if (pos >= 0) {
                try {
                    YWMessage msg = mMessageListShow.get(pos);
                    BottleMatchMessage bmsg = CustomMessageParser.parseMessageCached(msg, msgCache);
                    String url = bmsg.getUrl();
                    // A URL that is empty or only whitespace opens nothing.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                        String title = bmsg.getTitle();
                        // mContext must be an Activity; otherwise the cast fails and the catch
                        // swallows it.
                        WebActivity.startWeb((Activity) mContext, url, "jwn", title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A value starting with "http" is loaded over the network, with the announcement icon shown
     * until it arrives. Any other value is looked up as a drawable name. getIdentifier returns 0
     * for an unknown or empty name, which falls back to system_conversation.
     */
    private void setSystemIcon(String text, ImageView holdImage) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        if(text.startsWith("http")){
            Picasso.with(BriveNix.getInstance()).load(text).placeholder(R.drawable.icon_announcement).into(holdImage);
        }else{
            int result = mContext.getResources().getIdentifier(text, "drawable", mContext.getPackageName());
            if (result == 0) {
                result = mContext.getResources().getIdentifier("system_conversation", "drawable", mContext.getPackageName());
            }
            holdImage.setImageResource(result);
        }
    }
}
