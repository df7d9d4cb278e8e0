package de.dortario.android.mapbiq.fragments.cards;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import de.dortario.android.mapbiq.R;

/**
 * Subclasses call super.bindView first. That sets tableLayout and clears old rows before they add
 * their own.
 */
public abstract class Card {
	protected TableLayout tableLayout;

	String title;

	public Card(String title) {
		this.title = title;
	}

	/**
	 * Binds data to this card view.
	 */
	public View bindView(View rootView, Context context) {
		// bind views to their models
		tableLayout = (TableLayout) rootView
				.findViewById(R.id.tableLayout_cardview);

		// clear previous visible rows
		tableLayout.removeAllViews();

		return rootView;
	}

	/**
	 * Toggles the visibility of all rows between visible and gone.
	 */
	public final void toggleRows() {
		// tableLayout is set only by bindView, so this must run after a bind. Every child must be
		// a TableRow, and INVISIBLE rows are left as they are.
		for (int i = tableLayout.getChildCount(); i > 0; i--) {
			TableRow row = ((TableRow) tableLayout.getChildAt(i - 1));

			if (row.getVisibility() == View.VISIBLE) {
				row.setVisibility(View.GONE);
			} else if (row.getVisibility() == View.GONE) {
				row.setVisibility(View.VISIBLE);
			}
		}
	}
}
