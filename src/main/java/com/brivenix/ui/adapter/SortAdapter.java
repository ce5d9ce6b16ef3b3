/*
 * Shows the names of a list of SortModel entries and indexes them by the first character of each
 * entry's sort letters, for fast scrolling. updateListView sets the data and refreshes the view.
 * getView also remembers the last position it drew, so rows drawn further down the list slide in
 * from below.
 */
package com.brivenix.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.model.entity.SortModel;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    //数据列表
    private List<SortModel> list = null;
    //上下文
    private Context mContext;
    //上次显示的位置
    private int lastPosition;

    public SortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 更新列表
     */
    public void updateListView(List<SortModel> list) {
        // A null list becomes an empty one, so getCount gives 0.
        this.list = list==null ? new ArrayList<SortModel>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public SortModel getItem(int position) {
        return list==null ? SortModel.EMPTY : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        SortViewHolder holder;
        View itemView = view;
        if (view == null) {
            holder = new SortViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_area_list_fragment_new, null);
            holder.titleView = (TextView) itemView.findViewById(R.id.title);
            itemView.setTag(holder);
        } else {
            holder = (SortViewHolder) itemView.getTag();
        }

        SortModel model = list.get(position);
        // A null entry leaves the title from the previous binding of this view.
        if (model != null) {
            //显示分类名
            holder.titleView.setText(model.getName());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A row animates only when its position is greater than the last one drawn and the
            // last one is not 0. Example: after 5, drawing 6 animates, but going back from 6 to 5
            // does not.
            if (lastPosition < position && lastPosition != 0) {
                //获得高度
                int itemHeight = itemView.getHeight();
                //设置动态动画
                ObjectAnimator oa = ObjectAnimator.ofFloat(itemView, "translationY", new float[]{itemHeight * 2, 0});
                oa.setDuration(500).start();
            }
        }
        // Stored after the check, so the next call compares against this row.
        lastPosition = position;
        return itemView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the character code of the first sort letter, for example "B" gives 66;
        // this one is not upper-cased.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 如果当前位置等于分类的起始位置则获取正确position的return
     */
    @Override
    public int getPositionForSection(int section) {
        // Returns the first index whose upper-cased first letter equals the section, for example
        // 67 finds the first "C" entry; the result is -1 if there is none.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private String getAlpha(String str) {
        // The argument must be non-null with at least one non-blank character, or this throws;
        // anything other than A to Z gives "#".
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied.
        return null;
    }

    final static class SortViewHolder {
        TextView titleView;
    }
}
