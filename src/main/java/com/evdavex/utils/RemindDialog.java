/*
 * A two-button confirm dialog built on BaseDialog from the dialog_remind layout. Callers set the
 * text with setDes and subclass to override rightClick, which runs before the dialog is dismissed,
 * so the dialog is still showing while it runs.
 */
package com.evdavex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdavex.R;
import com.ggd.base.BaseDialog;

/**
 * A confirm dialog: 取消 closes it, 确定 calls rightClick and closes it.
 */
public class RemindDialog extends BaseDialog {

    /**
     * Kept so setDes can change the text after construction.
     */
    private TextView tv_des;

    public RemindDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_remind, null);
        setContentView(view);
        tv_des = view.findViewById(R.id.tv_des);
        view.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rightClick runs first, so an exception thrown there leaves the dialog open.
                rightClick();
                dismiss();
            }
        });
    }

    public void setDes(String des) {
        tv_des.setText(des);
    }

    /**
     * Called when 确定 is tapped; users override it.
     */
    public void rightClick() {
    }
}
