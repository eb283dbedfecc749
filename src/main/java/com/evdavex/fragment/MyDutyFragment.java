/*
 * Lists the user's duties for one tab of DutyActivity, thirty rows a page, from the MY_DUTY_LIST
 * endpoint. Pull-to-refresh resets to page 1, clears the adapter and fetches; reaching the end of
 * the list asks for the next page until isEnd is set. Each fetch in getData shows both loading
 * indicators, and only the reply to the latest request hides them and touches the list. The tab
 * argument, read in onActivityCreated, picks the status filter and is also passed to the adapter.
 */
package com.evdavex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.activity.DutyActivity;
import com.evdavex.adapter.HomeDutyListAdapter;
import com.evdavex.bean.DutyBean;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.ggd.base.BaseFragment;
import com.ggd.view.BaseRecyclerView;
import com.ggd.view.BaseSwipeRefreshLayout;
import com.ggd.view.OnLoadNextListener;

import java.util.HashMap;

public class MyDutyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadNextListener {

    private DutyActivity dutyActivity;
    private int tab;
    private int page = 1;
    /**
     * Counts list requests. Only the reply to the latest is used, so rows of a list asked before
     * the last onRefresh() never land in the cleared list.
     */
    private int request;
    private boolean isEnd;
    private BaseRecyclerView recyclerView;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_no_data;
    private HomeDutyListAdapter homeDutyListAdapter;

    /**
     * Builds a separate fragment with tab in its arguments, read back in onActivityCreated; the
     * instance it is called on is left unchanged.
     */
    public MyDutyFragment newInstance(int tab) {
        MyDutyFragment fragment = new MyDutyFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_duty, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_no_data = view.findViewById(R.id.ll_no_data);
        recyclerView = view.findViewById(R.id.rv_list);
        swipeRefreshLayout = view.findViewById(R.id.sr_layout);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dutyActivity = (DutyActivity) getActivity();
        // Defaults to tab 0 when no tab key was stored; getArguments must be non-null, so the
        // fragment needs arguments such as those newInstance sets.
        tab = getArguments().getInt("tab", 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        homeDutyListAdapter = new HomeDutyListAdapter(context, tab);
        recyclerView.setAdapter(homeDutyListAdapter);
        recyclerView.setLoadNextListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

    }


    private void getData () {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setLoadingState(true);
        HashMap<String, String> map = new HashMap<>();
        // Tabs 0, 1 and 2 send status 10, 20 and 30; any other tab sends no status.
        if (tab == 0) map.put("status", "10");
        if (tab == 1) map.put("status", "20");
        if (tab == 2) map.put("status", "30");
        map.put("page", String.valueOf(page));
        map.put("limit", "30");
        // sent holds this call's number; e.g. if this call makes request 3 and a refresh then
        // makes it 4, the reply tagged 3 is dropped.
        final int sent = ++request;
        queue.add(new GsonRequest<DutyBean>(Request.Method.POST, Interfaces.MY_DUTY_LIST,
                DutyBean.class, map, new Response.Listener<DutyBean>() {
            @Override
            public void onResponse (DutyBean bean) {
                if (sent != request) return;
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setLoadingState(false);
                if (bean != null) {
                    boolean isSucess = bean.getStatus() == 200;
                    // 加载更多数据
                    if (isSucess && bean.getData().getList().size() > 0) {
                        homeDutyListAdapter.setData(bean.getData().getList());
                    } else {
                        isEnd = true;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                if (sent != request) return;
                // A failure clears the indicators and steps page back, so the next load-next asks
                // for the failed page again.
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setLoadingState(false);
                // For example, a failed page 3 leaves page at 2, and the next onLoadNext asks for
                // page 3 again; a failed first page leaves 0, so the next load-next asks for page
                // 1.
                page -= 1;
            }
        }, context, false));

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh () {
        // 清空之前的数据重新加载
        page = 1;
        // Clearing isEnd lets onLoadNext fetch again after an earlier end of data.
        isEnd = false;
        homeDutyListAdapter.cleanData();
        getData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadNext () {
        // Once isEnd is set, load-next requests nothing until onRefresh clears it.
        if (!isEnd) {
            page += 1;
            getData();
        }
    }
}
