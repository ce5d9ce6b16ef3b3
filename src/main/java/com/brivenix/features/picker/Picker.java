package com.brivenix.features.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.brivenix.features.picker.model.LinkageNode;
import com.brivenix.features.picker.model.PickedItemInfo;
import com.brivenix.features.picker.model.PickerInfo;
import com.brivenix.features.picker.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows the pickers that pages ask for and answers with what the user picked.
 */
public class Picker {

    public interface OnPickerResultListener {
        void onSelected(PickedItemInfo[] pickedItemInfos);

        void onCancel();

        void onError(String errorMessage);
    }

    public interface OnLinkagePickerResultListener<T> {
        /**
         * @param third null when the tree has two levels only
         */
        void onSelected(T first, T second, T third);

        void onCancel();

        void onError(String errorMsg);
    }

    /**
     * A date (year, month, day) or time (hour, minute) picker opening at now, answered with one
     * TimeItem a field; or a column picker, answered with one ColumnItem a column.
     */
    public static void show(Activity activity, PickerInfo info, final OnPickerResultListener listener) {
        if (!info.isValid()) {
            listener.onError("选择框参数无效");
            return;
        }
        DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        };
        Calendar now = Calendar.getInstance();
        if (PickerInfo.TYPE_DATE.equals(info.getType())) {
            DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    listener.onSelected(new PickedItemInfo[]{new PickedItemInfo.TimeItem("year", year),
                            new PickedItemInfo.TimeItem("month", month + 1), new PickedItemInfo.TimeItem("day", day)});
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            dialog.setTitle(info.getTitle());
            dialog.setOnCancelListener(onCancel);
            dialog.show();
        } else if (PickerInfo.TYPE_TIME.equals(info.getType())) {
            TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hour, int minute) {
                    listener.onSelected(new PickedItemInfo[]{new PickedItemInfo.TimeItem("hour", hour),
                            new PickedItemInfo.TimeItem("minute", minute)});
                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
            dialog.setTitle(info.getTitle());
            dialog.setOnCancelListener(onCancel);
            dialog.show();
        } else {
            showColumns(activity, info, listener);
        }
    }

    private static void showColumns(Activity activity, PickerInfo info, final OnPickerResultListener listener) {
        ArrayList<ArrayList<String>> options = new ArrayList<>();
        ArrayList<String> hints = new ArrayList<>();
        ArrayList<Integer> selected = new ArrayList<>();
        for (PickerInfo.Column column : info.getColumns()) {
            options.add(column.getItems());
            hints.add(column.getHint());
            selected.add(Math.max(0, Math.min(column.getSelected(), column.getItems().size() - 1)));
        }
        MultipleOptionPicker picker;
        try {
            picker = new MultipleOptionPicker(activity, options);
        } catch (RuntimeException e) {
            listener.onError(e.getMessage());
            return;
        }
        picker.setTitle(info.getTitle());
        picker.setHints(hints);
        picker.setSelectedIndexes(selected);
        picker.setOnMultipleOptionPickerListener(new MultipleOptionPicker.OnMultipleOptionPickerListener() {
            @Override
            public void onMultipleOptionPicked(ArrayList<Integer> selectedIndexes, ArrayList<String> selectedOptions) {
                PickedItemInfo[] items = new PickedItemInfo[selectedIndexes.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = new PickedItemInfo.ColumnItem(selectedIndexes.get(i), selectedOptions.get(i));
                }
                listener.onSelected(items);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
        picker.show();
    }

    /**
     * Wheels for the root's children, the children of the one picked and, where the tree is that
     * deep, theirs; each wheel follows the one before it.
     */
    public static void showLinkage(Activity activity, String title, LinkageNode root,
                                   OnLinkagePickerResultListener<LinkageNode> listener) {
        if (root == null || !root.isValid()) {
            listener.onError("联动数据为空");
            return;
        }
        LinkagePicker picker = new LinkagePicker(activity, root, listener);
        picker.setTitle(title);
        picker.show();
    }

    private static class LinkagePicker extends BasePicker {
        private final LinkageNode root;
        private final OnLinkagePickerResultListener<LinkageNode> listener;
        private final WheelView[] wheels = new WheelView[3];
        private final LinkageNode[] picked = new LinkageNode[3];

        LinkagePicker(Activity activity, LinkageNode root, OnLinkagePickerResultListener<LinkageNode> listener) {
            super(activity);
            this.root = root;
            this.listener = listener;
        }

        @NonNull
        @Override
        protected View buildView() {
            LinearLayout layout = new LinearLayout(activity);
            for (int i = 0; i < wheels.length; i++) {
                wheels[i] = new WheelView(activity);
                wheels[i].setTextSize(textSize);
                wheels[i].setTextColor(normalTextColor, selectedTextColor);
                wheels[i].setLineVisible(lineVisible);
                wheels[i].setLineColor(lineColor);
                wheels[i].setOffset(offset);
                layout.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                final int level = i;
                wheels[i].setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                        picked[level] = (level == 0 ? root : picked[level - 1]).getChildren().get(selectedIndex);
                        fill(level + 1, picked[level].getChildren());
                    }
                });
            }
            fill(0, root.getChildren());
            return layout;
        }

        /**
         * Shows the nodes on the level's wheel; with none, that wheel and the ones after it are
         * hidden and pick nothing.
         */
        private void fill(int level, List<LinkageNode> nodes) {
            if (level >= wheels.length) {
                return;
            }
            if (nodes == null || nodes.isEmpty()) {
                for (int i = level; i < wheels.length; i++) {
                    picked[i] = null;
                    wheels[i].setVisibility(View.GONE);
                }
                return;
            }
            List<String> names = new ArrayList<>();
            for (LinkageNode node : nodes) {
                names.add(node.getName());
            }
            wheels[level].setVisibility(View.VISIBLE);
            wheels[level].setItems(names, 0);
        }

        @Override
        protected void confirm() {
            listener.onSelected(picked[0], picked[1], picked[2]);
        }

        @Override
        protected void cancel() {
            super.cancel();
            listener.onCancel();
        }
    }
}
