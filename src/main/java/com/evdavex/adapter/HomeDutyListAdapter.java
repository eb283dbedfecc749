/*
 * Shows duty cards in a RecyclerView, backed by a list of DutyBean.Lists. setData adds to that
 * list and cleanData empties it, and both redraw every row. onBindViewHolder fills each card's
 * text and colors its top strip by the tab passed to the constructor. It also sums up how the
 * card's child entries split between task types that contain the assign marker and all the others.
 * Tapping a card starts DutyDetailActivity with the bean at the tapped position.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.R;
import com.evdavex.activity.DutyDetailActivity;
import com.evdavex.bean.DutyBean;
import com.ggd.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeDutyListAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * The adapter owns this list. setData only appends to it, so a caller that wants to replace
     * the contents must call cleanData first.
     */
    private List<DutyBean.Lists> dutyListBeans = new ArrayList<>();

    /**
     * Chooses the top strip color in onBindViewHolder: 0 gives yellow, 1 gives the theme color,
     * and any other value gives blue.
     */
    private int tab = 0;

    private int from;

    public HomeDutyListAdapter(Context context, int tab) {
        this.context = context;
        this.tab = tab;
    }

    public void cleanData() {
        dutyListBeans.clear();
        notifyDataSetChanged();
    }


    /**
     * Appends to the existing items instead of replacing them. Passing null makes ArrayList.addAll
     * throw a NullPointerException.
     */
    public void setData(List<DutyBean.Lists> duties) {
        dutyListBeans.addAll(duties);
        notifyDataSetChanged();
    }

    /**
     * Reads straight from the backing list, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public DutyBean.Lists getItem(int position) {
        return dutyListBeans.get(position);
    }

    private int BottomType = 1;

    private boolean hindBottom;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duty_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder bound to it still shows the text from its
        // previous binding.
        if (dutyListBeans.get(position) != null) {
            DutyBean.Lists bean = dutyListBeans.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tv_duty_pub_er.setText(bean.getAdmin_name() + "发布");
            itemViewHolder.tv_duty_pub_time.setText(bean.getAdd_time());
            itemViewHolder.tv_duty_start_station.setText(bean.getStart_station_name());
            itemViewHolder.tv_duty_end_station.setText(bean.getEnd_station_name());
            itemViewHolder.tv_duty_type.setText(bean.getOperational_nature());
            // The work number is followed by one box label when empty_weight is exactly 0, and by
            // the other label for any other value. For example, work_num 2 with weight 0 gives
            // "2空箱".
            itemViewHolder.tv_box_info.setText(bean.getWork_num() + (bean.getEmpty_weight() == 0 ? "空箱" : "重箱"));
            itemViewHolder.tv_duty_start_time.setText(TimeUtils.getHourMinuteTime(bean.getStart_time()));
            itemViewHolder.tv_duty_end_time.setText(TimeUtils.getHourMinuteTime(bean.getEnd_time()));

            // The color is reset on every bind, so a recycled holder never keeps another tab's
            // strip color.
            if (tab == 0) {
                itemViewHolder.iv_top.setBackgroundColor(context.getResources().getColor(R.color.yellow));
            } else if (tab == 1) {
                itemViewHolder.iv_top.setBackgroundColor(context.getResources().getColor(R.color.theme));
            } else {
                itemViewHolder.iv_top.setBackgroundColor(context.getResources().getColor(R.color.blue));
            }
            // Every child entry falls into exactly one of the two counters, so push + grab always
            // equals num.
            int num = bean.getChild_info().size();
            int push = 0;
            int grab = 0;
            for (int i = 0; i < num; i++) {
                if (bean.getChild_info().get(i).getTask_type().contains("指派")) {
                    push += 1;
                } else {
                    grab += 1;
                }
            }
            // The order of these checks decides the label. With no children, num is 0 and push ==
            // num, so the first label wins. For example, 3 children with 1 assigned fail both
            // equality checks and give "1车指派-2车抢单".
            if (push == num) {
                itemViewHolder.tv_duty_types.setText("全部指派");
            } else if (grab == num) {
                itemViewHolder.tv_duty_types.setText("全部抢单");
            } else {
                itemViewHolder.tv_duty_types.setText(push + "车指派-" + grab + "车抢单");
            }

        }
    }

    @Override
    public int getItemCount() {
        return dutyListBeans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Listens for clicks on the whole item view. Only the views looked up in the constructor are
     * non-null.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout ll_card;
        private TextView tv_duty_types;
        private TextView tv_duty_pub_er;
        private TextView tv_duty_pub_time;
        private TextView tv_duty_start_station;
        private TextView tv_duty_end_station;
        private TextView tv_duty_type;
        private TextView tv_box_info;
        private TextView tv_duty_start_time;
        private TextView tv_duty_end_time;
        private Button bt_duty_get;
        private ImageView iv_to;
        private ImageView iv_top;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_duty_types = itemView.findViewById(R.id.tv_duty_types);
            tv_duty_pub_er = itemView.findViewById(R.id.tv_duty_pub_er);
            tv_duty_pub_time = itemView.findViewById(R.id.tv_duty_pub_time);
            tv_duty_start_station = itemView.findViewById(R.id.tv_duty_start_station);
            tv_duty_end_station = itemView.findViewById(R.id.tv_duty_end_station);
            tv_duty_type = itemView.findViewById(R.id.tv_duty_type);
            tv_box_info = itemView.findViewById(R.id.tv_box_info);
            tv_duty_start_time = itemView.findViewById(R.id.tv_duty_start_time);
            tv_duty_end_time = itemView.findViewById(R.id.tv_duty_end_time);
            iv_top = itemView.findViewById(R.id.iv_top);
        }

        @Override
        public void onClick(View v) {
            // Sends the bean at the current adapter position as the "data" extra. The putExtra
            // overload requires the bean to be Parcelable or Serializable. A tap while the list is
            // being refreshed, when the position is unknown, is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            context.startActivity(new Intent(context, DutyDetailActivity.class).putExtra("data", dutyListBeans.get(getAdapterPosition())));
        }
    }

}
