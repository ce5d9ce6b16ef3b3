/*
 * Backs the settings screen for one IM contact, identified by userId and appKey. start reads the
 * IM kit from LoginSampleHelper; when there is none it returns with only the handler created,
 * leaving contact, contactManager and conversation null. Otherwise it loads the contact, its
 * conversation, the message-receive flag and the blacklist state, and draws the avatar, the name
 * and both switch icons. The toggle methods act through the contact manager and redraw icons from
 * its callbacks, and clearMsgRecord deletes the conversation's messages after a confirm dialog and
 * records a flag in shared preferences.
 */
package com.brivenix.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.view.JwnCommonDialog;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.brivenix.presenter.contract.im.ContactSettingContract;
import com.brivenix.services.LoginService;

public class ContactSettingPresenter implements ContactSettingContract.Presenter {

	private ContactSettingContract.View view;
	private IYWContact contact;
	private String userId;
	private IYWConversationService conversationService;
	// 消息接收标志，1 表示关闭新消息提醒
	private int msgRecFlag = YWContactManager.MSG_REC_REMIND;

	private JwnCommonDialog dialog;

	private YWAccount imAccount;
	private Handler handler;
	private YWConversation conversation;
	private String appKey;
	private YWContactManager contactManager;
	private Activity activity;

	public ContactSettingPresenter(ContactSettingContract.View view, Activity activity, String appKey,
								   String userId) {
		this.view = view;
		this.activity = activity;
		this.appKey = appKey;
		this.userId = userId;
		this.view.setPresenter(this);
	}

	@Override
	public void start() {
		initContact();
	}

	@Override
	public void destroy() {

	}

	@Override
    public void setMsgRecType() {
       // Does nothing before a contact has loaded; otherwise it requests the opposite of the
       // current flag, so no-remind becomes remind and anything else becomes no-remind.
       if (null != contact) {
            if(YWContactManager.MSG_REC_NO_REMIND == msgRecFlag) {
                // msgRecFlag is not changed here; MsgRecFlagCallback rereads it once the change
                // succeeds.
                contactManager.setContactMsgRecType(contact, YWContactManager.MSG_REC_REMIND, 10, new MsgRecFlagCallback());
            }else {
                contactManager.setContactMsgRecType(contact, YWContactManager.MSG_REC_NO_REMIND, 10, new MsgRecFlagCallback());
            }
       }
    }

	@Override
    public void changeBlackListState() {
       if (null != contact) {
           // Blacklist support is enabled globally before this contact's state is checked.
           if(!YWContactManager.isBlackListEnable()) {
               YWContactManager.enableBlackList();
           }
           //切换此联系人的黑名单状态
           if (contactManager.isBlackContact(contact.getUserId(), contact.getAppKey())) {
               removeFromBlackList();
           } else {
               addToBlackList();
           }
       }
    }

	@Override
    public void clearMsgRecord() {
	    // The dialog is kept in a field so dismissDialog can close it from either button.
	    dialog = AppUiHelper.showConfirmDialog(activity, "清空的消息再次漫游时不会出现。你确定要清空聊天消息吗？",
				"确认", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no conversation loaded the confirm button does nothing and the
						// dialog stays open.
						if (conversation != null) {
							conversation.getMessageLoader().deleteAllMessage();
							view.toastMessage("清空聊天记录成功");
							// The base key is the current user's uid, "send", userId, "send"; the
							// value stored under that key plus "houseId" is appended, and true is
							// saved under the result. For uid "u1", userId "u2" and a stored value
							// "h9" the flag key becomes "u1sendu2sendh9".
							String key = LoginService.getInstance().getCurrentUser().getUid() + "send" + userId + "send";
							Object value = SharedPreferencesUtil.getValue(BriveNix.getInstance(),
									"im_chat", key + "houseId", "");
							key = key + value;
							SharedPreferencesUtil.setValue(BriveNix.getInstance(), "im_chat", key, true);
							dismissDialog();
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				}, true, R.drawable.jwn_base_dialig_shape_cancel);
	}

	private void dismissDialog() {
		// While the Activity is missing or finishing, the dialog is left as is and the field is
		// kept.
		if(activity == null || activity.isFinishing()){
			return;
		}
		dialog.dismiss();
		dialog = null;
	}

