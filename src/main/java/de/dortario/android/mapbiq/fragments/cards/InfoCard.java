/*
 * Lists labels as text rows in a card, showing each label's text followed by a tag in parentheses.
 * A row whose label has a link gets the arrow layout and a click listener. A map from row to link
 * lets that shared listener find the address and open it with an ACTION_VIEW intent.
 */
package de.dortario.android.mapbiq.fragments.cards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TableRow;
import android.widget.TextView;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.data.entry.Label;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class InfoCard extends Card {

	/**
	 * Rebuilt on every bind, so it only holds rows of the current table.
	 */
	HashMap<TableRow, String> rowLinks = new HashMap<TableRow, String>();

	public List<Label> entries = new ArrayList<Label>();

	public InfoCard(String title) {
		super(title);
	}

	@Override
	public final View bindView(View rootView, Context context) {
		// clear previous content
		super.bindView(rootView, context);

		// clear previous links
		rowLinks = new HashMap<TableRow, String>();

		// bind info rows
		LayoutInflater inflater = LayoutInflater.from(context);

		for (Label entry : entries) {
			// look if we have a link for this row
			boolean hasLink = entry.link != null;

			TableRow row = (TableRow) (hasLink ? inflater.inflate(
					R.layout.row_plain_text_with_arrow, null) : inflater
					.inflate(R.layout.row_plain_text, null));

			String linkText = entry.text;
			String linkTag = "";

			// Turns two known codes into display tags and shows any other code unchanged. For
			// example, text "Foo" with code "demo" shows "Foo (Demo)".
			switch (entry.code) {
			case "firma":
				linkTag = "Firma";
				break;
			case "demo":
				linkTag = "Demo";
				break;
			default:
				linkTag = entry.code;
			}

			// add info to link hashmap
			rowLinks.put(row, entry.link);

			TextView textView = (TextView) row
					.findViewById(R.id.textView_listView_plain_text);

			// display tag after text, all in parentheses
			textView.setText(linkText + " (" + linkTag + ")");

			// Every row goes into the map, and a row without a link stores null. Only linked rows
			// get the listener, so those nulls are never looked up.
			if (hasLink) {
				row.setOnClickListener(rowClickListener);
			}

			tableLayout.addView(row);
		}

		return rootView;
	}

	/**
	 * All rows share one listener, which finds the link by the clicked row object. Views keep
	 * identity-based equals and hashCode, so each row maps to its own entry.
	 */
	private OnClickListener rowClickListener = new OnClickListener() {
		@Override
		public final void onClick(View v) {
			if (v instanceof TableRow) {
				TableRow row = (TableRow) v;
				String link = null;

				// retrieve this row's link
				if (rowLinks.containsKey(row)) {
					link = rowLinks.get(row);
				}

				if (link != null) {
					// start intent to view the link
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// ACTION_VIEW leaves the choice of app to the system, for example a browser
					// for a web address.
					intent.setData(Uri.parse(link));
					v.getContext().startActivity(intent);
				}
			}
		}
	};
}
