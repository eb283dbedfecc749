/*
 * Shows one tab's paged list of tickets, filtered by car, driver and date range, and on tab 2 also
 * by error reason. onActivityCreated sets up the list and listeners, builds the error choices,
 * loads the car and driver choices once through getBaseData, and then calls onRefresh. Each filter
 * change or swipe goes through onRefresh, which resets paging and calls getData. getData posts the
 * current filter fields and page. onLoadNext moves to the next page until a page comes back with
 * no rows. The three pick lists share showListDialog, and the type field tells the dialog's item
 * callback which filter to set, so onClick sets type before opening it.
 */
package com.evdavex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.activity.TicketActivity;
import com.evdavex.adapter.BaseListAdapter;
import com.evdavex.adapter.TicketListAdapter;
import com.evdavex.bean.BaseListBean;
import com.evdavex.bean.TicketFilterBean;
import com.evdavex.bean.TicketListBean;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.ggd.base.BaseDialog;
import com.ggd.base.BaseFragment;
import com.ggd.view.BaseRecyclerView;
import com.ggd.view.BaseSwipeRefreshLayout;
import com.ggd.view.EditTextWithDelete;
import com.ggd.view.OnLoadNextListener;
import com.ggd.view.timepicker.CustomDateToPicker;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fragment is its own listener for swipe refresh, load-next, ticket row clicks and filter view
 * clicks, so all of them run against the same paging and filter fields.
 */
public class TicketFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadNextListener, TicketListAdapter.OnItemClickListener, View.OnClickListener {

    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerView recyclerView;//小票列表
    private TicketListAdapter adapter;
    /**
     * Set when a page returns no rows, which stops onLoadNext from asking for more pages; only
     * onRefresh sets it back to false.
     */
    private boolean isEnd;
    /**
     * onLoadNext raises this before the request goes out, both failure paths in getData lower it
     * again, and onRefresh resets it to 1.
     */
    private int page = 1;//默认第一页数据
    /**
     * Counts list requests. Only the reply to the latest is used, so an earlier filter's or
     * page's rows never land in the list that onRefresh() cleared.
     */
    private int request;
    private LinearLayout ll_no_data;//无数据展示

    private TextView tv_car, tv_driver, tv_time, tv_error;//车辆、司机、时间、异常原因
    private ImageView iv_car_delete, iv_driver_delete, iv_time_delete, iv_error_delete;//车辆 司机 时间 异常原因 删除
    private LinearLayout ll_error;//异常原因选择
    /**
     * Each reason's id is its position plus one, so the first is "1" and the last is "5". This
     * leaves "0" free as the unfiltered value of error_reason_type.
     */
    private String[] errors = new String[]{"司机未确认", "小票不清楚", "杂作业小票", "没有箱号", "其他原因"};
    /**
     * Filled by getBaseData. If that request fails, this list and driverList stay as they were, so
     * the dialog shows no entries on a first load.
     */
    private ArrayList<BaseListBean> carList = new ArrayList<>();
    private ArrayList<BaseListBean> driverList = new ArrayList<>();
    private ArrayList<BaseListBean> errorList = new ArrayList<>();

    /**
     * These strings are posted unchanged by getData, so an empty string is what the server gets
     * when no filter is chosen.
     */
    private String carId = "";//车Id
    private String driverId = "";//司机Id
    private String start_time = "";//开始时间
    private String end_time = "";//结束时间
    private String error_reason_type = "0";//异常原因id 默认值

    /**
     * Read only when the dialog's item callback runs, so it holds the value from the last filter
     * the user opened.
     */
    private int type;//0:车辆 1:异常原因 3:司机
    private CustomDateToPicker datePicker;//选择时间
    private BaseListAdapter baseListAdapter;
    private int tab;//0、1、2 分别对应 confirm_status -1、1、0

