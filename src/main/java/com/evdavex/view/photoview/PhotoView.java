package com.evdavex.view.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view of one ticket photo in the photo pager.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
