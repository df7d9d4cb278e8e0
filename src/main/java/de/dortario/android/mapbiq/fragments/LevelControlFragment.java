package de.dortario.android.mapbiq.fragments;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;

/**
 * This fragment is responsible for the controls used to navigate through the
 * different levels of the building. It adds controls for all available levels
 * of a building, each one representing one level. Clicking on a control
 * changes the currently selected level.
 */
public final class LevelControlFragment extends Fragment implements
		OnItemClickListener {

	private static String TAG = "LevelControlFragment";

	/**
	 * selectLevel searches this array. setLevels assigns it, and setupList shows it again.
	 */
	private String[] levels = null;

	private ListView listView;

	private String selectedLevel = null;

	private MapActivity activity = null;

	/**
	 * Sets the correct onClickListener for the List buttons and adds them to
	 * the ListView.
	 */
	private final void setupList() {
		// This runs on creation and again after a configuration change rebuilds the layout, so the
		// list view is looked up each time.
		listView = (ListView) getActivity().findViewById(R.id.levelControlList);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);

		setLevels(levels);

		// Restores the checked state from a selection made before the list existed, or before the
		// layout was rebuilt.
		if (selectedLevel != null) {
			selectLevel(selectedLevel);
		}
	}

	/**
	 * Programmatically selects a new level.
	 * 
	 * @param newLevel
	 *            name of the level to select
	 */
	public final void selectLevel(String newLevel) {
		if (levels == null) {
			return;
		}

		boolean found = false;
		// The search stops at the first matching name. An unknown name leaves the current
		// selection unchanged.
		for (int i = 0; i < (levels.length) && !found; i++) {
			if (levels[i].equals(newLevel)) {
				// Without a list view, the level is only remembered and gets checked later in
				// setupList.
				if (listView != null) {
					listView.setItemChecked(i, true);
				}

				selectedLevel = newLevel;
				found = true;
			}
		}
	}

	/**
	 * This method sets the available levels and shows one list entry per
	 * level.
	 */
	public final void setLevels(String[] levels) {
		if (levels != null) {
			if (listView != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(), R.layout.element_levelcontrollistview,
						levels);

				listView.setAdapter(adapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				this.levels = levels;
			} else {
				this.levels = levels;
			}
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (MapActivity) getActivity();
		setupList();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		LinearLayout layout = (LinearLayout) getActivity().findViewById(
				R.id.linearLayoutLevelControlContainer);

		// The container is replaced by a freshly inflated layout at the same index, so resources
		// for the new configuration take effect. removeAllViews also drops any sibling views.
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(layout);
			parent.removeAllViews();
			parent.addView(getActivity().getLayoutInflater().inflate(
					R.layout.fragment_levelcontrols, parent, false), index);
		}

		setupList();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_levelcontrols, container,
				false);
	}

	@Override
	public final void onDestroyView() {
		// The container's parent is emptied before the fragment's view is torn down.
		LinearLayout container = (LinearLayout) getActivity().findViewById(
				R.id.linearLayoutLevelControlContainer);
		if (container != null) {
			ViewGroup parent = (ViewGroup) container.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}

		super.onDestroyView();
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view,
			int position, long id) {
		// set item checked
		listView.setItemChecked(position, true);
		view.setSelected(true);

		// get selected level name
		Object item = listView.getItemAtPosition(position);
		// Only String items change the level, and the choice is forwarded to the activity.
		if (item instanceof String) {
			selectedLevel = (String) item;
			activity.switchLayer((String) item);
		}
	}
}
