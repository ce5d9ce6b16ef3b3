/*
 * Wraps a PopupWindow anchored at the bottom of the screen that offers take-photo, pick-photo and
 * cancel choices. The constructor builds the window and attaches one shared click listener to four
 * views. show slides the panel in and displays the window at the bottom of the anchor's window.
 * Each click closes the window first and then, if a listener is set, reports which choice was
 * made.
 */
package com.brivenix.features.photo.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brivenix.R;

public class PhotoSelectDialog {
    private Activity activity;
    /**
     * Supplies the window for showAtLocation; with BOTTOM gravity and zero offsets the popup sits
     * at the bottom of that window.
     */
    private final View anchorView;
    private LinearLayout popupLayout;
    private View.OnClickListener clickListener;
    // 外部监听
    private OnSelectClickedListener selectListener;
    // 弹出框
    private PopupWindow popupWindow;

    public PhotoSelectDialog(Activity activity, View parentView) {
        this.activity = activity;
        this.anchorView = parentView;
        //初始化popupWindow
        initPopupWindow();
    }

    private PhotoSelectDialog initPopupWindow() {
        popupWindow = new PopupWindow(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
        //设置宽高
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup, or the back key, close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        //添加点击事件
        initClickListener();
        // clickListener must already exist here, which is why initClickListener runs first. The
        // outer ll_popupwindow view matches no case in the switch, so tapping it only dismisses.
        view.findViewById(R.id.ll_popupwindow).setOnClickListener(clickListener);
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(clickListener);
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(clickListener);
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(clickListener);
        return this;
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the null check, so every click closes the popup even when
                // no listener is set.
                popupWindow.dismiss();
                popupLayout.clearAnimation();
                if (PhotoSelectDialog.this.selectListener == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.item_popupwindows_camera:
                        selectListener.onClickTakePhoto();
                        break;
                    case R.id.item_popupwindows_Photo:
                        selectListener.onClickPickPhoto();
                        break;
                    case R.id.item_popupwindows_cancel:
                        selectListener.onCancel();
                        break;
                }
            }
        };
    }

    public void show() {
        // The inner panel's animation starts before the window is shown, which gives the slide-in
        // effect.
        popupLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in));
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns this for chaining, e.g. new PhotoSelectDialog(a,
     * v).setOnSelectClickedListener(l).show().
     */
    public PhotoSelectDialog setOnSelectClickedListener(OnSelectClickedListener listener) {
        this.selectListener = listener;
        return this;
    }

    public interface OnSelectClickedListener {
        void onClickTakePhoto();

        void onClickPickPhoto();

        void onCancel();
    }


}
