/*
 * Builds a dialog without a title that holds a date picker limited to a start and end moment, a
 * 24-hour time picker, and cancel and confirm buttons. show moves both pickers to a given time and
 * opens the dialog. Confirm combines the picked fields, clamps the result into the range and
 * passes the formatted string to the handler. The static parse, newDatePicker and buttonBar
 * helpers are shared with the date-range picker in this package.
 */
package com.ggd.view.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择框：在 startDate 和 endDate（yyyy-MM-dd HH:mm）之间选一个时间，
 * 点“确定”把 yyyy-MM-dd HH:mm 交给 ResultHandler。
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * One shared formatter handles both parsing and output; the date-range picker also uses it
     * through parse.
     */
    static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private final ResultHandler handler;
    private final long startTime, endTime;
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private boolean isLoop;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        // A start or end string that cannot be parsed becomes the current time through parse.
        startTime = parse(startDate).getTime();
        endTime = parse(endDate).getTime();
        // The pickers use a Holo light dialog theme, while the dialog and buttons use the caller's
        // own context.
        Context themedContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        datePicker = newDatePicker(themedContext, startTime, endTime);
        timePicker = new TimePicker(themedContext);
        timePicker.setIs24HourView(true);

        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        layout.addView(buttonBar(context, dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // DatePicker and Calendar both count months from 0, so the month passes straight
                // through; seconds are set to 0.
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                // The min and max dates limit only the days, so the chosen time can still fall
                // outside the range. For example, with start 2021-03-05 08:30, picking 07:00 that
                // day returns 08:30.
                long time = Math.min(Math.max(c.getTimeInMillis(), startTime), endTime);
                dialog.dismiss();
                handler.handle(FORMAT.format(new Date(time)));
            }
        }));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
    }

    /**
     * 是否显示时和分
     */
    public void showSpecificTime(boolean show) {
        // GONE removes the time picker from the layout, but its hour and minute, set by show,
        // still feed the confirmed result.
        timePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * 打开选择框，定位到 time（yyyy-MM-dd HH:mm）
     */
    public void show(String time) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(time));
        // Each call resets both pickers, so choices made earlier and not confirmed are lost.
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        dialog.show();
    }

    /**
     * 解析 yyyy-MM-dd HH:mm，不合格式时取当前时间
     */
    static Date parse(String time) {
        try {
            return FORMAT.parse(time);
        } catch (ParseException e) {
            // A string that cannot be parsed gives the moment of the call.
            return new Date();
        }
    }

    /**
     * 滚轮样式、限定范围的日期选择
     */
    static DatePicker newDatePicker(Context themedContext, long min, long max) {
        DatePicker picker = new DatePicker(themedContext);
        // Hiding the calendar view leaves only the spinner fields.
        picker.setCalendarViewShown(false);
        picker.setMinDate(min);
        picker.setMaxDate(max);
        return picker;
    }

    /**
     * “取消”“确定”按钮行
     */
    static LinearLayout buttonBar(Context context, final Dialog dialog, View.OnClickListener confirm) {
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(confirm);
        // Zero width with weight 1 gives each button an equal half of the row.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return bar;
    }
}
