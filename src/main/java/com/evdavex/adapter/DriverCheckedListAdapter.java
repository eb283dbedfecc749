/*
 * List rows for selected drivers, showing name, car number, box count and a worry checkbox, with
 * add, reduce and delete icons. Count changes and deletions are reported to the
 * OnItemClickListener by position for the caller to apply, while the checkbox writes straight into
 * the bound DriverBean.Data. That list is the caller's own, kept by setData, so checkbox changes
 * and cleanData show up in it directly.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavex.R;
import com.evdavex.bean.DriverBean;

import java.util.ArrayList;

public class DriverCheckedListAdapter extends BaseAdapter {
	private ArrayList<DriverBean.Data> lists = new ArrayList<>();
	private Context context;
	private OnItemClickListener onItemClickListener;

	public DriverCheckedListAdapter(Context context, OnItemClickListener onItemClickListener) {
		this.context = context;
		this.onItemClickListener = onItemClickListener;
	}

	public void setData(ArrayList<DriverBean.Data> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	public void cleanData() {
		lists.clear();
		notifyDataSetChanged();
	}

	public ArrayList<DriverBean.Data> getData() {
		return lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public DriverBean.Data getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_driver_check, null);
			holder = new ViewHolder();
			holder.tv_name = convertView.findViewById(R.id.tv_name);
			holder.tv_car_no = convertView.findViewById(R.id.tv_car_no);
			holder.cb_worry = convertView.findViewById(R.id.cb_worry);
			holder.tv_count = convertView.findViewById(R.id.tv_count);
			holder.iv_add = convertView.findViewById(R.id.iv_add);
			holder.iv_reduce = convertView.findViewById(R.id.iv_reduce);
			holder.iv_delete = convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(lists.get(position).getDriver_name());
		holder.tv_car_no.setText(lists.get(position).getCar_number());
		// A box count of 0 is shown as 1, and any other value as it is; e.g. 3 shows "3".
		holder.tv_count.setText(lists.get(position).getBox() == 0 ? "1" : lists.get(position).getBox() + "");
		// 复用的视图先移除旧监听，避免回写到其他条目
		holder.cb_worry.setOnCheckedChangeListener(null);
		// The state is set before the new listener is attached, so this bind does not write back
		// into the bean.
		holder.cb_worry.setChecked(lists.get(position).isWorry());

		holder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add icon passes type 0 and the reduce icon passes type 1; the adapter itself
				// never changes the count.
				onItemClickListener.setCount(position, 0);
			}
		});

		holder.iv_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.setCount(position, 1);
			}
		});

		// Positions are captured at bind time, and each bind replaces the listeners, so a recycled
		// row reports its current position.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.setCancelItem(position);
			}
		});

		holder.cb_worry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This writes into the bean at this position; getData returns the same list, so
				// the caller sees the change without a callback.
				lists.get(position).setWorry(isChecked);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_name, tv_car_no, tv_count;
		public CheckBox cb_worry;
		public ImageView iv_add, iv_reduce, iv_delete;
	}

	public interface OnItemClickListener {
		void setCancelItem(int position);

		void setCount(int position, int type);

	}
}
