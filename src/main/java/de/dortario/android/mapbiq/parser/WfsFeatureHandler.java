/*
 * Builds a Floor from a WFS feature-collection XML response through SAX callbacks. startElement
 * sets boolean flags for the elements it knows and pushes each qualified name on tagStack.
 * characters gathers text into textBuffer, and endElement parses that text according to the flags,
 * then clears the flags, empties the buffer and pops the stack. The collection's boundedBy corners
 * become the floor bounds. Each member or featureMembers element becomes one Item holding its
 * point, its exterior and interior rings and its other child elements as properties. The result is
 * read from response once parsing has ended.
 */
package de.dortario.android.mapbiq.parser;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.StringPair;
import de.dortario.android.mapbiq.data.item.Item;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class WfsFeatureHandler extends DefaultHandler {

	private String layerName;
	private String typeName;

	private static String logTag = "XMLHandlerGetFeatureWFS20";

	/**
	 * Filled while parsing runs; floorId comes from the layer passed to the constructor.
	 */
	Floor response = new Floor();
	private Stack<String> tagStack = new Stack<String>();
	protected StringBuffer textBuffer = new StringBuffer();

	private ArrayList<LatLng[]> exteriorRings = new ArrayList<LatLng[]>();
	private ArrayList<LatLng[]> interiorRings = new ArrayList<LatLng[]>();
	private ArrayList<StringPair> properties = new ArrayList<StringPair>();

	protected boolean inFeatureCollection = false;

	private boolean featureFound = false;
	private boolean inMember = false;
	private boolean inGeometry = false;
	private boolean inCoordinate = false;
	private boolean inExterior = false;
	private boolean inInterior = false;
	private boolean inBoundedBy = false;
	/**
	 * Stays 0 until a geometry element sets it; parseCoordinates reads plain pairs for any value
	 * other than 3.
	 */
	private int srsDimension = 0;

	private LatLng lowerCorner = null;
	private LatLng upperCorner = null;
	private LatLng pointPosition = null;

	/**
	 * Holds the qualified name of the last geometry, lis_shape or li_coordinate start, so
	 * isInsideTag can later tell whether an element is nested in it.
	 */
	private String pendingTagName = null;

	public WfsFeatureHandler(String layer, String type) {
		super();
		this.layerName = layer;
		this.typeName = type;
		response.floorId = layer;
	}

	/**
	 * Takes the first two tokens after splitting as latitude, then longitude, so "51.5 7.4" gives
	 * (51.5, 7.4). Fewer than two tokens or a non-number is logged and yields null.
	 */
	private static LatLng parseLatLng(String coordinate, String regex) {
		LatLng coord = null;
		try {
			double lat = Double.parseDouble(coordinate.split(regex)[0]);
			double lng = Double.parseDouble(coordinate.split(regex)[1]);

			coord = new LatLng(lat, lng);
		} catch (Exception e) {
			Log.e("Helper", e.getMessage() + " try to parse " + coordinate + " with regex " + regex);
		}
		return coord;
	}

	/**
	 * Returns the text gathered since the last call and empties the buffer, so one element's text
	 * never runs into the next.
	 */
	private String takeText() {
		String temp = textBuffer.toString();
		textBuffer.delete(0, textBuffer.length());
		return temp;
	}

	/**
	 * Reads tokens as latitude/longitude pairs; with dimension 3 every third value is skipped, so
	 * "1 2 3 4 5 6" gives (1,2) and (4,5). A failing parse is logged and the points read before it
	 * are returned, so "1 2 3" at dimension 2 gives just (1,2).
	 */
	private static ArrayList<LatLng> parseCoordinates(String list, String regex, int dimension) {
		String[] splitted = list.split(regex);
		ArrayList<LatLng> coordinates = new ArrayList<LatLng>();
		try {
			for (int i = 0; i < splitted.length; i += 2) {
				double lat = Double.parseDouble(splitted[i]);
				double lng = Double.parseDouble(splitted[i + 1]);

				LatLng coord = new LatLng(lat, lng);

				if (dimension == 3) {
					i += 1;
				}
				coordinates.add(coord);
			}
		} catch (Exception e) {
			Log.e("Helper", e.getMessage() + " try to parse " + list + " with regex " + regex);
		}
		return coordinates;
	}

	/**
	 * Searches the open elements from the innermost outwards for one whose qualified name contains
	 * tag as a substring.
	 */
	private boolean isInsideTag(String tag) {
		boolean inTag = false;
		for (int i = tagStack.size() - 1; i >= 0; i--) {
			if (tagStack.get(i).contains(tag)) {
				inTag = true;
				break;
			}
		}
		return inTag;
	}

	@Override
	public final void characters(char[] chars, int start, int length) {
		textBuffer.append(chars, start, length);
	}

	@Override
	public final void endElement(String namespaceURI, String localName, String qName) {
		// Text is parsed before the flags are cleared below, so a closing element still counts as
		// inside its own scope. Corners are used only outside members.
		if (localName.equalsIgnoreCase("lowerCorner") && inFeatureCollection && inBoundedBy && !inMember) {
			lowerCorner = parseLatLng(takeText(), " ");
		} else if (localName.equalsIgnoreCase("upperCorner") && inFeatureCollection && inBoundedBy && !inMember) {
			upperCorner = parseLatLng(takeText(), " ");
			// Bounds are built only when lowerCorner was read before upperCorner; the corners are
			// then reset for any later boundedBy.
			if (lowerCorner != null && upperCorner != null) {
				response.bounds = new LatLngBounds(lowerCorner, upperCorner);
				lowerCorner = null;
				upperCorner = null;
			}
		} else if (localName.equalsIgnoreCase("pos") && inMember && inCoordinate) {
			// A pos inside li_coordinate gives the member's point location.
			pointPosition = parseLatLng(takeText(), " ");
		} else if (localName.equalsIgnoreCase("posList") && inMember && inGeometry
				&& this.inExterior) {
			// Each posList becomes one ring array; exterior is tested first, so a posList with
			// both flags set counts as exterior.
			ArrayList<LatLng> temp = parseCoordinates(takeText(), " ", this.srsDimension);
			LatLng[] positionArray = new LatLng[temp.size()];
			positionArray = temp.toArray(positionArray);
			exteriorRings.add(positionArray);
		} else if (localName.equalsIgnoreCase("posList") && inMember && inGeometry
				&& inInterior) {
			ArrayList<LatLng> temp = parseCoordinates(takeText(), " ", this.srsDimension);
			LatLng[] positionArray = new LatLng[temp.size()];
			positionArray = temp.toArray(positionArray);
			interiorRings.add(positionArray);
		} else if (inMember && !inBoundedBy && !inGeometry) {
			properties.add(new StringPair(localName, takeText()));
		}
		if (localName.equalsIgnoreCase("FeatureCollection")) {
			inFeatureCollection = false;
		} else if (localName.equalsIgnoreCase("boundedBy")) {
			inBoundedBy = false;
		} else if (localName.equalsIgnoreCase("member") || localName.equalsIgnoreCase("featureMembers")) {
			inMember = false;
			Item newItem = new Item();
			newItem.type = typeName;
			if (pointPosition != null) {
				newItem.setLocation(pointPosition);
				pointPosition = null;
			}
			newItem.setPolygons(exteriorRings);
			newItem.setHoles(interiorRings);
			newItem.setProperties(properties);
			response.items.add(newItem);
		} else if (localName.equalsIgnoreCase("li_coordinate")) {
			inCoordinate = false;
		} else if (localName.equalsIgnoreCase("geometry") || localName.equalsIgnoreCase("lis_shape")) {
			inGeometry = false;
		} else if (localName.equalsIgnoreCase("exterior")) {
			inExterior = false;
		} else if (localName.equalsIgnoreCase("interior")) {
			inInterior = false;
		}
		// Discards any text that no branch consumed, such as whitespace between elements.
		takeText();
		// Balances the push at the end of startElement.
		tagStack.pop();
	}

	@Override
	public final void startElement(String nameSpace, String localName, String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("FeatureCollection")) {
			inFeatureCollection = true;
		} else if (localName.equalsIgnoreCase("boundedBy")) {
			inBoundedBy = true;
		} else if (localName.equalsIgnoreCase("member") || localName.equalsIgnoreCase("featureMembers")) {
			featureFound = false;
			inMember = true;
			exteriorRings = new ArrayList<LatLng[]>();
			interiorRings = new ArrayList<LatLng[]>();
			properties = new ArrayList<StringPair>();
		} else if (localName.equalsIgnoreCase("geometry") || localName.equalsIgnoreCase("lis_shape")) {
			pendingTagName = qName;
			inGeometry = true;
		} else if (localName.equalsIgnoreCase("li_coordinate")) {
			pendingTagName = qName;
			inCoordinate = true;
		} else if (localName.equalsIgnoreCase("exterior")) {
			inExterior = true;
		} else if (localName.equalsIgnoreCase("interior")) {
			inInterior = true;
		} else if (!featureFound && inFeatureCollection && inMember && inGeometry && isInsideTag(pendingTagName)) {
			// Without srsDimension the coordinates are read as two-dimensional.
			srsDimension = atts.getValue("srsDimension") != null ? Integer.valueOf(atts.getValue("srsDimension")) : 2;
			response.label = localName;
			featureFound = true;
		}
		tagStack.push(qName);
	}
}
