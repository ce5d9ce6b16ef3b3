/*
 * Customizes how the IM kit's conversation list names, decorates and reacts to conversations.
 * Custom conversations are told apart by the identity string in their YWCustomConversationBody
 * ("sysMessage", "sysfrdreq", "custService"), and that string picks the default head, the display
 * name and the click target. A long press on a P2P conversation opens a dialog to pin, unpin or
 * delete it. Deleting goes through deleteConversation and writes a flag to the "im_chat"
 * preferences. After a short delay on a pool thread, a hosting JwnMessageChatActivity is told to
 * drop the item. The userId field is set by the long-press handler and read later by the dialog's
 * delete branch.
 */
package com.brivenix.features.im.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;
import com.alibaba.mobileim.utility.TaskReceiverMgr;
import com.alibaba.mobileim.utility.UserContext;
import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.activity.JwnMessageChatActivity;
import com.brivenix.features.im.activity.SystemMessageActivity;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.services.LoginService;

import java.util.ArrayList;
import java.util.List;

public class ConversationListOperationCustomSample extends IMConversationListOperation {

    /**
     * Contact id of the most recent long-pressed conversation; the delete branch of the dialog
     * builds its preference key from it, so it holds whatever the last long press stored.
     */
    private String userId;
    public ConversationListOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public String getConversationHeadPath(final Fragment fragment, YWConversation conversation) {
        // Tribe conversations get one head image and every other type gets the contact head, so a
        // URL is returned in every case.
        if(conversation.getConversationType() == YWConversationType.Tribe){
            return "http://images.example/res/ugc/tribe_head.png";
        }
        return "http://images.example/res/ugc/contact_head.png";


    }

    @Override
    public int getConversationDefaultHead(Fragment fragment, YWConversation conversation) {
        // Stays 0 for every conversation that is not Custom; any Custom identity other than
        // "sysMessage" gets the plain default head, the same as "sysfrdreq".
        int result = 0;
        if (conversation.getConversationType() == YWConversationType.Custom){
            String identity = ((YWCustomConversationBody)conversation.getConversationBody()).getIdentity();
            if (identity.equals("sysMessage")){
                result = R.drawable.aliwx_tribe_head_default;
            } else if (identity.equals("sysfrdreq")){
                result = R.drawable.aliwx_head_default;
            } else {
                result = R.drawable.aliwx_head_default;
            }
        }
        return result;
    }

    @Override
    public String getConversationName(Fragment fragment, YWConversation conversation) {
        // Checks the body type rather than the conversation type before casting; every unmatched
        // case, including non-custom bodies, returns null.
        if (conversation.getConversationBody() instanceof YWCustomConversationBody){
            YWCustomConversationBody body = (YWCustomConversationBody)conversation.getConversationBody();
            if (body.getIdentity().equals("sysMessage")){
                return fragment.getString(R.string.system_msg) ;
            }else if(body.getIdentity().equals("sysfrdreq")) {
                return "联系人系统消息";
            }else if (body.getIdentity().equals("custService")){
                return fragment.getString(R.string.custom_service);
            }else if(body.getIdentity().equals("custom_view_conversation")) {
                return "自定义View展示的会话";
            }
        }
        return null;
    }

