/*
 * Shows one tab of the user's duty list as a paged, swipe-refreshable list. The tab index comes
 * from the fragment arguments and selects the status filter sent to MY_DUTY_LIST. Pull-to-refresh
 * restarts from page 0, and reaching the list end asks for the next page. Paging stops once a
 * response is non-200 or empty, until the next refresh. The host activity must be DutyActivity.
 */
package com.evdavex.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import java.util.Map;

public class MyDutyUnFinishFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadNextListener {
    private BaseRecyclerView recyclerView;
    private BaseSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_no_data;
    private HomeDutyListAdapter homeDutyListAdapter;
    private DutyActivity dutyActivity;
    /**
     * Starts at 0 for the first request. onLoadNext increments it and a failed request decrements
     * it.
     */
    private int page;
    /**
     * Set when a response has a non-200 status or an empty list; only onRefresh clears it.
     */
    private boolean isEnd;
    private int tab; //0:待接单 1:进行中 2已完成

    /**
     * Runs on an existing instance and returns a new fragment whose arguments carry tab, the value
     * onActivityCreated reads back.
     */
    public MyDutyUnFinishFragment newInstance(int tab) {
        MyDutyUnFinishFragment fragment = new MyDutyUnFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_duty, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_no_data = view.findViewById(R.id.ll_no_data);
        recyclerView = view.findViewById(R.id.rv_list);
        swipeRefreshLayout = view.findViewById(R.id.sr_layout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be DutyActivity, or this cast throws.
        dutyActivity = (DutyActivity) getActivity();
        // The fragment must be built through newInstance; without arguments, getArguments()
        // returns null and this line throws.
        tab = getArguments().getInt("tab", 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        homeDutyListAdapter = new HomeDutyListAdapter(context, tab);
        recyclerView.setAdapter(homeDutyListAdapter);
        recyclerView.setLoadNextListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }

    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setLoadingState(true);
        Map<String, String> hashMap = new HashMap<>();
        // Tabs 0, 1 and 2 send status 10, 20 and 30; any other tab sends no status field.
        if (tab == 0) {
            hashMap.put("status", "10");
        }

        if (tab == 1) {
            hashMap.put("status", "20");
        }
        if (tab == 2) {
            hashMap.put("status", "30");
        }
        hashMap.put("page", String.valueOf(page));
        // Every request sends total as 30, whatever the page.
        hashMap.put("total", "30");
        queue.add(new GsonRequest<>(Request.Method.POST, Interfaces.MY_DUTY_LIST, DutyBean.class, hashMap, new Response.Listener<DutyBean>() {
            @Override
            public void onResponse(DutyBean data) {
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setLoadingState(false);
                if (data != null) {
                    // A 200 reply with items goes to the adapter. A non-200 status or an empty
                    // list ends paging: if page 2 returns no items, isEnd becomes true and further
                    // scrolls request nothing until a refresh. A null reply changes nothing.
                    if (data.getStatus() == 200 && data.getData().getList().size() > 0) {
                        homeDutyListAdapter.setData(data.getData().getList());
                    } else {
                        isEnd = true;
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The loading indicators are reset and page steps back, so the next load-next asks
                // for the failed page again.
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setLoadingState(false);
                // Example: a failure on page 0 leaves page at -1, and the next onLoadNext
                // increments it back to 0.
                page--;
            }
        }, context, false));
    }

    @Override
    public void onRefresh() {
        // Paging state and the adapter's rows are reset before reloading, so the list starts again
        // from page 0.
        page = 0;
        isEnd = false;
        homeDutyListAdapter.cleanData();
        getData();
    }

    @Override
    public void onLoadNext() {
        // Once isEnd is set, reaching the end of the list sends no request and leaves page
        // unchanged.
        if (!isEnd) {
            page++;
            getData();
        }
    }

    private void setDuty(String json, final String status) {
    }
}
