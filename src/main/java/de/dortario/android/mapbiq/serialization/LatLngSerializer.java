/*
 * Kryo serializer that stores a map point as two raw doubles, latitude then longitude, with no
 * class tag.
 */
package de.dortario.android.mapbiq.serialization;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.google.android.gms.maps.model.LatLng;

/**
 * Kryo Serialization
 */
public final class LatLngSerializer extends Serializer {

    @Override
    public final Object read(Kryo kryo, Input input, Class aClass) {
        // Arguments are evaluated left to right, so the first double read becomes latitude and the
        // second longitude, the order write stores them.
        return new LatLng(input.readDouble(),input.readDouble());
    }

    @Override
    public final void write(Kryo kryo, Output output, Object o) {
        output.writeDouble(((LatLng) o).latitude);
        output.writeDouble(((LatLng) o).longitude);
    }
}