    /**
     * Puts tab into the arguments bundle, and onActivityCreated reads it back from there. As an
     * instance method, it runs on an existing TicketFragment and returns a new one.
     */
    public TicketFragment newInstance(int tab) {
        TicketFragment fragment = new TicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_error = view.findViewById(R.id.ll_error);
        iv_error_delete = view.findViewById(R.id.iv_error_delete);
        tv_error = view.findViewById(R.id.tv_error);

        iv_car_delete = view.findViewById(R.id.iv_car_delete);
        iv_driver_delete = view.findViewById(R.id.iv_driver_delete);
        iv_time_delete = view.findViewById(R.id.iv_time_delete);

        ll_no_data = view.findViewById(R.id.ll_no_data);
        recyclerView = view.findViewById(R.id.rv_list);
        swipeRefreshLayout = view.findViewById(R.id.sr_layout);

        tv_car = view.findViewById(R.id.tv_car);
        tv_time = view.findViewById(R.id.tv_time);
        tv_driver = view.findViewById(R.id.tv_driver);

        // tv_error gets a click listener on every tab, but ll_error, which holds the error filter,
        // is shown only on tab 2.
        tv_car.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_driver.setOnClickListener(this);
        iv_car_delete.setOnClickListener(this);
        iv_driver_delete.setOnClickListener(this);
        iv_time_delete.setOnClickListener(this);
        tv_error.setOnClickListener(this);
        iv_error_delete.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs arguments to be set, as newInstance does. If the bundle has no "tab" key, the
        // value falls back to 0.
        tab = getArguments().getInt("tab", 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TicketListAdapter(context, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadNextListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Only tab 2 shows the error filter and sends error_reason_type, so errorList is built
        // only here.
        if (tab == 2) {
            ll_error.setVisibility(View.VISIBLE);
            // Cleared first: this runs again each time the view is recreated.
            errorList.clear();
            for (int i = 0; i < errors.length; i++) {
                BaseListBean baseListBean = new BaseListBean();
                baseListBean.setId(i + 1 + "");
                baseListBean.setName(errors[i]);
                errorList.add(baseListBean);
            }
        }
        // The picker must exist before tv_time can be clicked. onRefresh must come after the
        // adapter is set, because it calls adapter.cleanData().
        initDatePicker();
        getBaseData();
        onRefresh();
    }

    /**
     * 请求车辆、司机基础数据
     */
    private void getBaseData() {
        // Runs once per activity creation. Its reply only fills the lists that the car and driver
        // dialogs read and does not touch the ticket list.
        queue.add(new GsonRequest<>(Request.Method.GET, Interfaces.TICKET_BASE, TicketFilterBean.class, null,
                new Response.Listener<TicketFilterBean>() {
                    @Override
                    public void onResponse(TicketFilterBean response) {
                        if (response != null) {
                            if (response.getData() != null) {
                                // Each successful reply replaces carList and driverList.
                                // car_list and driver_list are expected to be non-null whenever
                                // status is 200.
                                if (response.getStatus() == 200) {
                                    carList.clear();
                                    driverList.clear();
                                    ArrayList<TicketFilterBean.CarList> car_list = response.getData().getCar_list();
                                    for (int i = 0; i < car_list.size(); i++) {
                                        BaseListBean baseListBean = new BaseListBean();
                                        baseListBean.setId(car_list.get(i).getCar_id());
                                        baseListBean.setName(car_list.get(i).getCar_number());
                                        carList.add(baseListBean);
                                    }
                                    ArrayList<TicketFilterBean.DriverList> driver_list = response.getData().getDriver_list();
                                    for (int i = 0; i < driver_list.size(); i++) {
                                        BaseListBean baseListBean = new BaseListBean();
                                        baseListBean.setId(driver_list.get(i).getDriver_id());
                                        baseListBean.setName(driver_list.get(i).getDriver_name());
                                        driverList.add(baseListBean);
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request is ignored, and any earlier car and driver choices are kept.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context, false));

    }

    /**
     * 获取数据
     */
    private void getData() {
        // These three steps happen before sending. The no-data view is hidden so a stale one does
        // not show while the new page loads, and both callbacks turn the refresh and loading
        // states off again.
        ll_no_data.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setLoadingState(true);
        HashMap<String, String> map = new HashMap<>();
        // The tab sets confirm_status: tab 0 sends "-1", tab 1 sends "1", and tab 2 sends "0". On
        // tab 2 with no reason picked, error_reason_type goes out as "0".
        if (tab == 0) {
            map.put("confirm_status", "-1");
        }
        if (tab == 1) {
            map.put("confirm_status", "1");
        }
        if (tab == 2) {
            map.put("confirm_status", "0");
            map.put("error_reason_type", error_reason_type + "");
        }
        // Every page asks for up to 50 rows. Filters that were cleared still go out with empty
        // values.
        map.put("page", String.valueOf(page));
        map.put("limit", "50");
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        map.put("car_id", carId);
        map.put("driver_id", driverId);

        // Example: page 2 is sent with sent = 1, and then the user picks a driver, which sends
        // page 1 with sent = 2. When the reply to request 1 arrives, 1 != 2, so it is dropped.
        final int sent = ++request;
        queue.add(new GsonRequest<>(Request.Method.POST, Interfaces.TICKET_LIST, TicketListBean.class, map,
                new Response.Listener<TicketListBean>() {
                    @Override
                    public void onResponse(TicketListBean response) {
                        // A dropped reply leaves the spinner alone because the newer request is
                        // still in flight and will clear it.
                        if (sent != request) return;
                        swipeRefreshLayout.setRefreshing(false);
                        recyclerView.setLoadingState(false);
                        if (response != null) {
                            if (response.getStatus() == 200 && response.getData() != null) {
                                // The no-data view shows only when the first page is empty. An
                                // empty later page just ends paging.
                                if (page == 1 && response.getData().getList().size() == 0) {
                                    ll_no_data.setVisibility(View.VISIBLE);
                                }
                                if (response.getData().getList().size() > 0) {
                                    // On page 1 the adapter was emptied by onRefresh beforehand,
                                    // so the rows shown come only from this filter.
                                    adapter.setData(response.getData().getList());
                                } else {
                                    // page keeps the number of the empty page, so a later
                                    // onRefresh is the only way to load more.
                                    isEnd = true;
                                }
                            } else {
                                // This covers a non-200 status or missing data. A null response
                                // changes nothing beyond clearing the loading state. The page was
                                // not loaded, so the next load-next asks for it again.
                                page--;
                                // The toast shows the server's own message for the failure.
                                showToast(response.getMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (sent != request) return;
                // Both callbacks clear the refreshing and loading flags that getData() set.
                // Otherwise the swipe spinner and the load-next guard stay on. The page was not
                // loaded, so the next load-next asks for it again.
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setLoadingState(false);
                page--;
            }
        }, context, false));
    }

    /**
     * 显示筛选列表dialog
     */
    private void showListDialog(ArrayList<BaseListBean> list) {
        // A new dialog and a new adapter are made on each open. The baseListAdapter field is
        // replaced each time, and the item callback reads type when it is clicked.
        BaseDialog dialog = new BaseDialog(context);
        View view = View.inflate(context, R.layout.dialog_list, null);
        dialog.setContentView(view);

        Button bt_cancel = view.findViewById(R.id.bt_cancel);
        BaseRecyclerView baseRecyclerView = view.findViewById(R.id.list);
        baseRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        baseListAdapter = new BaseListAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(BaseListBean bean) {
                // The chosen item's id replaces the filter that matches type, and its name becomes
                // the label. onRefresh then reloads from page 1 with the new filter.
                dialog.dismiss();
                switch (type) {
                    case 0:
                        carId = bean.getId();
                        tv_car.setText(bean.getName());
                        iv_car_delete.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        error_reason_type = bean.getId();
                        tv_error.setText(bean.getName());
                        iv_error_delete.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        driverId = bean.getId();
                        tv_driver.setText(bean.getName());
                        iv_driver_delete.setVisibility(View.VISIBLE);
                        break;
                }
                onRefresh();
            }
        });
        baseRecyclerView.setAdapter(baseListAdapter);

        EditTextWithDelete et_key = view.findViewById(R.id.et_key);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the entries whose name contains the typed text, and the match is
                // case-sensitive. For example, typing "A" keeps "A12" but not "a12". Clearing the
                // field shows the full list again.
                ArrayList<BaseListBean> dataList = new ArrayList<>();
                String search = charSequence.toString();
                if (search.equals("")) {
                    baseListAdapter.cleanData();
                    baseListAdapter.setData(list);
                } else {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getName().contains(search)) {
                            dataList.add(list.get(j));
                        }
                    }
                    baseListAdapter.cleanData();
                    baseListAdapter.setData(dataList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Fills the dialog with the full list before it is shown, since the text watcher only runs
        // once typing starts.
        baseListAdapter.cleanData();
        baseListAdapter.setData(list);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // Called by swipe, by every filter change and by onActivityCreated. Paging and the end
        // flag are reset, and the old rows are cleared before the first page of the new query is
        // asked for.
        page = 1;
        isEnd = false;
        adapter.cleanData();
        getData();
    }

    @Override
    public void onLoadNext() {
        // Example: page 2 is shown and the user scrolls to the end, so page becomes 3 and is
        // requested. If it fails, page drops back to 2, and the next load-next asks for 3 again.
        if (!isEnd) {
            page++;
            getData();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The activity gets every loaded row plus the index that was tapped, along with the
        // current error filter and tab. The cast needs the adapter's list to be Serializable.
        context.startActivity(new Intent(context, TicketActivity.class)
                .putExtra("error_reason_type",error_reason_type)
                .putExtra("position", position)
                .putExtra("data", (Serializable) adapter.getAllData())
                .putExtra("tab", tab));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car:
                type = 0;
                showListDialog(carList);
                break;
            case R.id.tv_time:
                // The picker opens at the current date and time, written in the same "yyyy-MM-dd
                // HH:mm" form as the bounds given in initDatePicker.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                datePicker.show(time);
                break;
            case R.id.tv_driver:
                type = 3;
                showListDialog(driverList);
                break;
            // Each delete button puts its filter back to the unfiltered value and the placeholder
            // label, hides itself and reloads.
            case R.id.iv_car_delete:
                carId = "";
                tv_car.setText("全部车辆");
                iv_car_delete.setVisibility(View.GONE);
                onRefresh();
                break;
            case R.id.iv_driver_delete:
                driverId = "";
                tv_driver.setText("全部司机");
                iv_driver_delete.setVisibility(View.GONE);
                onRefresh();
                break;
            case R.id.iv_time_delete:
                start_time = "";
                end_time = "";
                tv_time.setText("任务时间");
                iv_time_delete.setVisibility(View.GONE);
                onRefresh();
                break;
            case R.id.iv_error_delete:
                // "0" is the same as the field's starting value, which means no reason filter.
                error_reason_type = "0";
                tv_error.setText("全部异常类型");
                iv_error_delete.setVisibility(View.GONE);
                onRefresh();
                break;
            case R.id.tv_error:
                type = 1;
                showListDialog(errorList);
                break;
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initDatePicker() {
        CustomDateToPicker.ResultHandler handler = new CustomDateToPicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The result is two dates joined by "&". Whether or not they match, start gets "
                // 00:00:00" and end gets " 23:59:59", so both days are covered in full. A
                // single-day range shows one date as the label, and a longer range shows
                // "start至end".
                String[] times = time.split("&");
                if (times[0].equals(times[1])) {
                    tv_time.setText(times[0]);
                    start_time = times[0] + " 00:00:00";
                    end_time = times[1] + " 23:59:59";
                } else {
                    start_time = times[0] + " 00:00:00";
                    end_time = times[1] + " 23:59:59";
                    tv_time.setText(times[0] + "至" + times[1]);
                }
                // Shows the delete button, which clears both times and reloads.
                iv_time_delete.setVisibility(View.VISIBLE);
                onRefresh();
            }
        };
        datePicker = new CustomDateToPicker(context, handler, "2020-01-01 00:00", "2030-12-31 00:00");
        datePicker.setIsLoop(true);
    }
}
