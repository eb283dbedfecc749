/*
 * Lists repair requests and lets the user approve or refuse one through a dialog. getList loads
 * the whole list in one POST and turns the swipe spinner and the list's loading state on and off
 * around the call. It shows the empty view when the list comes back empty. Tapping a row opens
 * showDialog, whose radio group writes the shared status field. Confirming calls apply, which
 * sends status and the entered text and, on success, runs onRefresh to clear and reload the list.
 */
package com.evdavex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.adapter.RepariListAdapter;
import com.evdavex.bean.BaseBean;
import com.evdavex.bean.RepairBean;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.ggd.base.BaseActivity;
import com.ggd.base.BaseDialog;
import com.ggd.view.BaseRecyclerView;
import com.ggd.view.BaseSwipeRefreshLayout;
import com.ggd.view.EditTextWithDelete;

import java.util.HashMap;
import java.util.Map;

public class RepairApplyActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, RepariListAdapter.OnItemClickListener {

    private LinearLayout ll_no_data;

    private BaseSwipeRefreshLayout swipeRefreshLayout;

    private BaseRecyclerView recyclerView;

    private RepariListAdapter repariListAdapter;

    private int status = 21;//21-同意  20-拒绝

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_list);
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        ll_no_data = findViewById(R.id.ll_no_data);
        swipeRefreshLayout = findViewById(R.id.sr_layout);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        repariListAdapter = new RepariListAdapter(context, this);
        recyclerView.setAdapter(repariListAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        getList();
    }

    @Override
    public void onRefresh() {
        ll_no_data.setVisibility(View.GONE);
        // The adapter is emptied before the reload so stale rows do not remain, and the empty view
        // stays hidden until the reply decides.
        repariListAdapter.cleanData();
        getList();
    }

    //获取数据
    private void getList() {
        // Both indicators are switched off in both the success and the error callback, so a failed
        // request does not leave the spinner running.
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setLoadingState(true);
        queue.add(new GsonRequest<RepairBean>(Request.Method.POST, Interfaces.REPAIR_LIST,
                RepairBean.class, null, new Response.Listener<RepairBean>() {
            @Override
            public void onResponse(RepairBean repairBean) {
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setLoadingState(false);
                if (repairBean != null) {
                    if (repairBean.getStatus() == 200) {
                        // A non-200 status shows the server message and leaves the current rows
                        // and empty view as they are.
                        if (repairBean.getData().getList().size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                            repariListAdapter.setData(repairBean.getData().getList());
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast(repairBean.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setLoadingState(false);
            }
        }, context, false));
    }

    //item点击事件
    @Override
    public void itemClick(int i) {
        RepairBean.Item item = repariListAdapter.getItem(i);
        // A null item opens no dialog.
        if (item == null) {
            return;
        }
        showDialog(item);
    }

    //弹出申请处理框
    private void showDialog(RepairBean.Item item) {
        // A new dialog is built for each tap, so its listeners capture only this item.
        BaseDialog dialog = new BaseDialog(context);
        View view = View.inflate(context, R.layout.dialog_repair_remind, null);
        dialog.setContentView(view);
        RadioGroup rg_group = view.findViewById(R.id.rg_group);
        TextView tv_left = view.findViewById(R.id.tv_left);
        TextView tv_right = view.findViewById(R.id.tv_right);
        //补充其它要求或拒绝原因
        EditTextWithDelete et_other = view.findViewById(R.id.et_des);
        // Reset because status is a field shared by all dialogs; without this, a refusal chosen in
        // an earlier dialog would carry over to this one.
        status = 21;
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_1) {
                    et_other.setHint("补充其它要求");
                    status = 21;
                } else {
                    et_other.setHint("可填写拒绝原因");
                    status = 20;
                }
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A refusal needs a reason, while an approval may be sent with empty text.
                if (status == 20 && TextUtils.isEmpty(et_other.getText().toString())) {
                    showToast("输入拒绝原因！");
                    return;
                }
                dialog.dismiss();
                apply(item, et_other.getText().toString());
            }
        });
        dialog.show();
    }

    //申请操作
    private void apply(RepairBean.Item item, String str) {
        Map<String, String> map = new HashMap<>();
        map.put("id", item.getId());
        // status is read when the request is built, so it reflects the radio choice in effect when
        // the confirm button was pressed.
        map.put("status", status + "");
        map.put("maintenance_shop_id", item.getMaintenance_shop_id());
        map.put("maintenance_shop", item.getMaintenance_shop());
        // The same text fills both the requirement and the refusal-reason parameter, whichever
        // choice was made.
        map.put("dispatch_maintenance_requirement", str);
        map.put("dispatch_refuse_reason", str);
        queue.add(new GsonRequest<BaseBean>(Request.Method.POST, Interfaces.REPAIR_APPLY,
                BaseBean.class, map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null) {
                    if (baseBean.getStatus() == 200) {
                        showToast("操作成功！");
                        // Reloading through onRefresh clears the adapter first, so the list is
                        // rebuilt from the server's reply.
                        onRefresh();
                    } else {
                        showToast(baseBean.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context, true));
    }

}
