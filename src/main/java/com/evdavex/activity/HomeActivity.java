/*
 * A BaseActivity that only inflates fragment_home_duty; its initUI and initData hooks are empty,
 * so no views are bound and no data is loaded.
 */
package com.evdavex.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.evdavex.R;
import com.ggd.base.BaseActivity;

public class HomeActivity extends BaseActivity {
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_duty);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {

    }
}
