package de.dortario.android.mapbiq.fragments.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import de.dortario.android.mapbiq.R;

import java.util.ArrayList;
import java.util.List;

public final class TripleCard extends Card {
	// items to display, one per row
	private List<TripleItem> items = new ArrayList<TripleItem>();

	public TripleCard(String title) {
		super(title);
	}

	@Override
	public final View bindView(View rootView, Context context) {
		// clear previous content
		super.bindView(rootView, context);

		// bind resource rows
		for (TripleItem item : items) {
			// The row is inflated with no parent, so layout parameters from its root element are
			// not applied until the row is added to the table.
			TableRow row = (TableRow) LayoutInflater.from(context).inflate(
					R.layout.row_triple_text, null);

			// get children
			TextView firstText = (TextView) row
					.findViewById(R.id.textView_listView_triple_first);
			TextView secondText = (TextView) row
					.findViewById(R.id.textView_listView_triple_second);
			TextView thirdText = (TextView) row
					.findViewById(R.id.textView_listView_triple_third);

			// set content
			firstText.setText(item.first);
			// Each TripleItem fills one row: first, second and third go into the three columns in
			// order.
			secondText.setText(item.second);
			thirdText.setText(item.third);

			tableLayout.addView(row);
		}

		return rootView;
	}

	/**
	 * Adds one item to be displayed in a row.
	 * 
	 * @param item
	 *            item to display
	 */
	public final void addItem(TripleItem item) {
		// Items added after a bind show up only when bindView runs again.
		items.add(item);
	}

	/**
	 *  Getter
	 *  
	 * @return current number of items
	 */
	public final int getItemCount() {
		return items.size();
	}
}
