/*
 * Two integer codes, ID and TEXT, for the kind field of Typed entries.
 */
package de.dortario.android.mapbiq.data.entry;

/**
 * Codes stored in Typed.kind.
 */
public final class TypeCodes {
	public static final int ID = 1;
	public static final int TEXT = 2;
}
