/*
 * RecyclerView adapter that shows one name per BaseListBean and hands the tapped bean to the
 * caller's itemClick. setData appends to the adapter's own list, so a caller reloads by calling
 * cleanData first; otherwise the new items follow the old ones. getData returns that same list,
 * and changes made to it appear only after a notify call.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.R;
import com.evdavex.bean.BaseListBean;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter extends RecyclerView.Adapter {

    private ArrayList<BaseListBean> listBeans = new ArrayList<>();

    private Context context;

    private BaseListAdapter.OnItemClickListener onItemClickListener;

    public BaseListAdapter(Context context, BaseListAdapter.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public void cleanData() {
        listBeans.clear();
        notifyDataSetChanged();
    }

    public void setData(List<BaseListBean> listBeans) {
        // The elements are copied into this adapter's list, so the caller's list is not kept;
        // passing the same three items twice gives six rows.
        this.listBeans.addAll(listBeans);
        notifyDataSetChanged();
    }

    public ArrayList<BaseListBean> getData() {
        return listBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_list, parent, false);
        return new BaseListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseListAdapter.ItemViewHolder) {
            BaseListAdapter.ItemViewHolder itemViewHolder = (BaseListAdapter.ItemViewHolder) holder;

            BaseListBean item = listBeans.get(position);
            // A null entry still takes up a row, but its name view keeps whatever text the
            // recycled holder last showed.
            if (item != null) {
                itemViewHolder.tv_name.setText(item.getName());
            }
        }
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;// 名字

        public ItemViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            view.setOnClickListener(this); // 设置itemView的点击监听器
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than bind time, so it stays right after
            // items are inserted or removed above. A tap before the next layout pass, while the
            // position is unknown, is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            onItemClickListener.itemClick(listBeans.get(getAdapterPosition()));
        }
    }

    public interface OnItemClickListener {
        void itemClick(BaseListBean baseListBean);
    }
}
