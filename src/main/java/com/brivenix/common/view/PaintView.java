/*
 * Signature pad that records finger strokes into an off-screen bitmap. Touch events build a Path:
 * DOWN starts it, MOVE extends it, and UP paints it into cacheCanvas and resets it. onDraw draws
 * the cached bitmap first and the unfinished path on top, so a stroke shows live before it is
 * committed. The bitmap is sized from the screen at construction and is only ever enlarged in
 * onSizeChanged. isSignature records whether any stroke moved far enough from its start point;
 * clear() wipes the pixels but leaves that flag, so callers reset it with setSignature.
 */
package com.brivenix.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivenix.framework.basiclibrary.utils.DensityUtil;
import com.orhanobut.logger.Logger;

/**
 * 画图组件，用于手写签名
 *
 */
public class PaintView extends View {

    private Bitmap cachedBitmap;
    private Canvas cacheCanvas;
    private Paint paint;

    private float cur_x, cur_y;
    private Path path;

    private boolean isSignature = false;

    /**
     * ARGB colour ints: opaque black for the brush and opaque white for the background.
     */
    static final int BRUSH_COLOR = 0xFF000000;
    static final int BACKGROUND_COLOR = 0xFFFFFFFF;

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public PaintView(Context context) {

        super(context);
        init(context);
    }

    public PaintView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(12);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(BRUSH_COLOR);
        paint.setDither(true);
        paint.setSubpixelText(true);

        path = new Path();

        // 初始化缓冲bitmap及Canvas
        Logger.t("PaintView").i("width = %s",DensityUtil.getScreenWidth(context));
        Logger.t("PaintView").i("height = %s",DensityUtil.getScreenHeight(context));
        // The bitmap is the full screen width and 80% of the screen height, truncated by the cast;
        // a 1080×1920 screen gives 1080×1536.
        cachedBitmap = Bitmap.createBitmap(DensityUtil.getScreenWidth(context), (int)(DensityUtil.getScreenHeight(context) * 0.8),
                Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cachedBitmap);
        cacheCanvas.drawColor(BACKGROUND_COLOR);
    }

    public void clear() {
        if (cacheCanvas != null) {
            // Flooding the canvas with the stroke paint in the background colour wipes it, and the
            // brush colour is restored at once so later strokes are drawn in black again.
            paint.setColor(BACKGROUND_COLOR);
            cacheCanvas.drawPaint(paint);
            paint.setColor(BRUSH_COLOR);
            cacheCanvas.drawColor(BACKGROUND_COLOR);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.t("getMeasuredHeight=%s", getMeasuredHeight());
        Logger.t("getMeasuredWidth=%s", getMeasuredWidth());
        Logger.t("getMeasuredWidth=%s", getHeight());
        Logger.t("getMeasuredWidth=%s", getMeasuredWidth());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cache is drawn unscaled from the top-left, so any part of the bitmap larger than the
        // view is clipped.
        canvas.drawBitmap(cachedBitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int curw = cachedBitmap != null ? cachedBitmap.getWidth() : 0;
        int curh = cachedBitmap != null ? cachedBitmap.getHeight() : 0;

        // The buffer only grows and never shrinks. For example, a 1080×1536 bitmap in a 1080×1600
        // view becomes 1080×1600: the old pixels are copied to the top-left and the new strip is
        // filled white.
        if (curw < w || curh < h) {
            // 生成新的Bitmap及Canvas
            curw = (curw >= w) ? curw : w;
            curh = (curh >= h) ? curh : h;
            Bitmap newBitmap = Bitmap.createBitmap(curw, curh, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas();
            newCanvas.setBitmap(newBitmap);
            newCanvas.drawColor(BACKGROUND_COLOR);
            if (cachedBitmap != null) {
                newCanvas.drawBitmap(cachedBitmap, 0, 0, null);
            }
            cachedBitmap = newBitmap;
            cacheCanvas = newCanvas;
        }
    }

    /**
     * Start point of the current stroke, used to measure how far the finger has travelled.
     */
    float startX = 0, startY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                cur_x = x;
                cur_y = y;
                // 记录起始坐标点
                startX = event.getX();
                startY = event.getY();

                path.moveTo(cur_x, cur_y);
                break;

            case MotionEvent.ACTION_MOVE:
                // The control point is the previous touch point, so each segment runs from the
                // last position to the new one.
                path.quadTo(cur_x, cur_y, x, y);
                cur_x = x;
                cur_y = y;

                // 距起始点移动达到30像素即视为有效签名
                if (getDistance(x, y, startX, startY) >= 30) {
                    // 此时有轨迹用户划过了
                    isSignature = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Commits the finished stroke to the bitmap so it survives the path reset below.
                cacheCanvas.drawPath(path, paint);
                path.reset();
                break;
        }

        invalidate();

        // Consuming every event, including DOWN, is what makes the later MOVE and UP events arrive
        // here.
        return true;
    }

    public boolean isSignature() {
        return isSignature;
    }

    public void setSignature(boolean signature) {
        isSignature = signature;
    }

    public double getDistance(float previousX, float previousY, float currentX, float currentY) {
        float ox = Math.abs((previousX - currentX));
        float oy = Math.abs((previousY - currentY));
        // Argument order does not matter, because the differences are squared.
        return Math.sqrt(ox * ox + oy * oy);
    }
}
