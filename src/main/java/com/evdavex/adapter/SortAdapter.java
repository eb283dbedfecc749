/*
 * Backs a ListView of contacts sorted by letter. Each row shows the name, a circular avatar and a
 * check image, plus a letter header on only the first row of its letter group. The header is found
 * through SectionIndexer, where a section is the character code of a contact's first sort letter.
 * In group mode the check image is visible and tapping a row toggles that contact's check flag,
 * reports the change to OnCheckListener and redraws. Contacts marked isHadGroup are drawn checked
 * and dimmed, and tapping them does nothing.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evdavex.R;
import com.evdavex.bean.ContactSortModel;
import com.ggd.utils.ImageUtils;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Held by reference. updateListView swaps in a new list, and click handlers read whichever
     * list is current when they run.
     */
    private List<ContactSortModel> list = null;
    private Context mContext;
    private boolean isGroup;

    public SortAdapter(Context mContext, List<ContactSortModel> list,boolean isGroup,OnCheckListener onCheckListener) {
        this.mContext = mContext;
        this.list = list;
        this.isGroup = isGroup;
        this.onCheckListener = onCheckListener;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     * @param list
     */

    public void updateListView(List<ContactSortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public ContactSortModel getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the holder pattern: the row layout is inflated and its views are looked up only once,
     * then the holder is stored in the view's tag and reused on recycled rows.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final ContactSortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_chat_contact, null);
            viewHolder.tvTitle = view.findViewById(R.id.tv_name);
            viewHolder.iv_head = view.findViewById(R.id.iv_head);
            view.setTag(viewHolder);
            viewHolder.tvLetter = view.findViewById(R.id.tv_letter);
            viewHolder.cb_check = view.findViewById(R.id.cb_check);
            viewHolder.ll_layout = view.findViewById(R.id.ll_layout);
            // Set only when a row is created, since isGroup is fixed for the adapter's life.
            if (isGroup){
                viewHolder.cb_check.setVisibility(View.VISIBLE);
            }else{
                viewHolder.cb_check.setVisibility(View.GONE);
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A header shows only on the first row of its letter. For example, with letters A, A, B,
        // row 2 has section 'B' (66), getPositionForSection(66) returns 2, and the header shows.
        // Row 1 maps back to index 0, so its header is hidden.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(this.list.get(position).getName());
        ImageUtils.loadCircleImage(mContext,mContent.getHead(),viewHolder.iv_head);
        if (list.get(position).isCheck()) {
            viewHolder.cb_check.setBackgroundResource(R.drawable.rc_ic_checkbox_full);
        } else {
            viewHolder.cb_check.setBackgroundResource(R.drawable.rc_ic_checkbox_none);
        }

        // This runs after the isCheck branch, so a contact already in the group always shows the
        // full checkbox whatever its check flag is.
        if (list.get(position).isHadGroup()) {
            viewHolder.cb_check.setBackgroundResource(R.drawable.rc_ic_checkbox_full);
            viewHolder.cb_check.setEnabled(false);
            viewHolder.cb_check.setAlpha(0.5f);
        } else {
            viewHolder.cb_check.setEnabled(true);
            viewHolder.cb_check.setAlpha(1.0f);
        }

        if (isGroup){
            // The listener is set again on every bind so it captures this row's position.
            viewHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!list.get(position).isHadGroup()) {
                        if (list.get(position).isCheck()) {
                            list.get(position).setCheck(false);
                            // The listener receives type 1 when a contact is unchecked and type 0
                            // when it is checked. notifyDataSetChanged then redraws the checkbox
                            // images.
                            onCheckListener.check(1,list.get(position));
                        } else {
                            list.get(position).setCheck(true);
                            onCheckListener.check(0,list.get(position));
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return view;

    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        ImageView iv_head;
        ImageView cb_check;
        LinearLayout ll_layout;
    }


    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, so "B" gives 66. An empty
        // sortLetters string throws StringIndexOutOfBoundsException.
        return list.get(position).getSortLetters().charAt(0);
    }

  
    public int getPositionForSection(int section) {
        // A linear scan that returns the first index whose upper-cased first letter equals
        // section, or -1 when none does. getView calls it for every row it binds.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied.
        return null;
    }

    /**
     * Called from row clicks in group mode, so it must be non-null when isGroup is true.
     */
    public OnCheckListener onCheckListener;

    public interface OnCheckListener {
        void check(int type,ContactSortModel contact);
    }

}
