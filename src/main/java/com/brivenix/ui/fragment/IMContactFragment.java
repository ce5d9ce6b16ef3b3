/*
 * Shows a list of demo IM accounts and opens a chat with the one tapped. The column count comes
 * from the arguments set by newInstance, and onCreateView uses it to choose a linear or grid
 * layout for the RecyclerView. Each row click passes the account's imUserId to chatting, which
 * opens the IM kit's chatting screen only when LoginSampleHelper reports a logged-in user.
 */
package com.brivenix.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivenix.R;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.framework.hybrid.entity.PageJumpInfo;
import com.brivenix.model.entity.methodparam.ImChattingInfo;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.adapter.MyIMContactRecyclerViewAdapter;
import com.brivenix.ui.fragment.demo.DemoAccounts;

import java.util.ArrayList;
import java.util.List;

public class IMContactFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when no arguments were set, giving a single-column list.
     */
    private int mColumnCount = 1;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public IMContactFragment() {

    }

    @SuppressWarnings("unused")
    public static IMContactFragment newInstance(int columnCount) {
        IMContactFragment fragment = new IMContactFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the bundle lacks the key, getInt returns 0, which still takes the linear branch below
        // because that test is <= 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_contact_list, container, false);
        // Set the adapter
        if (view instanceof RecyclerView) {
            // Layout manager and adapter are set only when the inflated root itself is a
            // RecyclerView; otherwise the view is returned as inflated.
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // For example, a count of 3 gives a three-column grid, while 1 or less, including 0,
            // gives a vertical list.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }


            // Rows come from DemoAccounts; a click hands over the row's account, and chatting uses
            // only its imUserId.
            recyclerView.setAdapter(new MyIMContactRecyclerViewAdapter(getData(), new MyIMContactRecyclerViewAdapter.OnItemClickedListener(){
                @Override
                public void onClicked(int position,DemoAccounts.Account item) {
                    chatting(item.imUserId);
                }
            }));
        }
        return view;
    }

    private List<DemoAccounts.Account> getData() {
        return DemoAccounts.getAccounts();
    }

    /**
     * When nobody is logged in the method returns without opening anything or showing a message.
     */
    private void chatting(String userId)
    {
        if(LoginSampleHelper.getInstance().isLoggedIn()) {
            ImChattingInfo info = new ImChattingInfo();
            ImChattingInfo.IMUserInfo infoUserInfo = new ImChattingInfo.IMUserInfo();
            infoUserInfo.setImName("李四");
            infoUserInfo  .setImUid("sample_uid_0001");
            info.setImUserInfo(infoUserInfo);

            List<String> labels = new ArrayList<>();
            labels.add("精装修");
            labels.add("完美滴");
            labels.add("有坑滴");

            info.setHouseInfo((new ImChattingInfo.HouseInfo())
                    .setHousePicUrl("http://ww2.sinaimg.cn/bmiddle/b99e8bc3jw1enjadjka8yj20fa0a6mxn.jpg")
                    .setTitle("时尚住房看这里")
                    .setGarden("华侨城")
                    .setHouseUnitsAndArea("3室3厅 120㎡")
                    .setLabels(labels)
                    .setUnits("万元/月")
                    .setPrice("12345"));

            PageJumpInfo pageJumpInfo = new PageJumpInfo();
            pageJumpInfo.setMid("jwn");
            pageJumpInfo.setRelativeUrl("entire-rent.html");
            info.setPageJumpInfo(pageJumpInfo);

            // The chat target is the clicked user id together with the helper's APP_KEY, and the
            // intent is started from this fragment.
            Intent intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(userId,
                    LoginSampleHelper.APP_KEY);
            startActivity(intent);
        }
    }
}
