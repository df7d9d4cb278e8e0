/*
 * Entry base carrying a package-private kind code, set by each subclass constructor.
 */
package de.dortario.android.mapbiq.data.entry;

public class Typed extends Tag {
	int kind;
}
