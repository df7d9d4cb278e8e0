/*
 * Entry pairing a labelled integer count with a unit string.
 */
package de.dortario.android.mapbiq.data.entry;

public final class Measure extends Tag {
	public String label;
	public int count;
	public String unit;
}
