/*
 * Kryo serializer for a Building that writes five strings, then the bounds, the floor list and the
 * floor mapping, each tagged with its class. The read side restores them in the same order and
 * then picks the floor to show from the restored floors.
 */
package de.dortario.android.mapbiq.serialization;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.google.android.gms.maps.model.LatLngBounds;

import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RoutePlanSerializer extends Serializer {

    @Override
    public final Object read(Kryo kryo, Input input, Class aClass) {
        Building building = new Building();
        building.buildingKey = input.readString();
        building.city = input.readString();
        building.address = input.readString();
        building.buildingName = input.readString();
        building.title = input.readString();
        building.bounds = (LatLngBounds) kryo.readClassAndObject(input);
        // The loop below needs floors to be non-null and every floor's type to be non-null.
        building.floors = (CopyOnWriteArrayList<Floor>) kryo.readClassAndObject(input);
        building.floorMapping = (HashMap) kryo.readClassAndObject(input);

        // selectedFloor ends up as the last floor whose type is "outline". For example, floors
        // [ground, outline A, outline B] select outline B.
        for(Floor floor : building.floors) {
            if (floor.type.equals("outline")) {
                building.selectedFloor = floor; // TODO Was ist wenn u.U. garkein outline existiert
            }
        }
        return building;
    }

    @Override
    public final void write(Kryo kryo, Output output, Object o) {
        output.writeString(((Building) o).buildingKey);
        output.writeString(((Building) o).city);
        output.writeString(((Building) o).address);
        output.writeString(((Building) o).buildingName);
        output.writeString(((Building) o).title);
        // selectedFloor is not written here, because read derives it again from the floors.
        kryo.writeClassAndObject(output, ((Building) o).bounds);
        kryo.writeClassAndObject(output, ((Building) o).floors);
        kryo.writeClassAndObject(output, ((Building) o).floorMapping);
    }

}
