package de.dortario.android.mapbiq.searching;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.dortario.android.mapbiq.R;

import java.util.List;

/**
 * Search activity list adapter
 * 
 * Sets the text from the activity list into the row of the listview
 *
 */
public final class SearchResultAdapter extends ArrayAdapter<String> {

    public SearchResultAdapter(Context context, List<String> values) {
        // getView inflates element_search itself, so the layout passed here is not used for rows.
        super(context, R.layout.element_searchautocomplete, values);
    }

    /**
     * Set a search result with its icon into a row of the list view
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        /*
         Inflate list layout
          */
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.element_search, parent, false);
        }
        String value = getItem(position);

        /*
         Define icon for search results
          */
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView_listView_search_entry);
        // Any digit in the text selects the room icon; "Room 2" gets the room icon. Other texts
        // get the building icon, or the bus icon when they contain the text of R.string.stop.
        if (!value.matches(".*\\d.*")) {
            imageView.setBackgroundResource(R.drawable.building_icon); // building_icon
            if (value.contains(getContext().getResources().getString(R.string.stop)))
                imageView.setBackgroundResource(R.drawable.ic_directions_bus_black_24dp);
        }
        else {
            imageView.setBackgroundResource(R.drawable.room_icon); // room_icon
        }
        // The listeners are set on every bind so a recycled row selects its current position. The
        // context must be a SearchActivity, or the cast throws.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchActivity searchActivity = (SearchActivity) getContext();
                searchActivity.selectResult(position);
            }
        });

        /*
         Set search result on TextView
          */
        TextView resultTextView = (TextView) convertView.findViewById(R.id.textView_listView_search_entry);
        resultTextView.setText(value);
        resultTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchActivity searchActivity = (SearchActivity) getContext();
                searchActivity.selectResult(position);
            }
        });

        /*
         Return interface
          */
        return convertView;
    }
}
