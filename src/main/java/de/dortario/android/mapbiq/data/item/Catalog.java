/*
 * Per-locale bundle of properties and typed entry lists, stored in Item.attributeSets under a
 * locale key. Of these lists, Item.getPropertyValue reads only properties, and it checks them
 * before the item's base properties.
 */
package de.dortario.android.mapbiq.data.item;

import de.dortario.android.mapbiq.model.StringPair;
import de.dortario.android.mapbiq.data.entry.Label;
import de.dortario.android.mapbiq.data.entry.Measure;
import de.dortario.android.mapbiq.data.entry.Reference;
import de.dortario.android.mapbiq.data.entry.Typed;

import java.io.Serializable;
import java.util.ArrayList;

public final class Catalog implements Serializable {
	public ArrayList<StringPair> properties;
	public ArrayList<Label> labels;
	public ArrayList<Reference> references;
	public ArrayList<Typed> codes;
	public ArrayList<Measure> measures;
}
