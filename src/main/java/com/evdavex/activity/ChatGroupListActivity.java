/*
 * Fetches the user's chat groups with one POST request and shows them in a vertical RecyclerView.
 * onCreate runs initUI before initData because the response listener hands the returned data to
 * the adapter that initUI creates. A null response or a network error changes nothing on screen.
 */
package com.evdavex.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.adapter.ChatGroupListAdapter;
import com.evdavex.bean.ChatGroupListBean;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.ggd.base.BaseActivity;

/**
 * The user's chat groups; a tap opens that group's conversation (done by the adapter).
 */
public class ChatGroupListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ChatGroupListAdapter chatGroupListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_list);
        // Must stay after initUI, since the request's callback writes into chatGroupListAdapter.
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        chatGroupListAdapter = new ChatGroupListAdapter(context, new ChatGroupListAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(String groupId) {

            }
        });
        recyclerView.setAdapter(chatGroupListAdapter);
    }

    @Override
    protected void initData() {
        getGroups();
    }

    private void getGroups() {
        // The request carries no body (null fourth argument), and queue and context come from
        // BaseActivity.
        queue.add(new GsonRequest<ChatGroupListBean>(Request.Method.POST, Interfaces.GET_MY_GROUP, ChatGroupListBean.class, null,
                new Response.Listener<ChatGroupListBean>() {
                    @Override
                    public void onResponse(ChatGroupListBean response) {
                        if (response != null) {
                            // Only status 200 with non-null data reaches the adapter. A 200 with
                            // null data leaves the current rows as they are, and any other status,
                            // for example 401, shows the server's msg as a toast.
                            if (response.getStatus() == 200) {
                                if (response.getData() != null) {
                                    chatGroupListAdapter.setData(response.getData());
                                }
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context, false));
    }
}
