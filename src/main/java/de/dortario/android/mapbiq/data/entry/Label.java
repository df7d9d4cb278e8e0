/*
 * Entry carrying link, text and code strings on top of the empty Tag base.
 */
package de.dortario.android.mapbiq.data.entry;

public final class Label extends Tag {
	public String link;
	public String text;
	public String code;
}
