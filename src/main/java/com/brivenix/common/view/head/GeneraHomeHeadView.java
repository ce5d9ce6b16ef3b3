/*
 * Renders the generic header bar, with two left slots, a centre text and image, and two right
 * slots, and fills them from a GeneraHeadModel. update() clears the texts, passes the given model
 * to the view's own mModel, tints the separately supplied toolbar, and then sets each slot from
 * mModel. A click maps its slot to a position id and looks that id up in the model's HeaderInfo.
 * Depending on what it finds, the click opens role selection or goes to the registered listener.
 * setToolBar must be called before update(), hide() or show() can change the toolbar.
 */
package com.brivenix.common.view.head;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.common.RoleSelectHelper;
import com.brivenix.features.picker.util.DisplayUtils;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.orhanobut.logger.Logger;

/**
 * Description: 默认 Head View
 */

public class GeneraHomeHeadView extends BaseHeaderView<GeneraHeadModel> implements View.OnClickListener {

    TextView tvLeftHeader1;

    TextView tvLeftHeader2;

    ImageView ivCenterTitle;

    TextView tvCenterTitle;

    TextView tvRightHeader;

    TextView tvRightHeader2;

    /**
     * The context given to a constructor. onClick casts it to Activity to open role selection, so
     * the view must be built with an Activity context.
     */
    private Context mContext;

    /**
     * Set only through setToolBar and null until then; every toolbar change in this class is
     * skipped while it is null.
     */
    View toolBar;

    /**
     * The view's own model, created here so it is never null. update() loads items into it, and
     * onClick, hasTitle and getModel all read it.
     */
    private GeneraHeadModel mModel = new GeneraHeadModel();
    /**
     * Starts as the contract's default listener so onClick can call it without a null check;
     * passing null to setOnHeaderItemClickedListener would make onClick throw.
     */
    private HeadVVMContract.OnHeaderItemClickedListener mOnHeaderItemClickedListener
            = HeadVVMContract.DEFAULT_LISTENER;

    private static final String TAG = GeneraHeadView.class.getSimpleName();

    public GeneraHomeHeadView(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public GeneraHomeHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(mContext);
    }

    /**
     * Inflates title_bar_genera into this view and routes clicks on all six slot views to this
     * class's onClick.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.title_bar_genera, this);
        tvLeftHeader1 = (TextView) view.findViewById(R.id.btn_back);
        tvLeftHeader2 = (TextView) view.findViewById(R.id.tv_left_header);
        tvCenterTitle = (TextView) view.findViewById(R.id.tv_center_title);
        ivCenterTitle = (ImageView) view.findViewById(R.id.iv_center_title);
        // Caps the centre title at 60% of the screen width, which leaves room for the side slots;
        // for example, a 1080 px wide screen gives a maximum of 648 px.
        int max = (int) (DisplayUtils.getScreenWidth(BriveNix.getInstance()) * 0.6);
        tvCenterTitle.setMaxWidth(max);
        tvRightHeader = (TextView) view.findViewById(R.id.tv_right_header);
        tvRightHeader2 = (TextView) view.findViewById(R.id.tv_right_header_2);

        tvLeftHeader1.setOnClickListener(this);
        tvLeftHeader2.setOnClickListener(this);
        tvCenterTitle.setOnClickListener(this);
        ivCenterTitle.setOnClickListener(this);
        tvRightHeader.setOnClickListener(this);
        tvRightHeader2.setOnClickListener(this);


    }

    @Override
    public void setToolBar(View toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void update(GeneraHeadModel headModel) {
        // A null model only logs a warning and leaves the header as it was.
        if (headModel == null) {
            Logger.t(TAG).w("设置的 Model 为null， 请检查");
            return;
        }

        // Texts are cleared before the new values are set, so a slot that the new model leaves
        // empty does not keep old text.
        reset();

        mModel.replaceItems(headModel);

        // The colour is resolved from the argument, not from mModel, through the colour map. A
        // result of 0 counts as no colour, and the toolbar then keeps its current background.
        int color = headModel.getHeaderBackgroundColor(HeadResources.getColorMap());
        if (color != 0 && toolBar != null) {
            toolBar.setBackgroundColor(color);
        }
        // With the back flag set, the left slot gets the "top_icon_back" drawable name instead of
        // the model's left icon; setHeaderLeft still prefers text, so a non-empty left text means
        // no icon is drawn.
        setHeaderLeft(mModel.isBackIcon() ? "top_icon_back" : mModel.getLeftIcon(), mModel.getLeftText());
        setHeaderLeft2(mModel.getLeftIcon2(), mModel.getLeftText2());
        setTitle(mModel.getCenterIcon(), mModel.getTitleText());
        setHeaderRight(mModel.getRightIcon(), mModel.getRightText());
        setHeaderRight2(mModel.getRightIcon2(), mModel.getRightText2());

    }

    @Override
    public GeneraHeadModel getModel() {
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
        // Only the model's title text counts, so the app_name fallback that setTitle shows does
        // not make this true.
        return !TextUtils.isEmpty(mModel.getTitleText());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Clears only the text of the five text views; the centre image, the compound drawables and
     * any visibility set by an earlier update are left as they are.
     */
    @Override
    public void reset() {
        tvLeftHeader1.setText("");
        tvLeftHeader2.setText("");
        tvCenterTitle.setText("");
        tvRightHeader.setText("");
        tvRightHeader2.setText("");
    }

