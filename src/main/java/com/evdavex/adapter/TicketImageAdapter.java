/*
 * Pages a ViewPager through a list of PhotoView instances supplied by setData, and the count stays
 * zero until setData runs. When a page is requested, its view is attached to the container. When
 * the page is dropped, the view is detached but stays in the list for reuse.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.evdavex.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class TicketImageAdapter extends PagerAdapter {

    private List<PhotoView> mViews = new ArrayList<>();

    public TicketImageAdapter(Context mContext) {

    }

    public void setData(List<PhotoView> data) {
        mViews.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the view itself as the page key, which is why isViewFromObject can compare by
     * identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int pos) {
        container.addView(mViews.get(pos));
        return mViews.get(pos);
    }

    public PhotoView getCurrentView(int pos){
        return mViews.get(pos);
    }


    @Override
    public void destroyItem(ViewGroup container, int pos, Object object) {

        container.removeView(mViews.get(pos));

    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }
}
