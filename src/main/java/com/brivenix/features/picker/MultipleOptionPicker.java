/*
 * Builds a horizontal row of scrolling wheels, one per option list, so the user can pick one entry
 * in each column and get the choices back. The constructor sets the column count from the option
 * lists and starts every column at index 0. buildView reads the hints and starting indexes when it
 * creates the wheels. Each wheel's callback writes its index into the shared selectedIndexes list,
 * which confirm turns into strings for the listener; cancel tells the listener after the base
 * class's cancel.
 */
package com.brivenix.features.picker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenix.app.BriveNix;
import com.brivenix.features.picker.widget.WheelView;
import com.brivenix.framework.basiclibrary.utils.DensityUtil;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * 多列选择器
 */
public class MultipleOptionPicker extends BasePicker {

    /**
     * The constructor throws if more option lists than this are passed.
     */
    private static final int MAX_COLUMNS = 6; // 单行最多支持6列的选择框
    private OnMultipleOptionPickerListener listener;
    protected ArrayList<ArrayList<String>> options = new ArrayList<ArrayList<String>>();
    private int columnCount;
    /**
     * Holds one index per column, so its size matches columnCount; wheel callbacks keep it
     * current.
     */
    private List<Integer> selectedIndexes = new ArrayList<Integer>();
    private ArrayList<String> hints;

    public MultipleOptionPicker(Activity activity, ArrayList<ArrayList<String>> options) {
        super(activity);

        this.options = options;
        // An empty list leaves columnCount at 0 with no indexes, and buildView later rejects it.
        if (options == null || options.isEmpty()) {
            return;
        }

        columnCount = options.size();
        if (columnCount > MAX_COLUMNS) {
            throw new InvalidParameterException("选择框最多只能支持" + MAX_COLUMNS + "列，columns=" + columnCount);
        }

        // For example, three option lists give starting indexes [0, 0, 0].
        for (int i = 0; i < columnCount; i++) {
            this.selectedIndexes.add(0);
        }
    }

    /**
     * A null or empty list keeps the earlier hints. buildView calls hints.get(i) for every column,
     * so a list that is set needs at least columnCount entries.
     */
    public void setHints(ArrayList<String> hints) {
        if (hints == null || hints.isEmpty()) {
            return;
        }

        this.hints = hints;
    }

    public void setSelectedIndexes(ArrayList<Integer> selectedIndexes) {
        // A list of the wrong size is ignored: with three columns, [1, 2] changes nothing. The
        // list is copied, so later changes by the caller don't reach the picker.
        if (selectedIndexes == null || selectedIndexes.size() != columnCount) {
            return;
        }
        this.selectedIndexes = new ArrayList<Integer>(selectedIndexes);
    }

    public void setOnMultipleOptionPickerListener(OnMultipleOptionPickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected View buildView() {
        if (options.size() == 0) {
            throw new IllegalArgumentException("please initial options at first, can't be empty");
        }

        LinearLayout wheelLayout = new LinearLayout(activity);
        wheelLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelLayout.setGravity(Gravity.CENTER);
        // Each column has width 0 and weight 1 against this sum, so the columns share the width
        // equally, for example a third each for three columns.
        wheelLayout.setWeightSum(columnCount);

        for (int i = 0; i < columnCount; i++) {
            FrameLayout layout = new FrameLayout(activity);
            layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

            final WheelView wheelView = new WheelView(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            wheelView.setLayoutParams(lp);
            wheelView.setTextSize(textSize);
            wheelView.setTextColor(normalTextColor, selectedTextColor);
            wheelView.setLineVisible(lineVisible);
            wheelView.setLineColor(lineColor);
            wheelView.setOffset(offset);
            layout.addView(wheelView);

            String hint;
            if (hints == null) {
                hint = "";
            } else {
                hint = hints.get(i);
            }

            // A label is added only for a non-empty hint, drawn over the right side of that
            // column's wheel.
            if (!TextUtils.isEmpty(hint)) {
                TextView label = new TextView(activity);
                FrameLayout.LayoutParams labelLp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                labelLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                label.setLayoutParams(labelLp);
                label.setTextColor(selectedTextColor);
                label.setTextSize(textSize);
                layout.addView(label);
                label.setText(hint);
                // 右对齐的提示文字与右边缘保持间距
                label.setPadding(0, 0, (int)(DensityUtil.getDensity(BriveNix.getInstance()) * 25), 0);
            }

            wheelLayout.addView(layout);
            // A final copy of the loop index lets the anonymous listener refer to its own column.
            final int index = i;
            wheelView.setItems(options.get(index), selectedIndexes.get(index));
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                    // Every selection is stored, whether or not the user scrolled, so confirm
                    // reports what each wheel shows.
                    selectedIndexes.set(index, selectedIndex);
                }
            });
        }
        return wheelLayout;
    }

    @Override
    public void confirm() {
        if (null != listener) {
            ArrayList<String> selectedOptions = new ArrayList<String>();
            for (int i = 0; i < columnCount; i++) {
                ArrayList<String> option = options.get(i);
                // Empty or null columns are skipped. selectedOptions can then be shorter than
                // selectedIndexes, and its positions no longer line up with column numbers.
                if (null != option && option.size() > 0) {
                    selectedOptions.add(options.get(i).get(selectedIndexes.get(i)));
                }
            }

            // The listener gets a copy of the indexes, so changing it does not change the picker's
            // state.
            listener.onMultipleOptionPicked(new ArrayList<Integer>(selectedIndexes), selectedOptions);
        }
    }

    @Override
    protected void cancel() {
        // The base cancel runs first, then the listener is told.
        super.cancel();
        if (null != listener) {
            listener.onCancel();
        }
    }

    public interface OnMultipleOptionPickerListener {
        void onMultipleOptionPicked(ArrayList<Integer> selectedIndexes, ArrayList<String> selectedOptions);

        void onCancel();
    }
}
