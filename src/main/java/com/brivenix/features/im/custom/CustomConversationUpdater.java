/*
 * Builds custom and custom-view conversation update models stamped with the current time and
 * pushes them to the IM kit's conversation service. The last model of each kind is kept in a
 * static field, so the later content-only setters reuse its identity. Call an update method first;
 * until then the matching setter does nothing.
 */
package com.brivenix.features.im.custom;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.brivenix.features.im.LoginSampleHelper;

import java.util.Date;

public class CustomConversationUpdater {

    /**
     * Most recent model built by updateCustomConversation. setCustomConversationContent edits this
     * object, so only the identity from the latest call can be refreshed.
     */
    private static YWCustomConversationUpdateModel conversationModel;
    /**
     * Most recent model built by updateCustomViewConversation. It is stored even when no view
     * conversation is created, so setCustomViewConversationContent can push it later.
     */
    private static YWCustomConversationUpdateModel viewConversationModel;


    /**
     * 更新自定义会话
     */
    public static void updateCustomConversation(String identity, String content) {
        conversationModel = new YWCustomConversationUpdateModel();
        conversationModel.setIdentity(identity);//必须设置，唯一ID
        conversationModel.setContent(content);
        // Latest time is the current epoch milliseconds and is reset on every push.
        conversationModel.setLastestTime(new Date().getTime());

        IYWConversationService conversationService = LoginSampleHelper.getInstance().getIMKit().getConversationService();

        YWConversation customConversationByConversationId = conversationService.getCustomConversationByConversationId(identity);

        if (customConversationByConversationId != null) {
            customConversationByConversationId.getUnreadCount();
        }

        // Pushes on every call, whether or not the conversation already exists.
        conversationService.updateOrCreateCustomConversation(conversationModel);
    }


    /**
     * 更新自定义视图会话
     */
    public static void updateCustomViewConversation(String identity, String content) {
        viewConversationModel = new YWCustomConversationUpdateModel();
        viewConversationModel.setIdentity(identity);//必须设置，唯一ID
        viewConversationModel.setContent(content);
        viewConversationModel.setLastestTime(new Date().getTime());

        IYWConversationService conversationService = LoginSampleHelper.getInstance().getIMKit().getConversationService();

        YWConversation customViewConversationByConversationId = conversationService.getCustomViewConversationByConversationId(identity);

        // The view conversation is only created when none exists for this identity. An existing
        // one keeps its content here, and only setCustomViewConversationContent changes it.
        if (customViewConversationByConversationId == null) {
            conversationService.updateOrCreateCustomViewConversation(viewConversationModel);
        }

    }

    /**
     * Rewrites content and time on the stored model and pushes it again under the same identity.
     * Does nothing if updateCustomConversation has never run.
     */
    public static void setCustomConversationContent(String content) {
        if (conversationModel != null) {
            conversationModel.setContent(content);
            conversationModel.setLastestTime(new Date().getTime());
            LoginSampleHelper.getInstance().getIMKit().getConversationService().updateOrCreateCustomConversation(conversationModel);
        }
    }


    public static void setCustomViewConversationContent(String content) {
        if (viewConversationModel != null) {
            viewConversationModel.setContent(content);
            viewConversationModel.setLastestTime(new Date().getTime());
            LoginSampleHelper.getInstance().getIMKit().getConversationService().updateOrCreateCustomViewConversation(viewConversationModel);
        }
    }

}
