/*
 * Shows one duty as a RecyclerView list: a header row at position 0 with the duty's customer,
 * route, times, bill, contact and price adjustment, followed by one card per child task. setData
 * stores the duty for the header and appends its children, and every child lookup subtracts one to
 * skip the header. Tapping a child's message view opens a chat with its driver once one has
 * accepted. Tapping elsewhere on the card opens ChildDetailActivity with the child and the id set
 * through setDutyId, and the header's toggle expands or collapses its hidden section.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.R;
import com.evdavex.activity.ChildDetailActivity;
import com.evdavex.bean.DutyBean;
import com.evdavex.utils.UserUtils;
import com.ggd.utils.BaseUtils;
import com.ggd.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DutyListAdapter extends RecyclerView.Adapter {
    /**
     * Duty shown in the header; it stays null until setData, and getItemCount returns 0 while it
     * is null.
     */
    private DutyBean.Lists dutyBean;
    private Context context;

    /**
     * Child tasks in display order; adapter position p shows element p - 1.
     */
    private List<DutyBean.Child_info> dutyListBeans = new ArrayList<>();
    private int ItemType = 0;
    private int HeadType = 1;
    private String id;
    private boolean hindBottom;
    private int from;

    private OnGetDutyClickListener onGetDutyClickListener;

    public DutyListAdapter(Context context, OnGetDutyClickListener onGetDutyClickListener) {
        this.context = context;
        this.onGetDutyClickListener = onGetDutyClickListener;
    }

    /**
     * Clears only the children, not the stored duty, so afterwards the list shows just the header
     * (count 1) until setData adds children again.
     */
    public void cleanData(){
        dutyListBeans.clear();
        notifyDataSetChanged();
    }

   /**
    * Passed to ChildDetailActivity as the "id" extra when a child card is tapped, so it needs to
    * be set before the list can be clicked.
    */
   public void setDutyId(String id){
        this.id = id;
   }

    /**
     * Appends rather than replaces, so loading a second duty without calling cleanData first lists
     * the old children under the new header. ArrayList.addAll throws if getChild_info returns
     * null.
     */
    public void setData(DutyBean.Lists dutyBean) {
        this.dutyBean = dutyBean;
        dutyListBeans.addAll(dutyBean.getChild_info());
        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; every other position is a child card.
        if (position == 0) {
            return HeadType;
        } else {
            return ItemType;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ItemType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duty_box, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duty_head, parent, false);
            return new HeadViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Shifts past the header: position 1 maps to the first child, index 0.
            DutyBean.Child_info child_info = dutyListBeans.get(position - 1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            if (child_info != null) {
                itemViewHolder.tv_name.setText(TextUtils.isEmpty(child_info.getDriver_name()) ? "--" : child_info.getDriver_name());
                itemViewHolder.tv_tag.setText(child_info.getTask_type());
                // Joins container type and count with "*"; for example, type T and count 2 give
                // "T*2".
                itemViewHolder.tv_box.setText(child_info.getContainer_type() + "*" + child_info.getChild_container_num());
                itemViewHolder.tv_car_no.setText(TextUtils.isEmpty(child_info.getCar_number()) ? "--" : child_info.getCar_number());
                itemViewHolder.tv_mobile.setText(TextUtils.isEmpty(child_info.getDriver_phone()) ? "--" : child_info.getDriver_phone());
                itemViewHolder.tv_box1.setText(TextUtils.isEmpty(child_info.getCustomer_number_1()) ? "--" : child_info.getCustomer_number_1());
                // A child with two containers shows the second number row; any other count hides
                // it, which also resets a recycled card that last showed two.
                if (child_info.getChild_container_num() == 2) {
                    itemViewHolder.ll_box2.setVisibility(View.VISIBLE);
                    itemViewHolder.tv_box2.setText(TextUtils.isEmpty(child_info.getCustomer_number_2()) ? "--" : child_info.getCustomer_number_2());
                } else {
                    itemViewHolder.ll_box2.setVisibility(View.GONE);
                }

                // Status 10 gets the awaiting-acceptance text on a yellow bar, and 20 and 21 get
                // their two pending texts on the theme colour. Any other value, including unknown
                // ones, is shown as finished on blue.
                if (child_info.getTask_child_status() == 10) {
                    itemViewHolder.tv_status.setText("待接单中");
                    itemViewHolder.iv_top.setBackgroundColor(context.getResources().getColor(R.color.yellow));
                } else if (child_info.getTask_child_status() == 20) {
                    itemViewHolder.tv_status.setText("待提箱号");
                    itemViewHolder.iv_top.setBackgroundColor(context.getResources().getColor(R.color.theme));
                } else if (child_info.getTask_child_status() == 21) {
                    itemViewHolder.tv_status.setText("待提小票");
                    itemViewHolder.iv_top.setBackgroundColor(context.getResources().getColor(R.color.theme));
                } else {
                    itemViewHolder.tv_status.setText("已完成");
                    itemViewHolder.iv_top.setBackgroundColor(context.getResources().getColor(R.color.blue));
                }
            }
        }

        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.tv_costumer.setText(dutyBean.getCustomer_name());
            headViewHolder.tv_duty_type.setText(dutyBean.getOperational_nature());
            // Shows the work count followed by the empty-container label when getEmpty_weight is 0
            // and the loaded-container label otherwise; for example, 3 and 0 give "3空箱".
            headViewHolder.tv_duty_count.setText(dutyBean.getWork_num() + (dutyBean.getEmpty_weight() == 0 ? "空箱" : "重箱"));
            headViewHolder.tv_duty_start_station.setText(dutyBean.getStart_station_name());
            headViewHolder.tv_duty_end_station.setText(dutyBean.getEnd_station_name());
            headViewHolder.tv_duty_start_time.setText(TimeUtils.getHourMinuteTime(dutyBean.getStart_time()));
            headViewHolder.tv_duty_end_time.setText(TimeUtils.getHourMinuteTime(dutyBean.getEnd_time()));
            headViewHolder.tv_duty_order.setText(TextUtils.isEmpty(dutyBean.getBill_num())?"--":dutyBean.getBill_num());
            headViewHolder.tv_duty_other.setText(TextUtils.isEmpty(dutyBean.getRemark())?"--":dutyBean.getRemark());
            headViewHolder.tv_duty_order_num.setText(dutyBean.getTask_id());
            headViewHolder.tv_duty_pub_er.setText(TextUtils.isEmpty(dutyBean.getAdmin_name())?"--":dutyBean.getAdmin_name());
            headViewHolder.tv_duty_pub_time.setText(dutyBean.getAdd_time());
            headViewHolder.tv_duty_linker.setText(TextUtils.isEmpty(dutyBean.getContacts())?"--":dutyBean.getContacts());
            headViewHolder.tv_duty_mobile.setText(TextUtils.isEmpty(dutyBean.getPhone())?"--":dutyBean.getPhone());
            //增减费金额判断，正数加，负数减，0显示--
            if (dutyBean.getPlus_and_minus_price()==0){
                headViewHolder.tv_duty_add_money.setText("--");
                headViewHolder.tv_duty_reduce_money.setText("--");
            }else if (dutyBean.getPlus_and_minus_price()>0){
                headViewHolder.tv_duty_add_money.setText(dutyBean.getPlus_and_minus_price()+"元");
                headViewHolder.tv_duty_reduce_money.setText("--");
            }else {
                headViewHolder.tv_duty_add_money.setText("--");
                // The sign is dropped by deleting "-" from the printed value, so a value printing
                // as -35 appears as "35元" in the reduce field while the add field shows "--".
                headViewHolder.tv_duty_reduce_money.setText(String.valueOf(dutyBean.getPlus_and_minus_price()).replace("-","")+"元");
            }


        }
    }


    @Override
    public int getItemCount() {
        // One more than the child count for the header, so the header still shows when there are
        // no children. Before setData there is no duty for the header, so the list stays empty.
        return dutyBean == null ? 0 : dutyListBeans.size()+1;

    }

    /**
     * Holder for a child card; the whole card and its message view both send taps to onClick,
     * which tells them apart by view id.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name, tv_tag, tv_box, tv_box1, tv_box2, tv_car_no, tv_mobile, tv_status,tv_msg;
        private ImageView iv_top;
        private LinearLayout ll_box, ll_box2;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_msg = itemView.findViewById(R.id.tv_msg);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_box = itemView.findViewById(R.id.tv_box);
            tv_car_no = itemView.findViewById(R.id.tv_car_no);
            tv_mobile = itemView.findViewById(R.id.tv_mobile);
            tv_box1 = itemView.findViewById(R.id.tv_box_1);
            tv_box2 = itemView.findViewById(R.id.tv_box_2);
            ll_box = itemView.findViewById(R.id.ll_box);
            ll_box2 = itemView.findViewById(R.id.ll_box2);
            iv_top = itemView.findViewById(R.id.iv_top);
            itemView.setOnClickListener(this);
            tv_msg.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_msg) {
                // Gets the driver id of the tapped child by subtracting the header row from the
                // bound position. An empty id or "0" is treated as no driver having taken the task
                // yet.
                String driver_id=dutyListBeans.get(getBindingAdapterPosition()-1).getDriver_id();
                if (TextUtils.isEmpty(driver_id)|| driver_id.equals("0")){
                    BaseUtils.showToast(context,"司机接单才能沟通！",1000);
                }else {
                    // The chat target is the driver id prefixed with "driver_".
                    UserUtils.ToChat(context,"driver_"+driver_id);
                }

            } else {
                // The child goes into the intent as a Serializable extra, so DutyBean.Child_info
                // has to implement Serializable or the cast fails when the card is tapped.
                context.startActivity(new Intent(context, ChildDetailActivity.class).
                        putExtra("data", (Serializable) dutyListBeans.get(getAdapterPosition() - 1)).putExtra("id", id));
            }
        }
    }

    /**
     * Holder for the header; its text views are filled in onBindViewHolder, and only tv_all has a
     * click action.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_duty_type, tv_duty_count, tv_duty_start_time, tv_duty_end_time,
                tv_duty_start_station, tv_duty_end_station, tv_costumer, tv_duty_order, tv_duty_other, tv_duty_order_num,
                tv_duty_pub_er, tv_duty_pub_time, tv_duty_linker, tv_duty_mobile,tv_duty_add_money, tv_duty_reduce_money,tv_all;
        private LinearLayout ll_hide;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_duty_add_money=itemView.findViewById(R.id.tv_duty_add_money);
            tv_duty_reduce_money=itemView.findViewById(R.id.tv_duty_reduce_money);
            ll_hide=itemView.findViewById(R.id.ll_hide);
            tv_all=itemView.findViewById(R.id.tv_all);
            tv_all.setOnClickListener(this);
            tv_costumer = itemView.findViewById(R.id.tv_duty_costumer);
            tv_duty_type = itemView.findViewById(R.id.tv_duty_type);
            tv_duty_count = itemView.findViewById(R.id.tv_duty_count);
            tv_duty_start_station = itemView.findViewById(R.id.tv_duty_start_station);
            tv_duty_end_station = itemView.findViewById(R.id.tv_duty_end_station);
            tv_duty_start_time = itemView.findViewById(R.id.tv_duty_start_time);
            tv_duty_end_time = itemView.findViewById(R.id.tv_duty_end_time);
            tv_duty_order = itemView.findViewById(R.id.tv_duty_order);
            tv_duty_other = itemView.findViewById(R.id.tv_duty_other);
            tv_duty_order_num = itemView.findViewById(R.id.tv_duty_order_num);
            tv_duty_pub_er = itemView.findViewById(R.id.tv_duty_pub_er);
            tv_duty_pub_time = itemView.findViewById(R.id.tv_duty_pub_time);
            tv_duty_linker = itemView.findViewById(R.id.tv_duty_linker);
            tv_duty_mobile = itemView.findViewById(R.id.tv_duty_mobile);
        }

        @Override
        public void onClick(View v) {
            // The expanded state is read from ll_hide's own visibility, so each tap flips it and
            // swaps tv_all between the view-all and collapse labels.
            if (ll_hide.getVisibility()==View.VISIBLE){
                ll_hide.setVisibility(View.GONE);
                tv_all.setText("查看全部");
            }else {
                ll_hide.setVisibility(View.VISIBLE);
                tv_all.setText("收起内容");
            }
        }
    }


    public interface OnGetDutyClickListener {
        void getDuty(int position);
    }
}
