// Stand-in for the maps library's map object (renderer not rebuilt): keeps what is added to it, its camera and its listeners.
package com.google.android.gms.maps;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {

    /** Camera idle listener. */
    public interface OnCameraIdleListener { void onCameraIdle(); }
    /** Map click listener. */
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    /** Map loaded callback. */
    public interface OnMapLoadedCallback { void onMapLoaded(); }
    /** Map long click listener. */
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    /** Marker click listener; true when the click was handled. */
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    /** What is on the map, in the order it was added; remove() on an overlay takes it out. */
    public final List<Polygon> polygons = new CopyOnWriteArrayList<>();
    public final List<Marker> markers = new CopyOnWriteArrayList<>();
    public final List<Circle> circles = new CopyOnWriteArrayList<>();
    public final List<Polyline> polylines = new CopyOnWriteArrayList<>();

    /** The registered listeners (null until registered); a test fires them as the map would. */
    public OnCameraIdleListener cameraIdleListener;
    public OnMapClickListener mapClickListener;
    public OnMapLongClickListener longClickListener;
    public OnMarkerClickListener markerClickListener;

    LatLng target = new LatLng(0, 0);
    float zoom = MIN_ZOOM;

    public final Delegate delegate = new Delegate();
    private final UiSettings uiSettings = new UiSettings();
    private final View view;

    public GoogleMap(View view) {
        this.view = view;
    }

    /** The calls the code makes on its delegate. */
    public final class Delegate {
        public void moveCamera(CameraUpdate.Move move) throws RemoteException { move.applyTo(GoogleMap.this); }
        /** Switches the code turns on when the map is ready; nothing is drawn. */
        public void b() throws RemoteException { }
        public void f() throws RemoteException { }
        public void setOnCameraIdleListener(CameraIdleListenerWrapper w) throws RemoteException { cameraIdleListener = w.listener; }
        public void setOnMapClickListener(MapClickListenerWrapper w) throws RemoteException { mapClickListener = w.listener; }
        public void setOnMapLongClickListener(MapLongClickListenerWrapper w) throws RemoteException { longClickListener = w.listener; }
        public void setOnMarkerClickListener(MarkerClickListenerWrapper w) throws RemoteException { markerClickListener = w.listener; }

        /** The map exists and has loaded, so the callback runs on the main looper's next turn. */
        public void setOnMapLoadedCallback(MapLoadedCallbackWrapper w) throws RemoteException {
            final OnMapLoadedCallback callback = w.callback;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                public void run() { callback.onMapLoaded(); }
            });
        }
    }

    public Polygon addPolygon(PolygonOptions options) { Polygon p = new Polygon(this, options); polygons.add(p); return p; }
    public Marker addMarker(MarkerOptions options) { Marker mk = new Marker(this, options); markers.add(mk); return mk; }
    public Circle addCircle(CircleOptions options) {
        Circle ci = new Circle(this, options);
        circles.add(ci);
        return ci;
    }
    public Polyline addPolyline(PolylineOptions options) { Polyline pl = new Polyline(this, options); polylines.add(pl); return pl; }

    /** Takes an overlay off the map. */
    public void remove(Object overlay) {
        polygons.remove(overlay);
        markers.remove(overlay);
        circles.remove(overlay);
        polylines.remove(overlay);
    }

    /**
     * The library moves the camera gradually here; this stub sets the end position at once.
     */
    public void animateCamera(CameraUpdate update) { update.move.applyTo(this); }
    /** A switch the code turns on; nothing is drawn. */
    public void b() { }
    public UiSettings getUiSettings() { return uiSettings; }
    public Projection getProjection() { return new Projection(); }
    public CameraPosition getCameraPosition() { return new CameraPosition(target, zoom); }

    void moveCamera(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The map view's size in pixels; before the view is laid out, the display's. */
    int widthPx() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int heightPx() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    /** Where the camera is and its zoom. */
    public static final class CameraPosition {
        public final LatLng target;
        public final float zoom;

        CameraPosition(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }

    /** Maps the view onto the world for the current camera. */
    public final class Projection {
        public VisibleRegion getVisibleRegion() {
            double world = 256 * Math.pow(2, zoom);
            double halfW = widthPx() / world / 2, halfH = heightPx() / world / 2;
            double cx = x(target.longitude), cy = y(target.latitude);
            double north = lat(Math.max(0, cy - halfH)), south = lat(Math.min(1, cy + halfH));
            double west, east;
            if (halfW >= 0.5) {
                west = -180;
                east = 180;
            } else {
                west = lon(cx - halfW);
                east = lon(cx + halfW);
            }
            return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
        }
    }

    /** The part of the world in view. */
    public static final class VisibleRegion {
        public final LatLngBounds latLngBounds;

        VisibleRegion(LatLngBounds e) {
            this.latLngBounds = e;
        }
    }

    // Web-Mercator in world units: x and y run from 0 to 1, y from north to south.
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lon(double x) {
        double l = x * 360 - 180;
        return ((l + 180) % 360 + 360) % 360 - 180;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
