/*
 * Shows one duty handed over in the intent as a one-item list and lets the user void it from the
 * options menu. onCreate builds the list first, then initData reads the serialized "data" extra
 * and passes its id and contents to the adapter. The delete menu item opens a confirmation dialog,
 * and its confirm button posts the void request. On a 200 status the screen closes and
 * DutyActivity opens. The dutyBean field is shared by the menu handler and the request, so both
 * depend on the extra having been present.
 */
package com.evdavex.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.adapter.DutyListAdapter;
import com.evdavex.bean.BaseBean;
import com.evdavex.bean.DutyBean;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.evdavex.utils.JumpUtils;
import com.ggd.base.BaseActivity;
import com.ggd.base.BaseDialog;
import com.ggd.view.BaseRecyclerView;

import java.util.HashMap;

public class DutyDetailActivity extends BaseActivity implements View.OnClickListener, DutyListAdapter.OnGetDutyClickListener {
    private DutyListAdapter dutyListAdapter;
    private DutyBean.Lists dutyBean;
    private BaseRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // initUI must run before initData, because initData writes to the adapter that initUI
        // creates.
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        dutyListAdapter = new DutyListAdapter(context, this);
        recyclerView.setAdapter(dutyListAdapter);
    }

    @Override
    protected void initData() {
        // When the extra is absent, dutyBean stays null: the list stays empty and the delete item
        // does nothing.
        dutyBean = (DutyBean.Lists) getIntent().getSerializableExtra("data");
        if (dutyBean != null) {
            dutyListAdapter.setDutyId(dutyBean.getId());
            dutyListAdapter.setData(dutyBean);
        }
    }

    /**
     * Required by the adapter's listener interface; tapping a row takes no action on this screen.
     */
    @Override
    public void getDuty(int position) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The home_detail menu supplies the menu_delete item that onOptionsItemSelected checks
        // for.
        getMenuInflater().inflate(R.menu.home_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Voiding always goes through a confirmation dialog, and needs the duty passed in. The
        // event still falls through to the superclass.
        if (item.getItemId() == R.id.menu_delete && dutyBean != null) {
            showRemind("确认作废该任务？");
        }
        return super.onOptionsItemSelected(item);
    }

    private void showRemind(String des) {
        BaseDialog dialog = new BaseDialog(context);
        // Inflated with no parent because the dialog takes ownership of the view through
        // setContentView.
        View view = getLayoutInflater().inflate(R.layout.dialog_remind, null);
        dialog.setContentView(view);
        dialog.show();
        TextView tv_des = view.findViewById(R.id.tv_des);
        TextView tv_left = view.findViewById(R.id.tv_left);
        TextView tv_right = view.findViewById(R.id.tv_right);
        tv_des.setText(des);
        // The left button only closes the dialog, so cancelling sends no request.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so it is not left open if the
                // screen finishes in the callback.
                dialog.dismiss();
                delete();
            }
        });
    }

    private void delete() {
        HashMap<String, String> params = new HashMap<>();
        // The "task" type together with the duty's id tells the server which record to void.
        params.put("type", "task");
        params.put("id", dutyBean.getId());
        queue.add(new GsonRequest<BaseBean>(Request.Method.POST, Interfaces.DUTY_DELETE, BaseBean.class, params,
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        // A null response is dropped silently. Any status other than 200 shows the
                        // server's own message, and the screen stays open.
                        if (response != null) {
                            if (response.getStatus() == 200) {
                                // The screen finishes and DutyActivity is started in its place.
                                finish();
                                showToast("作废成功！");
                                JumpUtils.jumpToClass(context, DutyActivity.class);
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network or parsing failure shows the same generic message.
                showToast("系统异常，请稍后再试！");
            }
        }, context, true));
    }
}
