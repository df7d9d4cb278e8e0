package de.dortario.android.mapbiq.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.NavigationHelper;

/**
 * The SearchingFragment shows the current query in its header, opens the
 * search when the header is clicked and toggles the drawer with its button.
 */
public final class SearchingFragment extends BaseMapFragment {

    /** Tag of this fragment. */
    private static String TAG = "SearchingFragment";

    /** Holds a reference to a TextView (header of fragment). */
    private TextView headerView = null;

    /** Holds a reference to the root of the fragment views. */
    private ViewGroup container = null;

    /** Holds the query to be displayed in the header. */
    private String query;

    /**
     * Method to assign the new query to the headerView as text.
     */
    private void showQuery(final String query) {
        // A null query keeps the stored one instead of overwriting it. The header is refreshed
        // either way.
        if (query != null) {
            this.query = query;
        }
        if (headerView != null) {
            headerView.setText(this.query);
        }
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get the headerView and put a listener to it, so a click opens the search.
        headerView = (TextView) getActivity().findViewById(R.id.textView_searching_fragment_header);
        // The title is read here and again in onResume, so the header follows the latest
        // NavigationHelper title.
        query = NavigationHelper.getTitle();
        headerView.setOnClickListener(this);

        // Get the drawer button and arrange a listener to it.
        final ImageButton buttonToggleDrawer = (ImageButton) getActivity()
                .findViewById(R.id.imageButton_toggle_drawer);
        buttonToggleDrawer.setOnClickListener(this);

        // For a null title showQuery is skipped, and the header keeps the layout's own text.
        if (query != null) {
            showQuery(query);
        }
    }

    @Override
    public final void onClick(final View v) {
        // One listener serves both the header and the drawer button. The view id decides the
        // action, and any other view does nothing.
        switch (v.getId()) {
        case R.id.textView_searching_fragment_header:
            mapActivity.openSearch("singleSearch");
            break;
        case R.id.imageButton_toggle_drawer:
            NavigationHelper.onKeyPressed(android.view.KeyEvent.KEYCODE_MENU);
            break;
        default:
            break;
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Keep the container to remove its children in onDestroyView.
        this.container = container;
        return inflater.inflate(R.layout.fragment_searching, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Removes every child of the parent container, not only this fragment's view.
        if (container != null) {
            container.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Show the proper query text in this fragment.
        showQuery(NavigationHelper.getTitle());

    }
}
