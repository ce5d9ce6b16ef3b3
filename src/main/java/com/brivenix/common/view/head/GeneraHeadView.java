/*
 * General header that hands every click on a tagged item to one listener. The listener is the
 * contract's default until another is set.
 */
package com.brivenix.common.view.head;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderInfo;

/**
 * Description: 通用 Head View（title_bar_genera），每次点击都交给监听器，不弹出角色选择
 */

public class GeneraHeadView extends GeneraHomeHeadView {

    private HeadVVMContract.OnHeaderItemClickedListener mOnHeaderItemClickedListener
            = HeadVVMContract.DEFAULT_LISTENER;

    public GeneraHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneraHeadView(Activity activity, String style, AttributeSet attrs) {
        super(activity, attrs);
        // Set after super() so getHeaderStyle() reports the style this header was built with.
        headStyle = style;
    }

    @Override
    public void setOnHeaderItemClickedListener(HeadVVMContract.OnHeaderItemClickedListener listener) {
        this.mOnHeaderItemClickedListener = listener;
    }

    /**
     * The layout tags each clickable view with its item id ("left_1" ... "right_2").
     */
    @Override
    public void onClick(View v) {
        String position = (String) v.getTag();
        // The click still reaches the listener when the model has no header info, with a null
        // item.
        HeaderInfo headerInfo = getModel().getHeaderInfo();
        mOnHeaderItemClickedListener.onHeaderItemClick(position, this,
                headerInfo == null ? null : headerInfo.getHeaderItemById(position));
    }
}