	/**
     * 初始化联系人管理
     */
    private void initContact() {
        // The handler is built on the main looper before the kit check, so it exists even when
        // setup stops early.
        handler = new Handler(Looper.getMainLooper());
        if (LoginSampleHelper.getInstance().getIMKit() == null) {
            return;
        }
        imAccount = LoginSampleHelper.getInstance().getIMKit().getIMCore();
        contactManager = LoginSampleHelper.getInstance().getIMKit().getContactService();
        contact = contactManager.getContactProfileInfo(userId, appKey);
        conversationService = LoginSampleHelper.getInstance().getIMKit().getConversationService();
        if (contact != null) {
            view.showHeadViewIcon(contact.getAvatarPath());
        }

		// The "cnhhupan" app key opens a fixed conversation id; every other key looks the
		// conversation up by userId.
		if ("cnhhupan".equals(appKey)) {
			conversation = conversationService.getConversationByConversationId("cnhhupanjwn_kefu");
		} else {
			conversation = conversationService.getConversationByUserId(userId);
		}

        if (contactManager != null) {
            msgRecFlag = contactManager.getMsgRecFlagForContact(userId,
					appKey);
        }
        //开启提醒新消息状态
        if(msgRecFlag != YWContactManager.MSG_REC_NO_REMIND) {
			view.replaceRemindSwitchIcon(R.drawable.on_switch);
        }else {
			view.replaceRemindSwitchIcon(R.drawable.off_switch);
        }
       // Shows the blacklist switch as on only when a contact exists and the manager lists it as
       // blocked.
       if(contact != null && contactManager.isBlackContact(contact.getUserId(),contact.getAppKey())) {
           view.replaceBlackListSwitchIcon(R.drawable.on_switch);
       }else {
		   view.replaceBlackListSwitchIcon(R.drawable.off_switch);
       }

        // Falls back to userId when there is no contact or its show name is blank.
        String showName = (contact == null || TextUtils.isEmpty(contact.getShowName())) ? userId : contact.getShowName();
        view.contactShowName(showName);
    }

    /**
     * 删除黑名单
     */
    private void removeFromBlackList() {
        // The switch icon changes only on success; a failure just shows a toast, so the icon keeps
        // the last confirmed state.
        contactManager.removeBlackContact(contact.getUserId(), contact.getAppKey(), new IWxCallback() {

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(Object... arg0) {
				view.replaceBlackListSwitchIcon(R.drawable.off_switch);
                view.toastMessage("移除黑名单成功");
			}
			@Override
			public void onError(int arg0, String arg1) {
				view.toastMessage("移除黑名单失败");
			}
			@Override
			public void onProgress(int arg0) {
			}
		});
    }

	/**
     * 添加黑名单
     */
    private void addToBlackList() {
        // Same pattern as removeFromBlackList: the icon turns on only after the manager confirms.
        contactManager.addBlackContact(contact.getUserId(), contact.getAppKey(), new IWxCallback() {
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(Object... arg0) {
				view.replaceBlackListSwitchIcon(R.drawable.on_switch);
				view.toastMessage("加入黑名单成功");
			}
			@Override
			public void onError(int arg0, String arg1) {
				view.toastMessage("加入黑名单失败");
			}
			@Override
			public void onProgress(int arg0) {
			}
		});
    }

    /**
     * Shared callback for both message-flag requests; on success it rereads the flag from the
     * manager instead of assuming the requested value.
     */
    class MsgRecFlagCallback implements IWxCallback {

        @Override
        public void onError(int arg0, String arg1) {
			view.toastMessage("设置失败");
        }
        @Override
        public void onProgress(int arg0) {
        }
        @SuppressWarnings("deprecation")
        @Override
        public void onSuccess(Object... arg0) {
            if(contact != null) {
                // Reads by contact object when one is loaded, otherwise by userId and appKey.
                msgRecFlag = contactManager.getMsgRecFlagForContact(contact);
            }else {
                msgRecFlag = contactManager.getMsgRecFlagForContact(userId, appKey);
            }
            // The icon update is posted to the main-looper handler, so it runs on the main thread
            // whichever thread delivers the callback.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if(msgRecFlag != YWContactManager.MSG_REC_NO_REMIND) {
						view.replaceRemindSwitchIcon(R.drawable.on_switch);
                    }else {
						view.replaceRemindSwitchIcon(R.drawable.off_switch);
                    }
                }
            });
        }

    }
}
