/*
 * Kryo serializer that stores map bounds as two corner points, southwest then northeast, each
 * written with the serializer Kryo has for LatLng.
 */
package de.dortario.android.mapbiq.serialization;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsSerializer extends Serializer {

    @Override
    public final Object read(Kryo kryo, Input input, Class aClass) {
        // Java evaluates constructor arguments left to right, so the first point read becomes
        // southwest, matching the order write uses.
        return new LatLngBounds(kryo.readObject(input, LatLng.class), kryo.readObject(input, LatLng.class));
    }

    @Override
    public final void write(Kryo kryo, Output output, Object o) {
        kryo.writeObject(output, ((LatLngBounds) o).southwest);
        kryo.writeObject(output, ((LatLngBounds) o).northeast);
    }
}
