/*
 * Lists chat groups by name, with an icon that marks whether the signed-in user leads the group;
 * tapping a row opens that group's conversation screen through RongCloud's RouteUtils. Leadership
 * is decided by comparing the group's leader string with "office_" followed by the current user id
 * from UserUtils, both when binding and when tapping. setData appends to the list it holds, so a
 * reload needs cleanData first to avoid duplicate groups.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.R;
import com.evdavex.bean.ChatGroupListBean;
import com.evdavex.utils.UserUtils;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class ChatGroupListAdapter extends RecyclerView.Adapter {

    private ArrayList<ChatGroupListBean.Group> listBeans = new ArrayList<>();
    private Context context;
    private ChatGroupListAdapter.OnItemDeleteListener onItemDeleteListener;

    public ChatGroupListAdapter(Context context, ChatGroupListAdapter.OnItemDeleteListener onItemDeleteListener) {
        this.context = context;
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public void cleanData() {
        listBeans.clear();
        notifyDataSetChanged();
    }

    public void setData(ArrayList<ChatGroupListBean.Group> listBeans) {
        this.listBeans.addAll(listBeans);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatgroup, parent, false);
        return new ChatGroupListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatGroupListAdapter.ItemViewHolder) {
            ChatGroupListBean.Group item = listBeans.get(position);
            if (item != null) {
                ChatGroupListAdapter.ItemViewHolder itemViewHolder = (ChatGroupListAdapter.ItemViewHolder) holder;

                // Example: user id 42 matches only a leader value of "office_42", which shows the
                // own-group icon; any other value shows the other-group icon. Both branches set
                // the name the same way.
                if (item.getGroup_leader().equals("office_" + UserUtils.getUserInfo().getId())) {
                    itemViewHolder.tv_name.setText(item.getGroup_name());
                    itemViewHolder.iv_group.setImageResource(R.drawable.group_my);
                } else {
                    itemViewHolder.tv_name.setText(item.getGroup_name());
                    itemViewHolder.iv_group.setImageResource(R.drawable.group_other);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    public interface OnItemDeleteListener {
        void onItemDelete(String groupId);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_group; // 图片
        private TextView tv_name;// 名字
        private LinearLayout ll_delete;

        public ItemViewHolder(View view) {
            super(view);
            iv_group = view.findViewById(R.id.iv_group);
            tv_name = view.findViewById(R.id.tv_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag goes along with the route as extras and uses the same leader test
                    // as onBindViewHolder.
                    Bundle bundle = new Bundle();
                    // The position is read at tap time, so it matches the row's current place even
                    // after inserts or removals.
                    bundle.putBoolean("isMyCreatGroup", listBeans.get(getBindingAdapterPosition()).getGroup_leader().equals("office_" + UserUtils.getUserInfo().getId()));


                    // The group is opened as a GROUP conversation, keyed by its group_id.
                    RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.GROUP, listBeans.get(getBindingAdapterPosition()).getGroup_id(), bundle);
                }
            });
        }
    }
}
