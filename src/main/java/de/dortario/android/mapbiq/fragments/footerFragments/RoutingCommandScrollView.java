/*
 * Horizontally paged strip of route stop labels, one page per stop, that drives the map as the
 * user swipes. A fling or a released drag ends in selectStop. It moves the camera and switches
 * building or indoor level when the stop needs it. It then redraws the route split at the chosen
 * stop through drawRoute. These paths share the stops list, selectedIndex, screenWidth and the map
 * reference, so setRoutingCommandFragment must run before any selection. Nothing moves on the map
 * while selectedIndex is negative.
 */
package de.dortario.android.mapbiq.fragments.footerFragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.RouteStop;
import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.ParcelableStop;

import java.util.ArrayList;
import java.util.Iterator;

public class RoutingCommandScrollView extends HorizontalScrollView
        implements GestureDetector.OnGestureListener, View.OnTouchListener {

    /** Tag of this view. */
    private static String TAG = "RoutingCommandScrollView";

    /**
     * Display width in pixels, used as the page width. It is set in setRoutingCommandFragment,
     * refreshed on configuration changes and 0 before either.
     */
    int screenWidth;

    GestureDetector gestureDetector = null;

    ArrayList<RouteStop> stops = null;

    LinearLayout container = null;

    Context context = null;

    /**
     * Index of the stop on screen. -1 means none, and both selectStop and drawRoute return at once
     * while it is negative.
     */
    int selectedIndex = -1;

    private String label = null;

    private RoutingCommandsFragment commandFragment = null;

    MapActivity mapActivity = null;

    /**
     * Line for the part of the route already passed. It is removed and rebuilt on each redraw,
     * like nextPolyline for the part still ahead.
     */
    Polyline routePolyline = null;

    Polyline nextPolyline = null;

    private int colorGreen = 0xff1b93d9;

    int colorBlue = 0xff57bfff;

    private int colorDark = 0xffa9d6f6;

    private int colorGrey = Color.LTGRAY;

    public RoutingCommandScrollView(final Context context) {
        super(context);
        this.context = context;
    }

    public RoutingCommandScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RoutingCommandScrollView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /** Turns a numeric level into a level key: "E" above ground, "K" below. */
    static String toStopKey(final String indoorLevel) {
        // Throws NumberFormatException for a non-numeric level. Examples: "2" gives "E2", "0"
        // gives "E0" and "-1" gives "K1".
        final int numberIndoorLevel = Integer.valueOf(indoorLevel);
        if (numberIndoorLevel >= 0) {
            return "E" + numberIndoorLevel;
        } else {
            return "K" + Math.abs(numberIndoorLevel);
        }
    }

    /** Draws the passed part of the route in grey and the remaining part in blue. */
    private void drawRoute(final int index) {
        // Called before selectStop updates selectedIndex, so selectedIndex still holds the
        // previous stop here and a call for that same stop draws nothing.
        if (this.selectedIndex < 0 || index < 0 || selectedIndex == index)
            return;

        if (this.routePolyline != null) {
            this.routePolyline.remove();
            this.routePolyline = null;
        }

        if (this.nextPolyline != null) {
            this.nextPolyline.remove();
            this.nextPolyline = null;
        }

        // Both lines include the stop at index, so they meet there. With 5 stops and index 2, grey
        // covers stops 0 to 2 and blue covers stops 2 to 4. Index 0 draws only blue and index 4
        // draws only grey.
        if (index > 0) {
            final PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.zIndex = 6.0F;
            lineOptions.color = this.colorGrey;
            lineOptions.width = 20.0F;

            for (int i = 0; i <= index; i++) {
                // A stop with positions adds all of its points in order; a stop without them adds
                // just its own coordinate.
                if (this.stops.get(i).positions != null) {
                    for (final LatLng latLng : this.stops.get(i).positions)
                        lineOptions.add(latLng);
                }
                else
                    lineOptions.add(new LatLng(this.stops.get(i).latitude, this.stops.get(i).longitude));
            }

            this.routePolyline = this.mapActivity.map.addPolyline(lineOptions);
        }

        if (index < this.stops.size() - 1) {
            final PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.zIndex = 6.0F;
            lineOptions.color = this.colorBlue;
            lineOptions.width = 20.0F;

            for (int i = index; i < this.stops.size(); i++) {
                if (this.stops.get(i).positions != null) {
                    for (final LatLng latLng : this.stops.get(i).positions)
                        lineOptions.add(latLng);
                }
                else
                    lineOptions.add(new LatLng(this.stops.get(i).latitude, this.stops.get(i).longitude));
            }

            this.nextPolyline = this.mapActivity.map.addPolyline(lineOptions);
        }
    }

    private void selectStop(final int index) {

        // Ignores a call before any selection, an index outside the list, or the stop already
        // selected, so a fling past either end changes nothing on the map.
        if (this.selectedIndex < 0 || index < 0 || this.selectedIndex == index
                || index >= this.stops.size())
            return;

        final ParcelableStop previousStop = this.stops.get(this.selectedIndex);
        final ParcelableStop currentStop = this.stops.get(index);
        // The indoor level is read from the city field, and the building name or "Outdoor" from
        // the street field.
        String indoorLevel = currentStop.city;
        final CameraUpdate cameraUpdate;

        // change map, if different

        if (!previousStop.street.equals(currentStop.street)) {
            String street = currentStop.street;
            if (street.equals("Outdoor")) {
                cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(
                        currentStop.latitude, currentStop.longitude), 16.0F);
                this.mapActivity.map.animateCamera(cameraUpdate);
            }
            else {
                // A street of "Hall" gives the key "hall:Hall".
                String buildingKey = street.toLowerCase() + ":" + street;

                final Building building = BuildingController.getInstance().getBuilding(buildingKey);
                final Building oldBuilding = this.mapActivity.getCurrentBuilding();
                // The building is switched only when it differs from the current one, and the
                // building it replaces is redrawn first.
                if (oldBuilding == null || !building.buildingKey.equals(oldBuilding.buildingKey)) {
                    final Building reallyOldBuilding = this.mapActivity.setCurrentBuilding(building);
                    if (reallyOldBuilding != null) {
                        this.mapActivity.drawBuilding(reallyOldBuilding);
                    }
                    this.mapActivity.drawBuilding(building);
                    // Padding is 10% of the screen width, for example 108 px at 1080 px.
                    final int padding = this.screenWidth * 10 / 100;
                    cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(building.bounds, padding);
                    this.mapActivity.map.animateCamera(cameraUpdate);
                }
            }
        }
        else if (currentStop.street.equals("Outdoor")) {
            cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(
                    currentStop.latitude, currentStop.longitude));
            this.mapActivity.map.animateCamera(cameraUpdate);
        }

        // change level, if necessary

        if (!previousStop.city.equals(indoorLevel) && !indoorLevel.equals("Outdoor")) {
            indoorLevel = toStopKey(indoorLevel);
            this.commandFragment.getMapActivity().switchLayer(indoorLevel);
        }

        drawRoute(index);

        // Updated last so that previousStop above and drawRoute's guard both see the old
        // selection.
        this.selectedIndex = index;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displaymetrics);

        this.screenWidth = displaymetrics.widthPixels;
        // Each label is resized to the new width so that one stop still fills one screen.
        if (this.stops != null) {
            final Iterator<RouteStop> it = this.stops.iterator();
            while (it.hasNext()) {
                final RouteStop stop = it.next();
                final TextView label = stop.label;

                final ViewGroup.LayoutParams paramsText = label.getLayoutParams();
                paramsText.width = this.screenWidth;

                label.setLayoutParams(paramsText);
            }

            // The scroll is posted so it runs after the relayout with the new widths. pos is index
            // * width + 2 * index; for example, index 3 at 1920 px gives 5766.
            this.post(new Runnable() {
                @Override
                public void run() {
                    final int pos = RoutingCommandScrollView.this.selectedIndex
                            * RoutingCommandScrollView.this.screenWidth
                            + 2 * RoutingCommandScrollView.this.selectedIndex;
                    RoutingCommandScrollView.this.scrollTo(pos, 0);
                }
            });

        }
    }

    @Override
    public boolean onDown(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
            final float velocityX, final float velocityY) {
        boolean isFling = true;
        this.getScrollX();
        final int width = this.screenWidth;

        // A leftward swipe of more than 10 px at over 300 px/s goes to the next stop, and the
        // opposite swipe goes to the previous one. For example, e1.x 500, e2.x 300 and velocityX
        // -1200 select selectedIndex + 1.
        if (e1.getX() - e2.getX() > 10 && Math.abs(velocityX) > 300) {
            final int next = this.selectedIndex + 1;
            this.smoothScrollTo(width * next + next * 2, 0);
            this.selectStop(next);
        }
        else
            if (e2.getX() - e1.getX() > 10 && Math.abs(velocityX) > 300) {
                final int previous = this.selectedIndex - 1;
                this.smoothScrollTo(width * previous + previous * 2, 0);
                this.selectStop(previous);
            }
            else
                isFling = false;
        return isFling;
    }

    @Override
    public void onLongPress(final MotionEvent event) {
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
            final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(final MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(final MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        boolean touch = true;

        // Events the detector consumes, such as a fling or a single tap, are handled by the
        // listener callbacks.
        if (this.gestureDetector.onTouchEvent(event)) {
            // nothing
        }
        else {
            this.getScrollX();
            final int index = this.selectedIndex;
            final int len = this.screenWidth * index + 2 * index;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.smoothScrollTo(len, 0);
                // selectStop returns at once here because index equals selectedIndex, so only the
                // snap-back scroll takes effect.
                this.selectStop(index);
                break;
            default:
                // Returning false for other actions leaves dragging to the scroll view's own touch
                // handling.
                touch = false;
            }
        }
        return touch;
    }

    public void setRoutingCommandFragment(final RoutingCommandsFragment commands) {
        this.commandFragment = commands;
        // Supplies the map reference and screen width that selectStop and drawRoute rely on.
        this.mapActivity = this.commandFragment.getMapActivity();

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displaymetrics);

        this.screenWidth = displaymetrics.widthPixels;
    }

}
