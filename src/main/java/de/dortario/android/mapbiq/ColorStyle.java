/*
 * Bundles the four drawing attributes of one polygon as public mutable fields that the constructor
 * sets together and whatever draws the polygon reads.
 */
package de.dortario.android.mapbiq;

/**
 * Fill colour, stroke colour, stroke width and z-index of a drawn polygon.
 */
public final class ColorStyle {
	public int fillColor;
	public int strokeColor;
	public float strokeWidth;
	public float zIndex;

	public ColorStyle(int fill, int stroke, float width, float zIndex) {
		this.fillColor = fill;
		this.strokeColor = stroke;
		this.strokeWidth = width;
		this.zIndex = zIndex;
	}
}
