/*
 * Sends peer-to-peer IM messages: the web entry points wrap the given JSON in a custom message,
 * the text entry sends plain text, and both go through sendP2PMessage. That method finds or
 * creates the conversation with the given uid under LoginSampleHelper.APP_KEY, then adds a message
 * sent as the logged-in user.
 */
package com.brivenix.features.im.custom;

import android.app.Activity;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.model.entity.methodparam.ImChattingInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息发送：文本消息和房源卡片（自定义消息）。房源卡片的内容为
 * {"customize":"{\"msgInfo\":H5传来的聊天信息JSON}"}，通知栏由其中houseInfo的title显示房源标题。
 * 未登录IM时不发送。
 */
public class ChattingOperationCustom {

    /**
     * 打开聊天页时发送房源卡片，chattingJsonInfo为H5传来的聊天信息
     */
    public static void sendP2PCustomWebMessage(String imUid, ImChattingInfo.HouseInfo houseInfo, String chattingJsonInfo) {
        sendP2PCustomMessage(imUid, chattingJsonInfo);
    }

    /**
     * 批量发送房源卡片，msgJson为H5传来的批量消息
     */
    public static void sendP2PCustomWebMassiveMessage(String msgJson, ImChattingInfo.HouseInfo houseInfo, String uid, Activity act) {
        sendP2PCustomMessage(uid, msgJson);
    }

    public static void sendP2PTextMessage(String text, String uid, Activity act) {
        sendP2PMessage(uid, YWMessage.TEXT, text);
    }

    private static void sendP2PCustomMessage(String uid, String msgInfo) {
        try {
            // msgInfo is spliced in as it is, so it must already be valid JSON; a null msgInfo
            // becomes {"msgInfo":null}.
            String customize = "{\"msgInfo\":" + msgInfo + "}";
            // The wrapper goes in as a string value, so the sent content carries it escaped inside
            // quotes under customize.
            sendP2PMessage(uid, YWMessage.CUSTOM, new JSONObject().put("customize", customize).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void sendP2PMessage(String uid, int subType, String content) {
        YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
        // Both a login and a kit are required; otherwise the message is dropped without any error.
        if (!LoginSampleHelper.getInstance().isLoggedIn() || imKit == null) {
            return;
        }
        YWConversation conversation = imKit.getConversationService().getConversationCreater().createConversationIfNotExist(
                imKit.getContactService().getContactProfileInfo(uid, LoginSampleHelper.APP_KEY));
        conversation.addMessage(new YWMessage(imKit.getUserContext().getUserId(), subType, content));
    }
}
