/*
 * Lists demo accounts in a RecyclerView, showing each account's id and phone. Every row tap
 * reports the bound position and account to the OnItemClickedListener given at construction. The
 * ViewHolder caches the two text views and the account it was last bound to.
 */
package com.brivenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.ui.fragment.demo.DemoAccounts;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link DemoAccounts.Account} and makes a call to the
 * specified {@link OnItemClickedListener}.
 */
public class MyIMContactRecyclerViewAdapter extends RecyclerView.Adapter<MyIMContactRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so the caller's changes show only after a notify call on this
     * adapter.
     */
    private final List<DemoAccounts.Account> mValues;
    private OnItemClickedListener mOnItemClickedListener;

    public interface OnItemClickedListener {
        void onClicked(int position, DemoAccounts.Account item);
    }

    public MyIMContactRecyclerViewAdapter(List<DemoAccounts.Account> items, OnItemClickedListener listener) {
        mValues = items;
        mOnItemClickedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_im_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The bound account is stored on the holder so the click handler reports this item even
        // after the holder is reused.
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(mValues.get(position).id);
        holder.mContentView.setText(mValues.get(position).phone);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickedListener) {
                    // The position reported is the one captured when this holder was bound.
                    mOnItemClickedListener.onClicked(position, holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; there is no null check.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public DemoAccounts.Account mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.id);
            mContentView = (TextView) view.findViewById(R.id.content);
        }

        @Override
        public String toString() {
            // Appends the shown phone text to the default description.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
