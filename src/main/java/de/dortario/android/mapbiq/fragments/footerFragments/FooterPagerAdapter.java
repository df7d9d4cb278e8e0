/*
 * Turns a map from page title to card list into pager pages, one EventPageFragment per title, each
 * carrying the shared category and that title's list.
 */
package de.dortario.android.mapbiq.fragments.footerFragments;

import android.app.Fragment;
import android.app.FragmentManager;

import de.dortario.android.mapbiq.fragments.cards.Card;

import java.util.ArrayList;
import java.util.HashMap;

public final class FooterPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

    private HashMap<String, ArrayList<Card>> cardsByTitle;
    ArrayList<String> titles;

    private String category;

    public FooterPagerAdapter(final FragmentManager fm,
            final HashMap<String, ArrayList<Card>> byTitle, final String typename) {
        super(fm);
        cardsByTitle = byTitle;
        titles = new ArrayList<String>();
        category = typename;
        // Titles follow HashMap iteration order, so page order need not match the order the
        // entries were put in. Positions index into this list for both items and titles.
        for (final String title : byTitle.keySet()) {
            titles.add(title);
        }
    }

    @Override
    public Fragment getItem(final int position) {
        final EventPageFragment fragment = new EventPageFragment();
        fragment.category = category;
        // The fragment receives the map's own list object rather than a copy.
        fragment.events = cardsByTitle.get(titles.get(position));
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        if (position < titles.size())
            return titles.get(position);
        else
            return null;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

}
