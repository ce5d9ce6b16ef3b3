/* Stand-in for the IM SDK (no registry serves it): an ImageView that the app fills (with Picasso). */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WXNetworkImageView extends ImageView {

    public WXNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
