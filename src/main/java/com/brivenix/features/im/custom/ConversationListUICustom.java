package com.brivenix.features.im.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.lib.presenter.conversation.CustomViewConversation;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.features.im.CustomMessageParser;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.bottlematch.BottleMatchMessage;
import com.brivenix.features.picker.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义会话列表界面
 */
public class ConversationListUICustom extends IMConversationListUI {


    private static final String TAG = "ConversationListUICustom";

    /**
     * The view type count comes from this array's length, so every value getCustomItemViewType
     * returns must be an index below it.
     */
    private final int[] viewTypeArray = new int[] { 0, 1, 2, 3 };

    //自定义会话的会话ID
    private static String CUSTOM_SYSTEM_MESSAGE_CONVERSATION = "customsysMessage";
    private static String CUSTOM_SYSTEM_CUSTOM_SERVICE   = "customcustService";


    //系统会话
    public static String CONVERSATION_JWN_KEFU = "cnhhupanjwn_kefu";
    public static String CONVERSATION_JWN_SYSTEM = "i3muqjs5system";
    public static String CONVERSATION_JWN_SYSTEM_RECOM = "i3muqjs5system_recom";

    IMSmilyCache smilyManager;
    int defaultSmilySize = 0;
    private int contentWidth;
    private Map<String, CharSequence> mSmilyContentCache = new HashMap<String, CharSequence>();

    public ConversationListUICustom(Pointcut pointcut) {
        super(pointcut);
    }
    

    @Override
    public void setCustomTitleProgressBar(Fragment fragment, View proView, boolean isConnectedStatus) {
    }

    @Override
    public boolean needHideTitleView(Fragment fragment) {
        return true;
    }

    @Override
    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    @Override
    public boolean getPullToRefreshEnabled() {
        return true;
    }

    @Override
    public int getTribeConversationHead(Fragment fragment, YWConversation conversation) {
        return R.drawable.aliwx_tribe_head_default;
    }
    @Override
    public String getCustomTopConversationColor() {
        return "#ffffff";
    }

