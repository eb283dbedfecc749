/*
 * Fills five views from a serialized child task, then its single button forwards that task's ids,
 * box count, container type, status and, if one is set, its current driver to AddBoxActivity.
 * initData must run before any click, because onClick reads the child and id fields it sets.
 */
package com.evdavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavex.R;
import com.evdavex.bean.DriverBean;
import com.evdavex.bean.DutyBean;
import com.ggd.base.BaseActivity;

/**
 * Shows one child task of a duty (extras "data" and the duty "id") and re-dispatches it through
 * AddBoxActivity's edit mode.
 */
public class ChildDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_box, tv_status, tv_name, tv_car_no, tv_mobile;
    /**
     * The only view given this listener, so onClick does not check which view was tapped.
     */
    private Button bt_set;
    private DutyBean.Child_info child;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_detail);
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        tv_box = findViewById(R.id.tv_box);
        tv_status = findViewById(R.id.tv_status);
        tv_name = findViewById(R.id.tv_name);
        tv_car_no = findViewById(R.id.tv_car_no);
        tv_mobile = findViewById(R.id.tv_mobile);
        bt_set = findViewById(R.id.bt_set);
        bt_set.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The caller must pass a DutyBean.Child_info under "data". Without it child is null and
        // the next setText throws.
        child = (DutyBean.Child_info) getIntent().getSerializableExtra("data");
        id = getIntent().getStringExtra("id");
        // Shown as in the duty's child rows: "A*2", the status label and "--" for an empty field.
        tv_box.setText(child.getContainer_type() + "*" + child.getChild_container_num());
        // Codes 10, 20 and 21 each get their own label. Any other value, for example 0 or 30,
        // falls to the last branch and shows 已完成.
        if (child.getTask_child_status() == 10) {
            tv_status.setText("待接单中");
        } else if (child.getTask_child_status() == 20) {
            tv_status.setText("待提箱号");
        } else if (child.getTask_child_status() == 21) {
            tv_status.setText("待提小票");
        } else {
            tv_status.setText("已完成");
        }
        tv_name.setText(TextUtils.isEmpty(child.getDriver_name()) ? "--" : child.getDriver_name());
        tv_car_no.setText(TextUtils.isEmpty(child.getCar_number()) ? "--" : child.getCar_number());
        tv_mobile.setText(TextUtils.isEmpty(child.getDriver_phone()) ? "--" : child.getDriver_phone());
    }

    @Override
    public void onClick(View v) {
        // The duty id from the extras and the child's own id both travel, so the edit screen can
        // address this exact child.
        Intent intent = new Intent(context, AddBoxActivity.class);
        intent.putExtra("isFromEdit", true);
        intent.putExtra("id", id);
        intent.putExtra("child_id", child.getChild_id());
        intent.putExtra("count", child.getChild_container_num());
        intent.putExtra("type", child.getContainer_type());
        intent.putExtra("status", child.getTask_child_status());
        // A child has a driver once its driver id is set and not "0", as in DutyListAdapter.
        boolean isAssign = !TextUtils.isEmpty(child.getDriver_id()) && !child.getDriver_id().equals("0");
        intent.putExtra("isAssign", isAssign);
        if (isAssign) {
            // The current driver comes in checked, holding all of this child's boxes.
            DriverBean.Data driver = new DriverBean().new Data();
            driver.setDriver_id(child.getDriver_id());
            driver.setDriver_name(child.getDriver_name());
            driver.setDriver_phone(child.getDriver_phone());
            driver.setCar_id(child.getCar_id());
            driver.setCar_number(child.getCar_number());
            driver.setCar_driver_id(child.getCar_driver_id());
            driver.setCar_owner_bind_id(child.getCar_owner_bind_id());
            driver.setCar_owner_id(child.getCar_owner_id());
            driver.setCar_owner_name(child.getCar_owner_name());
            driver.setBox(child.getChild_container_num());
            // Only is_urgent == 1 marks the driver as urgent. Any other value, 0 included, gives
            // false.
            driver.setWorry(child.getIs_urgent() == 1);
            intent.putExtra("driver", driver);
        }
        startActivity(intent);
    }
}
