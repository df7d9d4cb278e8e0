package de.dortario.android.mapbiq.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.model.StopRecord;

/**
 * The RoutingFragment shows the start and end of a route and opens the search
 * to change them when clicked.
 */
public final class RoutingFragment extends BaseMapFragment implements View.OnClickListener {

    /** Tag of this fragment. */
    private static String TAG = "RoutingFragment";

    /** Holds an RouteManager instance. */
    private RouteManager routePlanner;

    /** Holds a reference to a TextView (start). */
    private TextView startView = null;

    /** Holds a reference to a TextView (end). */
    private TextView endView = null;

    /** Holds a reference to the root of the fragment views. */
    private ViewGroup containerGroup = null;

    private LinearLayout routeContainer;

    /**
     * Fills the labels with the start point and end point, if they are set.
     */
    private void updateLabels() {
        // Check and fill in start and end point.
        routePlanner = RouteManager.getInstance();
        // Called from both onActivityCreated and onResume, so the labels follow the RouteManager
        // state each time the fragment comes back.
        if (routePlanner.start != null) {
            setStartPoint(routePlanner.start);
        } else {
            setStartText("");
        }

        if (routePlanner.end != null) {
            setEndPoint(routePlanner.end);
        } else {
            setEndText("");
        }
    }

    /**
     * Method to fill the startView and checks, if both ends are set.
     */
    private void setStartText(String text) {
        // Null text, or a label that has not been looked up yet, is ignored. bothEndsSet is true
        // exactly when both labels hold text.
        if (text != null && startView != null) {
            startView.setText(text);

            // Check for end point and set flag for it.
            if (!text.isEmpty() && endView != null && !endView.getText().toString().isEmpty()) {
                routePlanner.bothEndsSet = true;
            } else {
                routePlanner.bothEndsSet = false;
            }
        }
    }

    /**
     * Method to fill the endView and checks, if both ends are set.
     */
    private void setEndText(String text) {
        if (text != null && endView != null) {
            endView.setText(text);

            // Check for start point and set flag for it.
            if (!text.isEmpty() && startView != null && !startView.getText().toString().isEmpty()) {
                routePlanner.bothEndsSet = true;
            } else {
                routePlanner.bothEndsSet = false;
            }
        }
    }

    /**
     * Writes the given stop in the startView.
     * 
     * @param stop
     */
    public final void setStartPoint(StopRecord stop) {
        if (stop != null) {
            // The zip code takes precedence, and code is shown only when zipCode is null. A null
            // stop clears the label.
            if (stop.zipCode != null) {
                setStartText(stop.zipCode);
            } else {
                setStartText(stop.code);
            }
        } else {
            setStartText("");
        }
    }

    /**
     * Writes the given stop in the endView.
     * 
     * @param stop
     */
    public final void setEndPoint(StopRecord stop) {
        if (stop != null) {
            if (stop.zipCode != null) {
                setEndText(stop.zipCode);
            } else {
                setEndText(stop.code);
            }
        } else {
            setEndText("");
        }
    }

    /**
     * Lookups go through the activity's view hierarchy, which already contains this fragment's
     * inflated layout at this point.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get the back button object and put a listener to it.
        final ImageButton backToSearch = (ImageButton) getActivity().findViewById(R.id.imageButton_routing_to_search);

        // Get the labels of the stops.
        startView = (TextView) getActivity().findViewById(R.id.textView_routeStart);
        endView = (TextView) getActivity().findViewById(R.id.textView_routeEnd);

        // Put listener to the route labels, so a click opens the search.
        routeContainer = (LinearLayout) getActivity().findViewById(R.id.linearLayoutRoutingTextViewContainer);
        this.routeContainer.setOnClickListener(this);

        backToSearch.setOnClickListener(this);

        // Must run after startView and endView are assigned, because the setters skip null labels.
        updateLabels();
    }

    @Override
    public final void onClick(final View v) {
        // The route labels and the back button both open the same search mode, and the clicked
        // view is not inspected.
        mapActivity.openSearch("doubleSearch");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        this.containerGroup = container;
        return inflater.inflate(R.layout.fragment_routing, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Removes every child of the parent container, not only this fragment's view.
        if (containerGroup != null) {
            containerGroup.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Check if start and end are set.
        updateLabels();
    }
}