    @Override
    public boolean isStyle(String style) {
        // The style key this view answers to: "style_genera".
        return "style_genera".equals(style);
    }

    /**
     * Right slots prefer the icon. A non-empty icon name is drawn as the background; otherwise the
     * text is shown with compound drawables cleared; with neither, the slot is hidden. For
     * example, icon "x" with text "Save" shows only the icon.
     */
    private void setHeaderRight(String rightIcon, String rightText) {
        if (!TextUtils.isEmpty(rightIcon)) {
            HeadResources.setDrawableBackground(tvRightHeader, rightIcon);
        } else if (!TextUtils.isEmpty(rightText)) {
            tvRightHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            HeadResources.setTextIfNotNull(tvRightHeader, rightText);
        } else {
            tvRightHeader.setVisibility(GONE);
        }
    }

    /**
     * Same order as setHeaderRight, applied to the second right slot.
     */
    private void setHeaderRight2(String rightIcon2, String rightText2) {
        if (!TextUtils.isEmpty(rightIcon2)) {
            HeadResources.setDrawableBackground(tvRightHeader2, rightIcon2);
        } else if (!TextUtils.isEmpty(rightText2)) {
            tvRightHeader2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            HeadResources.setTextIfNotNull(tvRightHeader2, rightText2);
        } else {
            tvRightHeader2.setVisibility(GONE);
        }
    }

    /**
     * Left slots use the reverse of the right-hand order: text wins over icon, and with neither
     * the slot is hidden.
     */
    private void setHeaderLeft(String icon, String text) {
        if (!TextUtils.isEmpty(text)) {
            HeadResources.setTextIfNotNull(tvLeftHeader1, text);
        } else if (!TextUtils.isEmpty(icon)) {
            HeadResources.setDrawableBackground(tvLeftHeader1, icon);
        } else {
            tvLeftHeader1.setVisibility(GONE);
        }
    }

    /**
     * Same order as setHeaderLeft, applied to the second left slot.
     */
    private void setHeaderLeft2(String icon, String text) {
        if (!TextUtils.isEmpty(text)) {
            HeadResources.setTextIfNotNull(tvLeftHeader2, text);
        } else if (!TextUtils.isEmpty(icon)) {
            HeadResources.setDrawableBackground(tvLeftHeader2, icon);
        } else {
            tvLeftHeader2.setVisibility(GONE);
        }
    }

    /**
     * The title prefers the icon, which is drawn on the separate image view. With no icon and no
     * title text, the app name is shown instead of hiding the title.
     */
    private void setTitle(String icon, String title) {
        if (!TextUtils.isEmpty(icon)) {
            HeadResources.setDrawableBackground(ivCenterTitle, icon);
        } else if (!TextUtils.isEmpty(title)) {
            HeadResources.setTextIfNotNull(tvCenterTitle, title);
        } else {
            tvCenterTitle.setText(R.string.app_name);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not in the switch leave position as the empty string, which is then looked up like
        // any other position.
        String position = "";
        switch (v.getId()) {
            case R.id.btn_back:
                position = "left_1";
                break;
            case R.id.tv_left_header:
                position = "left_2";
                break;
            case R.id.tv_center_title:
                position = "center_1";
                break;
            case R.id.iv_center_title:
                position = "center_2";
                break;
            case R.id.tv_right_header:
                position = "right_1";
                break;
            case R.id.tv_right_header_2:
                position = "right_2";
                break;

            default:
                break;
        }
        HeaderInfo headerInfo = mModel.getHeaderInfo();
        // With no header info the click goes to the listener with a null item.
        if (headerInfo != null) {
            HeaderItemInfo headerItemInfo = headerInfo.getHeaderItemById(position);
            // A slot missing from the header info, or "right_2" with no callback, opens role
            // selection instead of notifying the listener.
            if (headerItemInfo == null || (TextUtils.isEmpty(headerItemInfo.getCallback()) && "right_2".equals(position))) {
                RoleSelectHelper.showRoleSelect((Activity) mContext, true);
                return;
            }
        }
        // Reached only when headerInfo is null, or when the slot has an item that is not a right_2
        // item without a callback.
        mOnHeaderItemClickedListener.onHeaderItemClick(position, this,
                headerInfo == null ? null : headerInfo.getHeaderItemById(position));
    }


}
