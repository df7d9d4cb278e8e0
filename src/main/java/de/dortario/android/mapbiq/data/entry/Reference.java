/*
 * Entry naming a relation between source and target strings, plus a note.
 */
package de.dortario.android.mapbiq.data.entry;

public final class Reference extends Tag {
	public String target;
	public String source;
	public String relation;
	public String note;
}
