/*
 * Serves as the screen for adding a container batch or for re-dispatching an existing one,
 * depending on the isFromEdit extra read in initData. The user picks a container type from a
 * searchable dialog and enters a count. When the first radio option is checked, the user also
 * chooses drivers from a list loaded from the server. Ticking a driver in the full list rebuilds
 * the checked list, where each driver's box count can be raised or lowered. In add mode the
 * choices go back to the caller as a BoxInfoBean. In edit mode they are posted to the server as
 * numbered parameter slots.
 */
package com.evdavex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.adapter.BaseListAdapter;
import com.evdavex.adapter.DriverCheckedListAdapter;
import com.evdavex.adapter.DriverListAdapter;
import com.evdavex.bean.BaseBean;
import com.evdavex.bean.BaseListBean;
import com.evdavex.bean.BoxInfoBean;
import com.evdavex.bean.DriverBean;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.evdavex.utils.JumpUtils;
import com.ggd.base.BaseActivity;
import com.ggd.base.BaseDialog;
import com.ggd.utils.BaseUtils;
import com.ggd.view.BaseRecyclerView;
import com.ggd.view.EditTextWithDelete;
import com.ggd.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives the click callbacks of both driver adapters, since initUI passes this activity to each
 * of them.
 */
public class AddBoxActivity extends BaseActivity implements View.OnClickListener, DriverListAdapter.OnItemClickListener, DriverCheckedListAdapter.OnItemClickListener {

