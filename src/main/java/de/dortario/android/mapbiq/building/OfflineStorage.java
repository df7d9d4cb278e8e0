/*
 * Reads the saved building map back from an app-private file with a Kryo instance that the
 * constructor sets up once, and returns an empty map whenever reading fails.
 */
package de.dortario.android.mapbiq.building;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.serialization.LatLngBoundsSerializer;
import de.dortario.android.mapbiq.serialization.LatLngSerializer;
import de.dortario.android.mapbiq.serialization.MapLayerSerializer;
import de.dortario.android.mapbiq.serialization.RoutePlanSerializer;

import java.io.FileInputStream;
import java.util.concurrent.ConcurrentHashMap;

import org.objenesis.strategy.StdInstantiatorStrategy;

/**
 * Loads the buildings stored in a local file with Kryo
 */
public final class OfflineStorage {

    public static String FILE_NAME = "MapBiquitousBuildingOfflineStorage";

    public Context context;

    public Kryo kryo;

    public OfflineStorage(Context context) {

        this.context = context;
        kryo = new Kryo();
        // the stops hold classes without a no-arg constructor (ItemShape, KeyValue, ColorStyle)
        kryo.setInstantiatorStrategy(new Kryo.DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        // Kryo gives classes ids in registration order, so this order has to match the order used
        // when the file was written.
        kryo.register(LatLngBounds.class, new LatLngBoundsSerializer());
        kryo.register(LatLng.class, new LatLngSerializer());
        kryo.register(Building.class, new RoutePlanSerializer());
        kryo.register(Floor.class, new MapLayerSerializer());
    }

    @SuppressWarnings("unchecked")

    public final ConcurrentHashMap<String,Building> loadBuildings() {

        ConcurrentHashMap<String,Building> buildings = null;
        // A missing or unreadable file, or any decoding error, is swallowed here and yields an
        // empty map rather than null.
        try (FileInputStream fileInputStream = context.openFileInput(FILE_NAME)) {
            Input input = new Input(fileInputStream);
            // The stored object has to be a ConcurrentHashMap; any other class fails the cast, and
            // that failure is swallowed like any other error.
            buildings = ((ConcurrentHashMap<String, Building>)kryo.readClassAndObject(input));
            input.close();
        } catch (Exception ignored) {}
        if (buildings == null)
            return new ConcurrentHashMap<>();
        else return buildings;
    }

}
