/*
 * Exposes IM operations to web pages under the plugin name NIm: opening a chat with one user, and
 * sending text, house-card or combined messages to lists of receivers. openChatting parses the JS
 * argument into ImChattingInfo, requires an IM login, optionally stores a draft, starts the chat
 * screen, then sends the house card from a pool thread. The two batch entry points run on
 * ThreadPoolManager tasks and route each entry by its type field to sendTextMessage,
 * setHouseMessage or sendHouseAndTextMessage. House sends pass through getSendState, which keeps a
 * flag per current user, receiver and house in the im_chat preferences, so a card goes out once
 * unless repeat is Y.
 */
package com.brivenix.plugins;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.google.gson.Gson;
import com.brivenix.app.BriveNix;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.custom.ChattingOperationCustom;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.model.entity.methodparam.ImChattingInfo;
import com.brivenix.services.LoginService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des::im 操作
 */
public class ImJs extends AbsBasePlugin{
    /**
     * Returned by getPluginName.
     */
    public final static String NAME = "NIm";
    /**
     * Values of the type field that pick a send path; matching is case-sensitive, and any other
     * type sends nothing.
     */
    public static final String MESSAGE_TYPE_TEXT = "TEXT";
    public static final String MESSAGE_TYPE_HOUSE = "HOUSE";
    public static final String MESSAGE_TYPE_MULTIPLE = "MULTIPLE";
    public ImJs(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    /*
        客服 IM芝麻开门
     */
    public void openChatting(String chattingJsonInfo) {
        // A null result from checkParamObjectFormat skips both the chat and the report.
        ImChattingInfo imChattingInfo = checkParamObjectFormat(chattingJsonInfo, ImChattingInfo.class);
        if (imChattingInfo != null) {
            ImChattingInfo.HouseInfo houseInfo = imChattingInfo.getHouseInfo();
            // chatting runs before the report, and the report still runs after chatting returns
            // early for a missing IM login, as long as imUserInfo is present.
            chatting(imChattingInfo, chattingJsonInfo);
            if (imChattingInfo.getImUserInfo() != null) {
                // A missing house sends an empty house id to the report.
                AppUiHelper.reportConversation(imChattingInfo.getImUserInfo().getImUid(), houseInfo == null ? "" : houseInfo.getHouseId());
            }
        }
    }

    /**
     * Opens the one-to-one chat screen for imUserInfo's uid and queues the house card. If the IM
     * kit is not logged in, it reports a JS error under the name openChatting and stops. From the
     * draft step on, imUserInfo must be non-null.
     */
    private void chatting(final ImChattingInfo imChattingInfo, final String chattingJsonInfo) {
        // 判断im是否已经登录
        if (!LoginSampleHelper.getInstance().isLoggedIn()) {
            onJsError("openChatting", "用户IM登录未登录");
            return;
        }

        // A non-empty draft is written into the existing conversation, stamped with the current
        // time, before the screen opens. If no conversation exists for the uid, the draft is
        // dropped.
        if (!TextUtils.isEmpty(imChattingInfo.getConversationDraft())) {
            YWConversation conversation = LoginSampleHelper.getInstance().getIMKit().getConversationService()
                    .getConversationByUserId(imChattingInfo.getImUserInfo().getImUid());
            if (conversation != null) {
                conversation.createDraft(imChattingInfo.getConversationDraft(), System.currentTimeMillis());
            }
        }
        Intent intent;
        // The service account uses an EServiceContact intent.
        if ("jwn_kefu".equals(imChattingInfo.getImUserInfo().getImUid())) {
            EServiceContact contact = new EServiceContact("jwn_kefu", 0);
            intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(contact);
        } else {
            //普通IM会话
            intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(imChattingInfo.getImUserInfo().getImUid(), LoginSampleHelper.APP_KEY);
        }

        // The screen starts from mActivity before the house card is queued, so the card is sent
        // after the chat has been opened.
        ActivityNavigator.startActivity(mActivity, intent);
        if (imChattingInfo.getHouseInfo() != null) {
            // The gate check and the delay run on a pool thread; only the send itself is posted
            // back to the UI thread.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    final ImChattingInfo.HouseInfo houseInfo = imChattingInfo.getHouseInfo();
                    String uid = imChattingInfo.getImUserInfo().getImUid();
                    // With forceSend false, the card goes out only the first time for this user,
                    // receiver and house; getSendState records the send right away.
                    if (getSendState(houseInfo, uid, false)) {
                        try {
                            // Waits 150 ms before posting the send. An interrupt only prints the
                            // trace, and the send still goes ahead.
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The card is sent on the container activity's UI thread, with the
                        // original JSON argument as its payload.
                        mWebPage.getContainerActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChattingOperationCustom.sendP2PCustomWebMessage(imChattingInfo.getImUserInfo().getImUid(), houseInfo, chattingJsonInfo);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 通过批量imuid直接发送消息
     * @param messMsgInfo
     *      {
     *          type    "TEXT"：content 为文本消息内容
     *
     *          type    "HOUSE"：houseInfo 为房源消息
     *
     *          type    "MULTIPLE"：houseInfo 房源消息 + content 文本消息内容
     *
     *          repeat  'Y/N'，是否重复发送
     *      }
     */
    public void sendMsgByMassive(final String messMsgInfo, final String MassiveIDs) {
        // Parsing and sending run on a pool thread. A null parse result sends nothing, and the raw
        // messMsgInfo string is passed on as the payload for every type.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                ImChattingInfo imChattingInfo = new Gson().fromJson(messMsgInfo, ImChattingInfo.class);
                if (imChattingInfo != null) {
                    if (MESSAGE_TYPE_TEXT.equals(imChattingInfo.getType())) {
                        // For TEXT the whole JSON goes to sendTextMessage, which pulls its content
                        // field once for each receiver.
                        sendTextMessage(imChattingInfo.getReceiversIdList(), messMsgInfo);
                    } else if (MESSAGE_TYPE_HOUSE.equals(imChattingInfo.getType())) {
                        setHouseMessage(imChattingInfo, messMsgInfo);
                    } else if (MESSAGE_TYPE_MULTIPLE.equals(imChattingInfo.getType())) {
                        sendHouseAndTextMessage(imChattingInfo, messMsgInfo);
                    }
                }
            }
        });
    }

    /**
     * Once-per-pair send gate kept in the IM_CHAT preferences. Key = current uid + "send" +
     * receiver uid + "send" + houseId, with no houseId when houseInfo is null. Example: user 7,
     * receiver u9, house 12 gives "7sendu9send12". The first call returns true and stores false;
     * later calls return false. forceSend true skips the check and writes nothing.
     */
    private boolean getSendState(ImChattingInfo.HouseInfo houseInfo, String uid, boolean forceSend) {
        if (!forceSend) {
            String prefix = LoginService.getInstance().getCurrentUser().getUid() + "send" + uid + "send";
            String key = prefix;
            if (houseInfo != null) {
                key += houseInfo.getHouseId();
            }
            // A key that is not stored yet defaults to true, so a user, receiver and house
            // combination never seen before passes.
            boolean flag = SharedPreferencesUtil.getValue(BriveNix.getInstance(), IM_CHAT, key, true);

            if (flag) {
                // Besides the gate flag, the house id is stored under prefix + "houseId". For user
                // 7, receiver u9 and house 12, the key is "7sendu9sendhouseId" and the value is
                // "12"; with no house, the value is empty.
                SharedPreferencesUtil.setValue(BriveNix.getInstance(), IM_CHAT, prefix + HOUSEID, houseInfo == null ? "" : houseInfo.getHouseId());
                SharedPreferencesUtil.setValue(BriveNix.getInstance(), IM_CHAT, key, false);
                flag = true;
            } else {
                flag = false;
            }
            return flag;
        } else {
            return true;
        }
    }

    /**
     * For each receiver that passes the gate, sends the house card with messMsgInfo as its payload
     * and then the content text. A receiver stopped by the gate gets neither message.
     */
    private void sendHouseAndTextMessage(ImChattingInfo imChattingInfo, String messMsgInfo) {
        ArrayList<String> receiversIdList = imChattingInfo.getReceiversIdList();
        if (receiversIdList != null && receiversIdList.size() > 0) {
            String repeat = TextUtils.isEmpty(imChattingInfo.getRepeat()) ? "" : imChattingInfo.getRepeat();
            // toUpperCase makes "y" count as well; an empty or missing repeat gives false. With
            // forceSend, every receiver gets both messages and no flag is written.
            boolean forceSend = "Y".equals(repeat.toUpperCase());
            Activity act = mWebPage.getContainerActivity();
            for (int i = 0; i < receiversIdList.size(); i++) {
                String uid = receiversIdList.get(i);
                ImChattingInfo.HouseInfo houseInfo = imChattingInfo.getHouseInfo();
                if (getSendState(houseInfo, uid, forceSend)) {
                    ChattingOperationCustom.sendP2PCustomWebMassiveMessage(messMsgInfo, houseInfo, uid, act);
                    // content goes through the single-receiver sendTextMessage, so plain text
                    // fails JSON parsing and is sent unchanged.
                    sendTextMessage(uid, imChattingInfo.getContent(), act);
                }
            }
        }
    }

    /**
     * Same loop as sendHouseAndTextMessage but without the text: one house card for each receiver
     * that passes the gate.
     */
    private void setHouseMessage(ImChattingInfo imChattingInfo, String messMsgInfo) {
        ArrayList<String> receiversIdList = imChattingInfo.getReceiversIdList();
        if (receiversIdList != null && receiversIdList.size() > 0) {
            String repeat = TextUtils.isEmpty(imChattingInfo.getRepeat()) ? "" : imChattingInfo.getRepeat();
            boolean forceSend = "Y".equals(repeat.toUpperCase());
            Activity act = mWebPage.getContainerActivity();
            for (int i = 0; i < receiversIdList.size(); i++) {
                String uid = receiversIdList.get(i);
                ImChattingInfo.HouseInfo houseInfo = imChattingInfo.getHouseInfo();
                if (getSendState(houseInfo, uid, forceSend)) {
                    ChattingOperationCustom.sendP2PCustomWebMassiveMessage(messMsgInfo, houseInfo, uid, act);
                }
            }
        }
    }

    /**
     * Sends the same messMsgInfo to each receiver in list order; a null or empty list sends
     * nothing.
     */
    private void sendTextMessage(ArrayList<String> receiversIdList, String messMsgInfo) {
        if (receiversIdList != null && receiversIdList.size() > 0) {
            Activity act = mWebPage.getContainerActivity();
            for (int i = 0; i < receiversIdList.size(); i++) {
                String uid = receiversIdList.get(i);
                sendTextMessage(uid, messMsgInfo, act);
            }
        }
    }

    /**
     * If content parses as a JSON object, only its content field is sent, and optString gives an
     * empty string when that field is missing. Otherwise the raw string is sent. Example:
     * {"content":"hi"} sends hi, and hi on its own fails parsing and is also sent as hi.
     */
    private void sendTextMessage(String uid, String content, Activity act) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String contentStr = jsonObject.optString("content");
            ChattingOperationCustom.sendP2PTextMessage(contentStr, uid, act);
        } catch (JSONException e) {
            ChattingOperationCustom.sendP2PTextMessage(content, uid, act);
        }
    }

