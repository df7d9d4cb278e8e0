/*
 * Feeds the navigation drawer list: a header at position 0, followed by one row per title and
 * icon. Each row holder handles its own clicks. Depending on the row position, a click shows or
 * updates an AboutFragment with a string-array resource, or removes the fragment, and then closes
 * the drawer.
 */
package de.dortario.android.mapbiq.building;

import android.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.fragments.AboutFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adapter class for the navigation drawer
 */
public final class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.DrawerViewHolder> {

	/**
	 * titles and icons are read in parallel by index, so icons needs at least as many entries as
	 * titles.
	 */
	private String[] titles;
	private int[] icons;

	public FragmentManager fragmentManager;

	public NavigationDrawerAdapter(String[] titles, int[] icons, FragmentManager fm) {
		this.titles = titles;
		this.icons = icons;
		this.fragmentManager = fm;
	}

	@Override
	public final int getItemCount() {
		// One extra row for the header; five titles give six rows.
		return (this.titles.length) + 1;
	}

	@Override
	public final int getItemViewType(int position) {
		// the header is at position 0
		return position == 0 ? 0 : 1;
	}

	@Override
	public final DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = null;
		if (viewType == 1)
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.recyclerview_row, parent, false);
		else if (viewType == 0)
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.recyclerview_header, parent, false);
		return new DrawerViewHolder(view, viewType, fragmentManager);
	}

	@Override
	public final void onBindViewHolder(DrawerViewHolder holder, int position) {
		if (holder.viewType == 1) {
			// Row positions start at 1 because of the header, so position 1 shows titles[0] and
			// icons[0].
			holder.titleView.setText(this.titles[(position - 1)]);
			holder.iconView.setImageResource(this.icons[(position - 1)]);
		}
	}

	public final static class DrawerViewHolder extends
			RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView titleView;
		private ImageView iconView;
		private int viewType;
		private FragmentManager fragmentManager;

		public DrawerViewHolder(View itemView, int viewType, FragmentManager fm) {

			super(itemView);

			// Header holders look up no views and take no clicks, so their view and
			// fragmentManager fields stay null.
			if (viewType == 1) {

				LinearLayout entry = (LinearLayout) itemView
						.findViewById(R.id.linearLayoutDrawerEntry);
				titleView = (TextView) itemView
						.findViewById(R.id.textView_drawer_item);
				iconView = (ImageView) itemView
						.findViewById(R.id.imageView_drawer_icon);
				this.viewType = 1;
				entry.setOnClickListener(this);
				this.fragmentManager = fm;
			} else
				this.viewType = 0;
		}

		@Override
		public final void onClick(View v) {
			boolean active = false;
			boolean visible = false;
			ArrayList<String> items = new ArrayList<>();
			AboutFragment aboutFragment = (AboutFragment) fragmentManager
					.findFragmentByTag("aboutFragment");
			if (aboutFragment != null)
				visible = true;
			else aboutFragment = new AboutFragment();
			// Positions 2 to 5 choose the team, licenses, credits and options arrays. Position 1
			// and any other position leave active false.
			switch (getAdapterPosition()) {
				case 2:
					items.addAll(Arrays.asList(v.getResources().getStringArray(
							R.array.team_names)));
					active = true;
					break;
				case 3:
					items.addAll(Arrays.asList(v.getResources().getStringArray(
							R.array.licenses)));
					active = true;
					break;
				case 4:
					items.addAll(Arrays.asList(v.getResources().getStringArray(
							R.array.credits)));
					active = true;
					break;
				case 5:
					items.addAll(Arrays.asList(v.getResources().getStringArray(
							R.array.options)));
					active = true;
					break;
				case 1:
				default:
			}
			// A fragment that is already shown is updated in place, or removed when no list was
			// chosen. A new fragment is added only when a list was chosen. Clicking an unlisted
			// row while nothing is shown only closes the drawer.
			if ((active) && (visible)) {
				aboutFragment.setItems(items);
			} else if ((!active) && (visible)) {
				fragmentManager.beginTransaction().remove(aboutFragment)
						.commit();
			} else if ((active) && (!visible)) {
				aboutFragment.setItems(items);
				fragmentManager
						.beginTransaction()
						.add(R.id.linearLayoutAboutView, aboutFragment,
								"aboutFragment").commit();
			}
			NavigationHelper.closeDrawer();
		}
	}
}
