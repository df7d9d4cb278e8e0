/*
 * Shows indoor buildings and stop markers on a Google map, lets the user pick buildings, floors
 * and rooms by tapping the map or through search results, and draws pedestrian tracking paths from
 * incoming path segments. onCreate links the singleton BuildingController back to this activity.
 * onResume then requests the map, and onMapReady restores the stored buildings, draws them and
 * registers the map listeners. Selection lives in currentBuilding: setCurrentBuilding and
 * deselectBuilding change it, and drawBuilding repaints a building's floor items in a style chosen
 * from its loaded flag and floors. onPause writes the controller's buildings to a private file,
 * and onResume and onPause start and stop location tracking and sensors together.
 */
package de.dortario.android.mapbiq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.esotericsoftware.kryo.io.Output;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapLongClickListenerWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.HomeLocationStore;
import de.dortario.android.mapbiq.building.LocationController;
import de.dortario.android.mapbiq.building.LocationListener;
import de.dortario.android.mapbiq.building.MotionTracker;
import de.dortario.android.mapbiq.building.NavigationHelper;
import de.dortario.android.mapbiq.building.OfflineStorage;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.building.TrackingManager;
import de.dortario.android.mapbiq.fragments.footerFragments.InfoFragment;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.data.item.Item;
import de.dortario.android.mapbiq.data.item.ItemShape;
import de.dortario.android.mapbiq.path.PathListener;
import de.dortario.android.mapbiq.path.PathPoint;
import de.dortario.android.mapbiq.path.RoutePath;
import de.dortario.android.mapbiq.path.segment.BendSegment;
import de.dortario.android.mapbiq.path.segment.CurveSegment;
import de.dortario.android.mapbiq.path.segment.DistanceSegment;
import de.dortario.android.mapbiq.path.segment.Segment;
import de.dortario.android.mapbiq.path.sensor.OrientationSensor;
import de.dortario.android.mapbiq.searching.SearchActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as its own listener for camera idle, map click, long click, marker click and map ready, and
 * for location fixes and path segments. onMapReady registers the map listeners on the map, and
 * onMapClick adds the activity as a segment listener on the TrackingManager.
 */
