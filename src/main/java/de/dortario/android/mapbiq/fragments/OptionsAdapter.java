/*
 * Lists option strings as rows and runs an action when a row's text is tapped. Each row's text
 * view sends its clicks to this adapter. The adapter compares the tapped text with two localized
 * option labels. One label deletes the offline storage file through the shared BuildingController,
 * and the other saves a null home location. Each of the two shows a short confirmation toast, and
 * text matching neither label does nothing.
 */
package de.dortario.android.mapbiq.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.HomeLocationStore;
import de.dortario.android.mapbiq.building.OfflineStorage;

import java.util.List;

/**
 * This ListAdapter shows all provided options.
 */
public final class OptionsAdapter extends ArrayAdapter<String> implements
		OnClickListener {

	/**
	 * Row count is fixed from the list size at construction, and getCount returns it instead of
	 * asking the superclass, so a later change to the list's length does not change the count.
	 */
	private int count = 0;

	public OptionsAdapter(Context context, List<String> objects) {
		super(context, R.layout.expandable_list_item, objects);
		count = objects.size();
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses a recycled row when one is given. Otherwise it inflates a new row with the
		// parent's layout params without attaching it.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.expandable_list_item, parent,
					false);
		}

		String text = getItem(position);

		TextView textView = (TextView) row
				.findViewById(R.id.textView_expandable_item);
		textView.setText(text);
		// The listener sits on the text view rather than the row, so onClick receives that
		// TextView and its cast holds.
		textView.setOnClickListener(this);

		return row;
	}

	@Override
	public final void onClick(View v) {
		if (((TextView) v).getText().equals(
				getContext().getResources().getString(
						R.string.options_delete_storage))) {
			// delete offline storage
			BuildingController bc = BuildingController.getInstance();
			// The file is deleted through the storage's own context. With no storage in memory
			// nothing is deleted, yet the confirmation toast below still appears.
			if (bc.storage != null) { // if in memory storage is not null
				bc.storage.context.deleteFile(OfflineStorage.FILE_NAME);
			}
			// show confirmation
			Toast.makeText(
					getContext(),
					getContext().getResources().getString(
							R.string.delete_offline_storage_confirmation),
					Toast.LENGTH_SHORT).show();
		} else if (((TextView) v).getText().equals(
				getContext().getResources().getString(
						R.string.options_delete_home_location))) {
			// delete home location
			HomeLocationStore.saveHomeLocation(getContext(), null); // save null
			// show confirmation
			Toast.makeText(
					getContext(),
					getContext().getResources().getString(
							R.string.delete_home_location_confirmation),
					Toast.LENGTH_SHORT).show();
		}
	}
}
