package de.dortario.android.mapbiq.parser;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.dortario.android.mapbiq.model.Floor;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one Floor per FeatureType. Name goes to floorId, Title to type, SRS to name and
 * LatLongBoundingBox to bounds.
 */
public final class WfsFeatureTypeHandler extends DefaultHandler {
    private String text;
    /**
     * Package-private so WfsParser can read it after parse returns.
     */
    List<Floor> featureTypes = new ArrayList<>();
    private Floor currentFeatureType;
    private boolean inFeatureType = false;

    @Override
    public void characters(char buf[], int offset, int len) {
        text += new String(buf, offset, len);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if(inFeatureType) {
            // FeatureType is matched on qName ignoring case, while child elements must match
            // localName exactly.
            if(qName.equalsIgnoreCase("FeatureType")){
                featureTypes.add(currentFeatureType);
                inFeatureType = false;
            } else if (localName.equals("Name")){
                currentFeatureType.floorId = text;
                // Cleared after use so a later end tag does not reuse this value.
                text = "";
            } else if (localName.equals("Title")) {
                currentFeatureType.type = text;
                text = "";
            } else if (localName.equals("SRS")) {
                currentFeatureType.name = text;
                text = "";
            }
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) {
        // SAX may deliver one text in several chunks, so it is gathered from the element's start.
        text = "";
        if (inFeatureType) {
            if (localName.equals("LatLongBoundingBox")) {
                // x is longitude and y latitude: miny/minx become the southwest corner and maxy/maxx
                // the northeast. A missing attribute makes getValue return null and Double.valueOf
                // throw. LatLngBounds throws if the south latitude is above the north one.
                currentFeatureType.bounds = new LatLngBounds(new LatLng(
                         Double.valueOf(atts.getValue(atts.getIndex("miny")))
                        ,Double.valueOf(atts.getValue(atts.getIndex("minx"))))
                        ,new LatLng(Double.valueOf(atts.getValue(atts.getIndex("maxy")))
                        ,Double.valueOf(atts.getValue(atts.getIndex("maxx")))));
            }
        } else if (qName.equalsIgnoreCase("FeatureType")) {
            currentFeatureType = new Floor();
            // mState stays true from the start to the end of a FeatureType, so FeatureType
            // elements are not expected to nest.
            inFeatureType = true;
        }
    }
}
