/*
 * Entry holding free text, with its kind fixed to TypeCodes.TEXT.
 */
package de.dortario.android.mapbiq.data.entry;

public final class TextEntry extends Typed {
	public String text;

	public TextEntry() {
		this.kind = TypeCodes.TEXT;
	}
}
