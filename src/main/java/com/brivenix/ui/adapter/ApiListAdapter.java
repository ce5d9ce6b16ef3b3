/*
 * Shows a list of strings as large buttons, one per name, and forwards a tapped button's name to
 * the listener given to setListener. Each button stores its name as its tag, and the adapter
 * itself is the click handler for every button it creates. A click therefore reads the tag instead
 * of a list position, so recycled buttons report whatever name they were last bound to.
 */
package com.brivenix.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class ApiListAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity mActivity;
    private List<String> apiNames;


    private OnApiBtnClickedListener mOnApiBtnClickedListener;

    public interface OnApiBtnClickedListener {
        void onApiClicked(String apiName);
    }

    public void setListener(OnApiBtnClickedListener onApiBtnClickedListener) {
        mOnApiBtnClickedListener = onApiBtnClickedListener;
    }


    public ApiListAdapter(Activity activity, List<String> apiNames) {
        this.mActivity = activity;
        this.apiNames = apiNames;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return apiNames == null ? 0 : apiNames.size();
    }

    @Override
    public String getItem(int position) {
        return apiNames == null ? null : apiNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;

        if (convertView == null) {
            result = new Button(mActivity);
            // The listener is attached only when a button is first created; recycled buttons keep
            // it, and the tag set below is refreshed on every bind.
            result.setOnClickListener(this);
        } else {
            result = convertView;
        }

        Button button = (Button) result;
        String apiName = apiNames.get(position);
        button.setTag(apiName);
        button.setText(apiName);
        button.setTextSize(23);

        return button;
    }

    public void setApiNames(List<String> names) {
        // Stores a copy, so later changes to the caller's list do not show here; a null argument
        // makes the ArrayList constructor throw.
        this.apiNames = new ArrayList<String>(names);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (mOnApiBtnClickedListener != null) {
            mOnApiBtnClickedListener.onApiClicked((String) v.getTag());
        }
    }

}
