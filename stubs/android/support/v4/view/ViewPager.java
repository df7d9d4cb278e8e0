// Stand-in for the support library's ViewPager: shows the current page's fragment of its pager adapter and tells its listener when the user switches pages.
package android.support.v4.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.b.a.b;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    /** Page-change listener. */
    public interface f {
        /** The page at position was selected. */
        void a(int position);

        /** The pager scrolled to position plus offset. */
        void a(int position, float offset);

        /** The scroll state changed. */
        void b(int state);
    }

    /** Holds the shown page's view; has an id of its own so fragments can be added into it. */
    private final FrameLayout pageContainer;
    private b adapter;
    private f listener;
    private int currentItem;
    private Fragment page;
    private FragmentManager pageManager;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageContainer = new FrameLayout(context);
        pageContainer.setId(View.generateViewId());
        addView(pageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(b adapter) {
        removePage();
        this.adapter = adapter;
        currentItem = 0;
        showPage();
    }

    public b getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(f listener) {
        this.listener = listener;
    }

    /** Switches to the page at item, as a swipe does, and tells the listener. */
    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= adapter.c() || item == currentItem) {
            return;
        }
        removePage();
        currentItem = item;
        showPage();
        if (listener != null) {
            listener.a(item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private void showPage() {
        if (adapter != null && currentItem < adapter.c()) {
            page = adapter.a(currentItem);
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