    //是否开启联系人搜索
    @Override
    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    /**
     * Precondition: the conversation must be a CustomViewConversation, or the cast throws
     * ClassCastException. The holder's views are looked up again on every call, even for a
     * recycled view.
     */
    @Override
    public View getCustomView(Context context, YWConversation conversation,
                              View conversationView, ViewGroup parent) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        CustomViewHolder mHodler;
        if (conversationView == null) {
            mHodler = new CustomViewHolder();

            conversationView = mLayoutInflater.inflate(
                    R.layout.demo_conversation_custom_view_item, parent, false);
            conversationView.setTag(mHodler);
        } else {
            mHodler = (CustomViewHolder) conversationView.getTag();
        }
        mHodler.nameView = (TextView) conversationView
                .findViewById(R.id.conversation_name);
        mHodler.contentView = (TextView) conversationView
                .findViewById(R.id.conversation_content);
        CustomViewConversation viewConversation = (CustomViewConversation) conversation;
        if (TextUtils.isEmpty(viewConversation.getConversationName())) {
            mHodler.nameView.setText("可自定义View布局的会话");
        } else {
            mHodler.nameView.setText(viewConversation.getConversationName());
        }
        mHodler.contentView.setText(viewConversation.getLatestContent());
        return conversationView;
    }

    @Override
    public void onDestroy(Fragment fragment) {
        super.onDestroy(fragment);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
        super.onActivityCreated(savedInstanceState, fragment);
    }

    @Override
    public void onResume(Fragment fragment) {
        super.onResume(fragment);
    }

    @Override
    public View getCustomEmptyViewInConversationUI(Context context) {
        TextView mEmptyView = new TextView(context);
        mEmptyView.setText("");
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextSize(18);
        return mEmptyView;
    }

    @Override
    public int getCustomBackgroundResId() {
        return 0;
    }

    @Override
    public int getCustomItemViewTypeCount() {
        return viewTypeArray.length;
    }

    @Override
    public int getCustomItemViewType(YWConversation conversation) {
        /**
         *  getCustomItemViewType、getCustomItemView。如果不需要设置自定义样式，则不用实现此方法，
         *  使用默认实现
         */
        String identity = conversation.getConversationId();
        // Every id matched here maps to type 3. Each such row is drawn from the no_content_message
        // layout regardless of its data, and anything unmatched falls through to the default.
        if (conversation.getConversationType() == YWConversationType.Custom){
            if (CUSTOM_SYSTEM_MESSAGE_CONVERSATION.equals(identity)){
                return viewTypeArray[3];
            } else if (CUSTOM_SYSTEM_CUSTOM_SERVICE.equals(identity)) {
                return viewTypeArray[3];
            }
        } else if(conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP){
            if (CONVERSATION_JWN_KEFU.equals(identity)){
                return viewTypeArray[3];
            } else if (CONVERSATION_JWN_SYSTEM.equals(identity)) {
                return viewTypeArray[3];
            }else if (CONVERSATION_JWN_SYSTEM_RECOM.equals(identity)){
                return viewTypeArray[3];
            }
        }

        return super.getCustomItemViewType(conversation);
    }

    @Override
    public View getCustomItemView(Fragment fragment,YWConversation conversation, View convertView,
                                  int viewType, YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
        View cView ;
        // A recycled view is reused only when its tag holds the holder type for this branch. The
        // list keeps view types apart, so the cast is expected to hold.
        if (viewType == viewTypeArray[0]) {
            CustomConversationHolder customholder;
            if (convertView == null ){
                LayoutInflater mLayoutInflater = LayoutInflater.from(fragment.getActivity());
                customholder = new CustomConversationHolder();
                cView = mLayoutInflater.inflate(R.layout.demo_custom_conversation_item_1,parent, false);
                customholder.headView = (ImageView)cView.findViewById(R.id.head);
                customholder.nameView = (TextView)cView.findViewById(R.id.name);
                customholder.unreadView = (TextView) cView.findViewById(R.id.unread);
                cView.setTag(customholder);
            }else{
                cView = convertView;
                customholder = (CustomConversationHolder)cView.getTag();
            }
            if (conversation != null){
                String sessionName = "";
                if(conversation.getConversationBody() instanceof YWCustomConversationBody){
                    String identity =
                            ((YWCustomConversationBody) conversation.getConversationBody()).getIdentity();
                    if (identity.equals("sysMessage")){
                        headLoadHelper.setTribeDefaultHeadView(customholder.headView);
                        sessionName= fragment.getString(R.string.system_msg) ;
                    } else if (identity.equals("custService")){
                        headLoadHelper.setDefaultHeadView(customholder.headView);
                        sessionName= fragment.getString(R.string.custom_service) ;
                    } else if(identity.equals("sysfrdreq")) {
                        headLoadHelper.setDefaultHeadView(customholder.headView);
                        sessionName = "联系人系统消息";
                    }else {
                        //其它自定义会话
                        headLoadHelper.setDefaultHeadView(customholder.headView);
                        sessionName = "这是一个自定义会话";
                    }
                }
                // This runs after the default head is set for custom bodies, so the head loader
                // gets the final say.
                headLoadHelper.setHeadView(customholder.headView, conversation);
                customholder.nameView.setText(sessionName);
                showUnRead(customholder.unreadView, conversation.getUnreadCount());
            }
        }else if (viewType == viewTypeArray[2]){
            //系统会话
            SystemConversationHolder sysCholder;
            if (convertView == null ){
                LayoutInflater mLayoutInflater = LayoutInflater.from(fragment.getActivity());
                sysCholder = new SystemConversationHolder();
                cView = mLayoutInflater.inflate(R.layout.system_conversation_item,parent, false);
                sysCholder.headView = (ImageView)cView.findViewById(R.id.head);
                sysCholder.nameView = (TextView)cView.findViewById(R.id.name);
                sysCholder.unreadView = (TextView) cView.findViewById(R.id.unread);
                sysCholder.dayView = (TextView)cView.findViewById(R.id.textView_day);
                sysCholder.timeView = (TextView)cView.findViewById(R.id.textView_time);
                sysCholder.contentView = (TextView)cView.findViewById(R.id.textView_content);
                cView.setTag(sysCholder);
            }else{
                cView = convertView;
                sysCholder = (SystemConversationHolder)cView.getTag();
            }

            showCustomMessage(conversation, sysCholder, fragment);
        }  else if(viewType == viewTypeArray[3]) {
            // A new view is inflated every time. The recycled convertView and the conversation are
            // not used.
            cView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.no_content_message
                        , parent, false);
        } else{
            cView = super.getCustomItemView(fragment, conversation, convertView, viewType, headLoadHelper, parent);
        }
        return cView;
    }


    /**
     * 自定义展示最后一条消息的会话item
     *
     */
    private void showCustomMessage(YWConversation conversation, SystemConversationHolder sysCholder, Fragment fragment) {
        // The custom row shows data from a separate P2P conversation. The system row reads
        // CONVERSATION_JWN_SYSTEM, and the service row reads CONVERSATION_JWN_KEFU.
        String identity = conversation.getConversationId();
        //判断是否已经打开云旺
        if(LoginSampleHelper.getInstance().getIMKit() == null || LoginSampleHelper.getInstance().getIMKit().getConversationService() == null){
            return;
        }
        if (CUSTOM_SYSTEM_MESSAGE_CONVERSATION.equals(identity)){
            sysCholder.headView.setImageResource(R.drawable.system_conversation);
            sysCholder.nameView.setText(fragment.getString(R.string.system_msg));
            YWConversation chaConversation = LoginSampleHelper.getInstance().getIMKit().getConversationService().getConversationByConversationId(ConversationListUICustom.CONVERSATION_JWN_SYSTEM);
            // The head and name are already set. Without a backing message, the content, day and
            // time are left as they were.
            if (chaConversation == null || chaConversation.getLastestMessage() == null) return;
            BottleMatchMessage matchMessage = CustomMessageParser.parseJson(chaConversation.getLastestMessage().getContent());
            // A failed parse clears the content, so a recycled row does not keep stale text.
            if (matchMessage == null){
                sysCholder.contentView.setText(null);
            } else {
                sysCholder.contentView.setText(matchMessage.getNickName());
            }
            // The timestamp is first turned into a "yyyy-MM-dd HH:mm:ss" string, and the day and
            // time views are both derived from that string.
            String begin=DateUtils.formatDate(chaConversation.getLatestTimeInMillisecond(), "yyyy-MM-dd HH:mm:ss");
            sysCholder.dayView.setText(DateUtils.formatDay(begin));
            sysCholder.timeView.setText(DateUtils.formatTime(begin));

        } else if (CUSTOM_SYSTEM_CUSTOM_SERVICE.equals(identity)) {
            sysCholder.headView.setImageResource(R.drawable.jwn_customer_service);
            sysCholder.nameView.setText(fragment.getString(R.string.custom_service));
            YWConversation chaConversation = LoginSampleHelper.getInstance().getIMKit().getConversationService().getConversationByConversationId(ConversationListUICustom.CONVERSATION_JWN_KEFU);
            if (chaConversation == null) return;
            setSmilyContent(BriveNix.getInstance(), chaConversation.getLatestContent(), sysCholder);
            String begin = DateUtils.formatDate(chaConversation.getLatestTimeInMillisecond(), "yyyy-MM-dd HH:mm:ss");
            sysCholder.dayView.setText(DateUtils.formatDay(begin));
            sysCholder.timeView.setText(DateUtils.formatTime(begin));
        }
    }

    private void showUnRead(TextView unreadCountView, int unreadCount) {
        // The badge is hidden first so a recycled row does not keep an old count. Example: 0 stays
        // hidden, 7 shows "7", and 150 shows "99+".
        unreadCountView.setVisibility(View.GONE);
        if (unreadCount > 0) {
            unreadCountView.setVisibility(View.VISIBLE);
            if (unreadCount > 99){
                unreadCountView.setText("99+");
            } else {
                unreadCountView.setText(String.valueOf(unreadCount));
            }
        }
    }

    public class BaseViewHolder{
    }

    /**
     * True only for a P2P body whose contact user id is exactly "system" or "system_recom".
     * Custom, tribe and null bodies return false.
     */
    public static boolean isJwnSystemMsg(YWConversation conversation){
        boolean isJwnSystemMsg = false;
        YWConversationBody body = conversation.getConversationBody();
        if (body!=null && body instanceof YWP2PConversationBody){
            YWP2PConversationBody body2p = (YWP2PConversationBody)body;
            String identity = body2p.getContact().getUserId();
            if (!TextUtils.isEmpty(identity)) {
                if(identity.equals("system") || identity.equals("system_recom")){
                    return true;
                }
            }
        }
        return isJwnSystemMsg;
    }
    static class CustomViewHolder {
        TextView nameView;
        TextView contentView;
    }
    public class SystemConversationHolder{
        ImageView headView;
        TextView unreadView;
        TextView nameView;
        TextView contentView;
        TextView dayView;
        TextView timeView;
    }
    public class CustomConversationHolder extends BaseViewHolder{
        ImageView headView;
        TextView unreadView;
        TextView nameView;
    }

    /**
     * Rendered spans are cached by raw text for the life of this object and never cleared.
     * Repeated contents skip ellipsizing and smiley parsing.
     */
    private void setSmilyContent(Context context, String value, SystemConversationHolder systemConversationHolder) {
        initSmilyManager(context);
        if (value != null && systemConversationHolder.contentView.getPaint() != null) {
            CharSequence spanEmoticon = mSmilyContentCache.get(value);
            if(spanEmoticon != null){
                systemConversationHolder.contentView.setText(spanEmoticon);
            }else {
                // The text is cut to contentWidth with the view's own ellipsize mode before smiley
                // spans are applied, so the spans are built on the shortened text.
                CharSequence content2 = TextUtils.ellipsize(value, systemConversationHolder.contentView.getPaint(), contentWidth, systemConversationHolder.contentView.getEllipsize());
                CharSequence spanEmoticon2 = smilyManager.getSmilySpan(context, String.valueOf(content2), defaultSmilySize, false);
                mSmilyContentCache.put(value, spanEmoticon2);
                systemConversationHolder.contentView.setText(spanEmoticon2);
            }
        } else {
            // This branch covers a null value or a view without a paint. HashMap accepts a null
            // key, so a null value can be looked up and cached.
            CharSequence spanEmoticon = mSmilyContentCache.get(value);
            if (spanEmoticon != null) {
                systemConversationHolder.contentView.setText(spanEmoticon);
            } else {
                CharSequence spanEmoticon2 = smilyManager.getSmilySpan(context, value, defaultSmilySize, false);
                mSmilyContentCache.put(value, spanEmoticon2);
                systemConversationHolder.contentView.setText(spanEmoticon2);
            }
        }

    }

    /**
     * This runs once per instance, so the width and smiley size stay as measured on the first
     * call.
     */
    private void initSmilyManager(Context context) {
        if (smilyManager == null) {
            smilyManager = IMSmilyCache.getInstance();
            defaultSmilySize = (int)context.getResources().getDimension(R.dimen.aliwx_smily_column_width);

            // Example: a 1080 px wide screen with 24 px side margins, a 120 px head and a 30 px
            // right margin gives 1080 - 48 - 120 - 30 = 882 px.
            contentWidth = context.getResources().getDisplayMetrics().widthPixels
                    - context.getResources().getDimensionPixelSize(R.dimen.aliwx_column_up_unit_margin) * 2
                    - context.getResources().getDimensionPixelSize(R.dimen.aliwx_common_head_size)
                    - context.getResources().getDimensionPixelSize(R.dimen.aliwx_message_content_margin_right);
        }
    }


}
