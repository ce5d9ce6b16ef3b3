/*
 * Resolves the string keys a header configuration uses for colours and images, and applies them to
 * header views. Colours come from a fixed name-to-colour table. Drawables come first from a fixed
 * alias table, and otherwise from a drawable resource with exactly that name in the app's package.
 * The setters make a view visible only after something has actually been applied to it.
 */
package com.brivenix.common.view.head;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivenix.R;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

public class HeadResources {

    private static final String TAG = HeadResources.class.getSimpleName();

    /**
     * These static tables are filled once in the static block. getColorMap returns this field
     * itself, so a caller that changes the map changes it for every header.
     */
    private static HashMap<String, Integer> colorMap = new HashMap<>();
    private static HashMap<String, Integer> drawableMap = new HashMap<>();

    static {
        // Colour values, not resource ids: the header paints the value it reads here.
        colorMap.put("red", Color.RED);
        colorMap.put("blue", Color.BLUE);
        colorMap.put("black", Color.BLACK);

        drawableMap.put("icon_jwn", R.drawable.icon_jwn_new);
        drawableMap.put("icon_back", R.drawable.top_icon_back);
        drawableMap.put("icon_location", R.drawable.umeng_socialize_location_ic);
        drawableMap.put("icon_switch", R.drawable.top_icon_qiehuan);
        drawableMap.put("global_back", R.drawable.top_icon_back);
    }

    public static HashMap<String, Integer> getColorMap() {
        return colorMap;
    }

    /**
     * The alias table wins. An unknown key falls back to getIdentifier, which returns 0 when no
     * drawable of that name exists, so 0 means not found.
     */
    public static int getDrawableId(View view, String key) {
        if (drawableMap.containsKey(key)) {
            return drawableMap.get(key);
        }
        return view.getResources().getIdentifier(key, "drawable", view.getContext().getPackageName());
    }

    public static final String STYLE_SEARCH         = "style_search";
    public static final String STYLE_HOME           = "style_home";
    public static final String STYLE_GENERA         = "style_genera";

    /**
     * A TextView gets the image as its left compound drawable, so its text stays. Other views get
     * it as their background. Sizing is reset to wrap content first, so the image's own size sets
     * the view's size.
     */
    public static void setDrawableBackground(View view, String key) {
        int resId = getDrawableId(view, key);
        if (resId != 0) {
            resetWrapContent(view);
            if(view instanceof TextView) {
                ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            }else{
                view.setBackgroundResource(resId);
            }
            view.setVisibility(View.VISIBLE);
        } else {
            Logger.t(TAG).e("没有找到要设置的图片资源:" + key);
        }
    }

    public static void setTextIfNotNull(TextView textView, String text) {
        if (text != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private static void resetWrapContent(View view){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
    }

    private static void setWidthWrapHeightMatch(View view){
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
