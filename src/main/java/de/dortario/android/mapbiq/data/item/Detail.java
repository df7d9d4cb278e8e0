/*
 * Item subtype that adds an integer level and a boxed weight, which may be null.
 */
package de.dortario.android.mapbiq.data.item;

public final class Detail extends Item {

	public int level;
	public Double weight;

}
