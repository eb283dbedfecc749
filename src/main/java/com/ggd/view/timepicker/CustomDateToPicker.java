/*
 * Builds a dialog without a title that holds two labeled date pickers, start and end, sharing the
 * same allowed range, plus the cancel and confirm buttons from CustomDatePicker. show puts both
 * pickers on one day and opens the dialog. Confirm formats both dates and passes them to the
 * handler joined by an ampersand, earlier date first. Only dates are returned; any time in the
 * range strings only sets the picker limits.
 */
package com.ggd.view.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期段选择框：在 start 和 end（yyyy-MM-dd HH:mm）之间选开始和结束日期，
 * 点“确定”把 "yyyy-MM-dd&yyyy-MM-dd" 交给 ResultHandler。
 */
public class CustomDateToPicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private final ResultHandler handler;
    private final Dialog dialog;
    private final DatePicker startPicker, endPicker;
    private boolean isLoop;

    public CustomDateToPicker(Context context, ResultHandler resultHandler, String start, String end) {
        handler = resultHandler;
        // Range strings that cannot be parsed become the current time through
        // CustomDatePicker.parse.
        long min = CustomDatePicker.parse(start).getTime();
        long max = CustomDatePicker.parse(end).getTime();
        Context themedContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        startPicker = CustomDatePicker.newDatePicker(themedContext, min, max);
        endPicker = CustomDatePicker.newDatePicker(themedContext, min, max);

        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(label(context, "开始日期"));
        layout.addView(startPicker);
        layout.addView(label(context, "结束日期"));
        layout.addView(endPicker);
        layout.addView(CustomDatePicker.buttonBar(context, dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first = date(startPicker);
                String last = date(endPicker);
                dialog.dismiss();
                // 先选的日期晚于后选的时对调，保证前早后晚
                handler.handle(first.compareTo(last) <= 0 ? first + "&" + last : last + "&" + first);
            }
        }));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
    }

    /**
     * 是否循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * 打开选择框，两个日期都定位到 time（yyyy-MM-dd HH:mm）的那天
     */
    public void show(String time) {
        Calendar c = Calendar.getInstance();
        c.setTime(CustomDatePicker.parse(time));
        // Both pickers start on the same day, so confirming at once returns that day twice, for
        // example 2021-03-05&2021-03-05.
        startPicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        endPicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private static String date(DatePicker picker) {
        // DatePicker counts months from 0, hence the +1. Zero padding lets compareTo order these
        // strings by date; for example, 2021-03-10 sorts after 2021-03-05.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        // 12 dp converted to pixels, with no bottom padding so each label sits right above its
        // picker.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, 0);
        return tv;
    }
}
