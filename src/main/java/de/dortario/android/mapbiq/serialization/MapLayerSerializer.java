/*
 * Kryo serializer for a Floor that writes four strings in a fixed order, then the bounds and the
 * item list, each tagged with its class. The read side must consume the fields in exactly the
 * order write emits them.
 */
package de.dortario.android.mapbiq.serialization;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.google.android.gms.maps.model.LatLngBounds;

import de.dortario.android.mapbiq.model.Floor;

import java.util.concurrent.CopyOnWriteArrayList;

public final class MapLayerSerializer extends Serializer {
    @Override
    public final Object read(Kryo kryo, Input input, Class aClass) {
        Floor floor = new Floor();
        floor.floorId = input.readString();
        floor.type = input.readString();
        floor.name = input.readString();
        floor.label = input.readString();
        // readClassAndObject returns the class that was written, so the casts assume bounds was a
        // LatLngBounds and items a CopyOnWriteArrayList.
        floor.bounds = (LatLngBounds) kryo.readClassAndObject(input);
        floor.items = (CopyOnWriteArrayList) kryo.readClassAndObject(input);
        return floor;
    }

    @Override
    public final void write(Kryo kryo, Output output, Object o) {
        output.writeString(((Floor) o).floorId);
        output.writeString(((Floor) o).type);
        output.writeString(((Floor) o).name);
        output.writeString(((Floor) o).label);
        // Class-tagged writes let a null bounds or item list be stored and read back as null.
        kryo.writeClassAndObject(output, ((Floor) o).bounds);
        kryo.writeClassAndObject(output, ((Floor) o).items);
    }
}
