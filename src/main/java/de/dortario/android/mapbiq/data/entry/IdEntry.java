/*
 * Entry holding one identifier string, with its kind fixed to TypeCodes.ID.
 */
package de.dortario.android.mapbiq.data.entry;

public final class IdEntry extends Typed {
	public String identifier;

	public IdEntry() {
		this.kind = TypeCodes.ID;
	}
}
