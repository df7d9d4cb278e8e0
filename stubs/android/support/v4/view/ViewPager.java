// Stand-in for the support library's ViewPager: shows the first page's fragment of its pager adapter.
package android.support.v4.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    /** Page-change listener. */
    public interface OnPageChangeListener {
        /** The page at position was selected. */
        void onPageSelected(int position);

        /** The pager scrolled to position plus offset. */
        void onPageScrolled(int position, float offset);

        /** The scroll state changed. */
        void onPageScrollStateChanged(int state);
    }

    /** Holds the shown page's view; has an id of its own so fragments can be added into it. */
    private final FrameLayout pageContainer;
    private FragmentPagerAdapter adapter;
    private Fragment page;
    private FragmentManager pageManager;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageContainer = new FrameLayout(context);
        pageContainer.setId(View.generateViewId());
        addView(pageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        removePage();
        this.adapter = adapter;
        showPage();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    /** Pages are not switched, so the listener is never called. */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
    }

    private void showPage() {
        if (adapter != null && adapter.getCount() > 0) {
            // Only page 0 is ever added, unlike the library's ViewPager, which lets the user swipe
            // between all pages.
            page = adapter.getItem(0);
            pageManager = adapter.getFragmentManager();
            pageManager.beginTransaction().add(pageContainer.getId(), page).commitAllowingStateLoss();
        }
    }

    private void removePage() {
        if (page != null) {
            pageManager.beginTransaction().remove(page).commitAllowingStateLoss();
            page = null;
            pageManager = null;
        }
    }
}
