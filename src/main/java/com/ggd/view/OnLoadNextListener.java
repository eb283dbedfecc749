/*
 * Callback that BaseRecyclerView calls when a scroll reaches the bottom of the list.
 */
package com.ggd.view;

/**
 * 列表滑到底部时加载下一页
 */
public interface OnLoadNextListener {
    void onLoadNext();
}
