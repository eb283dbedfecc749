/*
 * Gives a ListView a fixed height equal to all its rows plus the dividers between them, so every
 * row is laid out at once. It measures each adapter view and writes the sum into the view's layout
 * params.
 */
package com.evdavex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        //获取到我们ListView 所对应的适配器
        ListAdapter listViewAdapter = listView.getAdapter();
        // With no adapter the existing height is left as it was.
        if (listViewAdapter == null) {
            return;
        }

        //用来累计存储我们的ListView 的总高度
        int totalHeight = 0;

        //分别测量,并且累加我们适配器 → ListView 条目的高度.
        for (int i = 0; i < listViewAdapter.getCount(); i++) {
            //得到我们每一个View 条目
            View itemView = listViewAdapter.getView(i, null, listView);
            //明确指定我们该View 的测量规则,UNSPECIFIED 未指定的,随便写
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }

        //最终,我们得到了整个条目相加之后的总高度

        //我们将这个最终得到的高度值赋值到ListView 的布局参数.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 50px with a 2px divider give 150
        // + 2*2 = 154. With zero rows, max keeps the divider term at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(listViewAdapter.getCount() - 1, 0);

        listView.setLayoutParams(params);
    }
}
