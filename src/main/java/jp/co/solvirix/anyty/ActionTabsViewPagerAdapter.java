package jp.co.solvirix.anyty;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of MediaGalleryActivity: the list's own fragments, in tab order (0 images, 1 videos).
 */
public class ActionTabsViewPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TAB_TITLES = {"Image", "Video"};

    private ArrayList<Fragment> fragments;

    public ActionTabsViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TAB_TITLES[position];
    }
}
