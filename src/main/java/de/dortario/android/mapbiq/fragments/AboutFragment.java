package de.dortario.android.mapbiq.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.dortario.android.mapbiq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment shows information about the app.
 */
public final class AboutFragment extends Fragment {
	private static String TAG = "AboutFragment";

	private ArrayList<String> items = new ArrayList<String>();

	private ListView listView;

	private View headerView;

	/**
	 * Sets all necessary views, etc. correctly.
	 */
	private final void populate() {
		// This runs from both setItems and onActivityCreated, and does nothing until the fragment
		// is added.
		if (!isAdded() || items == null) {
			return;
		}

		// fill the header view with content
		TextView title = (TextView) headerView
				.findViewById(R.id.textView_about_title);
		// The first item is the title and is removed from the list below, so the list needs at
		// least one entry or get(0) throws.
		title.setText(items.get(0));

		// remove title item from item list
		items.remove(0);

		// add header view
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(headerView);
		}
		listView.addHeaderView(headerView);

		listView.setAdapter(null);

		// set options for the provided items
		OptionsAdapter adapter = new OptionsAdapter(getActivity(), items);
		listView.setAdapter(adapter);
	}

	/**
	 * Set the variable contents of this fragment.
	 */
	public final void setItems(List<String> items) {
		// Items are copied into this fragment's own list, so removing the title does not change
		// the caller's list.
		this.items.clear();
		this.items.addAll(items);
		populate();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (ListView) getActivity().findViewById(
				R.id.listView_about_content);

		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.expandable_list_header, null);

		listView.setHeaderDividersEnabled(false);

		populate();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
}
