/*
 * ImageView that zooms with two fingers and drags with one, by keeping its own Matrix and applying
 * it after each change. Every event goes to the scale detector first, whose callbacks multiply the
 * matrix around the focus point. Single-finger moves then add a translation, and the zoom and
 * position build up with no limits.
 */
package com.ggd.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片
 */
public class GestureImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private boolean dragging;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // 从当前的显示位置开始变换
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        boolean single = event.getPointerCount() == 1;
        // Moves by the change since the last event; for example, x going from 100 to 130 shifts
        // the image 30 px to the right.
        if (action == MotionEvent.ACTION_MOVE && single && dragging) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Set after the move, so it describes the previous event. When one of two fingers lifts,
        // the next single-finger move only records its position instead of jumping.
        dragging = single && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        lastX = event.getX();
        lastY = event.getY();
        // Returning true consumes the whole gesture, so the later move and up events keep arriving
        // here.
        return true;
    }
}
