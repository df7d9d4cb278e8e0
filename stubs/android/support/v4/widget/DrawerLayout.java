// Stand-in for the support library's DrawerLayout: a layout whose drawer children (layout_gravity start/end) open over the content and close again.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class DrawerLayout extends FrameLayout {

    /** Set where drawers cast their shadow by elevation; then no shadow drawable is drawn. */
    public static boolean SET_DRAWER_SHADOW_FROM_ELEVATION = false;

    /** The shadow drawable to draw beside an open drawer; takes effect on resolveShadowDrawables(). */
    public Drawable mShadowStart;

    private Drawable shadow;
    private final Set<View> openDrawers = new HashSet<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drawers start closed. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    /** Whether the drawer is open. */
    public boolean isDrawerOpen(View drawer) {
        return openDrawers.contains(drawer);
    }

    /** Opens the drawer. */
    public void openDrawer(View drawer) {
        openDrawers.add(drawer);
        // The drawer appears at once, where the support library's DrawerLayout slides it in with
        // an animation.
        drawer.setVisibility(VISIBLE);
        invalidate();
    }

    /** Closes the drawer. */
    public void closeDrawer(View drawer) {
        openDrawers.remove(drawer);
        // Closing is likewise immediate here, with no slide out.
        drawer.setVisibility(GONE);
        invalidate();
    }

    /** Takes the shadow drawable m into use. */
    public void resolveShadowDrawables() {
        shadow = mShadowStart;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (shadow != null && openDrawers.contains(child)) {
            int width = Math.max(shadow.getIntrinsicWidth(), 0);
            if (child.getLeft() <= 0) {
                shadow.setBounds(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom());
            } else {
                shadow.setBounds(child.getLeft() - width, child.getTop(), child.getLeft(), child.getBottom());
            }
            shadow.draw(canvas);
        }
        return more;
    }

    private static boolean isDrawer(View child) {
        if (!(child.getLayoutParams() instanceof LayoutParams)) {
            return false;
        }
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return false;
        }
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT;
    }
}
