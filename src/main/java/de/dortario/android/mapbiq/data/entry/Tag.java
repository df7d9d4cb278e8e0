/*
 * Empty base type that every entry class here extends.
 */
package de.dortario.android.mapbiq.data.entry;

public class Tag {
}
