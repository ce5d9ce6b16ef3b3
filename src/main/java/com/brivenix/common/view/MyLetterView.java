/*
 * Vertical index bar that draws 22 letters in equal slices of its height and reports the letter
 * under the finger. Each down or move that lands on a new slice calls the OnSlidingListener and
 * shows that letter in the optional dialog TextView. Lifting the finger clears the choice and
 * hides that TextView. choose holds the reported slice between events, so moving within one slice
 * reports it once, and without a listener down and move change nothing.
 */
package com.brivenix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivenix.app.BriveNix;
import com.brivenix.framework.basiclibrary.utils.DensityUtil;

public class MyLetterView extends View {
    /**
     * I, O, U and V are left out, giving 22 slices.
     */
    private String[] letter = {"A","B","C","D","E","F","G","H","J","K","L","M","N","P",
            "Q","R","S","T","W","X","Y","Z"};
    /**
     * Index of the letter last reported, or -1 when no finger is down.
     */
    private int choose = -1;
    private Paint mPaint;
    private TextView mTvDialog;
    private OnSlidingListener mOnSlidingListener;

    public MyLetterView(Context context){
        super(context);
        initPaint();
    }

    public MyLetterView(Context context ,AttributeSet attrs){
        super(context,attrs);
        initPaint();
    }
    public MyLetterView(Context context ,AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 文字大小= 12dp * 屏幕密度
        mPaint.setTextSize(DensityUtil.getDensity(BriveNix.getInstance()) * 12);
        mPaint.setColor(Color.parseColor("#f98728"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 一个字母对应的高度
        float letterHeight = this.getHeight() / letter.length;
        int width = this.getWidth();
        for(int i = 0;i < letter.length;i++){
            String key =letter[i];
            // 为了保证每个字母居中显示，需要计算x，y坐标的值
            // x坐标 = 控件宽度/2 - 文字宽度/2
            // y坐标 = 第 i 个字母的高度 + 一个字母对应的高度
            float x = width /2 - mPaint.measureText(key) / 2;
            // y is the text baseline, so each letter sits at the bottom of its slice.
            float y = i * letterHeight + letterHeight;
            canvas.drawText(key, x, y, mPaint);
        }
    }

    /**
     * 因为此项目 ，滑动点击的事情主要是构造监听器，即滑动到那个地方，选中哪个字母
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // 点击Y坐标所占总高度的比例*选择列表的长度，得到选中的那一项
        int section = (int) ((event.getY()/this.getHeight()) * letter.length);
        int c = choose;
        switch(action){
            case MotionEvent.ACTION_DOWN:
                // Only a change of slice is reported; an out-of-range slice still redraws but
                // changes nothing.
                if(c != section && mOnSlidingListener !=  null){
                    if(section >= 0 && section < letter.length ){
                        //排除重值
                        mOnSlidingListener.sliding(letter[section]);
                        choose = section;
                        if(mTvDialog != null){
                            mTvDialog.setVisibility(View.VISIBLE);
                            mTvDialog.setText(letter[section]);
                        }
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(c != section && mOnSlidingListener != null){
                    if(section >= 0 && section < letter.length ){
                        //排除重值
                        mOnSlidingListener.sliding(letter[section]);
                        choose = section;
                        if(mTvDialog != null){
                            mTvDialog.setVisibility(View.VISIBLE);
                            mTvDialog.setText(letter[section]);
                        }
                    }
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Reset to -1 so the next down on the same letter is reported again.
                choose = -1;
                if(mTvDialog != null){
                    mTvDialog.setVisibility(View.GONE);
                }
                invalidate();
                break;
        }
        // Claiming every event keeps the move and up events coming to this view.
        return true;
    }

    /**
     * 向外公开的方法,为了方便调用这个控件
     * @param listener 监听事件的接口
     */
    public void setOnSlidingListener(OnSlidingListener listener) {
        this.mOnSlidingListener = listener;
    }

    // 创建一个接口 主要是方便 元素的选中事件
    public interface OnSlidingListener {
        void sliding(String s);
    }

    /**
     * 拿到控件，该控件触摸的时候，显示
     * @param tvDialog
     */
    public void setTextView(TextView tvDialog) {
        // Optional; when set it shows the current letter during a touch and is hidden on release.
        this.mTvDialog = tvDialog;
    }
}
