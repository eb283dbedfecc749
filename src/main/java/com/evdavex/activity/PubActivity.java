/*
 * Lets a dispatcher fill in and post a transport job: paying customer, job type, start and
 * destination stations, departure and arrival times, container groups with their assigned drivers,
 * a price adjustment and contact details. On creation it binds the views, builds two date pickers
 * and requests the base lists (customers, stations, job types, container types) into member lists.
 * Tapping a selection row copies the matching list into a searchable dialog, and the shared type
 * field decides which id and label the chosen entry fills. Container groups come back from
 * AddBoxActivity through onActivityResult. pub validates the form, flattens it into a string map
 * with the container groups as JSON, and posts it at most once per three-second window.
 */
package com.evdavex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.adapter.AssignDriverListAdapter;
import com.evdavex.adapter.BaseListAdapter;
import com.evdavex.bean.BaseBean;
import com.evdavex.bean.BaseListBean;
import com.evdavex.bean.BoxInfoBean;
import com.evdavex.bean.PubBoxListBean;
import com.evdavex.bean.PubDutyBaseBean;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.evdavex.utils.JumpUtils;
import com.evdavex.utils.SharedPreferencesUtils;
import com.ggd.base.BaseActivity;
import com.ggd.base.BaseDialog;
import com.ggd.utils.TimeUtils;
import com.ggd.view.BaseRecyclerView;
import com.ggd.view.EditTextWithDelete;
import com.ggd.view.ListViewForScrollView;
import com.ggd.view.timepicker.CustomDatePicker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 描述：发布界面
 */
public class PubActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, AssignDriverListAdapter.OnItemClickListener {
    private CustomDatePicker start_time; //发车时间
    private CustomDatePicker end_time; //到车时间
    /**
     * Written by onClick just before showListDialog and read later inside the dialog's item
     * callback, so it must be set before each dialog opens.
     */
    private int type; //点击按钮类型 0:客户 1:作业类型 2:起始场站 3:目的场站
    private ScrollView scrollView;
    private LinearLayout ll_costumer, ll_start_time, ll_end_time, ll_add_box, ll_duty_type, ll_start_station, ll_end_station;
    private TextView tv_costumer, tv_duty_type, tv_start_time, tv_end_time, tv_start_station, tv_end_station;
    private EditTextWithDelete et_order_no, et_linker, et_add_money, et_reduce_money, et_mobile, et_other;
    private ListViewForScrollView list_driver;
    private Button bt_post;
    private RadioGroup rg_box_type; //空重

    /**
     * These four lists are filled only by getBaseData's response. Until that response arrives they
     * are empty, so a dialog opened earlier shows no entries.
     */
    private ArrayList<BaseListBean> customers = new ArrayList<>();
    private ArrayList<BaseListBean> stations = new ArrayList<>();
    private ArrayList<BaseListBean> dutyTypes = new ArrayList<>();
    private ArrayList<BaseListBean> boxes = new ArrayList<>();
    /**
     * Holds the container groups returned by AddBoxActivity. pub uses its size to decide whether
     * any container was added.
     */
    private ArrayList<BoxInfoBean> boxlists = new ArrayList<>();
    /**
     * An empty string means "not chosen yet". pub rejects the form while any of these four ids is
     * still empty.
     */
    private String costumerId = ""; //客户id
    private String dutyTypeId = ""; //作业类型id
    private String startStationId = ""; //起始场站id
    private String endStationId = ""; //目的场站id

