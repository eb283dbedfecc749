/*
 * List rows for box entries, each showing the box type, the count, and how many boxes are assigned
 * to drivers versus left open for grabbing, with a delete icon that reports the row's position to
 * the caller. The adapter keeps the caller's list itself, so cleanData and cleanItemData also
 * empty or shorten that list.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavex.R;
import com.evdavex.bean.BoxInfoBean;

import java.util.ArrayList;

public class AssignDriverListAdapter extends BaseAdapter {
	private ArrayList<BoxInfoBean> lists = new ArrayList<>();
	private Context context;
	private OnItemClickListener onItemClickListener;

	public AssignDriverListAdapter(Context context, OnItemClickListener onItemClickListener) {
		this.context = context;
		this.onItemClickListener = onItemClickListener;
	}

	public void setData(ArrayList<BoxInfoBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	public void cleanData() {
		lists.clear();
		notifyDataSetChanged();
	}

	public void cleanItemData(int position) {
		// Rows after the removed one move up by one, and the refresh rebinds them so their delete
		// icons report their new positions.
		lists.remove(position);
		notifyDataSetChanged();
	}

	public ArrayList<BoxInfoBean> getData() {
		return lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public BoxInfoBean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_box, null);
			holder = new ViewHolder();
			holder.tv_box_info = convertView.findViewById(R.id.tv_box_info);
			holder.iv_delete = convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BoxInfoBean item = lists.get(position);
		String info = "";
		if (item.isAssign()) {
			// The assigned count is the sum of each driver's box count, and the rest of box_counts
			// goes to grabbing; e.g. box_counts 5 with drivers holding 2 and 1 gives "3个指派；2抢单".
			int nums = 0;
			for (int i = 0; i < item.getDrivers().size(); i++) {
				nums += item.getDrivers().get(i).getBox();
			}
			info = nums + "个指派；" + (item.getBox_counts() - nums) + "抢单";
		} else {
			info = "全部抢单";
		}

		holder.tv_box_info.setText(item.getBox_type() + "*" + item.getBox_counts() + ";" + info);

		// The click listener is replaced on every bind, so a recycled row reports its current
		// position, not the one it first showed.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.deleteBox(position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_box_info;
		public ImageView iv_delete;
	}

	public interface OnItemClickListener {
		void deleteBox(int position);
	}
}
