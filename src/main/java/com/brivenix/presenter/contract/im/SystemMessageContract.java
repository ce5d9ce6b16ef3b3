/*
 * Declares a system-message list pair: the presenter fetches messages for one of the two system
 * conversations through a YWIMKit and loads more on request, while the view refreshes its adapter
 * with the list, notifies asynchronously loaded changes and stops the list view.
 */
package com.brivenix.presenter.contract.im;

import android.content.Context;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

import java.util.List;

public interface SystemMessageContract {
    interface View extends BaseView<SystemMessageContract.Presenter> {

        void refreshAdapter(List<YWMessage> messageList);

        void notifyDataSetChangedWithAsyncLoad();

        void listViewStop();
    }

    interface Presenter extends BasePresenter {
        void loadMoreMessage();

        /**
         * position picks the system conversation: 0 system messages, 1 listing recommendations.
         */
        void getYWMessage(YWIMKit imKit, Context context, int position);
    }
}
