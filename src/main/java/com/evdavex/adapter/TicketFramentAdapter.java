/*
 * Supplies three TicketFragment pages to a ViewPager, one for each tab title, each built with its
 * page index through newInstance. getItem keeps each fragment it creates so refreshData can call
 * onRefresh on it. A slot stays null until getItem has built that page.
 */
package com.evdavex.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdavex.fragment.TicketFragment;

public class TicketFramentAdapter extends FragmentPagerAdapter {
    private String tabTitles[] = new String[]{"待审核", "已通过", "有异常"};
    private Context context;
    private TicketFragment[] ticketFragments = new TicketFragment[3];

    public TicketFramentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 gets a fragment built with index 2.
        if (position == 0) {
            ticketFragments[0] = new TicketFragment().newInstance(0);
            return ticketFragments[0];
        } else if (position == 1) {
            ticketFragments[1] = new TicketFragment().newInstance(1);
            return ticketFragments[1];
        } else {
            ticketFragments[2] = new TicketFragment().newInstance(2);
            return ticketFragments[2];
        }
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    /**
     * Does nothing while the slot is null. A position outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void refreshData(int position) {
        if (ticketFragments[position] != null){
            ticketFragments[position].onRefresh();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
