/*
 * Lets the user write an announcement, pick the drivers who receive it in a dialog, post it, and
 * see earlier announcements. At start it loads the first page of the announcement history into
 * msgListAdapter and fetches every driver into allDrivers. The recipient dialog is built lazily
 * and shares driverListAdapter with setItem. Its confirm button fills checkedDrivers and sets all,
 * and pub reads both to build its request and reloads the history on success. The publish button
 * calls pub only when the text is non-empty and checkedDrivers holds at least one driver, so
 * recipients must be confirmed first.
 */
package com.evdavex.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.adapter.DriverListAdapter;
import com.evdavex.adapter.MsgListAdapter;
import com.evdavex.bean.BaseBean;
import com.evdavex.bean.DriverBean;
import com.evdavex.bean.MsgBean;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.ggd.base.BaseActivity;
import com.ggd.base.BaseDialog;
import com.ggd.view.EditTextWithDelete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the driver adapter's row listener, so taps on rows in the dialog arrive in setItem.
 */
public class PubMsgActivity extends BaseActivity implements DriverListAdapter.OnItemClickListener {

    private CheckBox cb_all;

    private RecyclerView recy_driver_list;

    private DriverListAdapter driverListAdapter;

    private RecyclerView recy_list;

    private MsgListAdapter msgListAdapter;

    private EditTextWithDelete et_msg;

    private Button bt_pub;

    private ArrayList<DriverBean.Data> checkedDrivers = new ArrayList<DriverBean.Data>();//选择的司机信息

    private ArrayList<DriverBean.Data> allDrivers = new ArrayList<DriverBean.Data>();//全部司机信息

    private TextView tv_chose_driver;

    private BaseDialog dialog;

    private LinearLayout ll_chose_driver;

