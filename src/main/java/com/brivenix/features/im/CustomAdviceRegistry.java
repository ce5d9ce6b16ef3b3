/*
 * Hands five customization classes to the IM SDK's AdviceBinder, one bind call each. They cover
 * the conversation list screen, list operations, notifications, global configuration and the chat
 * screen. The registry itself keeps no state.
 */
package com.brivenix.features.im;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.brivenix.features.im.custom.ChattingUICustom;
import com.brivenix.features.im.custom.ConversationListOperationCustomSample;
import com.brivenix.features.im.custom.ConversationListUICustom;
import com.brivenix.features.im.custom.NotificationInitSampleHelper;

/**
 * 注册云旺SDK的自定义：会话列表界面、会话列表操作、通知栏、全局配置和聊天界面
 */
public class CustomAdviceRegistry {

    public static void registerCustomAdvices() {
        AdviceBinder.bindCustomAdvice(ConversationListUICustom.class);
        AdviceBinder.bindCustomAdvice(ConversationListOperationCustomSample.class);
        AdviceBinder.bindCustomAdvice(NotificationInitSampleHelper.class);
        AdviceBinder.bindCustomAdvice(YWSDKGlobalConfigSample.class);
        AdviceBinder.bindCustomAdvice(ChattingUICustom.class);
    }
}
