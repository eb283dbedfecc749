/*
 * Lists messages in a RecyclerView, each row showing the sender name, send time and content of a
 * MsgBean.List. setData swaps in the caller's list and redraws. cleanData clears whichever list is
 * held at that moment.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.R;
import com.evdavex.bean.MsgBean;

import java.util.ArrayList;

public class MsgListAdapter extends RecyclerView.Adapter {

    private final Context context;
    private ArrayList<MsgBean.List> messages = new ArrayList<>();

    public MsgListAdapter(Context context) {
        this.context = context;
    }



    /**
     * Keeps a reference to the caller's list, not a copy. A later cleanData therefore also empties
     * the caller's list, and a null argument makes getItemCount throw.
     */
    public void setData(ArrayList<MsgBean.List> messages) {
        this.messages =  messages;
        notifyDataSetChanged();
    }

    public void cleanData(){
        messages.clear();
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    private int type;





    public interface OnItemClickListener {
        void itemClick(int position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null entries are skipped, so their recycled rows keep the previous texts.
        if (messages.get(position) != null){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tv_name.setText(messages.get(position).getAdmin_name());
            itemViewHolder.tv_time.setText(messages.get(position).getSend_time());
            itemViewHolder.tv_des.setText(messages.get(position).getContent());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }



    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_des;
        public ItemViewHolder(View itemView) {
            super(itemView);
            // The holder fields map to the tv_pub, tv_pub_time and tv_pub_des ids of item_msg.
            tv_name = itemView.findViewById(R.id.tv_pub);
            tv_time = itemView.findViewById(R.id.tv_pub_time);
            tv_des = itemView.findViewById(R.id.tv_pub_des);
        }

    }

}
