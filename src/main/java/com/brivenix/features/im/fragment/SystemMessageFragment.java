/*
 * Lists system messages from the IM kit in a list that loads more when pulled up. onCreate fetches
 * the kit and reports an event. onActivityCreated wires the adapter and, if the kit exists, asks
 * the presenter for messages for mPosition; otherwise it forces a new login. The presenter sends
 * lists back through refreshAdapter and calls listViewStop when loading ends; adapter updates are
 * posted to the main thread. hasMore guesses whether more pages exist from whether the list size
 * is a whole number of pages.
 */
package com.brivenix.features.im.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.common.utils.AccountUtils;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.view.XListView;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.activity.SystemMessageAdapter;
import com.brivenix.presenter.SystemMessagePresenter;
import com.brivenix.presenter.contract.im.SystemMessageContract;
import com.brivenix.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseFragment implements XListView.IXListViewListener, SystemMessageContract.View {

    @BindView(R.id.message_list)
    XListView mListView;
    @BindView(R.id.relativeLayout_empity)
    View emptyView;
    private SystemMessageAdapter mAdapter;
    /**
     * The adapter is built on this same list, so updates replace its contents in place instead of
     * assigning a new list.
     */
    private List<YWMessage> mList = new ArrayList<>();
    /**
     * Bound to the main looper, so adapter calls posted from presenter callbacks run on the UI
     * thread whichever thread the callback came from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private YWIMKit mIMKit;
    private Unbinder unBinder;

    private SystemMessageContract.Presenter mPresenter;

    /**
     * Prefix of the event strings passed to reportEvent. A timestamp and a tag are appended to it
     * each time.
     */
    public static String data = "android;;SystemMessageFragment;;mIMKit;;";
    /**
     * Stays 0 unless setmPosition is called. It is logged in onCreate and passed to getYWMessage.
     */
    private int mPosition;

    public static SystemMessageFragment newInstance() {
        return new SystemMessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.system_message_fragment, null);
        unBinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter= new SystemMessageAdapter(getActivity(), mList);
        // Only loading more is enabled; pull-to-refresh is off, which matches the empty onRefresh
        // below.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(mAdapter);
        // When the kit is null, no messages are requested and no empty view is set;
        // mIMKitAbnormalToLogin has already started a new login.
        if (!mIMKitAbnormalToLogin()) {
            mPresenter.getYWMessage(this.mIMKit, BriveNix.getInstance(),mPosition);
            mListView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIMKit = LoginSampleHelper.getInstance().getIMKit();
        // The event records mPosition as it stands at onCreate, so setmPosition must be called
        // before this to be reflected.
        AppUiHelper.reportEvent(data+System.currentTimeMillis()+";;mPosition:"+mPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The null checks allow onDestroy to run even if no presenter was set. Clearing the field
        // means it is destroyed only once.
        if (mPresenter != null){
            mPresenter.destroy();
            mPresenter = null;
        }
        if (mAdapter!=null){
            mAdapter.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // unBinder is still null if onCreateView never ran. Unbinding here nulls mListView, which
        // listViewStop and onPause check for.
        if (unBinder != null){
            unBinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void setPresenter(@NonNull SystemMessageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The presenter fetches the next page and delivers the whole list back through
        // refreshAdapter.
        mPresenter.loadMoreMessage();
    }

    @Override
    public boolean hasMore() {
        // Without this check an empty list would count as a full page, because 0 % PAGE_SIZE is 0.
        if(mList.size() == 0){
            return false;
        }
        // With a page size of 20, for example, 40 messages give true because the last page looks
        // full, while 45 give false.
        return mList.size() % SystemMessagePresenter.PAGE_SIZE == 0;
    }

    @Override
    public void refreshAdapter(List<YWMessage> list) {
        // A null list, or one with the same number of messages as the current list, leaves the
        // display untouched even if its messages differ.
        if(null == list || mList.size() == list.size()){
            return;
        }
        // The list is copied into mList rather than the reference being swapped, because the
        // adapter was constructed with mList.
        mList.clear();
        mList.addAll(list);
        refreshAdapter();
    }

    private void refreshAdapter() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.refreshData(mList);
            }
        });
    }

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChangedWithAsyncLoad();
            }
        });
    }

    @Override
    public void listViewStop() {
        // mListView is null after onDestroyView, so a late call from the presenter does nothing.
        if(mListView!=null) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // Sets the divider to 1 pixel once loading finishes.
            mListView.setDividerHeight(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mListView!=null) {
            mListView.stopRefresh();
        }
    }

    /**
     * Must be called before onCreate to appear in the logged event, and before onActivityCreated
     * to affect which messages are requested.
     */
    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    /**
     * IMKit为空重新登录
     *
     * @return true is null
     */
    private boolean mIMKitAbnormalToLogin() {
        // Returns true and starts a forced login when the kit is null; it returns false when a kit
        // is present.
        boolean empty = false;
        if (null == mIMKit) {
            AppUiHelper.reportEvent(data + System.currentTimeMillis() + ";;commonLogin");
            AccountUtils.forceRelogin(getActivity());
            empty = true;
        }
        return empty;
    }
}
