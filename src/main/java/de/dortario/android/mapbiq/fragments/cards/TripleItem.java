/*
 * Plain mutable holder of three strings, set by its constructor, which a TripleCard row shows in
 * field order.
 */
package de.dortario.android.mapbiq.fragments.cards;

/**
 * One row of a TripleCard: three texts shown in order.
 */
public final class TripleItem {
	public String first;
	public String second;
	public String third;

	public TripleItem(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
