/*
 * Shows a pinyin-sorted, letter-indexed contact list in one of three modes chosen by intent
 * extras: picking a person for a private chat, picking members to create a group or add to one, or
 * picking members to remove. onCreate finds the views, then initData either takes members from the
 * "userList" extra (delete mode) or fetches every user from the server. Either way filledData
 * builds SourceDateList and the SortAdapter, which the search box later narrows. Row ticks and
 * select-all feed checkList, which the add and delete buttons turn into a comma-separated uid
 * parameter for a POST request.
 */
package com.evdavex.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.adapter.SortAdapter;
import com.evdavex.bean.BaseBean;
import com.evdavex.bean.ChatGroupBean;
import com.evdavex.bean.ChatUserBean;
import com.evdavex.bean.ContactSortModel;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.evdavex.utils.JumpUtils;
import com.evdavex.utils.PinyinComparator;
import com.evdavex.utils.PinyinUtils;
import com.evdavex.utils.SideBar;
import com.evdavex.utils.UserUtils;
import com.ggd.base.BaseActivity;
import com.ggd.view.EditTextWithDelete;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatContactsListActivity extends BaseActivity implements View.OnClickListener, SortAdapter.OnCheckListener {
    private TextView checkCounts;
    private CheckBox cb_all;
    private Button bt_delete;
    private Button bt_add;
    private LinearLayout ll_group;
    private ListView sortListView;
    private EditTextWithDelete mEtSearchName;
    private SideBar sideBar;
    private TextView tv_index;
    private SortAdapter adapter;
    private TextView mTvTitle;
    /**
     * Full unfiltered contact list built by filledData; filterData sorts and shows this same list
     * when the search text is empty.
     */
    private List<ContactSortModel> SourceDateList;
    /**
     * Read from the "group" extra; when true the options menu is hidden and tapping a row does not
     * open a private chat.
     */
    private boolean isGroup;
    private String group_id;
    /**
     * Rows the user has ticked, kept in step by check() and checkAll(); its size drives the "已选N人"
     * label and the add/delete requests.
     */
    private List<ContactSortModel> checkList = new ArrayList<>();
    private boolean isDelete;
    /**
     * All users returned by the server in the non-delete modes.
     */
    private ArrayList<ChatUserBean.Item> drivers = new ArrayList<>();
    /**
     * Current group members passed in the "userList" extra; in delete mode the logged-in user's
     * own entry is removed first.
     */
    private ArrayList<ChatUserBean.Item> hadDrivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initUI, because initUI looks up every view with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_contact_list);
        initUI();
    }

    @Override
    protected void initUI() {
        bt_delete = findViewById(R.id.bt_delete);
        cb_all = findViewById(R.id.cb_all);
        checkCounts = findViewById(R.id.checkCounts);
        bt_add = findViewById(R.id.bt_add);
        ll_group = findViewById(R.id.ll_group);
        mEtSearchName = findViewById(R.id.et_search);
        sideBar = findViewById(R.id.side_bar);
        tv_index = findViewById(R.id.tv_index);
        mTvTitle = findViewById(R.id.tv_title);
        sortListView = findViewById(R.id.list);
        bt_add.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
        // initData runs only after all views are bound, since it shows bt_delete, sets up sideBar
        // and may build the adapter straight away.
        initData();
        initEvents();
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkAll(isChecked);
            }
        });
    }

    @Override
    protected void initData() {

        isGroup = getIntent().getBooleanExtra("group", false);
        group_id = getIntent().getStringExtra("group_id");
        isDelete = getIntent().getBooleanExtra("isDelete", false);
        sideBar.setTextView(tv_index);
        if (isDelete) {
            bt_delete.setVisibility(View.VISIBLE);
            // Delete mode lists only existing members from the intent. Removing the
            // "office_"-prefixed own id keeps the user from removing themselves. The loop stops
            // after the first match, so the shifted indexes after remove() are never read.
            hadDrivers = (ArrayList<ChatUserBean.Item>) getIntent().getSerializableExtra("userList");
            for (int i = 0; i < hadDrivers.size(); i++) {
                if (hadDrivers.get(i).getUid().equals("office_" + UserUtils.getUserInfo().getId())) {
                    hadDrivers.remove(hadDrivers.get(i));
                    break;
                }
            }
            // Passing true makes filledData leave every row unchecked, ignoring any check flags on
            // the passed items.
            filledData(hadDrivers, true);
        } else {
            getAllUser();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group, menu);
        // Returning false hides the menu, so group-picking screens never show the group-list
        // entry.
        return !isGroup;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_group) {
            JumpUtils.jumpToClass(context, ChatGroupListActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    private void getAllUser() {
        // Fetches every user with no request parameters. Each user is pushed into the Rong
        // user-info cache so chat screens can show names and avatars. In group mode, users already
        // present in "userList" are marked checked and already-in-group, matched by uid. A null
        // reply, a non-200 status or an empty list leaves the screen empty, and network errors are
        // ignored.
        queue.add(new GsonRequest<ChatUserBean>(Request.Method.POST, Interfaces.GET_ALL_RONGYUN_LIST, ChatUserBean.class, null, new Response.Listener<ChatUserBean>() {
            @Override
            public void onResponse(ChatUserBean item) {
                if (item != null) {
                    if (item.getStatus() == 200) {
                        if (item.getData().getList().size() > 0) {
                            drivers = item.getData().getList();
                            for (int i = 0; i < drivers.size(); i++) {
                                UserInfo userInfo = new UserInfo(drivers.get(i).getUid(), drivers.get(i).getReal_name(), Uri.parse(drivers.get(i).getAvatar()));
                                RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                            }
                            if (isGroup){
                                ll_group.setVisibility(View.VISIBLE);
                                hadDrivers = (ArrayList<ChatUserBean.Item>) getIntent().getSerializableExtra("userList");
                                if (hadDrivers!=null&&hadDrivers.size()>0) {
                                    for (int i = 0; i < hadDrivers.size(); i++) {
                                        for (int j = 0; j < drivers.size(); j++) {
                                            if (hadDrivers.get(i).getUid().equals(drivers.get(j).getUid())) {
                                                drivers.get(j).setCheck(true);
                                                drivers.get(j).setHadGroup(true);
                                            }
                                        }
                                    }
                                }
                            }
                            filledData(drivers, false);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context, false));
    }


    private void initEvents() {

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null) {
                    // getPositionForSection takes the letter's char code and returns the first row
                    // in that section, or -1 when no contact starts with it.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        // Scrolls to the section's first row.
                        sortListView.setSelection(position);
                    }
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isGroup) {
                    // The position indexes the adapter's current rows, so it stays correct while a
                    // search filter is applied.
                    String targetId = adapter.getItem(position).getId();
                    RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, targetId);
                }
            }
        });

        //根据输入框输入值的改变来过滤搜索
        mEtSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //这里的s表示改变之后的整个字符串
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * 根据输入的名字或拼音首字母过滤联系人并刷新ListView
     */
    private void filterData(String filterStr) {
        // Nothing can be filtered before filledData has created the adapter; typing before the
        // data arrives is ignored.
        if (adapter == null) {
            return;
        }
        List<ContactSortModel> filterList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query shows the full list again; this assigns the same list object, so the
            // sort below reorders SourceDateList itself.
            filterList = SourceDateList;
        } else {
            filterList.clear();
            for (ContactSortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches if its name contains the query anywhere, ignoring case, or if its
                // full pinyin starts with the query. For example "zh" keeps a name whose pinyin
                // begins "ZH…" even when the name has no Latin letters.
                if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || PinyinUtils.getPingYin(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    filterList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterList, new PinyinComparator());
        adapter.updateListView(filterList);
    }

    /**
     * Converts server items into sortable rows. Only names whose pinyin first letter is A–Z are
     * kept; empty names and names starting with digits or symbols are dropped. The parameter
     * shadows the field of the same name and only controls whether check state is copied.
     */
    private void filledData(ArrayList<ChatUserBean.Item> items, boolean isDelete) {
        List<ContactSortModel> mSortList = new ArrayList<>();
        // Distinct first letters collected for the side index; the contains() check keeps each
        // letter once.
        ArrayList<String> mSortLetters = new ArrayList<>();//首字母集合
        for (int i = 0; i < items.size(); i++) {
            ChatUserBean.Item user = items.get(i);
            //汉字转换成拼音
            if (!TextUtils.isEmpty(user.getReal_name())) {
                String pinyin = PinyinUtils.getPingYin(user.getReal_name()).substring(0, 1);
                //上面获取到汉字对应的首字母,下面检查首字母是否为A-Z中的首字母并进行后续操作
                String sortString = pinyin.toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    ContactSortModel sortModel = new ContactSortModel();
                    sortModel.setName(user.getReal_name());
                    sortModel.setHead(user.getAvatar());
                    sortModel.setId(user.getUid());
                    if (!isDelete) {
                        sortModel.setCheck(user.isCheck());
                        sortModel.setHadGroup(user.isHadGroup());
                    }
                    // The section letter set here is what getPositionForSection and
                    // PinyinComparator use to group and order rows.
                    sortModel.setSortLetters(sortString.toUpperCase());
                    if (!mSortLetters.contains(sortString)) {
                        mSortLetters.add(sortString);
                    }
                    mSortList.add(sortModel);

                }
            }
        }
        SourceDateList = mSortList;
        // When no name survives the A–Z test, no adapter is created, so search and select-all have
        // no rows to act on.
        if (SourceDateList.size() > 0) {
            //排序
            Collections.sort(mSortLetters);
            sideBar.setIndexText(mSortLetters);//设置右侧索引字母
            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, new PinyinComparator());
            // The adapter gets this activity as its OnCheckListener, so ticking a row calls
            // check() below.
            adapter = new SortAdapter(this, SourceDateList, isGroup, this);
            sortListView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add:
                // A missing group_id means a new group is being created; otherwise the picked
                // people join the existing group.
                if (TextUtils.isEmpty(group_id)) {
                    creatGroup();
                } else {
                    addUserToGroup();
                }
                break;
            case R.id.bt_delete:
                deleteUser();
                break;
        }
    }

    private void creatGroup() {
        if (checkList.size() == 0) {
            showToast("请选择群组成员！");
            return;
        }

        // The current user is appended below, so two picks plus the user make the three-person
        // minimum. One pick is rejected.
        if (checkList.size() < 2) {
            showToast("群组至少满足3人！");
            return;
        }

        String uid = UserUtils.getUserInfo().getId();
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < checkList.size(); i++) {
            strings.add(checkList.get(i).getId());
        }
        strings.add("office_" + uid);
        Map<String, String> map = new HashMap<>();
        // The list's toString is stripped of brackets, e.g. [u1, u2, office_7] becomes "u1, u2,
        // office_7", comma-and-space separated.
        map.put("uid", strings.toString().replace("[", "").replace("]", ""));
        map.put("type", "2");
        queue.add(new GsonRequest<ChatGroupBean>(Request.Method.POST, Interfaces.ADD_CHAT_GROUP, ChatGroupBean.class, map, new Response.Listener<ChatGroupBean>() {
            @Override
            public void onResponse(ChatGroupBean item) {

                if (item != null) {
                    if (item.getStatus() == 200) {
                        showToast("创建成功！");
                        // The picker closes and the new group's conversation opens in its place.
                        // The group is cached with a placeholder name and an empty avatar Uri so
                        // the chat screen has something to show.
                        finish();
                        Group groupInfo = new Group(item.getData().getGroup_id(), "未命名", Uri.parse(""));
                        RongUserInfoManager.getInstance().refreshGroupInfoCache(groupInfo);
                        RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.GROUP, item.getData().getGroup_id());
                    } else {
                        showToast(item.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context, true));


    }

    /**
     * Sends only newly picked people. Rows flagged as already in the group are skipped, and if
     * nothing new remains the request is not sent.
     */
    private void addUserToGroup() {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < checkList.size(); i++) {
            if (!checkList.get(i).isHadGroup()) {//剔除已经在本群人员，不再次添加
                strings.add(checkList.get(i).getId());
            }
        }
        if (strings.size() == 0) {
            showToast("请选择群组成员！");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("uid", strings.toString().replace("[", "").replace("]", ""));
        map.put("group_id", group_id);
        map.put("type", "2");
        queue.add(new GsonRequest<BaseBean>(Request.Method.POST, Interfaces.ADD_USER_CHAT_GROUP, BaseBean.class, map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean item) {

                if (item != null) {
                    if (item.getStatus() == 200) {
                        showToast("添加成功！");
                        finish();
                    } else {
                        showToast(item.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context, true));


    }

    private void deleteUser() {
        if (checkList.size() == 0) {
            showToast("请选择删除人员！");
            return;
        }

        // hadDrivers excludes the current user, so at least two other members must remain. For
        // example, with 5 others, removing 4 leaves 1 and is refused, while removing 3 is allowed.
        if ((hadDrivers.size() - checkList.size()) < 2) {
            showToast("群至少要保留额外2个人");
            return;
        }

        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < checkList.size(); i++) {
            strings.add(checkList.get(i).getId());
        }

        Map<String, String> map = new HashMap<>();
        map.put("uid", strings.toString().replace("[", "").replace("]", ""));
        map.put("group_id", group_id);
        map.put("type", "2");
        queue.add(new GsonRequest<BaseBean>(Request.Method.POST, Interfaces.DEL_USER_CHAT_GROUP, BaseBean.class, map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean item) {

                if (item != null) {
                    if (item.getStatus() == 200) {
                        showToast("删除成功！");
                        finish();
                    } else {
                        showToast(item.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context, true));
    }

    /**
     * Callback from SortAdapter: type 0 means the row was ticked; any other value means it was
     * unticked.
     */
    @Override
    public void check(int type, ContactSortModel item) {
        if (type == 0) {
            checkList.add(item);
        } else {
            checkList.remove(item);
        }
        checkCounts.setText("已选" + checkList.size() + "人");
    }

    /**
     * Acts only on the adapter's current rows, so with a search active only the matching contacts
     * are affected. Selecting adds rows that were not yet checked, so rows pre-checked as existing
     * members never enter checkList. Deselecting leaves existing members ticked. Both paths skip
     * the user's own "office_" id when changing checkList.
     */
    private void checkAll(boolean isCheck) {
        if (isCheck) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (!adapter.getItem(i).isCheck()) {
                    adapter.getItem(i).setCheck(true);
                    if (!adapter.getItem(i).getId().equals("office_" + UserUtils.getUserInfo().getId())){
                        checkList.add(adapter.getItem(i));
                    }
                }
            }
            checkCounts.setText("已选" + checkList.size() + "人");
        } else {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (!adapter.getItem(i).isHadGroup()) {//已在本群的人员保持选中
                    adapter.getItem(i).setCheck(false);
                    if (!adapter.getItem(i).getId().equals("office_" + UserUtils.getUserInfo().getId())) {
                        checkList.remove(adapter.getItem(i));
                    }
                }
            }
            checkCounts.setText("已选" + checkList.size() + "人");
        }
        // The check flags were changed directly on the model objects, so the list must be redrawn
        // to show them.
        adapter.notifyDataSetChanged();
    }
}
