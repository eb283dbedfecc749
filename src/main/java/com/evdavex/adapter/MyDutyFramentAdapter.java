/*
 * Supplies three MyDutyFragment pages to a ViewPager, one for each tab title, each built with its
 * page index through newInstance. The fragment for each position is kept in an array so
 * refreshData can call onRefresh on it. instantiateItem records whatever fragment the manager
 * hands back, so the array also holds restored fragments.
 */
package com.evdavex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdavex.fragment.MyDutyFragment;

public class MyDutyFramentAdapter extends FragmentPagerAdapter {
    private String tabTitles[] = new String[]{"待接单", "进行中", "已完成"};
    private Context context;
    /**
     * Indexed by page position, and null until that page has been instantiated. Its size must
     * match the three tab titles.
     */
    private MyDutyFragment[] myDutyFragments = new MyDutyFragment[3];

    public MyDutyFramentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 gets a fragment built with index 2.
        if (position == 0) {
            myDutyFragments[0] = new MyDutyFragment().newInstance(0);
            return myDutyFragments[0];
        } else if (position == 1) {
            myDutyFragments[1] = new MyDutyFragment().newInstance(1);
            return myDutyFragments[1];
        } else {
            myDutyFragments[2] = new MyDutyFragment().newInstance(2);
            return myDutyFragments[2];
        }
    }

    /**
     * Also fills the slot for a page the fragment manager brought back after recreation, which
     * getItem never builds.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        myDutyFragments[position] = (MyDutyFragment) super.instantiateItem(container, position);
        return myDutyFragments[position];
    }

    @Override
    public int getCount() {
        // The page count comes from the titles array, which has 3 entries.
        return tabTitles.length;
    }

    /**
     * Does nothing while the slot is null. A position outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void refreshData(int position) {
        if (myDutyFragments[position] != null){
            myDutyFragments[position].onRefresh();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
