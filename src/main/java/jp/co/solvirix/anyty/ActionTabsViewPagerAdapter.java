package jp.co.solvirix.anyty;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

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

    /**
     * After a recreation the pager shows the fragments that the FragmentManager restored, so the
     * list takes those in place of the new ones.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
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
