// Stand-in for the support library's ViewPager: shows the first page's fragment of its pager adapter.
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
        showPage();
    }

    public b getAdapter() {
        return adapter;
    }

    /** Pages are not switched, so the listener is never called. */
    public void setOnPageChangeListener(f listener) {
    }

    private void showPage() {
        if (adapter != null && adapter.c() > 0) {
            page = adapter.a(0);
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
