package com.brivenix.features.picker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the selected one in the middle between two lines, {@code offset}
 * items shown above and below it. A scroll settles on the nearest item and reports it.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }

    private final LinearLayout itemsLayout;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex;
    private boolean scrollPending;
    private float textSize = 16;
    private int normalTextColor = 0xFF999999;
    private int selectedTextColor = 0xFF333333;
    private boolean lineVisible = true;
    private final Paint linePaint = new Paint();
    private OnWheelViewListener listener;
    private int lastScrollY = -1;

    /**
     * Settles the wheel on the nearest item once the scroll has stopped.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            lastScrollY = -1;
            int index = indexAt(getScrollY());
            smoothScrollTo(0, index * itemHeight);
            select(index);
            if (listener != null && !items.isEmpty()) {
                listener.onSelected(true, index, items.get(index));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(2);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int normalTextColor, int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the items, the one at selectedIndex (kept within them) selected, and reports it.
     */
    public void setItems(List<String> items, int selectedIndex) {
        this.items = new ArrayList<>(items);
        itemsLayout.removeAllViews();
        for (int i = -offset; i < this.items.size() + offset; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(i >= 0 && i < this.items.size() ? this.items.get(i) : "");
            textView.setTextSize(textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            itemsLayout.addView(textView);
        }
        View first = itemsLayout.getChildAt(0);
        first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        itemHeight = first.getMeasuredHeight();
        select(Math.max(0, Math.min(selectedIndex, this.items.size() - 1)));
        scrollPending = true;
        requestLayout();
        if (listener != null && !this.items.isEmpty()) {
            listener.onSelected(false, this.selectedIndex, this.items.get(this.selectedIndex));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private int indexAt(int scrollY) {
        return Math.max(0, Math.min(Math.round(scrollY / (float) Math.max(itemHeight, 1)), items.size() - 1));
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((TextView) itemsLayout.getChildAt(i)).setTextColor(i - offset == index ? selectedTextColor : normalTextColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollPending = false;
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrollPending && indexAt(t) != selectedIndex) {
            select(indexAt(t));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settle);
            postDelayed(settle, 50);
        }
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (lineVisible && itemHeight > 0) {
            float top = getScrollY() + itemHeight * offset;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }
}
