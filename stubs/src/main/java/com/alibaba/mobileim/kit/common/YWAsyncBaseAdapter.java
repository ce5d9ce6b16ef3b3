/* Stand-in for the IM SDK (no registry serves it): a list adapter that loads its rows' extras after a change. */
package com.alibaba.mobileim.kit.common;

import android.widget.BaseAdapter;

public abstract class YWAsyncBaseAdapter extends BaseAdapter {

    public abstract void loadAsyncTask();

    public void notifyDataSetChangedWithAsyncLoad() {
        notifyDataSetChanged();
        loadAsyncTask();
    }
}
