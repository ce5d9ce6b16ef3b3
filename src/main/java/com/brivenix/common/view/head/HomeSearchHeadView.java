/*
 * A HomeHeadView that records the style it was built with, so getHeaderStyle() returns it.
 */
package com.brivenix.common.view.head;

import android.app.Activity;
import android.util.AttributeSet;

/**
 * Description: 网页中使用的首页样式头部（style_home）
 */

public class HomeSearchHeadView extends HomeHeadView {

    public HomeSearchHeadView(Activity activity, String style, AttributeSet attrs) {
        super(activity, attrs);
        headStyle = style;
    }
}
