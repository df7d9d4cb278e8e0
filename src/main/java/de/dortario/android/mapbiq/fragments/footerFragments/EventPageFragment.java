/*
 * Shows one page of cards in a vertical RecyclerView, or a no-results notice when the page's list
 * is empty. The pager adapter writes events and category straight into the package-private fields
 * before the fragment is attached. onActivityCreated reads them once, after onCreateView has
 * inflated the layout.
 */
package de.dortario.android.mapbiq.fragments.footerFragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.fragments.cards.Card;
import de.dortario.android.mapbiq.fragments.cards.CardAdapter;

import java.util.List;

public final class EventPageFragment extends Fragment {

    /**
     * A null list leaves the page untouched: neither the list nor the no-results text is set up.
     */
    List<Card> events;

    String category;

    private RecyclerView mRecyclerView;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Returns early when no view was created, since every lookup below goes through getView().
        if (getView() == null) {
            return;
        }

        this.mRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView_external_content);

        if (this.events != null) {
            if (this.events.size() > 0) {

                CardAdapter adapter = null;

                if (!this.events.isEmpty()) {
                    adapter = new CardAdapter(getActivity(), this.events);
                }

                if (adapter != null) {
                    final LinearLayoutManager llm = new LinearLayoutManager(getActivity());

                    // Not a fixed size, so the list can be remeasured when its content changes.
                    this.mRecyclerView.setHasFixedSize(false);
                    this.mRecyclerView.setAdapter(adapter);
                    this.mRecyclerView.setLayoutManager(llm);
                }
            }
            else {
                final TextView noResults = (TextView) getView().findViewById(R.id.textView_event_page_no_infos);
                // Only the category "stop" swaps the message for a loading text; other categories
                // keep the text from the layout.
                if (this.category != null && this.category.equals("stop")) {
                    noResults.setText(getResources().getString(R.string.info_stop_infos_loading));
                }
                noResults.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_page, container, false);
    }
}
