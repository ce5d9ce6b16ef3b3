/*
 * Answers the IM kit's notification callbacks: whether to mute, vibrate or sound, the tip and
 * ticker text, the icon, and the intent opened on tap. Conversations that
 * ConversationListUICustom.isJwnSystemMsg marks as system messages have their content parsed into
 * a BottleMatchMessage. Other conversations are read as house-listing chats whose nested JSON
 * carries a title. The three flags are static, so init() and the setters change behaviour for
 * every instance. needQuiet also stores received wish bottles on a background thread as a side
 * effect.
 */
package com.brivenix.features.im.custom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.google.gson.Gson;
import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.HeaderInfoCache;
import com.brivenix.features.im.CustomMessageParser;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.activity.SystemMessageActivity;
import com.brivenix.features.im.bottlematch.BottleMatchMessage;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.framework.hybrid.utils.UrlUtils;
import com.brivenix.model.SettingRepository;
import com.brivenix.model.db.local.SettingLocalDataSource;
import com.brivenix.model.entity.SettingInfo;
import com.brivenix.model.entity.methodparam.ImChattingInfo;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.main.StartActivity;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationInitSampleHelper extends IMNotification {

    private final static String TAG = NotificationInitSampleHelper.class.getSimpleName();
    /**
     * Values compared against BottleMatchMessage.getToDetail in getMessageJumpIntent.
     */
    public static final int JUMP_DETAILS_MESSAGE_LIST = 0;
    public static final int JUMP_DETAILS_WEBACTIVITY = 1;//跳转WebActivity
    private static boolean mNeedVibrator = true;
    private static boolean mNeedSound = true;
    /**
     * Defaults to false, so notifications ring unless a setter or an is_bar_show of "0" says
     * otherwise.
     */
    private static boolean mNeedQuiet;

    public NotificationInitSampleHelper(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * Turns notifications on and loads the saved sound switch, treating a missing setting as sound
     * on. Boolean.valueOf gives true only for "true" in any case, so a stored "1" turns sound off.
     * Does nothing while the IM kit is null.
     */
    public static void init() {
        YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
        if (imKit != null) {
            imKit.setEnableNotification(true);
            SettingInfo settingNotificationSound = SettingRepository.getInstance(SettingLocalDataSource.getInstance(BriveNix.getInstance()))
                    .getSetting("switcher_name_notification_sound");
            Logger.t(TAG).i("初始化设置-通知是否使用声音，%s", settingNotificationSound);
            mNeedSound = settingNotificationSound != null ? Boolean.valueOf(settingNotificationSound.getValue()) : true;
        }
    }

    /**
     * 设置是否需要静音
     */
    public synchronized void setNeedQuiet(boolean needQuiet) {
        // The field is static, so the value is shared by all instances.
        this.mNeedQuiet = needQuiet;
    }

    /**
     * 设置是否需要振动
     */
    public synchronized void setNeedVibrator(boolean needVibrator) {
        this.mNeedVibrator = needVibrator;
    }

    /**
     * 设置是否需要声音
     */
    public synchronized void setNeedSound(boolean needSound) {
        this.mNeedSound = needSound;
    }

    @Override
    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        if (null == message) {
            return mNeedQuiet;
        }
        if (!ConversationListUICustom.isJwnSystemMsg(conversation)) {
            return mNeedQuiet;
        }
        // Parsing and the wish-bottle save happen each time the kit asks this question for a
        // system message. A message that does not parse skips both steps.
        BottleMatchMessage bottleMatchMessage = CustomMessageParser.parseJson(message.getContent());
        if (bottleMatchMessage != null) {
            saveWishBottle(bottleMatchMessage);
        }
        // is_bar_show "0" always silences the notification, whatever mNeedQuiet is set to.
        if (bottleMatchMessage != null && "0".equals(bottleMatchMessage.getBarShow())) {
            return true;
        }
        return mNeedQuiet;
    }

    @Override
    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return mNeedVibrator;
    }

    @Override
    public boolean needSound(YWConversation conversation, YWMessage message) {
        return mNeedSound;
    }

    /**
     * 通知栏提示文字
     */
    @Override
    public CharSequence getNotificationTips(YWConversation conversation, YWMessage message,
                                            int nnotifyCount, IMSmilyCache mImSmilyCache) {
        // Non-system conversations get the house title sentence, or null when the content is not a
        // listing. System messages get content followed by title, or null if the message is null
        // or does not parse.
        String msgInfo = null;

        String jwnMsg = null;
        if (!ConversationListUICustom.isJwnSystemMsg(conversation)) {
            jwnMsg = getHouseTitle(message);
        } else {
            if (message == null) {
                return null;
            }

            BottleMatchMessage bottleMatchMessage = CustomMessageParser.parseJson(message.getContent());
            if (bottleMatchMessage != null) {
                jwnMsg = bottleMatchMessage.getContent() + bottleMatchMessage.getTitle();
            }
        }

        if (null != jwnMsg) {
            msgInfo = jwnMsg;
        }

        return msgInfo;
    }

    /**
     * 点击通知后打开的页面，仅系统消息使用自定义页面
     */
    @Override
    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int notificationId) {
        // Only system conversations get a custom intent. Null leaves the kit's default behaviour
        // in place. When the app is not alive, the start screen is opened instead, and a stored
        // "user_login_has_message" flag is set for startup to read.
        if (ConversationListUICustom.isJwnSystemMsg(conversation)) {
            if (LoginActivity.isAppAlive) {
                return getMessageJumpIntent(message);
            } else {
                Intent intent = new Intent(BriveNix.getInstance(), StartActivity.class);
                SharedPreferencesUtil.setValue(BriveNix.getInstance(), "user_login_info", "user_login_has_message", true);
                return intent;
            }
        }

        return null;
    }

    /**
     * 通知页面跳转
     */
    private Intent getMessageJumpIntent(YWMessage msg) {
        Intent messageIntent = null;
        BottleMatchMessage bottleMatchMessage = CustomMessageParser.parseMessage(msg);
        // is_2_detail 1 opens a web page whose path is the message url. Any other value opens the
        // system message list.
        switch (bottleMatchMessage.getToDetail()) {
            case JUMP_DETAILS_WEBACTIVITY:
                String str = bottleMatchMessage.getUrl();
                // Spaces are stripped only for the emptiness check, and the unmodified url is
                // used as the path. A url of "  " yields no intent.
                String replaceAll = str.replace(" ", "");
                if (!TextUtils.isEmpty(replaceAll)) {
                    String title = bottleMatchMessage.getTitle();
                    messageIntent = startWebIntent(BriveNix.getInstance(), str, "jwn", title);
                }
                break;
            default:
                messageIntent = new Intent(BriveNix.getInstance(), SystemMessageActivity.class);
                break;
        }
        return messageIntent;
    }


    /**
     * 调转到一般web页
     */
    private Intent startWebIntent(Context context, String path, String host, String title) {
        // The full URL is used only to look up the header style. WebPageInfo receives the host and
        // path separately.
        String webHttpsUrl = UrlUtils.computePath(host, path);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_page_info", WebPageInfo.create(host, path,
                new GeneraHeadModel().setTitleTextRaw(title)));
        intent.putExtra("EXTRA_HEADER_STYLE", HeaderInfoCache.getInstance().getStyle(webHttpsUrl));
        return intent;
    }

    /**
     * 通知栏提示的icon
     */
    @Override
    public int getNotificationIconResID() {
        return R.drawable.icon_jwn_new;
    }

    /**
     * 通知栏提示的名称
     */
    @Override
    public String getAppName() {
        return "蓝鲸寓";
    }

    /**
     * 通知栏提示的声音
     */
    @Override
    public int getNotificationSoundResId() {
        return 0;
    }

    /**
     * 重写状态条消息
     */
    @Override
    public String getTicker(YWConversation conversation, YWMessage lastestMessage, int notifyCount) {
        // Chooses the text the same way as getNotificationTips, with one exception: a system
        // message that does not parse yields null here.
        if (!ConversationListUICustom.isJwnSystemMsg(conversation)) {
            return getHouseTitle(lastestMessage);
        } else {
            return getNotificationMessage(lastestMessage);
        }
    }


    /**
     * 获取房源标题
     */
    private String getHouseTitle(YWMessage ywMessage) {
        // Message content arrives with its nested JSON escaped as a string. Removing backslashes
        // and the quotes around the inner braces turns "customize":"{\"msgInfo\":…}" into a real
        // nested object. msgInfo is then read as text and parsed by Gson. For a title "A" the
        // result is "您收到A的房源信息". Any exception, including a null message, missing keys or a null
        // house info, returns null.
        try {
            String content = ywMessage.getContent();

            String repacleStr1 = content.replace("\\", "");
            String repacleStr2 = repacleStr1.replace("\"{", "{");
            String repacleStr3 = repacleStr2.replace("}\"", "}");

            JSONObject jsonObject = new JSONObject(repacleStr3);

            jsonObject = jsonObject.getJSONObject("customize");
            String msgInfo = jsonObject.getString("msgInfo");

            Gson gson = new Gson();
            ImChattingInfo imChattingInfo = gson.fromJson(msgInfo, ImChattingInfo.class);
            String title = imChattingInfo.getHouseInfo().getTitle();

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("您收到").append(title).append("的房源信息");
            return stringBuilder.toString();

        } catch (Exception e) {
            // 非房源消息，不显示标题
        }

        return null;
    }

    //接收漂流瓶
    private void saveWishBottle(final BottleMatchMessage bottleMessage) {

        // Only messages whose save type equals TENANT_NAME are stored. The database work runs on
        // the thread pool so the notification callback does not wait on it.
        if (BottleMatchMessage.TENANT_NAME.equals(bottleMessage.getSaveType())) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {

                    JSONArray array = bottleMessage.getSaveContent();
                    try {
                        // Each entry is inserted under its bottle_gid and that bottle's count is
                        // updated. A JSONException stops the loop, but entries already stored stay
                        // stored.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            final String bottle_id = object.optString("bottle_gid");
                            JwnDBController.getInstance().getReceiveWishBottleDao().insertReceiveWishBottle(bottle_id, array.get(i).toString());
                            JwnDBController.getInstance().getWishBottleDao().updateCount(bottle_id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    /**
     * Joins content and title, so content "X" and title "Y" give "XY". A null part is concatenated
     * as the text "null".
     */
    private String getNotificationMessage(YWMessage message) {

        String msgInfo = null;

        if (null == message) {
            return msgInfo;
        }

        BottleMatchMessage jwnMsg = CustomMessageParser.parseJson(message.getContent());
        if (jwnMsg != null) {
            msgInfo = jwnMsg.getContent() + jwnMsg.getTitle();
        }

        return msgInfo;
    }
}