    @Override
    public boolean onItemClick(final Fragment fragment, YWConversation conversation) {
        // Reported for every tapped conversation, before any type check.
        AppUiHelper.reportConversation(conversation.getConversationId(), "");
        if (conversation.getConversationType() == YWConversationType.Custom){
            String identity = ((YWCustomConversationBody)conversation.getConversationBody()).getIdentity();
            // Matching uses startsWith, so identities that only begin with these words also match.
            // A true return marks the click as handled here, while "sysfrdreq" is consumed with no
            // navigation. The false at the end means this override did not handle the click.
            if (identity.startsWith("sysfrdreq")) {
                return true;
            }else if (identity.startsWith("sysMessage")) {
                SystemMessageActivity.start(fragment.getActivity(),0);
                return true;
            }else if (identity.startsWith("custService")) {
                // The customer-service account id comes from a string resource; the 0 is passed to
                // EServiceContact as given.
                EServiceContact serviceContact = new EServiceContact(fragment.getString(R.string.custom_service_useid),0);
                fragment.startActivity(LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(serviceContact));
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        // Custom conversations consume the long press without any action; other non-P2P types
        // return false.
        YWConversationType type = conversation.getConversationType();
        if (type == YWConversationType.P2P) {
            onP2pItemLongClick(conversation,fragment);
            return true;
        } else if (type == YWConversationType.Custom) {
            return true;
        }
        return false;
    }


    private void onP2pItemLongClick(YWConversation conversation, final Fragment fragment) {
        // Fetched up front and captured as final so that the dialog listeners can pin, unpin or
        // delete later.
        final IYWConversationService conversationService = LoginSampleHelper.getInstance().getIMKit().getConversationService();
        userId = conversation.getConversationId();
        // strip the app prefix from the conversation id to get the contact's user id
        if(!TextUtils.isEmpty(userId) && userId.contains("i3muqjs5")){
            userId = userId.substring("i3muqjs5".length());
        }
        // The display name is looked up by the stripped id plus the app key, and becomes the
        // dialog title.
        String nickName = LoginSampleHelper.getInstance().getIMKit().getContactService()
                .getContactProfileInfo(userId, LoginSampleHelper.APP_KEY).getShowName();
        List<String> items = new ArrayList<>();
        final Activity activity = fragment.getActivity();

        // Without an attached activity no dialog is built, but the caller still returns true.
        if (activity != null) {
            // Only one of pin or unpin is offered, based on the current state, followed by delete;
            // for example, a pinned conversation gets [cancel top, delete].
            if (conversation.isTop()) {
                items.add(activity.getString(R.string.aliwx_conversation_cancel_top));
            } else {
                items.add(activity.getString(R.string.aliwx_conversation_top));
            }
            items.add(activity.getString(R.string.aliwx_conversation_del));
            final String[] itemArray = new String[items.size()];
            items.toArray(itemArray);
            final WxAlertDialog.Builder builder = new WxAlertDialog.Builder(activity,
                    1001, conversation, null);
            final AlertDialog dialog = builder
                    .setTitle(nickName)
                    .setItems(itemArray, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The pressed row is identified by comparing its label with the
                            // resource strings, because index 0 can be either pin or unpin.
                            if (TextUtils.equals(itemArray[which], activity.getString(R.string.aliwx_conversation_del))) {
                                try{
                                    deleteConversation(conversation, conversationService);
                                    // Key is uid + "send" + contact id + "send". With uid "42" and
                                    // contact "7" it is "42send7send". The value stored under
                                    // "42send7sendhouseId" (say "H9") is appended, and true is
                                    // saved under "42send7sendH9". If nothing is stored, the
                                    // record is "" and the key stays "42send7send".
                                    String key = LoginService.getInstance().getCurrentUser().getUid() + "send" + userId + "send";
                                    String record = SharedPreferencesUtil.getValue(BriveNix.getInstance(), "im_chat", key + "houseId", "");
                                    key = key + record;
                                    SharedPreferencesUtil.setValue(BriveNix.getInstance(), "im_chat",
                                            key, true);
                                    // The follow-up runs on a pool thread after a 300 ms sleep; an
                                    // interrupt is only printed, and the listener call still runs.
                                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(300);
                                            } catch (InterruptedException e1) {
                                                e1.printStackTrace();
                                            }
                                            // Only a JwnMessageChatActivity host is notified; if
                                            // the fragment has detached by then, getActivity() is
                                            // null, instanceof fails and nothing happens.
                                            if (fragment.getActivity() instanceof JwnMessageChatActivity) {
                                                ((JwnMessageChatActivity) fragment.getActivity()).getDeleteListener().deleteItem();
                                            }
                                        }
                                    });
                                } catch (Exception e){
                                    // Any exception from deleting or writing preferences is
                                    // printed and dropped, so steps that already finished stay in
                                    // effect.
                                    e.printStackTrace();
                                }
                            } else if (TextUtils.equals(itemArray[which], activity.getString(R.string.aliwx_conversation_top))) {
                                conversationService.setTopConversation(conversation);
                            } else if (TextUtils.equals(itemArray[which], activity.getString(R.string.aliwx_conversation_cancel_top))) {
                                conversationService.removeTopConversation(conversation);
                            }
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.aliwx_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
            // Back presses and outside taps both dismiss the dialog, as the Cancel button does
            // through cancel().
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            if (!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    /**
     * Clears the pending push notification only when the conversation has unread messages, then
     * deletes it through the service, then begins task 5 with the conversation id. It is protected
     * so subclasses can replace it.
     */
    protected void deleteConversation(YWConversation conversation, IYWConversationService conversationService) {
        UserContext userContext = LoginSampleHelper.getInstance().getIMKit().getUserContext();
        if(conversation != null && conversation.getUnreadCount() > 0) {
            IMPushNotificationHandler.getInstance(userContext).cancelNotification();
        }
        conversationService.deleteConversation(conversation);
        if(conversation != null) {
            TaskReceiverMgr.getInstance().beginTask(5, conversation.getConversationId(), null);
        }

    }

    /**
     * Callback a host implements to remove a list row after a delete; the delete branch reaches it
     * through JwnMessageChatActivity.getDeleteListener().
     */
    public interface DeleteMessageItemListener{
        public void deleteItem();
    }

}
