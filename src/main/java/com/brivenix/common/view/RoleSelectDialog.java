/*
 * Wraps a centred Dialog offering three roles: landlord, tenant and vendor. At construction it
 * highlights the row matching the current UserRole. Row clicks and the back key are routed to the
 * OnRoleSelectedListener, and the dialog does not close itself on a selection, so closing is left
 * to callers through dismiss(). Each row click also reports an analytics event built from
 * ROLE_SELECT_CLICK_PREFIX. dismiss() releases both the listener and the dialog, so the instance
 * cannot be shown again afterwards.
 */
package com.brivenix.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivenix.R;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.utils.DialogUtils;
import com.brivenix.services.UserRole;
import com.orhanobut.logger.Logger;

public class RoleSelectDialog implements DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * onClick builds events as this prefix, then the click time in milliseconds, then ";;" and the
     * role, e.g. "android;;roleSelect;;click;;<millis>;;tenant".
     */
    public static final String ROLE_SELECT_CLICK_PREFIX = "android;;roleSelect;;click;;";

    /*
    设备;;功能标识;;事件类型;;事件唯一标识;;角色类型
     */

    private static final String TAG = "RoleSelectDialog";

    public interface OnRoleSelectedListener {
        public void onLandlordSelected(RoleSelectDialog dialog);

        public void onJwnVendorSelected(RoleSelectDialog dialog);

        public void onRenterSelected(RoleSelectDialog dialog);

        public void onCancel(RoleSelectDialog dialog);
    }

    private Dialog dialog;
    private RelativeLayout landlordLayout;
    private RelativeLayout renterLayout;
    private RelativeLayout businessLayout;
    private ImageView landlordImage;
    private ImageView renterImage;
    private ImageView businessImage;
    private OnRoleSelectedListener roleSelectedListener;

    public RoleSelectDialog(Activity activity, boolean cancelable) {
        dialog = DialogUtils.createPositionedDialog(R.layout.dialog_role_select, activity, "center");
        // The flag controls both outside touches and the dialog's default back handling; onKey
        // still takes over the back key whenever a listener is set.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        landlordLayout = (RelativeLayout) dialog.findViewById(R.id.rl_landlord);
        renterLayout = (RelativeLayout) dialog.findViewById(R.id.rl_renter);
        businessLayout = (RelativeLayout) dialog.findViewById(R.id.rl_business);
        landlordImage = (ImageView) dialog.findViewById(R.id.imageView_role_landlord);
        renterImage = (ImageView) dialog.findViewById(R.id.imageView_role_renter);
        businessImage = (ImageView) dialog.findViewById(R.id.imageView_role_business);

        landlordLayout.setOnClickListener(this);
        renterLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        dialog.setOnKeyListener(this);

        refreshRoleSelection();
    }

    private void refreshRoleSelection() {
        // Roles are checked in the order landlord, tenant, vendor, so the first match wins; with
        // no role, every row is left unselected.
        if (UserRole.getInstance().isLandlord()) {
            resetRoleViews();
            landlordLayout.setBackgroundResource(R.drawable.round_conner_list_select);
            landlordImage.setVisibility(View.VISIBLE);
        } else if (UserRole.getInstance().isTenant()) {
            resetRoleViews();
            renterLayout.setBackgroundResource(R.drawable.round_conner_list_select);
            renterImage.setVisibility(View.VISIBLE);
        } else if (UserRole.getInstance().isVendor()) {
            resetRoleViews();
            businessLayout.setBackgroundResource(R.drawable.round_conner_list_select);
            businessImage.setVisibility(View.VISIBLE);
        } else {
            resetRoleViews();
        }
    }

    /**
     * Every row is reset before one is marked, so at most one row ever appears selected.
     */
    private void resetRoleViews() {
        renterLayout.setBackgroundResource(R.drawable.round_conner_list_normal);
        renterImage.setVisibility(View.GONE);
        landlordLayout.setBackgroundResource(R.drawable.round_conner_list_normal);
        landlordImage.setVisibility(View.GONE);
        businessLayout.setBackgroundResource(R.drawable.round_conner_list_normal);
        businessImage.setVisibility(View.GONE);
    }

    public RoleSelectDialog setOnRoleSelectedListener(OnRoleSelectedListener listener) {
        roleSelectedListener = listener;
        return this;
    }

    public void show() {
        // dialog is null after dismiss(), which turns this into a no-op.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // Cleanup happens only while the dialog is showing; calling dismiss on a hidden dialog
            // releases nothing.
            roleSelectedListener = null;
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so one press does not call onCancel again on key-up.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (roleSelectedListener != null) {
                roleSelectedListener.onCancel(this);
                // Returning true consumes the key so the dialog does not cancel itself; with no
                // listener, false lets the default back handling apply if the dialog is
                // cancelable.
                return true;
            } else {
                Logger.t(TAG).i("未设置角色监听，无法处理back键事件");
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        String eventName = ROLE_SELECT_CLICK_PREFIX;
        eventName += System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.rl_landlord:
                if (roleSelectedListener != null) {
                    roleSelectedListener.onLandlordSelected(RoleSelectDialog.this);
                } else {
                    Logger.t(TAG).i("未设置角色监听，无法处理点击房东事件");
                }
                eventName += ";;landlord";
                break;
            case R.id.rl_renter:
                if (roleSelectedListener != null) {
                    roleSelectedListener.onRenterSelected(RoleSelectDialog.this);
                } else {
                    Logger.t(TAG).i("未设置角色监听，无法处理点击租客事件");
                }
                eventName += ";;tenant";
                break;
            case R.id.rl_business:
                if (roleSelectedListener != null) {
                    roleSelectedListener.onJwnVendorSelected(RoleSelectDialog.this);
                } else {
                    Logger.t(TAG).i("未设置角色监听，无法处理点击租客事件");
                }

                eventName += ";;vendor";
                break;
        }

        // The event is reported whether or not a listener handled the click.
        AppUiHelper.reportEvent(eventName);
    }
}