public class MapActivity extends Activity implements GoogleMap.OnCameraIdleListener,
                                                     GoogleMap.OnMapClickListener,
                                                     GoogleMap.OnMapLongClickListener,
                                                     GoogleMap.OnMarkerClickListener,
                                                     OnMapReadyCallback,
                                                     LocationListener,
                                                     PathListener
{
    private static String TAG = "MapActivity";

    private CopyOnWriteArrayList<Building> buildings = new CopyOnWriteArrayList<>();
    /**
     * Shared BuildingController singleton, set in onCreate, which also sets its activity field to
     * this instance. onMapReady reads controller.activity back, so onCreate must run before the
     * map is ready.
     */
    BuildingController buildingController;
    /**
     * Stays null until onMapReady runs. onResume tests it for null, so the asynchronous map
     * request is only made while no map has arrived.
     */
    public GoogleMap map;
    /**
     * RouteManager singleton, taken in onCreate and fetched again in onMapClick and switchLayer.
     * Its pedestrianMode and compassMode flags decide whether a tap first stops sensing.
     */
    private RouteManager navigator;

    // building (with building layers) currently displayed in the map
    Building currentBuilding = null;

    // track if the activity is resumed
    private static boolean isResumed = false;

    /**
     * The accuracy circle and the position marker are created together on the first location fix
     * and cleared together in onLocationError and onPause. Code that uses them checks both for
     * null, so both exist or neither does.
     */
    private com.google.android.gms.maps.model.Circle locationCircle = null;
    private Marker locationMarker = null;

    /**
     * Draws an item of a building on the map, or updates the style
     * of its overlays when they are already on the map
     * @param building building the item belongs to
     * @param item item to draw
     * @param drawOption
     * 1 style from the layer cache
     * 2 style of a flagged item from the layer cache
     * 3 highlighted item
     * 4 default style
     * @param layerCache cached styles of the building
     */
    private void drawFeature(Building building, final Item item, int drawOption, LayerCache layerCache)
    {
        // The style is chosen from drawOption and the item's flag, then applied either to new
        // polygons or to the overlays already on the map. The shape's lock decides which of the
        // two paths runs.
        ColorStyle style = null;
        PolygonOptions options;
        Polygon overlay;

        item.getProperty("item_id");

        // Starting grey style. It is still in place when the item is not flagged and drawOption is
        // anything other than 1, 2, 3 or 4, for example 0.
        style = new ColorStyle(0xffeeeeee, 0xffaaaaaa, 2f, 1.0f);
        // draw the feature only when its polygon is present

        if( item.hasPolygons() )
        {

            // Stays -1 when no building is given, and is then passed to the cache lookup
            // unchanged.
            ItemShape shape = new ItemShape(item);

            int itemType = -1;
            int usageCode = -1;

            if (building != null )
            {
                // Type and usage code are read in the building's language, and together they key
                // the style lookup in the layer cache.
                itemType = shape.getItemType(building.getLanguage());
                usageCode = shape.getUsageCode(building.getLanguage());
            }
            // room is neither flagged nor drawn as flagged
            if ((drawOption != 2) && !shape.isFlagged())
            {
                // Cache entries of kind 1 hold normal styles. When there is no entry for this type
                // and usage, the fallback below uses a pale fill with a darker border at zIndex 2.
                if (drawOption == 1)
                {
                    style = layerCache.getEntry(itemType, usageCode, 1);
                    if (style == null)
                    {
                    style = new ColorStyle(0xFFFFF2DA, 0xFFD58D3A, 1f, 2);
                    }
                }
                else if (drawOption == 3)
                {
                    // Highlight style. The fill is transparent so that what lies under the room
                    // stays visible, with a thick orange border at zIndex 3, above the default (1)
                    // and fallback (2) styles.
                    style = new ColorStyle(Color.TRANSPARENT, 0xFFE87B14, 4f, 3);
                }
                else if (drawOption == 4)
                {
                    style = new ColorStyle(0xffeeeeee, 0xffaaaaaa, 2f, 1.0f);
                }
            }

            // room is flagged or drawn as flagged
            else
            {
                // Kind 2 entries hold the flagged styles. The fallback is an orange fill at zIndex
                // 2.
                style = layerCache.getEntry(itemType, usageCode, 2);
                if (style == null)
                {
                    style = new ColorStyle(0xFFFFAB5C, 0xFFD58D3A, 3f, 2f);
                }
            }

            // draw tiles
            if (!shape.isLocked())
            {
                // get Polygon from item
                options = new PolygonOptions();    // add Polygon to map

                // Every outer ring of the shape is appended to one PolygonOptions point list, so
                // several rings form one outline. For example, two rings of 4 points give a single
                // 8-point polygon.
                ArrayList<LatLng[]> polygons = shape.getPolygons();
                // When the polygon list is null or empty, nothing is added and the shape stays
                // unlocked, so a later call tries again.
                if (polygons != null && polygons.size() > 0)
                {
                    for (LatLng[] polygon : shape.getPolygons())
                    {
                        for (LatLng latlng : Arrays.asList(polygon))
                        {
                            options.points.add(latlng);
                        }
                    }

                    // if the item has holes, they are given here
                    if (item.hasHoles())
                    {
                        // Each hole becomes its own point list in options.holes and is cut out of
                        // the outer outline.
                        ArrayList<LatLng> list;
                        for( LatLng[] hole : shape.getHoles())
                        {
                            list = new ArrayList<>();
                            for (LatLng pos : Arrays.asList(hole))
                            {
                                list.add(pos);
                            }
                            options.holes.add(list);
                        }
                    }

                    // set style for the overlay
                    options.fillColor = style.fillColor;
                    // The chosen style is copied onto the options before addPolygon, because the
                    // polygon takes its look from the options when it is created.
                    options.strokeColor = style.strokeColor;
                    options.strokeWidth = style.strokeWidth;
                    options.zIndex = style.zIndex;

                    // add overlay to the map
                    overlay = map.addPolygon(options);

                    // mark the shape as locked
                    shape.setLocked(true);

                    // add overlay to the 'ItemShape'
                    shape.addOverlay(overlay);
                }
            }
            // just modify tiles style => overlays already exists
            else
            {
                // Restyle path for a shape that is already locked. The existing overlays are
                // changed in place rather than drawn again; a null list changes nothing.
                ArrayList<Polygon> overlays = shape.getOverlays();

                if (overlays != null)
                {
                    for (Polygon p : overlays)
                    {
                        // The delegate calls can throw the checked RemoteException. Here and in
                        // every delegate call below, it is rethrown as the unchecked
                        // RuntimeRemoteException.
                        try
                        {
                            p.delegate.setFillColor(style.fillColor);
                            p.delegate.setStrokeColor(style.strokeColor);
                            p.delegate.setStrokeWidth(style.strokeWidth);
                            p.delegate.setZIndex(style.zIndex);
                        }
                        catch (RemoteException ex)
                        {
                            throw new RuntimeRemoteException(ex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Set the currently selected floor for a building
     * @param building
     * @param floor
     */
    private void setBuildingLayer(Building building, Floor floor)
    {
        // When a floor is already displayed, the overlays of its items are removed and the items
        // unlocked, so the next drawFeature call adds their polygons again rather than restyling
        // overlays that are gone.
        if ((building.defaultFloor != null) && !building.defaultFloor.floorId.equals(floor))
        {

            /* remove elements of the current selected layer from the map */
            for (Item item : building.defaultFloor.items)
            {
                // draw the feature only when its polygon is present
                if( item.hasPolygons() )
                {
                    // A new ItemShape wraps the item here to reach its overlays and lock, in the
                    // same way drawFeature wraps it.
                    final ItemShape shape = new ItemShape(item);
                    shape.clearOverlays();
                    shape.setLocked(false);
                }
            }

            // The floor's main item shape is reset as well, so no highlight from this floor
            // carries over.
            building.defaultFloor.resetMainItemShape();
        }

        /* set currently selected floor of the building */
        building.defaultFloor = floor;

        // Must run after defaultFloor is assigned, because updateFloorBeacons compares each
        // beacon's floor number against b.defaultFloor.
        updateFloorBeacons(building);
    }

    /**
     * Draws all items of a floor of the building
     * @param building
     */
    private void drawLayer(Building building, Floor floor, int drawOption, LayerCache layerCache)
    {
        new StringBuilder("drawLayer=").append(floor.floorId).append(", drawOption=").append(drawOption);
        /* draw rooms */
        for (Item item : floor.items)
        {
            // Every item of the floor is drawn with the same option and cache. Items without
            // polygons are skipped inside drawFeature.
            drawFeature(building, item, drawOption, layerCache);
        }
    }

    /**
     * Helper function for the beacon items of a building:
     * items on the currently selected floor are drawn according
     * to their flag, the overlays of all other items are removed
     * @param b
     */
    private void updateFloorBeacons(Building b)
    {
        // Beacon items come from the building controller. Each one is matched against the
        // displayed floor by its "ili_floornr" property.
        List<Item> beacons = BuildingController.listBeacons(b);
        for (Item beacon : beacons)
        {
            // A beacon without this property is skipped entirely. A value that is not numeric
            // makes Integer.parseInt below throw NumberFormatException.
            final String floorNumber = beacon.getProperty("ili_floornr");
            final ItemShape shape = new ItemShape(beacon);

            // select only valid rooms
            if( floorNumber != null )
            {
                final boolean flagged;

                if (b.matchesFloor(Integer.parseInt(floorNumber), b.defaultFloor))
                {
                    flagged = shape.isFlagged();
                }
                else
                {
                    // A beacon on another floor loses its overlays. continue skips the drawing
                    // below, so it disappears from the map.
                    shape.clearOverlays();
                    continue;
                }

                String beaconName = shape.getDisplayName();
                new StringBuilder().append(beaconName).append(": ").append(flagged ? "true" : "false");
                // A flagged beacon on the displayed floor is drawn with option 2, the flagged
                // style from the cache; any other beacon gets option 1, the normal cached style.
                this.drawFeature(b, beacon, flagged ? 2 : 1, b.getCurrentTranslation().app);
            }
        }
    }

    /**
     * Static, so callers can ask without an instance. It reports true between the end of onResume
     * and the start of onPause.
     */
    public static boolean isActive()
    {
        return isResumed;
    }

    /**
     * Opening the drawer through NavigationHelper is the only reset done here.
     */
    public static void resetFragments()
    {
        NavigationHelper.openDrawer();
    }

    @Override
    public final void onCameraIdle()
    {
        // Each time the camera stops moving, the controller is asked for the directory again.
        // onMapReady, onConfigurationChanged and a search result make the same request.
        buildingController.requestDirectory();
    }


    /**
     * Location Listener! Set current location on the map
     * @param location
     */
    @Override
    public final void onLocationReceived(Location location)
    {
        // current location on map
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // the current position, where tracked paths start
        TrackingManager.getInstance().mapState.lastLatLng = latLng;
        // The first fix creates the marker and circle; later fixes only move them. This keeps a
        // single marker and circle on the map.
        if( locationMarker != null && locationCircle != null )
        {
            // update current position marker
            locationMarker.setPosition(latLng);
            try
            {
                // The circle is moved through its delegate, so the checked RemoteException has to
                // be wrapped.
                locationCircle.delegate.setCenter(latLng);
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            // Location.getAccuracy is given in meters, which is also the unit of a map circle's
            // radius, so the circle shows the accuracy area.
            double radius = location.getAccuracy();
            try
            {
                locationCircle.delegate.setRadius(radius);
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }

        }
        else
        {
            // The marker uses the navigation icon and is rotated to the fix's bearing. Later bend
            // segments rotate it through onSegment.
            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
            markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_action_navigation);
            markerOptions = markerOptions.position(latLng)
                    .a();
            markerOptions.rotation = location.getBearing();
            locationMarker = map.addMarker(markerOptions);

            // Accuracy circle with a blue outline and a white fill, centred on the fix.
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center = latLng;
            circleOptions.strokeColor = getResources().getColor(R.color.outter_circle_blue);
            circleOptions.radius = location.getAccuracy(); // In meters
            circleOptions.strokeWidth = 3.0f;
            circleOptions.fillColor = getResources().getColor(R.color.white);

            // This line follows the circle being added. After it, the next map tap is read as the
            // starting heading for tracking.
            locationCircle = map.addCircle(circleOptions);
            // the next map click gives the heading and starts the tracked paths here
            TrackingManager.getInstance().awaitingStartHeading = true;
            // center the map on the current position
            try
            {
                // The camera is only centred on the first fix. Later fixes move the marker without
                // moving the camera.
                map.delegate.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng).move);
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
        }
    }

    /**
     * Called when the map is ready: configures the map, restores
     * the stored buildings and registers the map listeners
     * @param googleMap
     */
    @Override
    public final void onMapReady(GoogleMap googleMap)
    {
        // The map can only be set up and used once the callback has delivered it, so all of this
        // is guarded by the null check.
        this.map = googleMap;
        if (this.map != null)
        {
            try
            {
                // The calls on the map and UI settings delegates follow in this fixed order. Each
                // one is wrapped so that a RemoteException comes out as RuntimeRemoteException.
                this.map.delegate.b();
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            com.google.android.gms.maps.UiSettings uiSettings = this.map.getUiSettings();
            try
            {
                this.map.delegate.f();
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            this.map.b();
            try
            {
                uiSettings.delegate.c();
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            try
            {
                uiSettings.delegate.b();
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            try
            {
                uiSettings.delegate.a();
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            try
            {
                uiSettings.delegate.d();
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            try
            {
                // Camera idle events are routed to onCameraIdle through the wrapper.
                this.map.delegate.setOnCameraIdleListener(new com.google.android.gms.maps.CameraIdleListenerWrapper(this));
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            // Header and footer fragments are shown only once the map exists.
            NavigationHelper.showHeaderFragment(getFragmentManager());
            NavigationHelper.obtainFooterFragment(getFragmentManager());

            // restore the buildings stored on the device and draw them
            BuildingController controller = buildingController;
            // Storage is created here, tied to the application context. onPause writes buildings
            // only when storage is not null, so nothing is written before the map has been ready
            // once.
            controller.storage = new OfflineStorage(controller.activity.getApplicationContext());
            // The loaded buildings replace whatever collection the controller held before.
            controller.buildings = controller.storage.loadBuildings();
            for (Building building : controller.getBuildings())
            {
                // Revision 0 marks a building with floors, which is drawn. Revision 1 is a
                // DefaultStop shown as a marker. Buildings with any other revision are loaded but
                // not shown.
                if (building.revision == 0)
                {
                    // The displayed floor is reset to the stored selectedFloor before drawing,
                    // because drawBuilding returns early when no floor is displayed.
                    controller.activity.setBuildingLayer(building, building.selectedFloor);
                    controller.activity.drawBuilding(building);
                    continue;
                }
                if (building.revision == 1)
                {
                    // The cast assumes that every revision 1 entry is a DefaultStop.
                    controller.addMarker((DefaultStop) building);
                }
            }
            // Cache building starts only after all stored buildings and markers have been placed.
            controller.startCacheBuild();

            // The initial camera goes to the saved home location, which onMapLongClick can change,
            // at the zoom level from resources.
            int zoom = getResources().getInteger(R.integer.default_inital_zoomlevel);
            this.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(HomeLocationStore.loadHomeLocation(this), zoom));
            try
            {
                // Long click, marker click and map click are routed to this activity's handlers.
                // They are registered after the buildings are drawn.
                this.map.delegate.setOnMapLongClickListener(new MapLongClickListenerWrapper(this));
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            try
            {
                this.map.delegate.setOnMarkerClickListener(new com.google.android.gms.maps.MarkerClickListenerWrapper(this));
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            try
            {
                this.map.delegate.setOnMapClickListener(new com.google.android.gms.maps.MapClickListenerWrapper(this));
            }
            catch (RemoteException ex)
            {
                throw new RuntimeRemoteException(ex);
            }
            buildingController.requestDirectory();
        }
    }


    /**
     * Google maps listen on marker click!
     * @param marker
     * @return
     */
    @Override
    public final boolean onMarkerClick(final Marker marker)
    {
        // markers other than the tracking marker and the untitled position marker
        if( marker.getTitle() != null && !marker.getTitle().equals("tracking") )
        {
            // The tracking marker is created with "tracking" in the value compared above and the
            // position marker without a title, so clicking either changes nothing here. For other
            // markers, an active pedestrian or compass mode is stopped first.
            if( navigator.pedestrianMode || navigator.compassMode)
            {
                // A marker tap ends active pedestrian or compass sensing and brings back the
                // header.
                navigator.stopSensing();
                NavigationHelper.showHeaderFragment(getFragmentManager());
            }

            // reset current map view
            Building b = deselectBuilding();
            // Selection is cleared before the stop is shown, so no building stays highlighted
            // while the stop's footer is open.
            NavigationHelper.removeLevelControl(getFragmentManager());

            // if a building was selected, draw on map
            if (b != null)
            {
                // deselectBuilding sets loaded to false, so this redraw uses option 1 and returns
                // the old building to its normal style.
                drawBuilding(b);
            }
            // load proxy building
            DefaultStop stop = (DefaultStop) BuildingController.getInstance().getBuilding(marker.getTitle());
            if (stop != null)
            {
                // The footer gets the stop together with its query.
                NavigationHelper.showInfoFooter(getFragmentManager(), stop, stop.query);
                BuildingController.getInstance();
                BuildingController.showMarkerInfo(stop, getFragmentManager());
            }
            else
            {
                // When no entry matches the title, the default footer is shown.
                NavigationHelper.obtainFooterFragment(getFragmentManager());
            }
        }

        // Returning false lets the map also run its default marker behaviour.
        return false;
    }

    /**
     * Google maps listen on map click!
     * @param coordinate
     */
    @Override
    public final void onMapClick(LatLng coordinate)
    {
        // awaitingStartHeading works as a one-shot flag. The first click after it is set starts tracking
        // from the current position towards the clicked point, and the flag is cleared below.
        TrackingManager trackingManager = TrackingManager.getInstance();

        // The tracking branch needs a location fix first, because onLocationReceived stores
        // lastLatLng and sets the flag.
        if (trackingManager.awaitingStartHeading)
        {
            // heading from the current position towards the clicked point
            double longitudeStart, latitudeStart, longitudeEnd, latitudeEnd;

            // Initial great-circle bearing from the last fix to the tapped point. For example,
            // start (0, 0) and end (0, 1) give y = sin(1°) and x = 0, so atan2 gives 90, which is
            // due east.
            LatLng current = trackingManager.mapState.getLastLatLng();
            latitudeStart = Math.toRadians(current.latitude);
            longitudeStart = Math.toRadians(current.longitude);

            latitudeEnd = Math.toRadians(coordinate.latitude);
            longitudeEnd = Math.toRadians(coordinate.longitude);

            //computation of the absolute angle between both points
            double dLon = longitudeEnd - longitudeStart;
            double y = Math.sin(dLon) * Math.cos(latitudeEnd);
            double x = Math.cos(latitudeStart) * Math.sin(latitudeEnd) - Math.sin(latitudeStart) * Math.cos(latitudeEnd) * Math.cos(dLon);
            double bearing = Math.toDegrees(Math.atan2(y, x));

            // reduce angle to [-180, 180)
            float headingStart = (float) ((bearing>=-180&&bearing<180)?bearing:((bearing-(-180))%360+360)%360+(-180));

            // set the heading of the orientation sensor
            MotionTracker motionTracker = trackingManager.sensorListener;
            // headingStart maps bearing into [-180, 180). atan2 can return exactly 180, which becomes
            // -180: (180 + 180) % 360 = 0, (0 + 360) % 360 = 0, 0 - 180 = -180. Adding 360 before
            // the second % turns Java's negative remainders positive, e.g. bearing = -190 gives 170. The
            // int cast below truncates toward zero, e.g. -45.7 becomes -45.
            if (motionTracker.orientation.isRunning())
            {
                // Only a running orientation sensor takes the heading.
                motionTracker.orientation.sampleCount = (int) headingStart;
            }
            // Reads the same listener again. When the sensor is running, its pitch and roll and
            // their smoothed values are cleared, so tracking starts level.
            motionTracker = trackingManager.sensorListener;
            if (motionTracker.orientation.isRunning())
            {
                OrientationSensor sensor = motionTracker.orientation;
                sensor.pitch = 0.0f;
                sensor.smoothedPitch = 0.0f;
                sensor.smoothedRoll = 0.0f;
                sensor.roll = 0.0f;
            }

            // Registering here makes onSegment receive the segments of the tracked path.
            trackingManager.addSensorListener(this);
            trackingManager.mapState.map = this.map;
            // Marker and lines are only made on the first start. A later start reuses them and
            // only resets the heading.
            if( trackingManager.mapState.marker == null )
            {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_action_navigation);
                markerOptions = markerOptions.position(trackingManager.mapState.lastLatLng).a();
                // onMarkerClick tests for this title and ignores taps on the tracking marker.
                markerOptions.title = "tracking";
                // set the position where tracking has started
                trackingManager.mapState.marker = trackingManager.mapState.map.addMarker(markerOptions);
                // Every enabled source's list starts with this point at 0. onSegment calls getLast
                // on these lists, so a list needs the point before its segments come in.
                PathPoint startPoint = new PathPoint(trackingManager.mapState.lastLatLng, 0.0f);

                /* update path segments*/
                com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
                // Three lines of equal width at zIndex 3, one per source: activeLine for sensors,
                // previousLine for location and tempLine for wifi. Each starts with the first
                // colour of its palette.
                polylineOptions.width = 3.0f;
                polylineOptions.zIndex = 3.0f;
                polylineOptions.color = trackingManager.mapState.primaryColors[0];
                trackingManager.mapState.activeLine = trackingManager.mapState.map.addPolyline(polylineOptions);

                polylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
                polylineOptions.width = 3.0f;
                polylineOptions.zIndex = 3.0f;
                polylineOptions.color = trackingManager.mapState.secondaryColors[0];
                trackingManager.mapState.previousLine = trackingManager.mapState.map.addPolyline(polylineOptions);

                polylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
                polylineOptions.width = 3.0f;
                polylineOptions.zIndex = 3.0f;
                polylineOptions.color = trackingManager.mapState.accentColors[0];
                trackingManager.mapState.tempLine = trackingManager.mapState.map.addPolyline(polylineOptions);

                // Only the sources enabled now get the start point. onSegment checks the same
                // flags, so it only extends lists that received one.
                List<LatLng> pointsLatLng = new LinkedList<>();
                pointsLatLng.add(trackingManager.mapState.lastLatLng);
                if (TrackingManager.getInstance().sensorsEnabled) {
                    trackingManager.mapState.pointsPrimary.add(startPoint);
                    trackingManager.mapState.activeLine.setPoints(pointsLatLng);
                }
                if (TrackingManager.getInstance().locationEnabled) {
                    trackingManager.mapState.pointsSecondary.add(startPoint);
                    trackingManager.mapState.previousLine.setPoints(pointsLatLng);
                }
                if (TrackingManager.getInstance().wifiEnabled) {
                    trackingManager.mapState.pointsTertiary.add(startPoint);
                    trackingManager.mapState.tempLine.setPoints(pointsLatLng);
                }
            }

            // indoor navigation -> reset the awaitingStartHeading flag!
            trackingManager.awaitingStartHeading = false;
        }

        else
        {
            // Taps outside tracking set-up work on buildings and rooms. Any active sensing is
            // stopped first.
            navigator = RouteManager.getInstance();

            // check if the point is inside of one of the buildings
            Building b = buildingController.findBuildingAt(coordinate);

            if( navigator.pedestrianMode || navigator.compassMode)
            {
                navigator.stopSensing();
                NavigationHelper.showHeaderFragment(getFragmentManager());
            }

            // clicked outside of a building
            if (b == null)
            {
                // reset current map view
                Building building = deselectBuilding();
                NavigationHelper.removeLevelControl(getFragmentManager());

                // if a building was selected, draw on map
                if (building != null)
                {
                    drawBuilding(building);
                }

                //shows just all the markers
                NavigationHelper.obtainFooterFragment(this.getFragmentManager());
            }
            //clicked inside of a building while a building is selected -> find rooms
            else if (currentBuilding != null)
            {
                // check if one of the rooms was clicked
                Item room = BuildingController.findRoomAt(coordinate, currentBuilding);

                // A tapped room is only shown when it has polygons. The building is redrawn before
                // the room is highlighted.
                if (room != null)
                {
                    if( room.hasPolygons() )
                    {
                        drawBuilding(currentBuilding);
                        showBuildingItem(currentBuilding, new ItemShape(room));
                    }
                }
                else
                {
                    // check for a building
                    drawBuilding(setCurrentBuilding(b));

                    //building was clicked
                    drawBuilding(b);
                }
            }
            //clicked inside a building while no building is selected
            else
            {
                // With nothing selected, the tapped building becomes current and is drawn.
                setCurrentBuilding(b);
                drawBuilding(b);
            }
        }
    }

    @Override
    public final void onSegment(Segment segment)
    {
        // Marker rotation stays 0 unless a point is added or a bend arrives.
        float angle = 0;
        TrackingManager trackingManager = TrackingManager.getInstance();

        switch (segment.type)
        {
            // distance segment: add the new points to the tracking lines
            case 0:
            {
                DistanceSegment distanceSegment = (DistanceSegment) segment;

                // The tracked path state is shared through the TrackingManager singleton, and
                // onMapClick fills it in.
                RoutePath rp = trackingManager.mapState;

                // Distance segments are dropped until a bend segment has arrived, because every
                // new point needs a value from the bend, and until the map click has made the
                // marker and lines they extend.
                if( rp.bendSegment != null && rp.marker != null )
                {
                    LatLng position = null;
                    PathPoint point;
                    if (TrackingManager.getInstance().sensorsEnabled)
                    {
                        // createPoint extends the primary list by the segment length along the
                        // bend's offset. A null result means no point, and this source is skipped.
                        point = rp.createPoint(rp.pointsPrimary, distanceSegment.length, rp.bendSegment.offset);
                        if (point != null)
                        {
                            /* add new point on map and draw it */
                            List<LatLng> pointsLatLng = rp.activeLine.getPoints();
                            // a point of another kind starts a new line
                            if (point.kind != rp.pointsPrimary.getLast().kind)
                            {
                                rp.polylines.add(rp.activeLine);
                                com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
                                polylineOptions.width = 3.0f;
                                polylineOptions.zIndex = 3.0f;
                                polylineOptions.color = rp.primaryColors[(point.kind + rp.primaryColors.length) % rp.primaryColors.length];
                                rp.activeLine = rp.map.addPolyline(polylineOptions);
                                List<LatLng> newPoints = new LinkedList<>();
                                if (!pointsLatLng.isEmpty())
                                {
                                    // The new line begins at the last point of the old line, so
                                    // the drawn path has no gap between kinds.
                                    newPoints.add(pointsLatLng.get(pointsLatLng.size() - 1));
                                }
                                newPoints.add(point.position);
                                rp.activeLine.setPoints(newPoints);
                            }
                            else
                            {
                                pointsLatLng.add(point.position);
                                rp.activeLine.setPoints(pointsLatLng);
                            }
                            // The point is only appended after drawing, so getLast above still
                            // returns the previous point.
                            rp.pointsPrimary.addLast(point);
                            position = point.position;
                            angle = rp.bendSegment.offset;
                        }
                    }
                    if (TrackingManager.getInstance().locationEnabled)
                    {
                        // The location line uses the bend's direction in the same way the sensor
                        // line uses its offset.
                        point = rp.createPoint(rp.pointsSecondary, distanceSegment.length, rp.bendSegment.direction);
                        if (point != null)
                        {
                            /* add new point on map and draw it */
                            List<LatLng> pointsLatLng = rp.previousLine.getPoints();
                            // a point of another kind starts a new line
                            if (point.kind != rp.pointsSecondary.getLast().kind)
                            {
                                rp.previousLines.add(rp.previousLine);
                                com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
                                polylineOptions.width = 3.0f;
                                polylineOptions.zIndex = 3.0f;
                                polylineOptions.color = rp.secondaryColors[(point.kind + rp.secondaryColors.length) % rp.secondaryColors.length];
                                rp.previousLine = rp.map.addPolyline(polylineOptions);
                                List<LatLng> newPoints = new LinkedList<>();
                                if (!pointsLatLng.isEmpty())
                                {
                                    newPoints.add(pointsLatLng.get(pointsLatLng.size() - 1));
                                }
                                newPoints.add(point.position);
                                rp.previousLine.setPoints(newPoints);
                            }
                            else
                            {
                                pointsLatLng.add(point.position);
                                rp.previousLine.setPoints(pointsLatLng);
                            }
                            // Sources are processed in order, so when several are enabled, the
                            // marker follows the last one that produced a point, with wifi ahead
                            // of location ahead of sensors.
                            rp.pointsSecondary.addLast(point);
                            position = point.position;
                            angle = rp.bendSegment.direction;
                        }
                    }
                    if (TrackingManager.getInstance().wifiEnabled)
                    {
                        // The wifi line uses the bend's angle.
                        point = rp.createPoint(rp.pointsTertiary, distanceSegment.length, rp.bendSegment.angle);
                        if (point != null)
                        {
                            /* add new point on map and draw it */
                            List<LatLng> pointsLatLng = rp.tempLine.getPoints();
                            // a point of another kind starts a new line
                            if (point.kind != rp.pointsTertiary.getLast().kind)
                            {
                                rp.tempLines.add(rp.tempLine);
                                com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
                                polylineOptions.width = 3.0f;
                                polylineOptions.zIndex = 3.0f;
                                polylineOptions.color = rp.accentColors[(point.kind + rp.accentColors.length) % rp.accentColors.length];
                                rp.tempLine = rp.map.addPolyline(polylineOptions);
                                List<LatLng> newPoints = new LinkedList<>();
                                if (!pointsLatLng.isEmpty())
                                {
                                    newPoints.add(pointsLatLng.get(pointsLatLng.size() - 1));
                                }
                                newPoints.add(point.position);
                                rp.tempLine.setPoints(newPoints);
                            }
                            else
                            {
                                pointsLatLng.add(point.position);
                                rp.tempLine.setPoints(pointsLatLng);
                            }
                            rp.pointsTertiary.addLast(point);
                            position = point.position;
                            angle = rp.bendSegment.angle;
                        }
                    }
                    // The marker moves only if at least one source produced a point.
                    if (position != null)
                    {
                        // The marker is placed on the newest point and turned to the angle of the
                        // source that made it.
                        rp.marker.setPosition(position);
                        rp.marker.setRotation(angle);
                    }
                }
                break;
            }

            // bend segment: update the heading of the markers
            case 1:
            {
                // The bend is stored even before tracking has started, so the next distance
                // segment can use it.
                BendSegment bendSegment = (BendSegment) segment;

                RoutePath routePath = trackingManager.mapState;
                routePath.bendSegment = bendSegment;
                if( routePath.marker != null )
                {
                    // The last enabled source decides the rotation, following the same order as
                    // the distance case.
                    if (TrackingManager.getInstance().sensorsEnabled)
                        angle = routePath.bendSegment.offset;
                    if (TrackingManager.getInstance().locationEnabled)
                        angle = routePath.bendSegment.direction;
                    if (TrackingManager.getInstance().wifiEnabled)
                        angle = routePath.bendSegment.angle;
                    routePath.marker.setRotation(angle);
                }
                if( locationMarker != null )
                {
                    // The location marker turns to the bend offset whichever sources are enabled.
                    locationMarker.setRotation(bendSegment.offset);
                }
                break;
            }

            // curve segment: show the height information
            case 2:
            {
                CurveSegment curveSegment = (CurveSegment) segment;

                // Shows the four curve values in the height text view and keeps the segment in the
                // path state.
                TextView tv = (TextView) this.findViewById(R.id.textView_height_info);
                tv.setText("currentPressure: " + curveSegment.startAngle + " | floor level: "+ curveSegment.direction +" | neg: " + curveSegment.sweep + " | pos: " + curveSegment.endAngle);
                trackingManager.mapState.curveSegment = curveSegment;
                break;
            }

            // Other segment types are ignored.
            default:
                break;
        }
    }

    /**
     * Shows the info footer for a building
     */
    final void showBuilding(Building currentBuilding)
    {
        // Passing null as the item gives the building-level footer.
        NavigationHelper.showInfoFooter(getFragmentManager(), currentBuilding, null);
    }

    /**
     * Redraws the current building and shows the info footer
     * for an item of a building
     */
    final void showBuildingItem(Building currentBuilding, ItemShape room)
    {
        // Redraws the field currentBuilding, not the parameter, which shares its name. The footer
        // uses the parameter.
        drawBuilding(this.currentBuilding);

        NavigationHelper.showInfoFooter(getFragmentManager(), currentBuilding, room);
    }

    /**
     * Sets the language of a building, loads its content
     * and draws it on the map
     * @param b
     */
    public final synchronized void selectBuilding(final Building b, String queryPrefix)
    {
        // try to set target language of the Building to parameter
        if (b.indexEvents().containsKey(queryPrefix))
        {
            // The prefix is used as the language only when the building's indexed events contain
            // it; otherwise "default" is used. Content is loaded before drawing, so the drawing
            // uses the chosen language.
            b.language = queryPrefix;
        }
        else
        {
            b.language = "default";
        }
        buildingController.loadContent(b);
        drawBuilding(b);
    }

    public final void openSearch(String intentQuery){
        // Sensing stops and the footer is removed before the search starts. The result is handled
        // in onActivityResult by result code, not by the request code 1 passed here.
        RouteManager.getInstance().stopSensing();
        NavigationHelper.removeFooterFragment(getFragmentManager());
        Intent intent = new Intent (this, SearchActivity.class);
        intent.putExtra("layout",intentQuery);
        startActivityForResult(intent, 1);
    }

    /*
     * returns the main item of the current floor of the selected
     * building, or null if there is no building or floor
     */
    public final Item getSelectedRoom()
    {
        // Null when no building is selected or no floor is displayed. Otherwise the main item of
        // the displayed floor.
        Item room = null;

        if ((currentBuilding != null) && (currentBuilding.defaultFloor != null))
        {
            room = currentBuilding.defaultFloor.getMainItem();
        }
        return room;
    }

    @Override
    public final void onMapLongClick(LatLng coordinate)
    {
        // add new marker on the map
        MarkerOptions markerOptions = new MarkerOptions().position(coordinate);
        // A temporary marker shows the pressed point while the dialog is open.
        markerOptions.snippet = "bla";
        final Marker marker = this.map.addMarker(markerOptions);

        // create dialog to set the as home location System
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LatLng position = coordinate;
        // The dialog cannot be cancelled, so the user has to choose. Both buttons remove the
        // marker, and only yes saves the point, which onMapReady later uses for the initial
        // camera.
        builder.setMessage(getResources().getString(R.string.action_setashome))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Home location confirmed -> save it
                        HomeLocationStore.saveHomeLocation(getApplicationContext(), position);
                        marker.remove();
                    }
                })
                .setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        marker.remove();
                    }
                });
        builder.create().show();
    }

    /**
     * Adds a building to the map
     * @param building
     */
    public final void drawBuilding(Building building)
    {
        // A null building is ignored, so callers can pass deselectBuilding's result directly.
        if( building != null )
        {
            new StringBuilder("drawBuilding=").append(building.buildingName);

            final LatLngBounds visibleBounds = this.map.getProjection().getVisibleRegion().latLngBounds;

            // The styles come from the cache of the building's current translation.
            final LayerCache layerCache = building.getCurrentTranslation().app;

            /* set the building context for the first layer of the building */
            if ((building.defaultFloor == null) && building.selectedFloor != null)
            {
                // When no floor is displayed yet but a selectedFloor exists, that floor is
                // displayed first.
                setBuildingLayer(building, building.selectedFloor);
            }

            // Without a displayed floor there is nothing to draw.
            if( building.defaultFloor == null )
            {
                return;
            }

            // Style choice: an unselected building uses option 1. A selected building showing its
            // selectedFloor uses option 2, so every item gets the flagged style. Otherwise beacons
            // are updated, the displayed floor is drawn with option 1 and selectedFloor with
            // option 3 on top.
            if (!building.loaded)
            {
                drawLayer(building, building.defaultFloor, 1, layerCache);
            }
            else if (building.defaultFloor.floorId.equals(building.selectedFloor.floorId))
            {
                // update rooms data
                drawLayer(building, building.defaultFloor, 2, layerCache);
            }
            else
            {
                updateFloorBeacons(building);
                drawLayer(building, building.defaultFloor, 1, layerCache);
                drawLayer(building, building.selectedFloor, 3, layerCache);
            }

        }
    }

    /**
     * Shows the layer with layerLabel in the currently set active building
     * @param layerLabel
     */
    public final void switchLayer(String layerLabel)
    {
        // Layer switching needs a selected building. The requested id is the building key, an
        // underscore and the label; for example key "B1" and label "E0" give "B1_E0".
        navigator = RouteManager.getInstance();
        // assure a building is currently selected
        if (currentBuilding != null )
        {
            final String requestedLayer = currentBuilding.buildingKey + '_' + layerLabel;
            final String activeLayer = currentBuilding.defaultFloor.floorId;
            new StringBuilder("active layer=").append(activeLayer).append(", requested layer").append(requestedLayer);

            // new map layer requested, update map
            if (!activeLayer.equals(requestedLayer))
            {
                // When no floor has that id, the displayed floor stays as it is but is still
                // redrawn.
                final Floor floor = currentBuilding.findFloor(requestedLayer);

                if (floor != null)
                {
                    // update current layer
                    setBuildingLayer(currentBuilding, floor);
                }

                drawBuilding(currentBuilding);
                // select currently set level in the level control view
                if (navigator.pedestrianMode) {
                    // The level control title is only updated in pedestrian mode.
                    NavigationHelper.showLevelControlTitle(layerLabel,getFragmentManager());
                }
                // A floor that is not yet visible has its events queued through the controller.
                if (floor != null && !floor.visible)
                {
                    // request the events of the layer
                    if( !BuildingController.queueEvent(currentBuilding, requestedLayer, floor.type, false))
                    {
                        new StringBuilder().append(this.TAG).append(".OnClick");
                    }
                }
            }
        }
    }

    /**
     * Returns currently set buildings
     */
    public final synchronized Building getCurrentBuilding()
    {
        // Synchronized on the activity, like setCurrentBuilding and selectBuilding, so selection
        // reads and writes don't interleave.
        return currentBuilding;
    }

    /**
     * Sets current building, loads it's currently visible contents
     * and draws it on the map
     *
     */
    public final synchronized Building setCurrentBuilding(Building b)
    {
        // indexing events of the new building
        b.indexEvents();

        //load events content
        buildingController.loadContent(b);

        // no unnecessary updates... => remember last building if new is equal to old
        Building oldBuilding = currentBuilding;

        // store visible building as old building
        if (currentBuilding != null)
        {
            // check if user selected same building again
            if (currentBuilding.buildingKey.equals(b.buildingKey))
            {
                // Selecting the same building again returns it unchanged, after its events have
                // been indexed and its content loaded again.
                return oldBuilding;
            }

            // set old building as not loaded and reset to default layer
            currentBuilding.loaded = false;
            // The old building is marked unloaded and set back to its selectedFloor, so the caller
            // can redraw it in the normal style.
            setBuildingLayer(currentBuilding, currentBuilding.selectedFloor);
        }

        // if there is no active pinpointin mode a user can open footer by selecting a marker
        if ((!RouteManager.getInstance().compassMode) && (!RouteManager.getInstance().pedestrianMode))
            if( b.revision == 1)
                showBuildingItem(b, ((DefaultStop) b).query);
            else if( b.revision == 0 )
                showBuilding(b);

        // Only revision 0 buildings have floors, so only they get a level control.
        if( b.revision == 0)
        {
            String levels[] = null;
            FragmentManager fm = getFragmentManager();

            // When b.levels is set, it is passed to the level control as is. Otherwise labels
            // come from floors of type "rooms_at_floor", which requires more than one floor. With
            // one floor or none, null is passed.
            if (b.languages != null)
            // building knows its levels
            {
                // When languages is set, it is passed as the levels.
                levels = b.languages;
            }
            // building does not set its levels, they are taken from the layer names
            else if (b.floors.size() > 1)
            {
                ArrayList<String> basementFloors = new ArrayList<>();
                ArrayList<String> aboveGroundFloors = new ArrayList<>();
                String label;
                int x;
                int pos;
                // Floor ids start with the building key and an underscore, and the label is what
                // follows. For example, with key "B" the id "B_E1" gives "E1".
                int buildingKeyLength = b.buildingKey.length();

                for (x = 0; x < b.floors.size(); x++)
                {
                    Floor floor = b.floors.get(x);
                    if (floor.type.equals("rooms_at_floor")) {
                        // NOTE: we assume that buildingKey + _ floorNr is a prefix of the floorLabel
                        label = floor.floorId.substring(buildingKeyLength + 1);

                        // select all but currently visible floor
                        if( !label.equals((b.selectedFloor != null) ? b.selectedFloor.floorId : null))
                        {
                            if (label.startsWith("E"))
                            {
                                aboveGroundFloors.add(label);
                            }
                            else if (label.startsWith("K"))
                            {
                                basementFloors.add(label);
                            }
                        }
                    }
                }
                // Sizes the array from the E and K labels only. Labels with any other first letter
                // are left out.
                levels = new String[basementFloors.size() + aboveGroundFloors.size()];
                // upper floors in reverse order first, then the basement floors
                for (String l : aboveGroundFloors)
                {
                    // E labels fill the array from the top down, then K labels go below them. For
                    // example, E0, E1 and K1 give E1 at 0, E0 at 1 and K1 at 1+1 = 2, so the order
                    // is [E1, E0, K1].
                    pos = Integer.valueOf(l.substring(1));
                    levels[aboveGroundFloors.size() -1 - pos] = l;
                }
                for (String l : basementFloors)
                {
                    pos = Integer.valueOf(l.substring(1));
                    levels[pos + (aboveGroundFloors.size() - 1)] = l;
                }
            }
            // A null levels array is passed on when there is no label source.
            NavigationHelper.showLevelControl(fm, levels);
        }

        // update state to loaded
        b.loaded = true;
        // The new building is marked loaded and becomes current only after the footer and level
        // control are shown. The building returned is the previous one, or null.
        currentBuilding = b;

        // set the building layer to currently visible selectedFloor
        if (b.revision == 0)
            setBuildingLayer(currentBuilding, currentBuilding.selectedFloor);
        return oldBuilding;
    }


    public final LatLngBounds getMapBounds()
    {
        // The bounds are those of the currently visible map region.
        return map.getProjection().getVisibleRegion().latLngBounds;
    }

    /**
     * Unselects all buildings currently on the map
     * @return
     */
    public final Building deselectBuilding()
    {
        Building b = this.currentBuilding;

        // remove navigator markers
        RouteManager navigator = RouteManager.getInstance();

        // The route start and end markers are removed and cleared on every deselect, even when no
        // building is selected.
        if( navigator.startMarker != null )
        {
            navigator.startMarker.remove();
            navigator.startMarker = null;
        }
        if( navigator.endMarker != null )
        {
            navigator.endMarker.remove();
            navigator.endMarker = null;
        }

        // reset current Building
        if (currentBuilding != null )
        {
            // Marking the building unloaded makes the next drawBuilding use option 1, and its
            // floor goes back to selectedFloor.
            currentBuilding.loaded = false;

            if (currentBuilding.revision == 0)
                setBuildingLayer(currentBuilding, currentBuilding.selectedFloor);

            currentBuilding = null;
        }
        // Returns the building that was selected, or null, so the caller can redraw it in the
        // unselected style.
        return b;
    }

    @Override
    public final void onLocationError()
    {
        // Both the marker and the circle are dropped, so the next fix creates them again and
        // centres the camera.
        if( locationMarker != null && locationCircle != null )
        {
            locationMarker.remove();
            locationCircle.remove();

            locationMarker = null;
            locationCircle = null;
        }

        Toast.makeText(this, "Disconnected", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Result code 1 comes from the search. The building id, layer and item name are collected in
    // that order, leaving out nulls, so the list size tells how deep the selection goes.
    if( resultCode == 1) {
    if( data.getStringExtra("queryText") != null ){
        NavigationHelper.setTitle(data.getStringExtra("queryText"));
    }else{
        NavigationHelper.showHeaderFragment(getFragmentManager());
    }
        String WfsId = data.getStringExtra("WfsId");
        String LayerName = data.getStringExtra("LayerName");
        String ItemName = data.getStringExtra("ItemName");

        LinkedList<String> parts = new LinkedList<>();

        if( WfsId != null )
            parts.add(WfsId);

        if( LayerName != null )
            parts.add(LayerName);

        if( ItemName != null )
            parts.add(ItemName);

        // building changed
        if( WfsId != null )
        {
            // The work waits until the map has finished loading and is done in the callback
            // registered below.
            if( this.map != null )
            {
                final LinkedList<String> list = parts;
                GoogleMap.OnMapLoadedCallback callback = new GoogleMap.OnMapLoadedCallback()
                {
                    public void onMapLoaded()
                    {
                        Building b;
                        LatLngBounds bounds;
                        Floor nFloor = new Floor();
                        Item nRoom = new Item();

                        int size = list.size();

                        String buildingId;
                        buildingId = list.getFirst();
                        // The first part is the building id. An unknown id does nothing in the
                        // callback.
                        b = buildingController.getBuilding(buildingId);

                        if( b != null)
                        {

                            // move the camera to the building
                            if (b.revision == 0)
                            {
                                // Revision 0 buildings are framed by their bounds with 200 pixels
                                // of padding. Revision 1 stops are centred at the default zoom.
                                bounds = b.bounds;
                                if( bounds != null )
                                    map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 200));
                            }
                            else if (b.revision == 1)
                            {
                                LatLng position = ((DefaultStop) b).location;
                                int zoom = getResources().getInteger(R.integer.default_inital_zoomlevel);
                                map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(position, zoom));
                            }

                            // A revision 1 entry picked while a building is selected first leaves
                            // that building, as a tap on the stop's marker does.
                            if (b.revision == 1 && currentBuilding != null)
                            {
                                // The old building is redrawn unselected and its level control is
                                // removed before the stop is shown.
                                drawBuilding(deselectBuilding());
                                NavigationHelper.removeLevelControl(getFragmentManager());
                            }
                            // A stop opens its footer and marker info. A building becomes current
                            // and is drawn.
                            if (currentBuilding == null)
                            // no building selected yet
                            {
                                if (b.revision == 1)
                                // go to marker location
                                {
                                    NavigationHelper.showInfoFooter(getFragmentManager(), b, ((DefaultStop) b).query);
                                    // show marker
                                    BuildingController.getInstance();
                                    BuildingController.showMarkerInfo((DefaultStop) b, getFragmentManager());
                                }
                                else
                                {
                                    setCurrentBuilding(b);
                                    drawBuilding(b);
                                }

                            }

                            else if (b.buildingKey.equals(currentBuilding.buildingKey))
                            // selected same building again -> show level control and rooms list
                            {
                                // The same building again only shows its footer.
                                showBuilding(b);
                            }
                            else
                            // selected a new building
                            {
                                // remove last building
                                Building lastBuilding = deselectBuilding();
                                if (lastBuilding != null)
                                {
                                    drawBuilding(lastBuilding);
                                }

                                // add new Building to the map
                                setCurrentBuilding(b);
                                drawBuilding(b);
                            }

                            // layer is changed
                            if (size >= 2)
                            {
                                // The floor's label is the last two characters of its id; for
                                // example "B_E1" gives "E1". The label drives switchLayer and the
                                // level control title.
                                String floorID = list.get(1);
                                nFloor = currentBuilding.findFloor(floorID);
                                switchLayer(nFloor.floorId.substring(nFloor.floorId.length() - 2, nFloor.floorId.length()));
                                NavigationHelper.showLevelControlTitle(nFloor.floorId.substring(nFloor.floorId.length() - 2, nFloor.floorId.length()),getFragmentManager());
                            }

                            // room is changed
                            if (size == 3)
                            {
                                String roomID = list.get(2);
                                // The room is looked up on the floor found in the step before.
                                nRoom = nFloor.findItemById(roomID);

                                bounds = null;
                                if (nRoom.hasPolygons())
                                {
                                    ItemShape shape = new ItemShape(nRoom);
                                    ArrayList<LatLng[]> polygons = shape.getPolygons();
                                    if (polygons != null)
                                    {
                                        for (final LatLng[] polygon : polygons)
                                        {
                                            // A box is computed per polygon, and the last polygon
                                            // sets bounds. For example, points (51.02, 13.72) and
                                            // (51.03, 13.73) give sw (51.02, 13.72) and ne (51.03,
                                            // 13.73). Minima and maxima take the first point
                                            // because they start at 0.
                                            double maxLatitude, maxLongitude , minLatitude, minLongitude;
                                            maxLatitude = maxLongitude = minLatitude = minLongitude = 0;

                                            for (final LatLng l : polygon)
                                            {
                                                // if shape is empty choose first location as interval border
                                                if (minLongitude == 0 && minLatitude == 0)
                                                {
                                                    minLongitude = maxLongitude = l.longitude;
                                                    minLatitude = maxLatitude = l.latitude;
                                                }

                                                // set border to completely include shape
                                                if (l.longitude < minLongitude)
                                                {
                                                    minLongitude = l.longitude;
                                                }
                                                if (l.longitude > maxLongitude)
                                                {
                                                    maxLongitude = l.longitude;
                                                }
                                                if (l.latitude < minLatitude)
                                                {
                                                    minLatitude = l.latitude;
                                                }
                                                if (l.latitude > maxLatitude)
                                                {
                                                    maxLatitude = l.latitude;
                                                }
                                            }
                                            LatLng sw = new LatLng(minLatitude, minLongitude);
                                            LatLng ne = new LatLng(maxLatitude, maxLongitude);
                                            bounds = new LatLngBounds(sw, ne);
                                        }
                                    }
                                    // highlight room
                                    shape = new ItemShape(nRoom);
                                    // The room is highlighted through showBuildingItem, which
                                    // redraws the current building.
                                    showBuildingItem(b, shape);
                                }

                                // set the location of the room
                                if (bounds != null)
                                {

                                    // The centre of the last polygon's box becomes the room's
                                    // location.
                                    nRoom.setLocation(bounds.getCenter());

                                    BuildingController.findRoomAt(bounds.getCenter(), b);
                                }

                                // Redraws after the room is handled, then asks for the directory
                                // again.
                                drawBuilding(currentBuilding);
                            }
                            buildingController.requestDirectory();
                    }

                    }
                };
                try
                {
                    // The callback runs once the map has finished rendering, so the camera and
                    // drawing work act on a loaded map.
                    this.map.delegate.setOnMapLoadedCallback(new com.google.android.gms.maps.MapLoadedCallbackWrapper(callback));
                }
                catch (RemoteException ex)
                {
                    throw new RuntimeRemoteException(ex);
                }
            }
        }
            else
            {
                // check building and show footer
                if (currentBuilding != null)
                {
                    // Without a building id, the current floor is switched to by its two-character
                    // label, and its main item is shown when there is one; otherwise the building
                    // footer is shown.
                    Floor floor = this.currentBuilding.defaultFloor;
                    if (floor != null)
                    {
                        switchLayer(floor.floorId.substring(floor.floorId.length() - 2, floor.floorId.length()));
                        Item room = floor.getMainItem();
                        if (room != null)
                        {
                            showBuildingItem(currentBuilding, new ItemShape(room));
                        }
                        else
                        {
                            showBuilding(currentBuilding);
                        }
                    }
                    else
                    {
                        showBuilding(currentBuilding);
                    }
                }
                else
                {
                    // With no building selected, the default footer comes back.
                    NavigationHelper.obtainFooterFragment(this.getFragmentManager());
                }
            }
        }
        else if( resultCode == 2) {
            // Result code 2 carries a routing command, either "startRouting" or "setLayout".
            String routing = data.getStringExtra("routing");
            Floor current = null;
            if (currentBuilding != null)
            {
                current = currentBuilding.defaultFloor;
            }
            if (routing.equals("startRouting"))
            {
                // check building and show footer
                if (currentBuilding == null)
                {
                    // The footer matches the selection: default, selected room or building.
                    NavigationHelper.obtainFooterFragment(this.getFragmentManager());
                }
                else if (this.getSelectedRoom() != null)
                {
                    NavigationHelper.showInfoFooter(getFragmentManager(), currentBuilding, new ItemShape(this.getSelectedRoom()));
                }
                else
                {
                    NavigationHelper.showInfoFooter(getFragmentManager(), currentBuilding, null);
                }

                RouteManager routeManager = RouteManager.getInstance();

                // remove old route
                if (routeManager.route != null)
                {
                    // An existing route is cleared and its footer removed before a new one is
                    // requested.
                    NavigationHelper.removeFooterFragment(getFragmentManager());
                    routeManager.route = null;
                }

                // route request for indoor marker
                if (routeManager.start != null && routeManager.end != null)
                {
                    // test whether or not start and end marker are inside
                    boolean startValid = false;
                    // An endpoint with an address counts as valid for the start. For the end, the
                    // initial true only changes when the address is missing and parseRouteKey is
                    // tried.
                    boolean endValid = true;

                    if (routeManager.start.address == null)
                    {
                        startValid = RouteManager.parseRouteKey(routeManager.start);
                    }
                    else
                    {
                        startValid = true;
                    }

                    if (routeManager.end.address == null)
                    {
                        // room not yet defined -> set it
                        endValid = RouteManager.parseRouteKey(routeManager.end);
                    }

                    // test if start and end marker is valid
                    if (startValid && endValid)
                    {
                        // The route is requested in the app's language string.
                        RouteManager.requestRoute(routeManager.start, routeManager.end, getString(R.string.language), this);

                    }

                    // debug messages for not valid marker
                    else if (startValid == false)
                    {
                        // Only the first invalid endpoint is reported.
                        Toast.makeText(this, "start not valid!", Toast.LENGTH_SHORT).show();
                    }
                    else if (endValid == false)
                    {
                        Toast.makeText(this, "end not valid!", Toast.LENGTH_SHORT).show();
                    }
                    else if (startValid == false && endValid == false)
                    {
                        Toast.makeText(this, "start and end not valid!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else if (routing.equals("setLayout"))
            {
                // Restores the header and then shows the current floor and room, in the same way
                // as a search result without a building id.
                NavigationHelper.showHeaderFragment(getFragmentManager());
                // check building and show footer
                if (currentBuilding != null)
                {
                    if (current != null)
                    {

                        switchLayer(current.floorId.substring(current.floorId.length() - 2, current.floorId.length()));
                        Item room = current.getMainItem();
                        if (room != null)
                        {
                            showBuildingItem(currentBuilding, new ItemShape(room));
                        }
                        else
                        {
                            showBuilding(currentBuilding);
                        }
                    }

                    else
                    {
                        showBuilding(currentBuilding);
                    }
                }
                else
                {
                    NavigationHelper.obtainFooterFragment(this.getFragmentManager());
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // NavigationHelper handles back first. When it does not, a dialog that cannot be cancelled
        // asks before leaving, and only yes runs the default back handling.
        if (!NavigationHelper.handleBackPress(getFragmentManager(), currentBuilding))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            MapActivity.super.onBackPressed();
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // After a configuration change, the footer is refreshed and the directory requested again.
        super.onConfigurationChanged(newConfig);
        NavigationHelper.refreshFooter(this.getFragmentManager());
        buildingController.requestDirectory();
    }

    /**
     * Activity lifeCycle methods below
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On re-creation, a restored InfoFragment is removed, so the footer is built fresh later
        // instead of showing stale content.
        if (savedInstanceState != null)
        {
            FragmentManager fm = this.getFragmentManager();
            InfoFragment removeFragment = (InfoFragment) fm.findFragmentByTag(getString(R.string.tag_infofragment));
            if (removeFragment != null)
            {
                fm.beginTransaction().remove(removeFragment).commit();
            }
        }

        // set the layout shown
        setContentView(R.layout.activity_map);

        // reference to the building controller
        buildingController = BuildingController.getInstance();
        // The controller keeps this activity; onMapReady and other controller calls reach the
        // activity through it.
        buildingController.activity = this;

        // get current instance of the route manager
        navigator = RouteManager.getInstance();

        // The drawer is set up after the layout, so its views exist.
        NavigationHelper.setupDrawer(this);
    }

    @Override
    protected void onDestroy()
    {
        // Does nothing besides the default handling.
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // Every key code is passed to NavigationHelper, and then the default handling still runs.
        NavigationHelper.onKeyPressed( keyCode);
        return super.onKeyDown(keyCode, ev);
    }


    @Override
    protected void onPause()
    {
        super.onPause();

        // store the buildings on the device
        BuildingController controller = buildingController;
        // Locks the controller's building map while it is written, so changes made elsewhere under
        // the same lock can't interleave with the write.
        synchronized (controller.buildings)
        {
            if (controller.storage != null)
            {
                OfflineStorage storage = controller.storage;
                ConcurrentHashMap<String, Building> storedBuildings = controller.buildings;
                try
                {
                    // Kryo writes the class along with the map into the private file, and the
                    // Output is closed before the stream so buffered bytes are written.
                    FileOutputStream stream = storage.context.openFileOutput(OfflineStorage.FILE_NAME, MODE_PRIVATE);
                    Output output = new Output(stream);
                    storage.kryo.writeClassAndObject(output, storedBuildings);
                    output.close();
                    stream.close();
                }
                catch (Exception ex)
                {
                    // errors while storing are ignored
                }
            }
        }

        // The flag is cleared before tracking stops.
        isResumed = false;
        TrackingManager trackingManager = TrackingManager.getInstance();
        // Tracking is only torn down while LocationController is requesting. The marker and circle
        // are removed, so the next fix recreates them and centres the camera.
        if( LocationController.isRequesting() )
        {
            trackingManager.stopLocationTracking();
            trackingManager.removeSensorListener(this);
            trackingManager.stopSensors();
            // remove location marker
            if (locationMarker != null && locationCircle != null)
            {
                locationMarker.remove();
                locationCircle.remove();

                locationMarker = null;
                locationCircle = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location tracking only starts for request code 34 when the first result is granted.
        if (requestCode == 34) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TrackingManager.getInstance().startLocationTracking(this);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The map is only requested while none has arrived. If the fragment's map delegate is not
        // ready yet, this activity is queued as a pending callback instead.
        if (map == null) {
            // fragment is created => request the map asynchronously
            MapFragment mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map);
            // getMapAsync has to run on the main thread, and this check enforces that.
            Preconditions.checkMainThread("getMapAsync must be called on the main thread.");
            MapFragment.FragmentDelegate fragmentDelegate = mapFragment.delegate;
            if (fragmentDelegate.mapDelegate != null)
            {
                fragmentDelegate.mapDelegate.getMapAsync(this);
            }
            else
            {
                fragmentDelegate.pendingCallbacks.add(this);
            }
        }
        // Marked resumed before tracking restarts.
        isResumed = true;
        TrackingManager trackingManager = TrackingManager.getInstance();
        // Mirrors onPause: sensors, the segment listener and location tracking restart only while
        // LocationController is requesting.
        if( LocationController.isRequesting() )
        {
            trackingManager.startSensors(this);
            trackingManager.addSensorListener(this);
            trackingManager.startLocationTracking(this);
        }
    }

}