    /**
     * Sent as announce_type: 1 when every driver was confirmed, 2 for a chosen subset. It stays 0
     * until the dialog's confirm button succeeds, and pub is reachable only after that.
     */
    private int all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_msg);
        // initUI runs before initData because the callbacks of the requests started by initData
        // write into the adapters created here.
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        tv_chose_driver = findViewById(R.id.tv_chose_driver);
        ll_chose_driver = findViewById(R.id.ll_chose_driver);
        driverListAdapter = new DriverListAdapter(context, this);
        msgListAdapter = new MsgListAdapter(context);
        recy_list = findViewById(R.id.recy_list);
        recy_list.setLayoutManager(new LinearLayoutManager(context));
        recy_list.setAdapter(msgListAdapter);
        et_msg = findViewById(R.id.et_msg);
        bt_pub = findViewById(R.id.bt_pub);
        //发布按钮点击事件
        bt_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks read state set elsewhere: an empty message or no confirmed
                // recipients stops here with a toast, so pub never builds an empty driver id
                // string.
                if (TextUtils.isEmpty(et_msg.getText().toString())) {
                    showToast("请填写发布内容！");
                    return;
                }
                if (checkedDrivers.size() == 0) {
                    showToast("请选择接受人！");
                    return;
                }
                pub(et_msg.getText().toString());
            }
        });
        ll_chose_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap passes the full driver list, so the adapter is reset to allDrivers even
                // if a search had narrowed it.
                showListDialog(allDrivers);
            }
        });
    }

    @Override
    protected void initData() {
        // The two requests are independent, and their responses can arrive in either order.
        list();
        getDriverData();
    }

    //显示接受人列表
    private void showListDialog(ArrayList<DriverBean.Data> listBeans) {
        // The dialog and its listeners are built once and reused. The search filter reads
        // allDrivers, so drivers that arrive after the first call are found too; later calls only
        // reset the adapter data.
        if (dialog == null) {
            dialog = new BaseDialog(context);
            View view = View.inflate(context, R.layout.dialog_driver_list, null);
            dialog.setContentView(view);
            cb_all = view.findViewById(R.id.cb_all);
            ListView listView = view.findViewById(R.id.list);
            listView.setAdapter(driverListAdapter);
            cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // isPressed is true only for a user tap. The setChecked calls that setItem
                    // makes to keep the box in step therefore do not re-run this loop, which would
                    // check or clear every driver.
                    if (compoundButton.isPressed()) {
                        for (int i = 0; i < allDrivers.size(); i++) {
                            if (driverListAdapter.getCount() > 0) {
                                driverListAdapter.getItem(i).setChecked(b);
                            }
                        }
                        driverListAdapter.notifyDataSetChanged();
                    }
                }
            });
            EditTextWithDelete et_key = view.findViewById(R.id.et_key);
            et_key.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    ArrayList<DriverBean.Data> list = new ArrayList<>();
                    String str = charSequence.toString();
                    // An empty query restores the full list and the select-all box. Any other text
                    // hides the box and keeps drivers whose name or car number contains it; typing
                    // "12" keeps a driver whose car number contains "12".
                    if (str.equals("")) {
                        cb_all.setVisibility(View.VISIBLE);
                        driverListAdapter.setData(allDrivers);
                    } else {
                        cb_all.setVisibility(View.GONE);
                        for (int j = 0; j < allDrivers.size(); j++) {
                            if (allDrivers.get(j).getDriver_name().contains(str) || allDrivers.get(j).getCar_number().contains(str)) {
                                list.add(allDrivers.get(j));
                            }
                        }
                        driverListAdapter.setData(list);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            Button bt_ok = view.findViewById(R.id.bt_ok);
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilt from scratch on each confirm, using the adapter's current data,
                    // which is the filtered list while a search is active.
                    checkedDrivers.clear();
                    for (int i = 0; i < driverListAdapter.getCount(); i++) {
                        if (driverListAdapter.getItem(i).isChecked()) {
                            checkedDrivers.add(driverListAdapter.getItem(i));
                        }
                    }
                    if (checkedDrivers.size() == 0) {
                        showToast("请选择接收人！");
                        return;
                    }
                    // The label shows the first checked driver's name and the count. With A, B and
                    // C chosen out of 10 it reads "A等3司机" and all becomes 2; with all 10 chosen it
                    // becomes "全部司机" and all becomes 1.
                    tv_chose_driver.setText(checkedDrivers.get(0).getDriver_name() + "等" + checkedDrivers.size() + "司机");
                    all = 2;
                    if (checkedDrivers.size() == allDrivers.size()) {
                        tv_chose_driver.setText("全部司机");
                        all = 1;
                    }
                    dialog.dismiss();
                }
            });
        }
        // Runs on every call, so the adapter shows the list passed in even when the dialog already
        // exists.
        driverListAdapter.setData(listBeans);
        dialog.show();
    }

    //获取所有司机信息
    private void getDriverData() {
        queue.add(new GsonRequest<DriverBean>(Request.Method.POST, Interfaces.GET_DRIVER_LIST,
                DriverBean.class, null, new Response.Listener<DriverBean>() {
            @Override
            public void onResponse(DriverBean listBean) {
                // On status 200 with data, the response list replaces allDrivers. Otherwise the
                // server's message is shown, and a null body or network error leaves allDrivers
                // unchanged.
                if (listBean != null) {
                    if (listBean.getStatus() == 200 && listBean.getData() != null) {
                        allDrivers = listBean.getData();
                    } else {
                        showToast(listBean.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context, false));
    }

    //发布
    private void pub(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("announce_type", all + "");
        // Driver ids are sent only for a subset. For ids 5 and 8 the loop builds "5,8," and
        // substring drops the trailing comma to give "5,8".
        if (all == 2) {
            String driver = "";
            for (int i = 0; i < checkedDrivers.size(); i++) {
                driver = driver + checkedDrivers.get(i).getDriver_id() + ",";
            }
            map.put("announce_driver", driver.substring(0, driver.length() - 1));
        }
        queue.add(new GsonRequest<BaseBean>(Request.Method.POST, Interfaces.PUB, BaseBean.class,
                map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null) {
                    if (baseBean.getStatus() == 200) {
                        showToast("发布成功！");
                        // Clearing the text and reloading the history makes the new announcement
                        // appear in the list.
                        et_msg.setText("");
                        list();
                    } else {
                        showToast(baseBean.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("系统异常，请稍后再试！");
            }
        }, context, true));
    }

    //发布记录
    private void list() {
        Map<String, String> map = new HashMap<>();
        // Only the first page is requested, and the adapter's data is replaced rather than
        // appended to.
        map.put("page", "1");
        queue.add(new GsonRequest<MsgBean>(Request.Method.GET, Interfaces.PUB_LIST, MsgBean.class,
                map, new Response.Listener<MsgBean>() {
            @Override
            public void onResponse(MsgBean msgBean) {
                if (msgBean != null) {
                    // A successful reply with an empty notice list also takes the toast branch, so
                    // the previous list stays on screen.
                    if (msgBean.getStatus() == 200 && msgBean.getData().getNotice_list().size() > 0) {
                        msgListAdapter.setData(msgBean.getData().getNotice_list());
                    } else {
                        showToast(msgBean.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context, false));
    }

    @Override
    public void setItem(int i) {
        // Position i indexes the adapter's current data, which may be a filtered list.
        DriverBean.Data item = driverListAdapter.getItem(i);
        item.setChecked(!item.isChecked());
        driverListAdapter.notifyDataSetChanged();
        // Copies the new state onto the allDrivers entry with the same driver id, so it is kept
        // when the full list is shown again.
        for (int k = 0; k < allDrivers.size(); k++) {
            if (item.getDriver_id() == allDrivers.get(k).getDriver_id()) {
                allDrivers.get(k).setChecked(item.isChecked());
            }
        }
        int temp = 0;
        // Counts checks across all drivers, not only the visible ones. The select-all box is
        // ticked only when every driver is checked; with no drivers, 0 equals 0 and it is ticked.
        for (int k = 0; k < allDrivers.size(); k++) {
            if (allDrivers.get(k).isChecked()) {
                temp++;
            }
        }
        if (temp == allDrivers.size()) {
            cb_all.setChecked(true);
        } else {
            cb_all.setChecked(false);
        }
    }
}
