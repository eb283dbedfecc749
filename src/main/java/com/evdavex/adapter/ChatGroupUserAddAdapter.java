/*
 * Grid adapter for a group's members that sizes every tile from the screen width and routes taps
 * to an ImageClickListener: a member tap passes that member's item, while the add and remove tiles
 * call addItem and deleteItem with no argument. The view type is derived only from a position's
 * place relative to the member count, so getItemViewType, getItemCount and isEdit must stay in
 * agreement. setEdit and addList both trigger a full rebind. addList keeps the caller's list, so
 * cleanImg also empties it.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.R;
import com.evdavex.bean.ChatUserBean;
import com.ggd.utils.BaseUtils;
import com.ggd.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Grid of group members followed, while editing is on, by two tiles: an add tile, then a remove
 * tile.
 */
public class ChatGroupUserAddAdapter extends RecyclerView.Adapter {
    private ArrayList<ChatUserBean.Item> lists = new ArrayList<>();
    private int size;
    /**
     * These are the three view-type codes; ADD_ITEM and REDUCE_ITEM are returned only for the two
     * positions just past the members.
     */
    private int ADD_ITEM = 0;
    private int REDUCE_ITEM = 1;
    private int USER_ITEM = 2;
    private boolean isEdit = true;
    /**
     * This is the width budget for tiles: the screen width less BaseUtils.dipToPixels(context,
     * 100). Each tile is a fifth of it, so 780 px left gives 156 px square images.
     */
    private int sw;
    private ImageClickListener imageClickListener;
    private Context context;

    public ChatGroupUserAddAdapter(Context context, ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
        this.context = context;
        sw = BaseUtils.getScreenWidth(context) - BaseUtils.dipToPixels(context, 100);
    }

    public void setImageSize(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void cleanImg() {
        lists.clear();
        notifyDataSetChanged();
    }

    public void addList(ArrayList<ChatUserBean.Item> itemLists) {
        this.lists = itemLists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 members and editing on, positions 0 to 2 are members, 3 is add and 4 is remove.
        // With editing off, getItemCount stops at 3, so these two branches are never reached.
        if (position == lists.size()) {
            return ADD_ITEM;
        } else if (position == lists.size() + 1) {
            return REDUCE_ITEM;
        }
        return USER_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADD_ITEM) {
            // All three types inflate the same item_add_user layout; the holders differ only in
            // which views they use and what a tap does.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_user, parent, false);
            return new ChatGroupUserAddAdapter.ItemAddViewHolder(view);
        } else if (viewType == REDUCE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_user, parent, false);
            return new ChatGroupUserAddAdapter.ItemReduceViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_user, parent, false);
        return new ChatGroupUserAddAdapter.ItemUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatGroupUserAddAdapter.ItemUserViewHolder) {
            // With an empty member list nothing is bound here, and a recycled member holder is
            // left as it was.
            if (lists.size() > 0) {
                ChatGroupUserAddAdapter.ItemUserViewHolder itemViewHolder = (ChatGroupUserAddAdapter.ItemUserViewHolder) holder;
                ChatUserBean.Item item = lists.get(position);
                if (item != null) {
                    // A member without an avatar gets the default head drawable; otherwise
                    // ImageUtils loads the avatar as a circle.
                    if (TextUtils.isEmpty(item.getAvatar())) {
                        itemViewHolder.iv_img.setImageResource(R.drawable.iv_head);
                    } else {
                        ImageUtils.loadCircleImage(context, item.getAvatar(), itemViewHolder.iv_img);
                    }
                    itemViewHolder.tv_name.setText(item.getReal_name());
                }
            }
        } else if (holder instanceof ChatGroupUserAddAdapter.ItemAddViewHolder) {
            ChatGroupUserAddAdapter.ItemAddViewHolder itemViewHolder = (ChatGroupUserAddAdapter.ItemAddViewHolder) holder;
            itemViewHolder.iv_img.setImageResource(R.drawable.chat_add);
        } else if (holder instanceof ChatGroupUserAddAdapter.ItemReduceViewHolder) {
            ChatGroupUserAddAdapter.ItemReduceViewHolder itemViewHolder = (ChatGroupUserAddAdapter.ItemReduceViewHolder) holder;
            itemViewHolder.iv_img.setImageResource(R.drawable.chat_reduce);
        }
    }

    @Override
    public int getItemCount() {
        // Two more than the member count, for the add and remove tiles, while editing is on;
        // setEdit(false) leaves the members alone.
        return isEdit ? lists.size() + 2 : lists.size();
    }

    public ArrayList<ChatUserBean.Item> getLists() {
        return lists;
    }

    public class ItemAddViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;

        public ItemAddViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.iv_img);
            // The layout params are set once, when the holder is created, since sw is fixed in the
            // constructor and every tile is the same size.
            iv_img.setLayoutParams(new LinearLayout.LayoutParams(sw / 5, sw / 5));
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClickListener.addItem();
                }
            });
        }
    }

    public class ItemReduceViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;

        public ItemReduceViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.iv_img);
            iv_img.setLayoutParams(new LinearLayout.LayoutParams(sw / 5, sw / 5));
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClickListener.deleteItem();
                }
            });
        }
    }


    public class ItemUserViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        private TextView tv_name;


        public ItemUserViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.iv_img);
            tv_name = view.findViewById(R.id.tv_name);
            iv_img.setLayoutParams(new LinearLayout.LayoutParams(sw / 5, sw / 5));
            // The whole member row takes taps, whereas the add and remove tiles respond only on
            // their image.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getBindingAdapterPosition is read at tap time, so the member reported
                    // follows the row's current place in the list.
                    imageClickListener.clickItem(lists.get(getBindingAdapterPosition()));
                }
            });
        }
    }

    public interface ImageClickListener {
        void addItem();

        void deleteItem();

        void clickItem(ChatUserBean.Item item);
    }

}
