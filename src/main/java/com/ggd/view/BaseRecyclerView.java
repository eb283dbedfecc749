/*
 * RecyclerView that asks its listener for the next page when a downward scroll reaches the bottom,
 * unless the caller has marked a load as in progress.
 */
package com.ggd.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑到底部时通过 OnLoadNextListener 加载下一页；加载中（setLoadingState(true)）不再请求。
 */
public class BaseRecyclerView extends RecyclerView {

    private OnLoadNextListener loadNextListener;
    private boolean isLoading;

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadNextListener(OnLoadNextListener listener) {
        loadNextListener = listener;
    }

    public void setLoadingState(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // canScrollVertically(1) is false once nothing is left below. Callers should set the
        // loading state to true before loading; otherwise every scroll callback at the bottom asks
        // again.
        if (dy > 0 && !isLoading && loadNextListener != null && !canScrollVertically(1)) {
            loadNextListener.onLoadNext();
        }
    }
}
