/*
 * Shows one fixed remote image in a GestureImageView; initUI and initData are empty, so all setup
 * happens in onCreate.
 */
package com.evdavex.activity;

import android.os.Bundle;

import com.evdavex.R;
import com.ggd.base.BaseActivity;
import com.ggd.utils.ImageUtils;
import com.ggd.view.GestureImageView;

public class RoteImageActivity extends BaseActivity {

    private GestureImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        imageView = findViewById(R.id.img);
        // The image address is a constant string, so every launch shows the same picture.
        ImageUtils.loadImage(
                context,
                "http://files.example/uploads/archival_information/vehicle_information/20201020/090ff0deb85b8b3669967f0faeb1a00f.jpg",
                imageView);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {

    }
}
