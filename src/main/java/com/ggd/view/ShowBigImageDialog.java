/*
 * Full-screen black dialog with one image scaled to fit. setImageUrl loads the URL through Glide
 * and shows the dialog, and tapping the image dismisses it.
 */
package com.ggd.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 全屏看大图，点一下关闭
 */
public class ShowBigImageDialog extends Dialog {

    private ImageView imageView;

    public ShowBigImageDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
    }

    /**
     * 加载图片并显示
     */
    public void setImageUrl(String url) {
        // The dialog is shown at once while Glide loads in the background, so it can be empty
        // until the image arrives.
        Glide.with(getContext()).load(url).into(imageView);
        show();
    }
}
