/*
 * Renders the home page header from title_bar_home: an area label on the left, a clickable centre
 * block and a right button. update() checks that a model was given and then asks a use case for
 * the selected area, writing the area's name into the left label when the result comes back.
 * Clicks do not go through the header listener; each slot starts its own screen, namely area
 * selection, a search web page or role selection. hide() and show() toggle the separate toolbar
 * passed to setToolBar.
 */
package com.brivenix.common.view.head;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.common.RoleSelectHelper;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.model.Injection;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.usercase.GetSelectedAreaTask;
import com.brivenix.scheduler.UseCase;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.WebActivity;
import com.orhanobut.logger.Logger;

/**
 * Description: 首页 View
 */

public class HomeHeadView extends BaseHeaderView<HomeHeadModel> implements View.OnClickListener {

    TextView tvHeaderLeft1;

    LinearLayout lvHeaderCenter;
    TextView tvHeaderRight;

    /**
     * Every click action casts this context to Activity, so the view must be created with an
     * Activity context.
     */
    private Context mContext;

    private View toolBar;

    /**
     * A fresh model that update does not replace, so getModel and hasTitle see only changes made
     * on the object this returns.
     */
    private HomeHeadModel mModel = new HomeHeadModel();
    private HeadVVMContract.OnHeaderItemClickedListener mOnHeaderItemClickedListener
            = HeadVVMContract.DEFAULT_LISTENER;

    private static final String TAG = HomeHeadView.class.getSimpleName();

    public HomeHeadView(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public HomeHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(mContext);
    }

    private void initView(Context context) {
        // Inflates title_bar_home into this view and routes clicks on all three slots to onClick.
        View view = LayoutInflater.from(context).inflate(R.layout.title_bar_home, this);
        tvHeaderLeft1 = (TextView) view.findViewById(R.id.tv_header_left_1);
        lvHeaderCenter = (LinearLayout) view.findViewById(R.id.lv_header_center);
        tvHeaderRight = (TextView) view.findViewById(R.id.tv_header_right);

        tvHeaderLeft1.setOnClickListener(this);
        lvHeaderCenter.setOnClickListener(this);
        tvHeaderRight.setOnClickListener(this);

    }

    @Override
    public void setToolBar(View toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void update(HomeHeadModel headModel) {
        // Runs before the null check, so a null model is both logged here and warned about below;
        // a non-null model prints only its header info.
        Logger.t(TAG).i("更新标题：%s", headModel);
        if (headModel == null) {
            Logger.t(TAG).w("设置的 HomeHeadModel 为null， 请检查");
            return;
        }
        // reset has an empty body here, so the left label keeps its current text until the area
        // lookup ends.
        reset();

        // Beyond the null check, the passed model is not read; the header content comes from the
        // selected-area lookup.
        setSelectCity();

    }

    @Override
    public HomeHeadModel getModel() {
        return mModel;
    }

    @Override
    public void hide() {
        if (toolBar != null) {
            toolBar.setVisibility(GONE);
        }
    }

    @Override
    public void show() {
        if (toolBar != null) {
            toolBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setOnHeaderItemClickedListener(HeadVVMContract.OnHeaderItemClickedListener listener) {
        this.mOnHeaderItemClickedListener = listener;
    }

    @Override
    public boolean hasTitle() {
        // Reads the view's own model, not the one passed to update.
        return !TextUtils.isEmpty(mModel.getTitleText());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isStyle(String style) {
        // The style key this view answers to: "style_home".
        return "style_home".equals(style);
    }

    /**
     * Text wins over icon; with neither, the right button is hidden.
     */
    private void setHeaderRight(String rightIcon, String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            HeadResources.setTextIfNotNull(tvHeaderRight, rightText);
        } else if (!TextUtils.isEmpty(rightIcon)) {
            HeadResources.setDrawableBackground(tvHeaderRight, rightIcon);
        } else {
            tvHeaderRight.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left_1: {
                // Opens area selection starting from AreaInfo.EMPTY.
                AreaActivity.start((Activity) mContext, AreaInfo.EMPTY, false);
                break;
            }
            case R.id.tv_header_right: {
                RoleSelectHelper.showRoleSelect((Activity) mContext, true);
                break;
            }

            case R.id.lv_header_center:

                // A click anywhere in the centre layout opens search.
                goToSearch();
                break;
            default: {
                break;
            }
        }
    }

    private void goToSearch() {
        // Opens entire-rent.html in WebActivity with the "style_search" header style; the other
        // arguments are passed as given.
        WebActivity.startWeb((Activity) mContext,
                "entire-rent.html", "jwn", "", "style_search");
    }

    public void setSelectCity() {
        // Hands the lookup to the use case handler; the label changes only inside the callbacks
        // below.
        GetSelectedAreaTask getSelectedAreaTask = Injection.provideGetSelectedArea(mContext.getApplicationContext());
        Injection.provideUseCaseHandler().execute(getSelectedAreaTask, new GetSelectedAreaTask.RequestValues(), new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Casts the response to the task's ResponseValue; a response of any other type
                // would throw here.
                showSelectedArea((GetSelectedAreaTask.ResponseValue) response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // A failed lookup clears the label rather than keep a previous area name.
                tvHeaderLeft1.setText("");
            }

            private void showSelectedArea(GetSelectedAreaTask.ResponseValue responseValue) {

                AreaInfo selectedArea = responseValue.getSelectedArea();

                // A null selected area leaves the label unchanged.
                if (selectedArea != null) {
                    tvHeaderLeft1.setText(selectedArea.getAreaName());
                }

            }
        });
    }

}
