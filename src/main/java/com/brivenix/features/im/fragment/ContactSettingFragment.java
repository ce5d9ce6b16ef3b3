/*
 * Shows one contact's settings: an avatar, a display name, icons for two switches and an action
 * that clears the message history. The presenter must be handed in through setPresenter before
 * onActivityCreated, which calls its start method. From then on the presenter drives the screen
 * through the view callbacks: icons are swapped, the name is set, the avatar is loaded and toasts
 * are shown. Taps on the three controls go to onClick, which passes each one to a presenter
 * action. The views are bound in onCreateView and released in onDestroy, together with the
 * presenter.
 */
package com.brivenix.features.im.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.presenter.contract.im.ContactSettingContract;
import com.brivenix.ui.BaseFragment;
import com.squareup.picasso.Picasso;

public class ContactSettingFragment extends BaseFragment implements View.OnClickListener, ContactSettingContract.View {
    @BindView(R.id.head)
    ImageView contactHead;
    @BindView(R.id.contact_show_name)
    TextView contactShowName;
    @BindView(R.id.receive_msg_remind_switch)
    ImageView msgRemindSwitch;
    @BindView(R.id.add_to_blacklist)
    ImageView blackListSwitch;

    /**
     * Set only through setPresenter. It is used unchecked in onActivityCreated, onClick and
     * onDestroy, so it must be set before the view is created.
     */
    private ContactSettingContract.Presenter mPresenter;
    private Unbinder unBinder;

    public static ContactSettingFragment newInstance() {
        return new ContactSettingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contact_setting_fragment, null);
        // Fills the @BindView fields and attaches the debounced click listeners for the @OnClick
        // ids. The returned Unbinder is kept so onDestroy can undo both.
        unBinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting here, after onCreateView, means the bound views exist when the presenter first
        // pushes data into them.
        mPresenter.start();
    }

    @Override
    public void onDestroy() {
        // Nulls the bound view fields and detaches their click listeners, then releases the
        // presenter. Calling unbind a second time throws.
        unBinder.unbind();
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(@NonNull ContactSettingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @OnClick({R.id.receive_msg_remind_switch, R.id.add_to_blacklist, R.id.clear_msg_record})
    @Override
    public void onClick(View v) {
        // Each of the three ids in @OnClick maps to exactly one presenter action. A view with any
        // other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.receive_msg_remind_switch:
                mPresenter.setMsgRecType();
                break;

            case R.id.add_to_blacklist:
                mPresenter.changeBlackListState();
                break;

            case R.id.clear_msg_record:
                mPresenter.clearMsgRecord();
                break;
        }
    }

    @Override
    public void toastMessage(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void replaceRemindSwitchIcon(int resId) {
        // The presenter picks the drawable, so this method only shows whatever state it reports.
        msgRemindSwitch.setImageResource(resId);
    }

    @Override
    public void replaceBlackListSwitchIcon(int resId) {
        blackListSwitch.setImageResource(resId);
    }

    @Override
    public void contactShowName(String showName) {
        contactShowName.setText(showName);
    }

    @Override
    public void showHeadViewIcon(String url) {
        // A null or empty URL leaves the current image in place. Otherwise Picasso loads the image
        // in the background, shows the placeholder until it arrives, and uses the application
        // instance instead of the activity.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(BriveNix.getInstance()).load(url).placeholder(R.drawable.house_default_pic).into(contactHead);
        }
    }
}
