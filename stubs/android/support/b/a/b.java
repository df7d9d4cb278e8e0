// Stand-in for the support library's fragment pager adapter (android.support.b.a.b): the pages a ViewPager shows, as android.app fragments.
package android.support.b.a;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class b {

    private final FragmentManager fragmentManager;

    public b(FragmentManager fm) {
        fragmentManager = fm;
    }

    /** The fragment of the page at position. */
    public abstract Fragment a(int position);

    /** The title of the page at position. */
    public CharSequence b(int position) {
        return null;
    }

    /** The number of pages. */
    public abstract int c();

    /** The manager the pages are added through. */
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
