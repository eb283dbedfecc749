/*
 * RecyclerView list of city names in which each entry flagged as checked is drawn in the theme
 * color and the rest in gray. setData both replaces the list, keeping the caller's own, and
 * supplies the Context that binding uses for colors, so it must be called before any row is bound.
 * A tap on a row or its text only triggers a full rebind, which re-reads each city's isCheck flag.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.R;
import com.evdavex.bean.CityBean;

import java.util.ArrayList;

public class CityChoseAdapter extends RecyclerView.Adapter {

    private ArrayList<CityBean> stationBeans = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;
    private int type;

    public CityChoseAdapter(int type, OnItemClickListener onItemClickListener) {
        this.type = type;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The Context comes from here rather than the constructor, so it stays null until the first
     * call; any bind before that has no Context for its colors.
     */
    public void setData(Context context, ArrayList<CityBean> stationBeans) {
        this.stationBeans = stationBeans;
        this.context = context;
        notifyDataSetChanged();
    }

    public void cleanData() {
        stationBeans.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_name, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry is skipped, so its row keeps the text and color of whatever the recycled
        // holder last showed.
        if (stationBeans.get(position) != null) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tv_name.setText(stationBeans.get(position).getName());

            if (stationBeans.get(position).isCheck()) {
                itemViewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.theme));
            } else {
                itemViewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.gray));
            }
        }
    }

    @Override
    public int getItemCount() {
        return stationBeans.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;// 名字

        public ItemViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            view.setOnClickListener(this); // 设置itemView的点击监听器
            // Both the row and its text view get this listener, so a tap anywhere on the row lands
            // in onClick.
            tv_name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void itemClick(int position);
    }
}