    private Button bt_set;
    private EditTextWithDelete et_count,et_name;
    private BaseDialog dialog;
    private LinearLayout ll_box_type,ll_assign;
    private TextView tv_box_type,tv_remind;
    private ListViewForScrollView list_driver,list_driver_checked;
    private BaseListAdapter baseListAdapter;
    private DriverListAdapter driverListAdapter;
    private DriverCheckedListAdapter driverCheckedListAdapter;
    private RadioGroup rg_assign;
    private RadioButton rb_assign;
    /**
     * Set only when a type is picked in the dialog, and setBack refuses to return while it is
     * empty.
     */
    private String boxId;
    private ScrollView scrollView;
    /**
     * Screen height, filled only in add mode and otherwise left at 0. It is the vertical scroll
     * target whenever the driver search text changes.
     */
    private int sHeight;
    /**
     * In edit mode these hold the existing child task's values from the intent, and editAssign
     * sends them back unchanged. editDriversId is the already assigned driver, pre-checked once
     * the full list loads.
     */
    private String id,child_id,container_type,editDriversId;
    private int child_container_num,task_child_status;
    /**
     * isAssign mirrors the radio group and is true only while rb_box_1 is checked.
     */
    private boolean isFromEdit,isAssign;
    /**
     * Rebuilt from the checked flags in allDrivers by setCheckedDriver, except for the one driver
     * seeded from the intent in edit mode.
     */
    private ArrayList<DriverBean.Data> checkedDrivers = new ArrayList<>();
    /**
     * Empty until the server list arrives, and getDriverData skips the request once it holds any
     * entry.
     */
    private ArrayList<DriverBean.Data> allDrivers = new ArrayList<>();
    private ArrayList<BaseListBean> boxTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_box);
        // initUI must run before initData, because initData checks rb_assign and fills the checked
        // adapter, both created in initUI.
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        rb_assign = findViewById(R.id.rb_box_1);
        et_count = findViewById(R.id.et_count);
        bt_set = findViewById(R.id.bt_set);
        tv_remind = findViewById(R.id.tv_remind);
        ll_assign = findViewById(R.id.ll_assign);
        rg_assign = findViewById(R.id.rg_assign);
        tv_box_type = findViewById(R.id.tv_box_type);
        ll_box_type = findViewById(R.id.ll_box_type);
        ll_box_type.setOnClickListener(this);
        scrollView = findViewById(R.id.scrollView);
        et_name = findViewById(R.id.et_name);
        list_driver_checked = findViewById(R.id.list_driver_checked);
        list_driver = findViewById(R.id.list_driver);
        bt_set.setOnClickListener(this);
        driverCheckedListAdapter = new DriverCheckedListAdapter(context, this);
        driverListAdapter = new DriverListAdapter(context, this);
        list_driver.setAdapter(driverListAdapter);
        list_driver_checked.setAdapter(driverCheckedListAdapter);
        // Choosing the first option shows the driver section and fetches drivers after 500 ms. Any
        // other option hides the section. In both cases the soft keyboard is hidden after a
        // further 500 ms delay.
        rg_assign.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(group.getCheckedRadioButtonId() == R.id.rb_box_1){
                    ll_assign.setVisibility(View.VISIBLE);
                    isAssign = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getDriverData();
                        }
                    }, 500);
                }else {
                    ll_assign.setVisibility(View.GONE);
                    isAssign = false;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(ll_assign.getWindowToken(), 0);
                        }
                    }
                }, 500);
            }
        });
        // Hides the keyboard 500 ms after any touch. Returning false leaves the event to the
        // scroll view's own handling, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(ll_assign.getWindowToken(), 0);
                        }
                    }
                }, 500);
                return false;
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scrollView.smoothScrollTo(0, sHeight);
                ArrayList<DriverBean.Data> drivers = new ArrayList<>();
                String key = s.toString();
                // An empty key restores the full list. Otherwise a driver is kept when its name or
                // car number contains the key as a case-sensitive substring; for example, key "12"
                // keeps car number "A123".
                if(key.equals("")){
                    driverListAdapter.setData(allDrivers);
                }else {
                    for (int i = 0; i < allDrivers.size(); i++) {
                        if (allDrivers.get(i).getDriver_name().contains(key) || allDrivers.get(i).getCar_number().contains(key)) {
                            drivers.add(allDrivers.get(i));
                        }
                    }
                    driverListAdapter.setData(drivers);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        isFromEdit = getIntent().getBooleanExtra("isFromEdit",false);
        // Edit mode disables the type and count fields, so only the driver assignment can change.
        if(isFromEdit){
            setTitle("重新派单");
            id = getIntent().getStringExtra("id");
            child_id = getIntent().getStringExtra("child_id");
            child_container_num = getIntent().getIntExtra("count",1);
            container_type = getIntent().getStringExtra("type");
            task_child_status = getIntent().getIntExtra("status",0);
            ll_box_type.setEnabled(false);
            et_count.setEnabled(false);
            tv_box_type.setText(container_type);
            et_count.setText(child_container_num + "");
            // This local does not set the field. Checking rb_assign fires the radio listener,
            // which sets the isAssign field and starts loading the driver list.
            boolean isAssign = getIntent().getBooleanExtra("isAssign",false);
            if(isAssign){
                rb_assign.setChecked(true);
                // The previously assigned driver arrives as a serialized object and is shown in
                // the checked list at once, before the full list is loaded.
                DriverBean.Data driver = (DriverBean.Data) getIntent().getSerializableExtra("driver");
                editDriversId = driver.getDriver_id();

                checkedDrivers.add(driver);
                driverCheckedListAdapter.setData(checkedDrivers);
            }

        }else {
            // In add mode the type choices come from the "boxes" extra. They are the list later
            // shown by showListDialog.
            boxTypes = (ArrayList<BaseListBean>) getIntent().getSerializableExtra("boxes");
            sHeight = BaseUtils.getScreenHeight(context);
        }
    }

    private void getDriverData() {
        // Caches the list, so reselecting the assign option does not refetch it.
        if(allDrivers.size() > 0){
            return;
        }
        GsonRequest<DriverBean> request = new GsonRequest<DriverBean>(
                Request.Method.POST,
                Interfaces.GET_DRIVER_LIST,
                DriverBean.class,
                null,
                new Response.Listener<DriverBean>() {
                    @Override
                    public void onResponse(DriverBean response) {
                        if(response != null){
                            if(response.getStatus() == 200){
                                if(response.getData() != null){
                                    // Replaces the whole list and pre-checks any driver whose id
                                    // equals editDriversId. In add mode that id is null, so equals
                                    // is false and nothing is pre-checked.
                                    allDrivers = response.getData();
                                    for(int i=0;i<allDrivers.size();i++){
                                        if(allDrivers.get(i).getDriver_id().equals(editDriversId)){
                                            allDrivers.get(i).setChecked(true);
                                        }
                                    }
                                    driverListAdapter.setData(allDrivers);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                },
                context,true);
        queue.add(request);
    }

    /**
     * The dialog and its adapter are built on the first call only. The search watcher keeps
     * filtering the list passed on that first call.
     */
    private void showListDialog(final ArrayList<BaseListBean> boxTypes){
        if(dialog == null){
            dialog = new BaseDialog(context);
            View view = View.inflate(context,R.layout.dialog_list,null);
            dialog.setContentView(view);
            BaseRecyclerView list = view.findViewById(R.id.list);
            list.setLayoutManager(new LinearLayoutManager(context));
            baseListAdapter = new BaseListAdapter(context, new BaseListAdapter.OnItemClickListener() {
                @Override
                public void itemClick(BaseListBean bean) {
                    dialog.dismiss();
                    tv_box_type.setText(bean.getName());
                    boxId = bean.getId();
                }
            });
            list.setAdapter(baseListAdapter);
            EditTextWithDelete et_key = view.findViewById(R.id.et_key);
            et_key.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ArrayList<BaseListBean> beans = new ArrayList<>();
                    String key = s.toString();
                    // As with the driver search, an empty key shows every type, and otherwise the
                    // filter keeps names that contain the key.
                    if(key.equals("")){
                        baseListAdapter.cleanData();
                        baseListAdapter.setData(boxTypes);
                    }else {
                        for (int i = 0; i < boxTypes.size(); i++) {
                            if (boxTypes.get(i).getName().contains(key)) {
                                beans.add(boxTypes.get(i));
                            }
                        }
                        baseListAdapter.cleanData();
                        baseListAdapter.setData(beans);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Each opening resets the adapter to the full list, so a filter left from an earlier
        // search is not shown.
        baseListAdapter.cleanData();
        baseListAdapter.setData(boxTypes);
        dialog.show();
    }

    @Override
    public void setItem(int position) {
        // Toggles the tapped driver and resets its box count to 1 in either direction. It then
        // rebuilds the checked list from allDrivers.
        DriverBean.Data bean = driverListAdapter.getItem(position);
        bean.setChecked(!bean.isChecked());
        bean.setBox(1);
        driverListAdapter.notifyDataSetChanged();
        setCheckedDriver();
    }

    private void setCheckedDriver() {
        // Clears and refills checkedDrivers in the order of allDrivers, so the checked list always
        // follows the full list's order.
        checkedDrivers.clear();
        driverCheckedListAdapter.cleanData();
        for(int i=0;i<allDrivers.size();i++){
            if (allDrivers.get(i).isChecked()){
                checkedDrivers.add(allDrivers.get(i));
            }
        }
        driverCheckedListAdapter.setData(checkedDrivers);
    }

    @Override
    public void setCancelItem(int position) {
        // Finds the driver by id in allDrivers, because the checked list holds that driver's
        // entry. It unticks the driver, resets the box count to 1, clears urgency and then
        // rebuilds the checked list.
        for(int i=0;i<allDrivers.size();i++){
            if(allDrivers.get(i).getDriver_id().equals(driverCheckedListAdapter.getItem(position).getDriver_id())){
                allDrivers.get(i).setChecked(false);
                allDrivers.get(i).setBox(1);
                allDrivers.get(i).setWorry(false);
            }
        }
        driverListAdapter.notifyDataSetChanged();
        setCheckedDriver();
    }

    @Override
    public void setCount(int position, int type) {
        // Type 0 adds one box. Any other type removes one but never goes below 1: a count of 3
        // becomes 2, while a count of 1 stays 1.
        int count = driverCheckedListAdapter.getItem(position).getBox();
        if(type == 0){
            driverCheckedListAdapter.getItem(position).setBox(count + 1);
        }else {
            if(count == 1){
                return;
            }
            driverCheckedListAdapter.getItem(position).setBox(count - 1);
        }
        driverCheckedListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_box_type:
                showListDialog(boxTypes);
                break;
            case R.id.bt_set:
                if(isFromEdit){
                    editAssign();
                }else {
                    setBack();
                }
                break;
        }
    }

    private void editAssign() {
        // The count comes from the disabled count field, which initData filled from the "count"
        // extra.
        int count = Integer.parseInt(et_count.getText().toString());
        if(isAssign && driverCheckedListAdapter.getCount() == 0){
            showToast("请选择司机！");
            return;
        }
        // The boxes held by the checked drivers may not exceed the total. For example, a total of
        // 5 with drivers holding 3 and 3 gives 6 and is rejected with a toast.
        int sumCount = 0;
        for(int i=0;i<driverCheckedListAdapter.getCount();i++){
            sumCount += driverCheckedListAdapter.getItem(i).getBox();
        }
        if(sumCount > count){
            showToast("指派数量大于总数，请重新调整！");
            return;
        }
        // These fields identify the child task and are sent as they were received.
        HashMap<String,String> params = new HashMap();
        params.put("id", id);
        params.put("child_id", child_id);
        params.put("child_container_num", child_container_num + "");
        params.put("container_type", container_type);
        params.put("task_child_status", task_child_status + "");
        if(isAssign){
            // Each driver sends its box count in its own slot, from 1 up. If the drivers hold
            // fewer boxes than the original count, one more slot is added with type "2", no
            // driver and the rest of the boxes. Example: original 4, drivers holding 2 and 1 give
            // slots 1 and 2 counts 2 and 1, and slot 3 count 1.
            for (int i = 0; i < checkedDrivers.size(); i++){
                String n = "_" + (i + 1);
                params.put("new_child_type" + n, "1");
                params.put("new_child_container_num" + n, checkedDrivers.get(i).getBox() + "");
                params.put("new_is_urgent" + n, checkedDrivers.get(i).isWorry() ? "1" : "0");
                params.put("new_driver_id" + n, checkedDrivers.get(i).getDriver_id());
                params.put("new_driver_name" + n, checkedDrivers.get(i).getDriver_name());
                params.put("new_driver_phone" + n, checkedDrivers.get(i).getDriver_phone());
                params.put("new_car_id" + n, checkedDrivers.get(i).getCar_id());
                params.put("new_car_number" + n, checkedDrivers.get(i).getCar_number());
                params.put("new_car_driver_id" + n, checkedDrivers.get(i).getCar_driver_id());
                params.put("new_car_owner_bind_id" + n, checkedDrivers.get(i).getCar_owner_bind_id());
                params.put("new_car_owner_id" + n, checkedDrivers.get(i).getCar_owner_id());
                params.put("new_car_owner_name" + n, checkedDrivers.get(i).getCar_owner_name());
            }
            if(sumCount != child_container_num){
                String n = "_" + (checkedDrivers.size() + 1);
                params.put("new_child_type" + n, "2");
                params.put("new_child_container_num" + n, (child_container_num - sumCount) + "");
                params.put("new_is_urgent" + n, "0");
                params.put("new_driver_id" + n, "");
                params.put("new_driver_name" + n, "");
                params.put("new_driver_phone" + n, "");
                params.put("new_car_id" + n, "");
                params.put("new_car_number" + n, "");
                params.put("new_car_driver_id" + n, "");
                params.put("new_car_owner_bind_id" + n, "");
                params.put("new_car_owner_id" + n, "");
                params.put("new_car_owner_name" + n, "");
            }
        }else {
            // Without assignment, a single slot 1 of type "2" carries all of the original boxes
            // and no driver details.
            params.put("new_child_type_1", "2");
            params.put("new_child_container_num_1", child_container_num + "");
            params.put("new_is_urgent_1", "");
            params.put("new_driver_id_1", "");
            params.put("new_driver_name_1", "");
            params.put("new_driver_phone_1", "");
            params.put("new_car_id_1", "");
            params.put("new_car_number_1", "");
        }
        GsonRequest<BaseBean> request = new GsonRequest<BaseBean>(
                Request.Method.POST,
                Interfaces.DUTY_SET_ASSIGN,
                BaseBean.class,
                params,
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        if(response != null){
                            if(response.getStatus() == 200){
                                // On status 200 the screen closes, shows a success toast and opens
                                // DutyActivity. Any other status shows the server's message.
                                finish();
                                showToast("修改成功！");
                                JumpUtils.jumpToClass(context, DutyActivity.class);
                            }else {
                                showToast(response.getMsg());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, context,true);
        queue.add(request);
    }

    private void setBack() {
        // The checks run in this order: a type must be chosen, the count must be non-empty and at
        // least 1, assign mode needs a checked driver, and the drivers' total may not exceed the
        // count.
        if(TextUtils.isEmpty(boxId)){
            showToast("请选择箱型！");
            return;
        }
        if(TextUtils.isEmpty(et_count.getText().toString())){
            showToast("请填写数量！");
            return;
        }

        int count = Integer.parseInt(et_count.getText().toString());
        if(count < 1){
            showToast("请填写大于0的数量！");
            return;
        }
        if(isAssign && driverCheckedListAdapter.getCount() == 0){
            showToast("请选择司机！");
            return;
        }
        int sumCount = 0;
        for(int i=0;i<driverCheckedListAdapter.getCount();i++){
            sumCount += driverCheckedListAdapter.getItem(i).getBox();
        }
        if(sumCount > count){
            showToast("指派数量大于总数，请重新调整！");
            return;
        }
        BoxInfoBean bean = new BoxInfoBean();
        bean.setBox_type(tv_box_type.getText().toString());
        bean.setBox_type_id(boxId);
        bean.setBox_counts(count);
        bean.setAssign(isAssign);
        // The drivers are taken from the checked adapter's data, so each one's current box count
        // and urgency go back with the bean.
        bean.setDrivers(driverCheckedListAdapter.getData());

        Intent intent = new Intent();
        intent.putExtra("data",bean);
        // Returns the bean under the "data" extra with result code 1, then closes.
        setResult(1,intent);
        finish();
    }
}
