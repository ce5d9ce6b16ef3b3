/*
 * Shows a panel of IM demo buttons and forwards each tap to the presenter, reporting results
 * through toasts and a global progress dialog. ButterKnife binds the views in onCreateView and
 * they are released in onDestroyView. onResume starts the presenter, so setPresenter must be
 * called before the fragment first resumes. Each of the six bound buttons maps to one presenter
 * call in onClick.
 */
package com.brivenix.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivenix.R;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.presenter.contract.IMDemoContract;
import com.brivenix.ui.BaseFragment;

public class IMDemoFragment extends BaseFragment implements IMDemoContract.View {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and must not be used after
     * onDestroyView unbinds them.
     */
    @BindView(R.id.btn_im_login)
    Button btnImLogin;
    @BindView(R.id.btn_im_contacts)
    Button btnImContacts;
    @BindView(R.id.btn_conversation)
    Button btnConversation;
    @BindView(R.id.btn_chatting)
    Button btnChatting;
    @BindView(R.id.btn_tribe_chatting)
    Button btnTribeChatting;
    @BindView(R.id.btn_service_contact)
    Button btnServiceContact;

    private IMDemoContract.Presenter mIMDemoPresenter;
    /**
     * Held from bind in onCreateView until onDestroyView, so the bound views are released with the
     * view hierarchy.
     */
    private Unbinder mUnbinder;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return IMDemoFragment .
     */
    public static IMDemoFragment newInstance() {
        return new IMDemoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_im_demo,container,false);
        mUnbinder = ButterKnife.bind(this,root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding runs on every view teardown; onCreateView binds again whenever a new view is
        // created.
        mUnbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first; mIMDemoPresenter stays null until setPresenter
        // is called.
        mIMDemoPresenter.start();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onIMLoginSuccess() {
        Toast.makeText(getActivity(), "im 登录成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        GlobalDialog.showDialog(getActivity(),"",getString(R.string.loading));
    }

    @Override
    public void hideProgress() {
        GlobalDialog.closeDialog(getActivity());
    }

    @Override
    public void setPresenter(IMDemoContract.Presenter presenter) {
        mIMDemoPresenter = presenter;
    }

    /**
     * The annotation routes clicks on all six ids here; the switch then picks the presenter call
     * by view id, with fixed ids for the chatting and tribe chatting buttons.
     */
    @OnClick({R.id.btn_im_login, R.id.btn_im_contacts, R.id.btn_conversation, R.id.btn_chatting, R.id.btn_tribe_chatting, R.id.btn_service_contact})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_im_login:
                mIMDemoPresenter.login();
                break;
            case R.id.btn_im_contacts:
                mIMDemoPresenter.openContacts();
                break;
            case R.id.btn_conversation:
                mIMDemoPresenter.openConversationList();
                break;
            case R.id.btn_chatting:
                mIMDemoPresenter.openChatting("sample_uid_0002");
                break;
            case R.id.btn_tribe_chatting:
                mIMDemoPresenter.openTribeChatting(123456L);
                break;
            case R.id.btn_service_contact:
                mIMDemoPresenter.openServiceContact();
                break;
        }
    }
}
