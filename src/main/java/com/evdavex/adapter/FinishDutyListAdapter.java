/*
 * Lists finished duties as cards in a RecyclerView, one HomeDutyBean.Data per row with a single
 * view type. setData appends a page to the list and cleanData empties it, so paging calls setData
 * repeatedly and a refresh calls cleanData first. Binding picks a type label and a normal or
 * highlighted style by audit status, then fills in the route, price, container and time texts.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.R;
import com.evdavex.bean.HomeDutyBean;

import java.util.ArrayList;
import java.util.List;

public class FinishDutyListAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Accumulates every page passed to setData; position p shows element p.
     */
    private ArrayList<HomeDutyBean.Data> dutyListBeans = new ArrayList<>();

    public FinishDutyListAdapter(Context context) {
        this.context = context;
    }

    public void cleanData() {
        dutyListBeans.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends, so calling it twice with the same page lists each duty twice; call cleanData before
     * reloading from the start.
     */
    public void setData(List<HomeDutyBean.Data> list) {
        dutyListBeans.addAll(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duty_finish_card, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                HomeDutyBean.Data data = dutyListBeans.get(position);
                if (data != null) {
                    // Types 1, 2 and 3 get the assigned, grab-order and self-issued labels. Any
                    // other value sets no text, so a reused card keeps the label it last showed.
                    if (data.getType() == 1) {
                        itemViewHolder.tv_duty_type.setText("指派任务");
                    } else if(data.getType() == 2) {
                        itemViewHolder.tv_duty_type.setText("抢单任务");
                    }else if(data.getType() == 3) {
                        itemViewHolder.tv_duty_type.setText("自发任务");
                    }

                    // Audit status 10 shows the apply tag, switches the arrow image and turns the
                    // stations and container text red. Every other status reverses all of these,
                    // so a recycled card never carries the red style over.
                    if (data.getAudit_status()==10){
                        itemViewHolder.tv_duty_apply.setVisibility(View.VISIBLE);
                        itemViewHolder.iv_to.setBackgroundResource(R.drawable.duty_to_apply);
                        itemViewHolder.tv_duty_start_station.setTextColor(context.getResources().getColor(R.color.red));
                        itemViewHolder.tv_duty_end_station.setTextColor(context.getResources().getColor(R.color.red));
                        itemViewHolder.tv_duty_box.setTextColor(context.getResources().getColor(R.color.red));
                    }else {
                        itemViewHolder.tv_duty_apply.setVisibility(View.GONE);
                        itemViewHolder.iv_to.setBackgroundResource(R.drawable.duty_to);
                        itemViewHolder.tv_duty_start_station.setTextColor(context.getResources().getColor(R.color.themegray));
                        itemViewHolder.tv_duty_end_station.setTextColor(context.getResources().getColor(R.color.themegray));
                        itemViewHolder.tv_duty_box.setTextColor(context.getResources().getColor(R.color.themegray));
                    }
                    itemViewHolder.tv_duty_finish_time.setText(data.getFinish_time()+"完成");
                    itemViewHolder.tv_duty_price.setText(data.getDriver_task_price());
                    itemViewHolder.tv_duty_start_station.setText(data.getStart_station_name());
                    itemViewHolder.tv_duty_end_station.setText(data.getEnd_station_name());
                    // Builds the text as nature, "--", container type, "X" and count; for example,
                    // nature N, type T and count 2 give "N--TX2".
                    itemViewHolder.tv_duty_box.setText(data.getOperational_nature_txt()+"--"+data.getContainer_type()+"X"+data.getContainer_num());
                    // Start and end times are shown as given, joined by "--" after the task-time
                    // label.
                    itemViewHolder.tv_duty_time.setText("任务时间："+data.getStart_time()+"--"+data.getEnd_time());
                }

            }

    }

    @Override
    public int getItemCount() {
        return dutyListBeans.size();
    }

    /**
     * Holder for one card; it looks up the card views once and registers itself as the card's
     * click listener.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_duty_id,tv_duty_finish_time,tv_duty_price,tv_duty_type,tv_duty_time,tv_duty_box,tv_duty_start_station,tv_duty_end_station,tv_duty_apply;
        private LinearLayout ll_card;
        private ImageView iv_to;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_to=itemView.findViewById(R.id.iv_to);
            tv_duty_apply=itemView.findViewById(R.id.tv_duty_apply);
            ll_card=itemView.findViewById(R.id.ll_card);
            tv_duty_id=itemView.findViewById(R.id.tv_duty_id);
            tv_duty_finish_time=itemView.findViewById(R.id.tv_duty_finish_time);
            tv_duty_price=itemView.findViewById(R.id.tv_duty_price);
            tv_duty_type=itemView.findViewById(R.id.tv_duty_type);
            tv_duty_time=itemView.findViewById(R.id.tv_duty_time);
            tv_duty_box=itemView.findViewById(R.id.tv_duty_box);
            tv_duty_start_station=itemView.findViewById(R.id.tv_duty_start_station);
            tv_duty_end_station=itemView.findViewById(R.id.tv_duty_end_station);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
