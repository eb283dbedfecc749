/*
 * Shows ticket rows in a RecyclerView and routes taps back to the caller. All rows come from one
 * list: cleanData empties it and setData appends to it, so a refresh needs cleanData before
 * setData, while a further page calls setData alone. onBindViewHolder fills a recycled holder from
 * the ticket at its position. Each holder's click handler looks the ticket up again by its current
 * position, then passes the driver mobile to BaseUtils.callPhone, opens UserUtils.ToChat, or
 * reports the row to the OnItemClickListener.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.R;
import com.evdavex.bean.DutyBean;
import com.evdavex.bean.TicketListBean;
import com.evdavex.utils.UserUtils;
import com.ggd.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter {

    /**
     * Shared with callers through getAllData, and every bind and click reads it by position.
     */
    private List<TicketListBean.List> tickets = new ArrayList<>();
    private DutyBean.Lists dutyBean;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public TicketListAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public void cleanData() {
        this.tickets.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds after the tickets already held, and even an empty list triggers a full redraw.
     */
    public void setData(ArrayList<TicketListBean.List> tickets) {
        this.tickets.addAll(tickets);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller that changes it must notify
     * the adapter itself.
     */
    public List<TicketListBean.List> getAllData(){
        return tickets;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket, parent, false);
        return new ItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            TicketListBean.List ticket = tickets.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tv_name.setText(ticket.getDriver_name() + "(" + ticket.getCar_number() + ")");
            itemViewHolder.tv_time.setText(ticket.getAdd_time() + "提交");
            // Visibility is set in both branches because holders are reused: a row that showed a
            // confirm time must hide it again when bound to a ticket without one.
            if (TextUtils.isEmpty(ticket.getConfirm_time())) {
                itemViewHolder.tv_confirm_time.setVisibility(View.GONE);
            } else {
                itemViewHolder.tv_confirm_time.setVisibility(View.VISIBLE);
            }
            itemViewHolder.tv_confirm_time.setText(ticket.getConfirm_time() + "审核");
            itemViewHolder.tv_mobile.setText(ticket.getDriver_mobile());
            // Times must be dash-separated year-month-day text, and only month and day are shown.
            // For example, YYYY-MM-DD and YYYY-MM-DD display as MM-DD至MM-DD. Only start time is
            // checked here, so end time must be filled whenever start time is. Without a start time
            // the field is cleared, so a recycled row drops the previous ticket's dates.
            if(!TextUtils.isEmpty(ticket.getStart_time())){
                String[] start = ticket.getStart_time().split("-");
                String[] end = ticket.getEnd_time().split("-");

                itemViewHolder.tv_ticket_time.setText(start[1] + "-" + start[2] + "至" + end[1] + "-" + end[2]);
            } else {
                itemViewHolder.tv_ticket_time.setText("");
            }
            itemViewHolder.tv_counts.setText(ticket.getTicket_count()+"");


        }
    }


    @Override
    public int getItemCount() {
        return tickets.size();
    }

    /**
     * Ids follow the row position, so an id names a slot in the list, not a particular ticket.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one row's views, and the call label, the message label and the row itself share this
     * single click handler.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_time;
        private TextView tv_name;
        private TextView tv_status;
        private TextView tv_station;
        private TextView tv_call, tv_msg;
        private TextView tv_mobile, tv_confirm_time;
        private TextView tv_ticket_time;
        private TextView tv_counts;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_msg = itemView.findViewById(R.id.tv_msg);
            tv_mobile = itemView.findViewById(R.id.tv_mobile);
            tv_call = itemView.findViewById(R.id.tv_call);
            tv_confirm_time = itemView.findViewById(R.id.tv_confirm_time);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_station = itemView.findViewById(R.id.tv_station);
            tv_ticket_time = itemView.findViewById(R.id.tv_ticket_time);
            tv_counts = itemView.findViewById(R.id.tv_counts);

            tv_call.setOnClickListener(this);
            tv_msg.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap while the list is being refreshed, when the position is unknown, is dropped.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The ticket is looked up at tap time, so the action uses whatever ticket the row is
            // bound to now.
            if (view.getId() == R.id.tv_mobile || view.getId() == R.id.tv_call) {
                BaseUtils.callPhone(context, tickets.get(getBindingAdapterPosition()).getDriver_mobile());
            } else if (view.getId() == R.id.tv_msg) {
                // The chat target is the driver id with a "driver_" prefix, so a driver id of 42
                // gives driver_42.
                UserUtils.ToChat(context, "driver_" + tickets.get(getBindingAdapterPosition()).getDriver_id());
            } else {
                // Any other click lands here, and since only three views get a listener that means
                // the row itself; it goes to the listener given at construction.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Receives the tapped row's position, which is an index into the list that getAllData returns.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
