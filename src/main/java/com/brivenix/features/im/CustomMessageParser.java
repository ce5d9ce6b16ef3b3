/*
 * Turns the content string of an IM custom message into a BottleMatchMessage by unwrapping three
 * layers. The outer JSON's customize string, with all backslashes removed, is parsed as JSON; its
 * data field is URL-decoded as UTF-8; and parseData reads that text into the message fields.
 * parseJson returns null on a failure in the first two layers, while parseMessage and
 * parseMessageCached return the shared BottleMatchMessage.INSTANCE for empty content or such a
 * failure. parseMessageCached also stores each parsed result in the caller's map, keyed by the
 * YWMessage.
 */
package com.brivenix.features.im;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.features.im.bottlematch.BottleMatchMessage;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessageParser {
    /**
     * 解析服务端自定义消息
     * 消息体的customize字段为JSON字符串，其中data字段为URL编码后的消息数据
     *
     * @param content 消息体
     * @return 解析失败时返回null
     */
    public static BottleMatchMessage parseJson(String content) {
        BottleMatchMessage message = null;
        try {
            // 解析第一层customize字段，替换反斜杠
            JSONObject contentObj = new JSONObject(content);
            // Removing every backslash turns escaped quotes such as {\"data\":\"x\"} into plain
            // JSON {"data":"x"}, but it also drops any backslash inside the data itself.
            String customize = contentObj.getString("customize").replace("\\", "");

            // 解析第二层URLdata字段，URL解码
            JSONObject customizeJson = new JSONObject(customize);
            // A missing data field gives an empty string; parseData then fails to parse it and
            // returns an empty BottleMatchMessage rather than null.
            String data = customizeJson.optString("data", "");
            // Standard URL decoding: %XX sequences become UTF-8 bytes and + becomes a space, so
            // %7B%22title%22 becomes {"title".
            String realData = URLDecoder.decode(data, "utf-8");

            // 解析第三层data数据
            message = parseData(realData);
        } catch (Exception e) {
            // Any failure before parseData leaves message null, which callers of parseJson have to
            // handle.
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 解析IM自定义消息
     *
     * @param cacheMap   消息解析缓存
     */
    public static BottleMatchMessage parseMessageCached(@NonNull YWMessage ywMsg, HashMap<YWMessage, BottleMatchMessage> cacheMap) {
        BottleMatchMessage message = null;
        // On a hit the cached object is returned without reading the content again; hits rely on
        // YWMessage's equals and hashCode.
        if (cacheMap.containsKey(ywMsg)) {
            message = cacheMap.get(ywMsg);
        } else {
            String content = ywMsg.getContent();
            if (TextUtils.isEmpty(content)) {
                // Empty content is not cached, so it is checked again on every call.
                return BottleMatchMessage.INSTANCE;
            }

            String realData = "";
            try {
                // 解析第一层customize字段，替换反斜杠
                JSONObject contentObj = new JSONObject(content);
                String customize = contentObj.getString("customize").replace("\\", "");

                // 解析第二层URLdata字段，URL解码
                JSONObject customizeJson = new JSONObject(customize);
                String data = customizeJson.optString("data", "");
                realData = URLDecoder.decode(data, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                // Failures in the outer layers also return the shared instance without caching it.
                return BottleMatchMessage.INSTANCE;
            }

            try {
                // 解析第三层data数据
                message = parseData(realData);

                // parseData catches its own JSONException, so malformed inner data is still cached
                // here as a partly filled message.
                cacheMap.put(ywMsg, message);
            } catch (Exception e) {
                e.printStackTrace();
                // This fallback is a new object and is not cached.
                message = new BottleMatchMessage();
            }
        }
        return message;
    }

    /**
     * 解析IM自定义消息
     */
    public static BottleMatchMessage parseMessage(@NonNull YWMessage ywMsg) {
        // Same steps as parseMessageCached without a cache, so every call parses the content
        // again.
        BottleMatchMessage message = null;
            String content = ywMsg.getContent();
            if (TextUtils.isEmpty(content)) {
                return BottleMatchMessage.INSTANCE;
            }

            String realData = "";
            try {
                // 解析第一层customize字段，替换反斜杠
                JSONObject contentObj = new JSONObject(content);
                String customize = contentObj.getString("customize").replace("\\", "");

                // 解析第二层URLdata字段，URL解码
                JSONObject customizeJson = new JSONObject(customize);
                String data = customizeJson.optString("data", "");
                realData = URLDecoder.decode(data, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                return BottleMatchMessage.INSTANCE;
            }

            try {
                // 解析第三层data数据
                message = parseData(realData);
            } catch (Exception e) {
                e.printStackTrace();
                message = new BottleMatchMessage();
            }
        return message;
    }

    private static BottleMatchMessage parseData(String realData) {
        BottleMatchMessage message = new BottleMatchMessage();
        try {
            JSONObject messageData = new JSONObject(realData);
            message.setIcon(messageData.optString("icon"));
            message.setTitle(messageData.optString("title"));
            message.setContent(messageData.optString("content"));
            message.setType(messageData.optString("type"));

            // getJSONObject makes business_data required: when it is missing, the caught
            // JSONException leaves only icon, title, content and type set, and the remaining
            // fields keep their defaults.
            JSONObject businessData = messageData.getJSONObject("business_data");
            message.setBusinessData(businessData);
            message.setUrl(businessData.optString("address"));
            message.setSaveType(messageData.optString("save_type"));

            JSONArray saveContent = messageData.optJSONArray("save_content");
            message.setSaveContent(saveContent);
            message.setHistoryShow(messageData.optString("is_history_show"));
            message.setBarShow(messageData.optString("is_bar_show"));

            // optInt also accepts a numeric string such as "1"; an absent or unparsable value
            // gives 0.
            message.setToDetail(messageData.optInt("is_2_detail", 0));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }
}
