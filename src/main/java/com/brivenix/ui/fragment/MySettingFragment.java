/*
 * Shows the settings screen: two switches whose changes are saved through the presenter and
 * reported as events, an update check, and a logout guarded by a confirmation dialog. Views are
 * looked up through the activity in onActivityCreated, onResume starts the presenter, and
 * switchSetting shows a stored value without saving it again. Each report is mySettingData, the
 * current time in milliseconds and an action suffix joined by ';;'. The logout dialog is kept in a
 * field so its cancel button and the logout callbacks can dismiss it through closeDialog.
 */
package com.brivenix.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenix.R;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.utils.UpdateChecker;
import com.brivenix.common.view.JwnCommonDialog;
import com.brivenix.model.entity.SettingInfo;
import com.brivenix.presenter.contract.MySettingContract;
import com.brivenix.services.LoginService;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.activity.login.LoginActivity;

public class MySettingFragment extends BaseFragment
        implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, MySettingContract.View {
    /**
     * Prefix of every reported event; it already ends with ';;', so the timestamp follows it
     * directly.
     */
    public static final String mySettingData = "android;;setting;;click;;";


    private TextView button_logout;
    private TextView check_update;

    private MySettingContract.Presenter mySettingPresenter;

    private Switch mSoundSwitch;
    private Switch mGuidingSwitch;

    /**
     * Set by createLogoutDialog and set back to null by closeDialog once dismissed.
     */
    private JwnCommonDialog dialog;
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MySettingFragment.
     */
    public static MySettingFragment newInstance() {
        return new MySettingFragment();
    }

    public MySettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_setting, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // Looked up through the activity, so these ids must be present in the activity's view
        // hierarchy; a missing id gives null and the listener calls below would throw.
        mSoundSwitch = (Switch) getActivity().findViewById(R.id.soundSwitch_setting);
        mGuidingSwitch = (Switch) getActivity().findViewById(R.id.soundSwitch_guiding);
        button_logout = (TextView) getActivity().findViewById(R.id.btn_logout);
        check_update = (TextView) getActivity().findViewById(R.id.check_update);

        button_logout.setOnClickListener(this);
        check_update.setOnClickListener(this);

        mSoundSwitch.setOnCheckedChangeListener(this);
        mGuidingSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume; the presenter must already have been set through setPresenter.
        mySettingPresenter.start();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String eventStr;
        switch (compoundButton.getId()){
            case R.id.soundSwitch_setting:
                // For example, turning the sound switch on at time 1000 reports
                // 'android;;setting;;click;;1000;;systemMsg_On ' with its trailing space, and
                // saves the text 'true' under the notification-sound name.
                eventStr = isChecked?mySettingData + System.currentTimeMillis() + ";;systemMsg_On ":
                        mySettingData + System.currentTimeMillis() + ";;systemMsg_Off ";
                mySettingPresenter.saveSetting(new SettingInfo(MySettingContract.SWITCHER_NAME_NOTIFICATION_SOUND,String.valueOf(isChecked)));
                AppUiHelper.reportEvent(eventStr);
                break;
            case R.id.soundSwitch_guiding:
                eventStr = isChecked?mySettingData + System.currentTimeMillis() + ";;guide_On  ":
                        mySettingData + System.currentTimeMillis() + ";;guide_Off ";
                // Same pattern as the sound switch, with its own suffixes and saved under
                // SWITCHER_NAME_GUIDING.
                mySettingPresenter.saveSetting(new SettingInfo(MySettingContract.SWITCHER_NAME_GUIDING,String.valueOf(isChecked)));
                AppUiHelper.reportEvent(eventStr);
                break;
            default:
                break;
        }
    }

    @Override
    public void switchSetting(@NonNull SettingInfo info) {
        // The listeners are off while a saved value is shown, so it is neither saved nor reported
        // as a click again.
        mSoundSwitch.setOnCheckedChangeListener(null);
        mGuidingSwitch.setOnCheckedChangeListener(null);
        // A name matching neither constant changes no switch; the listeners are still restored
        // below.
        if(MySettingContract.SWITCHER_NAME_NOTIFICATION_SOUND.equals(info.getName())){
            // Boolean.valueOf gives true only for the text 'true' in any letter case; null or any
            // other value unchecks the switch.
            mSoundSwitch.setChecked(Boolean.valueOf(info.getValue()));
        }else if(MySettingContract.SWITCHER_NAME_GUIDING.equals(info.getName())){
            mGuidingSwitch.setChecked(Boolean.valueOf(info.getValue()));
        }
        mSoundSwitch.setOnCheckedChangeListener(this);
        mGuidingSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void setPresenter(@NonNull MySettingContract.Presenter presenter) {
        mySettingPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.check_update:
                UpdateChecker.checkUpdate(getActivity(),true);
                break;

            // The logout event is reported as soon as the dialog is shown, before the user
            // confirms or cancels.
            case R.id.btn_logout:
                createLogoutDialog();
                AppUiHelper.reportEvent(mySettingData + System.currentTimeMillis() + ";;logout");
                break;
        }
    }

    //创建按钮确认框
    private void createLogoutDialog(){
        // Confirm reports an event and then logs out; cancel reports an event and closes the
        // dialog. The result is kept in dialog so closeDialog can dismiss it later.
        dialog = AppUiHelper.showConfirmDialog(getActivity(), "是否确认登出",
                "确认", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUiHelper.reportEvent(mySettingData + System.currentTimeMillis() + ";;confirm");
                       logout();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUiHelper.reportEvent(mySettingData + System.currentTimeMillis() + ";;cancel");
                        closeDialog();
                    }
                }, true, R.drawable.jwn_base_dialig_shape_cancel);
    }

    private void logout(){
            // When no user is logged in, only a toast is shown.
            if (!LoginService.getInstance().isLoggedIn()) {
                Toast.makeText(getActivity(), "尚未登录", Toast.LENGTH_SHORT).show();
            } else {
                // Both callbacks close the dialog first; success then opens LoginActivity, and
                // failure shows a toast asking to try again later.
                LoginService.getInstance().logoutAndClear(new LoginService.Callback() {
                    @Override
                    public void onSuccess() {
                        closeDialog();
                        LoginActivity.start(getActivity(),true);
                    }

                    @Override
                    public void onError(int code, String describe) {
                        closeDialog();
                        Toast.makeText(getActivity(),"操作失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                },true);
            }
    }

    //关闭对话框
    private void closeDialog(){
        // The dialog is dismissed only while the activity exists and is not finishing; otherwise
        // the field keeps its reference.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
