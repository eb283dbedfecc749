/*
 * Hosts a tabbed ViewPager of ticket pages and asks TicketFramentAdapter to reload the page at a
 * given index at three moments: when a page is selected, once shortly after start-up for page 0,
 * and on resume when MainActivity.REFRESH_LIST is set. initUI must run before onResume, because
 * onResume uses the adapter and pager that initUI creates.
 */
package com.evdavex.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.evdavex.R;
import com.evdavex.adapter.TicketFramentAdapter;
import com.evdavex.adapter.TicketListAdapter;
import com.ggd.base.BaseActivity;

public class TicketListActivity extends BaseActivity implements TicketListAdapter.OnItemClickListener {
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ticket_list);

        initUI();

    }

    private TicketFramentAdapter ticketFramentAdapter;
    private ViewPager mViewPager;
    private XTabLayout mTabLayout;

    @Override
    protected void initUI() {
        mViewPager = findViewById(R.id.view_pager);
        // 设置缓存
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout = findViewById(R.id.tab_layout);
        ticketFramentAdapter = new TicketFramentAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(ticketFramentAdapter);
        // The tabs take their titles and count from the pager's adapter, so this call has to come
        // after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ticketFramentAdapter.refreshData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        /**
         * 延时加载第一页数据
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page 0 is shown by setAdapter before the listener is attached, so it never gets
                // an onPageSelected call; this delayed call is what first loads it.
                ticketFramentAdapter.refreshData(0);
            }
        }, 500);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared before the reload, so one request causes one reload, and the
        // page reloaded is the one on screen.
        if (MainActivity.REFRESH_LIST) {
            MainActivity.REFRESH_LIST = false;
            ticketFramentAdapter.refreshData(mViewPager.getCurrentItem());
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onItemClick(int position) {

    }

}