    /**
     * Starts at the int default 0 and changes only when the radio group reports a new checked
     * button.
     */
    private int empty_weight; //空重 0:空 1:重
    private BaseListAdapter baseListAdapter;
    private AssignDriverListAdapter assignDriverListAdapter;
    /**
     * Set true when a request is sent and reset by a delayed task 3000 ms later, whatever the
     * response. Taps on the post button during that window send nothing.
     */
    private boolean isPubing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub);
        // initUI must run before initData, because the date pickers write into tv_start_time and
        // tv_end_time, which are found in initUI.
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        rg_box_type = findViewById(R.id.rg_box_type);
        et_add_money = findViewById(R.id.et_add_money);
        et_reduce_money = findViewById(R.id.et_reduce_money);
        et_mobile = findViewById(R.id.et_mobile);
        et_other = findViewById(R.id.et_other);
        et_order_no = findViewById(R.id.et_order_no);
        et_linker = findViewById(R.id.et_linker);
        bt_post = findViewById(R.id.bt_post);

        tv_start_station = findViewById(R.id.tv_start_station);
        tv_end_station = findViewById(R.id.tv_end_station);

        // Passing this as the listener lets the adapter call deleteBox when a container row is
        // removed.
        assignDriverListAdapter = new AssignDriverListAdapter(context, this);
        list_driver = findViewById(R.id.list_driver);
        list_driver.setAdapter(assignDriverListAdapter);


        ll_start_station = findViewById(R.id.ll_start_station);
        ll_end_station = findViewById(R.id.ll_end_station);
        tv_duty_type = findViewById(R.id.tv_duty_type);
        ll_duty_type = findViewById(R.id.ll_duty_type);
        ll_add_box = findViewById(R.id.ll_add_box);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_costumer = findViewById(R.id.tv_costumer);
        ll_costumer = findViewById(R.id.ll_costumer);
        scrollView = findViewById(R.id.scrollView);
        ll_start_time = findViewById(R.id.ll_start_time);
        ll_end_time = findViewById(R.id.ll_end_time);
        ll_costumer.setOnClickListener(this);
        ll_start_time.setOnClickListener(this);
        ll_end_time.setOnClickListener(this);
        ll_add_box.setOnClickListener(this);
        ll_duty_type.setOnClickListener(this);
        ll_start_station.setOnClickListener(this);
        ll_end_station.setOnClickListener(this);
        bt_post.setOnClickListener(this);

        //空重
        rg_box_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only rb_type1 maps to 0. Any other checked id, including a cleared group, maps
                // to 1.
                if (i == R.id.rb_type1)
                    empty_weight = 0;
                else
                    empty_weight = 1;
            }
        });
    }

    @Override
    protected void initData() {
        initStartDatePicker();
        initEndDatePicker();
        getBaseData();
    }

    /**
     * 时间选择器
     */
    private void initStartDatePicker() {
        // The callback writes the picked time straight into the label. pub later parses that text
        // with the same yyyy-MM-dd HH:mm pattern, so the picker's format and pub's parsing pattern
        // must stay in step.
        start_time = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_start_time.setText(time);
            }
        }, "2020-01-01 00:00", "2030-01-01 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        start_time.showSpecificTime(true); // 显示时和分
        start_time.setIsLoop(true); // 允许循环滚动
        // The start time defaults to the current time, so it is never empty. The end time gets no
        // default and stays optional until picked.
        tv_start_time.setText(TimeUtils.getCurrentTime());
    }

    private void initEndDatePicker() {
        end_time = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_end_time.setText(time);
            }
        }, "2020-01-01 00:00", "2030-01-01 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        end_time.showSpecificTime(true); // 显示时和分
        end_time.setIsLoop(true); // 允许循环滚动
    }


    /**
     * 作用：输入框聚焦时，屏幕自动滚动到最底端
     */
    private void setScrollBottom() {
        // Posting the scroll 100 ms later lets it run after the current focus handling has
        // finished, rather than inside it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setScrollBottom();
        }
    }

    /**
     * 显示列表弹框
     *
     * @param list
     */
    private void showListDialog(final ArrayList<BaseListBean> list) {
        // Builds a one-off dialog for a list of id/name entries. The adapter shows the whole list,
        // typing in et_key narrows it, and a tap stores the entry according to type and closes the
        // dialog.
        final BaseDialog dialog = new BaseDialog(context);
        final View view = View.inflate(context, R.layout.dialog_list, null);
        dialog.setContentView(view);
        BaseRecyclerView baseRecyclerView = view.findViewById(R.id.list);
        baseRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        baseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll of the list hides the soft keyboard opened by the search field.
                hideKey(view);
            }
        });
        // A new adapter is made for every dialog and replaces the field. The text watcher below
        // reaches it through that field, so it always filters the adapter of the most recently
        // opened dialog.
        baseListAdapter = new BaseListAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(BaseListBean bean) {
                hideKey(view);
                dialog.dismiss();
                // A type outside 0 to 3 only dismisses the dialog and hides the keyboard; no id or
                // label changes.
                switch (type) {
                    case 0:
                        // The chosen customer is saved as JSON so that the next customer dialog in
                        // onClick can move it to the top.
                        SharedPreferencesUtils.set("lastCustomer", new Gson().toJson(bean));
                        costumerId = bean.getId();
                        tv_costumer.setText(bean.getName());
                        break;
                    case 1:
                        dutyTypeId = bean.getId();
                        tv_duty_type.setText(bean.getName());
                        break;
                    case 2:
                        startStationId = bean.getId();
                        tv_start_station.setText(bean.getName());
                        break;
                    case 3:
                        endStationId = bean.getId();
                        tv_end_station.setText(bean.getName());
                        break;
                }
            }
        });
        baseRecyclerView.setAdapter(baseListAdapter);
        EditTextWithDelete et_key = view.findViewById(R.id.et_key);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Case-sensitive substring match on the name. For example, key "A" on names
                // [Alpha, Beta, Gamma] keeps Alpha and Gamma. An empty key restores the full list
                // passed to the dialog.
                ArrayList<BaseListBean> searchList = new ArrayList<>();
                String key = charSequence.toString();
                if (key.equals("")) {
                    baseListAdapter.cleanData();
                    baseListAdapter.setData(list);
                } else {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getName().contains(key))
                            searchList.add(list.get(j));
                    }
                    baseListAdapter.cleanData();
                    baseListAdapter.setData(searchList);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        baseListAdapter.cleanData();
        baseListAdapter.setData(list);
        dialog.show();
    }

    /**
     * 隐藏键盘
     */
    private void hideKey(View view) {
        // Uses the window token of the dialog's view, so it hides a keyboard raised inside the
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 提交
     */
    private void pub() {
        // The checks run in a fixed order and stop at the first failure, so the user sees only one
        // message per tap.
        if (TextUtils.isEmpty(costumerId)) {
            showToast("请选择付费客户！");
            return;
        }

        if (TextUtils.isEmpty(dutyTypeId)) {
            showToast("请选择作业类型！");
            return;
        }

        if (TextUtils.isEmpty(startStationId)) {
            showToast("请选择起始场站！");
            return;
        }

        if (TextUtils.isEmpty(endStationId)) {
            showToast("请选择目的场站！");
            return;
        }

        // Runs only when an end time was picked. Because the test is >=, an end time equal to the
        // start time is rejected as well as an earlier one.
        if (!TextUtils.isEmpty(tv_end_time.getText().toString())) {
            if (TimeUtils.getString2Date_long(tv_start_time.getText().toString(), "yyyy-MM-dd HH:mm") >=
                    TimeUtils.getString2Date_long(tv_end_time.getText().toString(), "yyyy-MM-dd HH:mm")) {
                showLongToast("结束时间不能在开始时间之前！");
                return;
            }
        }

        // The form needs at least one container group from AddBoxActivity before anything is sent.
        if (boxlists.size() == 0) {
            showToast("请添加箱柜信息！");
            return;
        }

        // At most one of the two amounts may be filled. For example, add "50" with reduce empty
        // gives plus_or_minus "plus" and price "50". With both empty, both fields are sent as
        // empty strings.
        if (!TextUtils.isEmpty(et_add_money.getText().toString()) && !TextUtils.isEmpty(et_reduce_money.getText().toString())) {
            showToast("加减价只能填写一个！");
            return;
        }

        String plus_or_minus = ""; //加减价 minus:减价 plus:加价
        String plus_and_minus_price = ""; //金额
        if (!TextUtils.isEmpty(et_add_money.getText().toString())) {
            plus_or_minus = "plus";
            plus_and_minus_price = et_add_money.getText().toString();
        }

        if (!TextUtils.isEmpty(et_reduce_money.getText().toString())) {
            plus_or_minus = "minus";
            plus_and_minus_price = et_reduce_money.getText().toString();
        }

        // All values are sent as strings. end_time is the only key that is added conditionally;
        // the other keys are present on every post, even when their text is empty.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("customer_id", costumerId);
        hashMap.put("customer_name", tv_costumer.getText().toString());
        hashMap.put("operational_nature", dutyTypeId);
        hashMap.put("start_station_id", startStationId);
        hashMap.put("start_station_name", tv_start_station.getText().toString());
        hashMap.put("end_station_id", endStationId);
        hashMap.put("end_station_name", tv_end_station.getText().toString());
        hashMap.put("start_time", tv_start_time.getText().toString());
        if (!TextUtils.isEmpty(tv_end_time.getText().toString()))
            hashMap.put("end_time", tv_end_time.getText().toString());
        hashMap.put("bill_num", et_order_no.getText().toString());
        hashMap.put("contacts", et_linker.getText().toString());
        hashMap.put("phone", et_mobile.getText().toString());
        hashMap.put("remark", et_other.getText().toString());
        hashMap.put("is_drafts", "0");
        hashMap.put("from", "app_dispatch");
        hashMap.put("plus_or_minus", plus_or_minus);
        hashMap.put("plus_and_minus_price", plus_and_minus_price);
        hashMap.put("empty_weight", empty_weight + "");

        // Each container group becomes one PubBoxListBean. For example, 5 boxes with drivers
        // holding 2 and 1 gives assign_num "3" and grab_order_num "2", the boxes left for drivers
        // to grab.
        ArrayList<BoxInfoBean> data = assignDriverListAdapter.getData();
        ArrayList<PubBoxListBean> pubBoxListBeans = new ArrayList<>();
        int total_container_num = 0; //箱柜总数
        for (int i = 0; i < data.size(); i++) {
            PubBoxListBean pubBoxListBean = new PubBoxListBean();
            pubBoxListBean.setContainer_type(data.get(i).getBox_type());
            pubBoxListBean.setTotal_container_num(data.get(i).getBox_counts());
            total_container_num = total_container_num + data.get(i).getBox_counts();
            int boxes = data.get(i).getBox_counts(); //总箱数
            int boxes_used = 0; //用户指定箱数
            for (int j = 0; j < data.get(i).getDrivers().size(); j++) {
                boxes_used = boxes_used + data.get(i).getDrivers().get(j).getBox();
            }
            pubBoxListBean.setAssign_num(boxes_used + "");

            pubBoxListBean.setGrab_order_num((boxes - boxes_used) + "");

            //司机列表
            ArrayList<PubBoxListBean.Item> items = new ArrayList<>();

            // Each assigned driver becomes an Item. Numeric car and driver ids are turned into
            // strings, and the worry flag is sent as 1 or 0 in is_urgent.
            for (int k = 0; k < data.get(i).getDrivers().size(); k++) {
                PubBoxListBean item_info = new PubBoxListBean();
                PubBoxListBean.Item item = item_info.new Item();
                item.setCar_driver_id(data.get(i).getDrivers().get(k).getCar_driver_id());
                item.setCar_owner_bind_id(data.get(i).getDrivers().get(k).getCar_owner_bind_id());
                item.setCar_owner_id(data.get(i).getDrivers().get(k).getCar_owner_id());
                item.setCar_owner_name(data.get(i).getDrivers().get(k).getCar_owner_name());
                item.setCar_id(data.get(i).getDrivers().get(k).getCar_id() + "");
                item.setDriver_id(data.get(i).getDrivers().get(k).getDriver_id() + "");
                item.setDriver_name(data.get(i).getDrivers().get(k).getDriver_name());
                item.setDriver_phone(data.get(i).getDrivers().get(k).getDriver_phone());
                item.setCar_number(data.get(i).getDrivers().get(k).getCar_number());
                item.setIs_urgent(data.get(i).getDrivers().get(k).isWorry() ? 1 : 0);
                item.setContainer_num(data.get(i).getDrivers().get(k).getBox());
                item.setIs_install_equipment(data.get(i).getDrivers().get(k).getIs_install_equipment());
                items.add(item);
            }

            // The running total is written again on every pass, so the value left in the map is
            // the sum over all groups. For example, groups of 5 and 3 end with "8". With no
            // groups, the key is never added.
            hashMap.put("total_container_num", total_container_num + "");

            pubBoxListBean.setAssign_container(items);
            pubBoxListBeans.add(pubBoxListBean);
        }


        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
        hashMap.put("container_info", gson.toJson(pubBoxListBeans));

        // The flag is cleared by the timer rather than by the response. A tap made more than 3
        // seconds after the first can send another request even while the first is still pending.
        if (!isPubing) {
            isPubing = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPubing = false;
                }
            }, 3000);
            queue.add(new GsonRequest<BaseBean>(Request.Method.POST, Interfaces.PUB_DUTY, BaseBean.class, hashMap,
                    new Response.Listener<BaseBean>() {
                        @Override
                        public void onResponse(BaseBean baseBean) {
                            // A null body does nothing. Status 200 opens DutyActivity and closes
                            // this screen. Any other status keeps the form and shows the reminder
                            // dialog.
                            if (baseBean != null) {
                                if (baseBean.getStatus() == 200) {
                                    showLongToast("发布成功！");
                                    JumpUtils.jumpToClass(context, DutyActivity.class);
                                    finish();
                                } else
                                    showRemindDialog();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }, context, true));
        }
    }


    @Override
    public void onClick(View view) {
        // Each selection row builds a fresh copy of its source list, sets type and opens the
        // dialog. The two time rows open their pickers, and ll_add_box starts AddBoxActivity.
        switch (view.getId()) {
            case R.id.ll_costumer:
                // The copies mean that reordering below never changes the customers field itself.
                final ArrayList<BaseListBean> lists = new ArrayList<>();
                for (int k = 0; k < customers.size(); k++) {
                    BaseListBean baseListBean = new BaseListBean();
                    baseListBean.setId(customers.get(k).getId());
                    baseListBean.setName(customers.get(k).getName());
                    lists.add(baseListBean);
                }
                // If a customer was saved earlier, its entry with the same id is removed and the
                // saved one is inserted first. For example, [A, B, C] with saved B becomes [B, A,
                // C]. A saved customer that is no longer in the list is still inserted, so the
                // list grows by one.
                String lastCustomer = (String) SharedPreferencesUtils.get("lastCustomer", "");
                if (!TextUtils.isEmpty(lastCustomer)) {
                    BaseListBean target = new Gson().fromJson(lastCustomer, BaseListBean.class);
                    for (int k = 0; k < customers.size(); k++) {
                        if (lists.get(k).getId().equals(target.getId())) {
                            lists.remove(k);
                            break;
                        }
                    }
                    lists.add(0, target);
                }
                type = 0;
                showListDialog(lists);
                break;
            case R.id.ll_start_time:
                // The picker opens at the time already shown, or at the current time formatted the
                // same way when the label is empty.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String date = sdf.format(new Date());
                if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
                    start_time.show(date);
                } else {
                    start_time.show(tv_start_time.getText().toString());
                }
                break;
            case R.id.ll_end_time:
                SimpleDateFormat sdf_end = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String date_end = sdf_end.format(new Date());
                if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
                    end_time.show(date_end);
                } else {
                    end_time.show(tv_end_time.getText().toString());
                }
                break;
            case R.id.ll_add_box:
                ArrayList<BaseListBean> list = new ArrayList<>();
                for (int k = 0; k < boxes.size(); k++) {
                    BaseListBean baseListBean = new BaseListBean();
                    baseListBean.setId(boxes.get(k).getId());
                    baseListBean.setName(boxes.get(k).getName());
                    list.add(baseListBean);
                }
                // Request code 0 pairs with the check in onActivityResult. The container-type list
                // is passed as a serializable extra under "boxes".
                startActivityForResult(new Intent(context, AddBoxActivity.class).putExtra("boxes", list), 0);
                break;
            case R.id.ll_duty_type:
                ArrayList<BaseListBean> list1 = new ArrayList<>();
                for (int k = 0; k < dutyTypes.size(); k++) {
                    BaseListBean baseListBean = new BaseListBean();
                    baseListBean.setId(dutyTypes.get(k).getId());
                    baseListBean.setName(dutyTypes.get(k).getName());
                    list1.add(baseListBean);
                }
                type = 1;
                showListDialog(list1);
                break;
            case R.id.ll_start_station:
                ArrayList<BaseListBean> list2 = new ArrayList<>();
                for (int k = 0; k < stations.size(); k++) {
                    BaseListBean baseListBean = new BaseListBean();
                    baseListBean.setId(stations.get(k).getId());
                    baseListBean.setName(stations.get(k).getName());
                    list2.add(baseListBean);
                }
                type = 2;
                showListDialog(list2);
                break;
            case R.id.ll_end_station:
                ArrayList<BaseListBean> list3 = new ArrayList<>();
                for (int k = 0; k < stations.size(); k++) {
                    BaseListBean baseListBean = new BaseListBean();
                    baseListBean.setId(stations.get(k).getId());
                    baseListBean.setName(stations.get(k).getName());
                    list3.add(baseListBean);
                }
                type = 3;
                showListDialog(list3);
                break;
            case R.id.bt_post: //发布
                pub();
                break;
        }
    }

    /**
     * 提示用户是否设置发车单价弹框
     */
    private void showRemindDialog() {
        // The dialog closes either by a touch outside it or by a tap on fl_bg.
        View view = View.inflate(context, R.layout.dialog_no_price, null);
        final BaseDialog baseDialog = new BaseDialog(context);
        baseDialog.setContentView(view);
        baseDialog.show();
        baseDialog.setCanceledOnTouchOutside(true);
        FrameLayout fl_bg = view.findViewById(R.id.fl_bg);
        fl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseDialog.dismiss();
            }
        });
    }

    /**
     * 获取基础数据【客户、箱柜类型等】
     */
    private void getBaseData() {
        // Runs once from initData. Each returned list is copied into a BaseListBean list, so the
        // dialogs and pub deal with a single id/name shape. Nothing is stored unless the body, its
        // data and status 200 are all present.
        queue.add(new GsonRequest<PubDutyBaseBean>(Request.Method.GET, Interfaces.GET_PUB_BASE_DATA, PubDutyBaseBean.class, null,
                new Response.Listener<PubDutyBaseBean>() {
                    @Override
                    public void onResponse(PubDutyBaseBean baseBean) {
                        if (baseBean != null) {
                            if (baseBean.getData() != null) {
                                if (baseBean.getStatus() == 200) {
                                    ArrayList<PubDutyBaseBean.Customer_list> customer_list = baseBean.getData().getCustomer_list();
                                    for (int k = 0; k < customer_list.size(); k++) {
                                        BaseListBean baseListBean = new BaseListBean();
                                        baseListBean.setId(customer_list.get(k).getId());
                                        baseListBean.setName(customer_list.get(k).getCustomer());
                                        customers.add(baseListBean);
                                    }

                                    ArrayList<PubDutyBaseBean.Station_list> station_list = baseBean.getData().getStation_list();
                                    for (int k = 0; k < station_list.size(); k++) {
                                        BaseListBean baseListBean = new BaseListBean();
                                        baseListBean.setId(station_list.get(k).getId());
                                        baseListBean.setName(station_list.get(k).getStation());
                                        stations.add(baseListBean);
                                    }

                                    ArrayList<PubDutyBaseBean.Operational_nature_list> operational_nature_list = baseBean.getData().getOperational_nature_list();
                                    for (int k = 0; k < operational_nature_list.size(); k++) {
                                        BaseListBean baseListBean = new BaseListBean();
                                        baseListBean.setId(operational_nature_list.get(k).getId());
                                        baseListBean.setName(operational_nature_list.get(k).getName());
                                        dutyTypes.add(baseListBean);
                                    }

                                    ArrayList<PubDutyBaseBean.Container_type_list> container_type_list = baseBean.getData().getContainer_type_list();
                                    for (int k = 0; k < container_type_list.size(); k++) {
                                        BaseListBean baseListBean = new BaseListBean();
                                        // For container types the id comes from the type field,
                                        // not from an id field.
                                        baseListBean.setId(container_type_list.get(k).getType());
                                        baseListBean.setName(container_type_list.get(k).getName());
                                        boxes.add(baseListBean);
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, context, false));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with code 1 for request 0 and a non-null intent is accepted. The group
        // arrives as a serializable "data" extra, is appended to boxlists, and the whole list is
        // handed to the adapter again.
        if (data != null && requestCode == 0 && resultCode == 1) {
            BoxInfoBean boxInfoBean = (BoxInfoBean) data.getSerializableExtra("data");
            boxlists.add(boxInfoBean);
            assignDriverListAdapter.setData(boxlists);
        }
    }

    @Override
    public void deleteBox(int position) {
        // Called back by the adapter through the listener passed in initUI, with the position of
        // the row to remove.
        assignDriverListAdapter.cleanItemData(position);
    }
}
