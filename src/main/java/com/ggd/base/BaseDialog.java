/*
 * Dialog without a title bar; the no-title feature is requested in the constructor because Android
 * only accepts it before any content view is set.
 */
package com.ggd.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题的普通对话框，内容由调用方 setContentView。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
