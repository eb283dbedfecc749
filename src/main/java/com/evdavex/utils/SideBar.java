/*
 * Draws the index letters in equal bands from top to bottom and maps a touch's y to a band. While
 * the finger moves, each change of band updates choose, tells the listener and shows the letter in
 * textDialog; lifting or cancelling clears choose and hides textDialog. The listener and text view
 * are both optional.
 */
package com.evdavex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The A-Z index down the side of the contact list. Touching it reports the letter under the finger
 * and shows it in the text view given by setTextView until the finger is lifted.
 */
public class SideBar extends View {

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private ArrayList<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    /**
     * Index of the highlighted letter, or -1 when none is touched; onDraw paints that one bold
     * blue.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView textDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    /**
     * Shows these letters instead of A-Z and #.
     */
    public void setIndexText(ArrayList<String> indexText) {
        letters = indexText;
        // Resets choose, since the old index may not exist in the new list.
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty list draws nothing, which also keeps singleHeight from becoming infinite.
        if (letters.size() == 0) {
            return;
        }
        int width = getWidth();
        float singleHeight = (float) getHeight() / letters.size();
        paint.setAntiAlias(true);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float x = (width - paint.measureText(letters.get(i))) / 2;
            // Baseline sits mid-band plus half the text size: band 2 with 20 px bands and 24 px
            // text gives y = 40 + (20 + 24) / 2 = 62.
            float y = singleHeight * i + (singleHeight + paint.getTextSize()) / 2;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a band by proportion: y = 130 of 540 px with 27 letters gives (int) 6.5 = 6,
        // the letter G. Out-of-range indexes are ignored below.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a change of band fires the listener, so moving within one letter reports it
                // once.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(index));
                    }
                    if (textDialog != null) {
                        textDialog.setText(letters.get(index));
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Always consumes the event so the view keeps getting the moves and the up of the gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
