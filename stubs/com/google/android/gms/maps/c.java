// Stand-in for the maps library's map object (renderer not rebuilt): keeps what is added to it, its camera and its listeners.
package com.google.android.gms.maps;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.g;
import com.google.android.gms.maps.model.h;
import com.google.android.gms.maps.model.j;
import com.google.android.gms.maps.model.k;
import com.google.android.gms.maps.model.l;
import com.google.android.gms.maps.model.m;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class c {

    /** Camera idle listener. */
    public interface a { void a(); }
    /** Map click listener. */
    public interface b { void a(LatLng point); }
    /** Map loaded callback. */
    public interface c_2 { void a(); }
    /** Map long click listener. */
    public interface d { void b(LatLng point); }
    /** Marker click listener; true when the click was handled. */
    public interface e { boolean a(g marker); }

    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    /** What is on the map, in the order it was added; remove() on an overlay takes it out. */
    public final List<j> polygons = new CopyOnWriteArrayList<>();
    public final List<g> markers = new CopyOnWriteArrayList<>();
    public final List<com.google.android.gms.maps.model.e> circles = new CopyOnWriteArrayList<>();
    public final List<l> polylines = new CopyOnWriteArrayList<>();

    /** The registered listeners (null until registered); a test fires them as the map would. */
    public a cameraIdleListener;
    public b mapClickListener;
    public d longClickListener;
    public e markerClickListener;

    LatLng target = new LatLng(0, 0);
    float zoom = MIN_ZOOM;

    public final Delegate a = new Delegate();
    private final com.google.android.gms.maps.g uiSettings = new com.google.android.gms.maps.g();
    private final View view;

    public c(View view) {
        this.view = view;
    }

    /** The calls the code makes on field a. */
    public final class Delegate {
        public void b(a_2.Move move) throws RemoteException { move.applyTo(c.this); }
        /** Switches the code turns on when the map is ready; nothing is drawn. */
        public void b() throws RemoteException { }
        public void f() throws RemoteException { }
        public void a(com.google.android.gms.maps.j w) throws RemoteException { cameraIdleListener = w.a; }
        public void a(com.google.android.gms.maps.l w) throws RemoteException { mapClickListener = w.a; }
        public void a(com.google.android.gms.maps.m w) throws RemoteException { longClickListener = w.a; }
        public void a(com.google.android.gms.maps.n w) throws RemoteException { markerClickListener = w.a; }

        /** The map exists and has loaded, so the callback runs on the main looper's next turn. */
        public void a(com.google.android.gms.maps.k w) throws RemoteException {
            final c_2 callback = w.a;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                public void run() { callback.a(); }
            });
        }
    }

    public j a(k options) { j p = new j(this, options); polygons.add(p); return p; }
    public g a(h options) { g mk = new g(this, options); markers.add(mk); return mk; }
    public com.google.android.gms.maps.model.e a(f options) {
        com.google.android.gms.maps.model.e ci = new com.google.android.gms.maps.model.e(this, options);
        circles.add(ci);
        return ci;
    }
    public l a(m options) { l pl = new l(this, options); polylines.add(pl); return pl; }

    /** Takes an overlay off the map. */
    public void remove(Object overlay) {
        polygons.remove(overlay);
        markers.remove(overlay);
        circles.remove(overlay);
        polylines.remove(overlay);
    }

    public void a(a_2 update) { update.a.applyTo(this); }
    /** A switch the code turns on; nothing is drawn. */
    public void b() { }
    public com.google.android.gms.maps.g c() { return uiSettings; }
    public Projection d() { return new Projection(); }
    public Camera a() { return new Camera(target, zoom); }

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

    /** Where the camera is: field b is the zoom. */
    public static final class Camera {
        public final LatLng target;
        public final float b;

        Camera(LatLng target, float zoom) {
            this.target = target;
            this.b = zoom;
        }
    }

    /** Maps the view onto the world for the current camera. */
    public final class Projection {
        public VisibleRegion a() {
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

    /** The part of the world in view: field e. */
    public static final class VisibleRegion {
        public final LatLngBounds e;

        VisibleRegion(LatLngBounds e) {
            this.e = e;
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
