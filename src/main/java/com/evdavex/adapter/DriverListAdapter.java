/*
 * Fills a ListView-style list of drivers from DriverBean.Data items, showing each one's name, car
 * number, work status text and checked flag. Rows are inflated once and reused through a
 * ViewHolder kept in the view tag. Tapping a row's driver area reports its position to the
 * OnItemClickListener given at construction; the caller then changes the data and calls setData
 * again to redraw.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavex.R;
import com.evdavex.bean.DriverBean;

import java.util.ArrayList;

public class DriverListAdapter extends BaseAdapter {
    private ArrayList<DriverBean.Data> lists = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;

    public DriverListAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Keeps the caller's list itself rather than a copy, so getData hands back that same list, and
     * edits made through it show after the next notifyDataSetChanged.
     */
    public void setData(ArrayList<DriverBean.Data> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    public ArrayList<DriverBean.Data> getData() {
        return lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public DriverBean.Data getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // cached in a holder; otherwise the tag set below gives back that holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_driver_text, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_car_no = convertView.findViewById(R.id.tv_car_no);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.cb_check = convertView.findViewById(R.id.cb_check);
            holder.ll_driver = convertView.findViewById(R.id.ll_driver);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(lists.get(position).getDriver_name());
        holder.tv_car_no.setText(lists.get(position).getCar_number());
        holder.tv_status.setText(lists.get(position).getIs_work_txt());
        // Both branches set the box, so a reused row never keeps the previous driver's check
        // state.
        if (lists.get(position).isChecked()) {
            holder.cb_check.setChecked(true);
        } else {
            holder.cb_check.setChecked(false);
        }
        // A new listener is attached on each bind so that a recycled row reports its current
        // position, not the one it was first built for.
        holder.ll_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.setItem(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name, tv_car_no, tv_status;
        public CheckBox cb_check;
        public LinearLayout ll_driver;
    }

    public interface OnItemClickListener {
        void setItem(int position);
    }
}