    /*
     *des:数组批量传递调用方法
     */
    public void sendMsg(final String msgInfo, final String MassiveIDs) {
        // Unlike sendMsgByMassive, msgInfo here is a JSON array. Each entry names one receiver in
        // imTargetUid, which becomes that entry's one-element receiver list.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                ArrayList<ImChattingInfo> imChattingInfoList = parseChattingInfo(msgInfo);
                for (int i = 0; i < imChattingInfoList.size(); i++) {
                    ImChattingInfo imChattingInfo = imChattingInfoList.get(i);
                    // Entries that Gson turned into null are skipped.
                    if (imChattingInfo == null)
                        continue;
                    ArrayList<String> receiversIdListArray = new ArrayList<>();
                    String target = imChattingInfo.getImTargetUid();
                    receiversIdListArray.add(target);
                    imChattingInfo.setReceiversIdList(receiversIdListArray);
                    try {
                        // A text entry sends its content and needs no house or page.
                        if (MESSAGE_TYPE_TEXT.equals(imChattingInfo.getType())) {
                            // Here the content field itself is passed, so plain-text content
                            // reaches the fallback branch and is sent unchanged.
                            sendTextMessage(imChattingInfo.getReceiversIdList(), imChattingInfo.getContent());
                            continue;
                        }
                        // For house types the payload is rebuilt as "{" + houseInfo.toString() +
                        // "," + pageJumpInfo.toString() + "}". It parses as JSON only if both
                        // strings are JSON members. A missing houseInfo or pageJumpInfo throws,
                        // and the catch below skips that entry and moves on.
                        String messMsgInfo = "{";
                        messMsgInfo += imChattingInfo.getHouseInfo().toString() + ","
                                + imChattingInfo.getPageJumpInfo().toString();
                        messMsgInfo += "}";
                        if (MESSAGE_TYPE_HOUSE.equals(imChattingInfo.getType())) {
                            setHouseMessage(imChattingInfo, messMsgInfo);
                        } else if (MESSAGE_TYPE_MULTIPLE.equals(imChattingInfo.getType())) {
                            sendHouseAndTextMessage(imChattingInfo, messMsgInfo);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Converts each array element to ImChattingInfo with Gson, by way of the element's JSON text.
     * On a JSONException it prints the trace and returns the entries gathered up to that point,
     * which can be an empty list.
     */
    private ArrayList<ImChattingInfo> parseChattingInfo(String msg) {
        ArrayList<ImChattingInfo> imChattingInfoList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(msg);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (jsonArray != null) {
                        Gson gson = new Gson();
                        ImChattingInfo imChattingInfo = gson.fromJson(jsonObject.toString(), ImChattingInfo.class);
                        imChattingInfoList.add(imChattingInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imChattingInfoList;
    }

    /**
     * Preferences name that getSendState uses for its gate flags and stored house ids.
     */
    public static final String IM_CHAT = "im_chat";
    /**
     * Suffix of the key that holds the house id for a user and receiver pair.
     */
    public static final String HOUSEID = "houseId";
}
