// Stand-in for the support library's fragment pager adapter: the pages a ViewPager shows, as android.app fragments.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Unlike the support library's class, this stub does not extend PagerAdapter.
 */
public abstract class FragmentPagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /** The fragment of the page at position. */
    public abstract Fragment getItem(int position);

    /** The title of the page at position. */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** The number of pages. */
    public abstract int getCount();

    /** The manager the pages are added through. */
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
