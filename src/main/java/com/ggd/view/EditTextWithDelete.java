/*
 * EditText that shows a gray X as its right compound drawable whenever it has text, and clears the
 * text when a finger lifts over that X. A TextWatcher updates the X after every edit, and the
 * left, top and bottom drawables set elsewhere are kept.
 */
package com.ggd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有文字时右侧显示 ×，点它清空文字。
 */
public class EditTextWithDelete extends EditText {

    private Drawable deleteDrawable;

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The X is two crossing strokes drawn in a 12 by 12 box with a 2-unit inset; PathShape
        // scales them to the drawable's bounds.
        Path path = new Path();
        path.moveTo(2, 2);
        path.lineTo(10, 10);
        path.moveTo(10, 2);
        path.lineTo(2, 10);
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 12, 12));
        drawable.getPaint().setColor(Color.GRAY);
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeWidth(1.5f);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        // The bounds must be set here because setCompoundDrawables uses them as they are. For
        // example, 16 dp at density 3 gives 48 px.
        drawable.setBounds(0, 0, size, size);
        deleteDrawable = drawable;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDeleteVisible(s.length() > 0);
            }
        });
        // Shows the X for text that is already present, such as text set in the layout.
        setDeleteVisible(length() > 0);
    }

    /**
     * Reads the current drawables first so that only the right slot changes.
     */
    private void setDeleteVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? deleteDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Comparing with the stored drawable means taps count only while the X is shown. The hit
        // area starts one icon width left of the right padding; for example, width 300, padding 10
        // and icon 48 accept x from 242.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && getCompoundDrawables()[2] == deleteDrawable
                && event.getX() >= getWidth() - getPaddingRight() - deleteDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
