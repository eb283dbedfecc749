/*
 * Shows repair applications as cards. Each card has the applicant, vehicle number, repair shop,
 * application and appointment times, reason, driver phone, up to three photos and a vehicle-kind
 * label. setData replaces the list by reference, and getItem lets the caller look up the row
 * behind a position. Clicks inside a card are routed by view id. They open a chat with the driver,
 * call the driver's phone, pass a tapped photo's URL to a ShowBigImageDialog, or report the apply
 * button's position to the listener given to the constructor.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.evdavex.bean.RepairBean;
import com.evdavex.utils.UserUtils;
import com.ggd.utils.BaseUtils;
import com.ggd.utils.ImageUtils;
import com.ggd.view.ShowBigImageDialog;

import java.util.ArrayList;

public class RepariListAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Replaced by reference in setData, so cleanData empties the list the caller passed in.
     */
    private ArrayList<RepairBean.Item> repairItems = new ArrayList<>();

    /**
     * The listener is called on every apply-button tap, so it must be non-null before any card is
     * shown.
     */
    public RepariListAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }



    public void setData(ArrayList<RepairBean.Item> repairItems) {
        this.repairItems =  repairItems;
        notifyDataSetChanged();
    }

    public void cleanData(){
        repairItems.clear();
        notifyDataSetChanged();
    }

    public RepairBean.Item getItem(int position){
        return repairItems.get(position);
    }

    private OnItemClickListener onItemClickListener;

    private int type;





    public interface OnItemClickListener {
        void itemClick(int position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repari_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is read before the null check, so position must lie within the list's range.
        RepairBean.Item item = repairItems.get(position);
        if (item != null){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tv_apply_user.setText(item.getApply_user_name() + " 申请");
            itemViewHolder.tv_car_no.setText(item.getCar_number());
            itemViewHolder.tv_repair_company.setText(item.getMaintenance_shop());
            itemViewHolder.tv_apply_time.setText(item.getApply_time());
            itemViewHolder.tv_make_time.setText(item.getAppointment_time());
            itemViewHolder.tv_reason.setText(item.getMaintenance_reason());
            itemViewHolder.tv_driver.setText(item.getDriver_phone());
            // The iv_layout container is hidden only when all three photos are empty. Photo2 and
            // photo3 only toggle their own image views.
            if (TextUtils.isEmpty(item.getApply_photo1())){
                // Worked example: photo1 empty, photo2 set and photo3 empty leaves the container
                // visible with iv_1 gone. The blocks below then show iv_2 and hide iv_3.
                itemViewHolder.iv_layout.setVisibility(TextUtils.isEmpty(item.getApply_photo2()) && TextUtils.isEmpty(item.getApply_photo3()) ? View.GONE : View.VISIBLE);
                itemViewHolder.iv_1.setVisibility(View.GONE);
            }else{
                // Visibility is set in both branches of each photo check because holders are
                // recycled. Without this, a card could keep the previous item's images or hidden
                // state.
                itemViewHolder.iv_layout.setVisibility(View.VISIBLE);
                itemViewHolder.iv_1.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(context,item.getApply_photo1(),itemViewHolder.iv_1);
            }
            if (TextUtils.isEmpty(item.getApply_photo2())){
                itemViewHolder.iv_2.setVisibility(View.GONE);
            }else{
                itemViewHolder.iv_2.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(context,item.getApply_photo2(),itemViewHolder.iv_2);
            }
            if (TextUtils.isEmpty(item.getApply_photo3())){
                itemViewHolder.iv_3.setVisibility(View.GONE);
            }else{
                itemViewHolder.iv_3.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(context,item.getApply_photo3(),itemViewHolder.iv_3);
            }
            // Kind 1 and kind 2 have their own labels. Any other value, including 0, gets the
            // third label.
            switch (item.getCar_kind()){
                case 1:
                    itemViewHolder.tv_car_type.setText("自有车");
                    break;
                case 2:
                    itemViewHolder.tv_car_type.setText("管理车");
                    break;
                default:
                    itemViewHolder.tv_car_type.setText("挂靠车");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return repairItems.size();
    }



    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_apply_user;
        private TextView tv_car_no;
        private TextView tv_repair_company;
        private TextView tv_apply_time;
        private TextView tv_make_time;
        private TextView tv_reason;
        private TextView tv_car_type;
        private ImageView iv_1;
        private ImageView iv_2;
        private ImageView iv_3;
        private Button bt_apply;
        private TextView tv_msg;
        private TextView tv_driver;
        private LinearLayout iv_driver_call;
        private LinearLayout iv_layout;
        /**
         * Listeners go on the three photos, the message text, the call layout and the apply
         * button. The card itself has no click listener.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_msg = itemView.findViewById(R.id.tv_msg);
            bt_apply = itemView.findViewById(R.id.bt_apply);
            iv_driver_call = itemView.findViewById(R.id.iv_driver_call);
            iv_layout = itemView.findViewById(R.id.iv_layout);
            tv_apply_user = itemView.findViewById(R.id.tv_apply_user);
            tv_car_no = itemView.findViewById(R.id.tv_car_no);
            tv_repair_company = itemView.findViewById(R.id.tv_repair_company);
            tv_car_type = itemView.findViewById(R.id.tv_car_type);
            tv_driver = itemView.findViewById(R.id.tv_driver);
            tv_apply_time = itemView.findViewById(R.id.tv_apply_time);
            tv_make_time = itemView.findViewById(R.id.tv_make_time);
            tv_reason = itemView.findViewById(R.id.tv_reason);
            iv_1 = itemView.findViewById(R.id.iv_1);
            iv_2 = itemView.findViewById(R.id.iv_2);
            iv_3 = itemView.findViewById(R.id.iv_3);
            iv_1.setOnClickListener(this);
            iv_2.setOnClickListener(this);
            iv_3.setOnClickListener(this);
            tv_msg.setOnClickListener(this);
            iv_driver_call.setOnClickListener(this);
            bt_apply.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tapped child's id selects the action. An id not listed here does nothing.
            switch (v.getId()){
                case R.id.tv_msg:
                    // The chat target is "driver_" plus the driver id, so driver_id 15 gives
                    // "driver_15".
                    UserUtils.ToChat(context,"driver_"+repairItems.get(getBindingAdapterPosition()).getDriver_id());
                    break;
                case R.id.iv_driver_call:
                    BaseUtils.callPhone(context,repairItems.get(getAdapterPosition()).getDriver_phone());
                    break;
                case R.id.iv_1:
                    // Each tap creates a new dialog and gives it the URL of the photo that was
                    // tapped.
                    new ShowBigImageDialog(context).setImageUrl(repairItems.get(getAdapterPosition()).getApply_photo1());
                    break;
                case R.id.iv_2:
                    new ShowBigImageDialog(context).setImageUrl(repairItems.get(getAdapterPosition()).getApply_photo2());
                    break;
                case R.id.iv_3:
                    new ShowBigImageDialog(context).setImageUrl(repairItems.get(getAdapterPosition()).getApply_photo3());
                    break;
                case R.id.bt_apply:
                    // Only the position is passed on, and the listener can turn it into an item
                    // with getItem.
                    onItemClickListener.itemClick(getAdapterPosition());
                    break;
            }
        }
    }

}
