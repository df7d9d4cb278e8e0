/*
 * Turns a building and a selected item shape into pages of cards, one page per event key of the
 * building, with the building's current key placed first. The constructor stores its inputs and
 * fills sections at once. For each key a Catalog is resolved through the BuildingController
 * singleton, and its labels, codes, references and measures become up to four cards, in that
 * order. The map keeps insertion order, so whoever reads sections sees the pages in the same
 * order.
 */
package de.dortario.android.mapbiq.fragments.footerFragments;

import android.content.Context;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.fragments.cards.Card;
import de.dortario.android.mapbiq.fragments.cards.TripleItem;
import de.dortario.android.mapbiq.fragments.cards.ImageCard;
import de.dortario.android.mapbiq.fragments.cards.InfoCard;
import de.dortario.android.mapbiq.fragments.cards.TripleCard;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.data.entry.Measure;
import de.dortario.android.mapbiq.data.entry.Reference;
import de.dortario.android.mapbiq.data.entry.Typed;
import de.dortario.android.mapbiq.data.item.Catalog;
import de.dortario.android.mapbiq.data.item.ItemShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Builds the card pages shown at the info header, keyed by event.
 */
public final class InfoSectionsBuilder {

	private Context context;
	private Building building;
	private ItemShape shape;

	/**
	 * Pages, containing card collections
	 */
	HashMap<String, ArrayList<Card>> sections;

	/**
	 * Does all the work when constructed: sections is complete once the constructor returns, and
	 * it is never rebuilt from the stored fields afterwards.
	 */
	public InfoSectionsBuilder(final Context context, final Building building, final ItemShape shape) {

		this.context = context;
		this.building = building;
		this.shape = shape;

		// Built eagerly, so building and shape must be non-null here.
		sections = buildSections();
	}

	/**
	 * Builds different cards according to item type and adds it to pages, indicated by language keys.
	 * @return collection of pages and cards
	 */
	private HashMap<String, ArrayList<Card>> buildSections() {

		// A LinkedHashMap rather than a plain HashMap, so the page order built below survives
		// iteration.
		final HashMap<String, ArrayList<Card>> sections = new LinkedHashMap<String, ArrayList<Card>>();

		final BuildingController bc = BuildingController.getInstance();
		final String currentLanguageKey = building.getLanguage();

		// put active language/event to top of tabs, if not already first
		final LinkedList<String> languages = new LinkedList<String>();
		// The current key moves to the front and every other key keeps its iteration order behind
		// it. With keys x, y, z and current key y, the pages become y, x, z. If the current key is
		// not among the keys, nothing moves.
		for (final String language : building.indexEvents().keySet()) {

			if (language.equals(currentLanguageKey)) {

				languages.addFirst(currentLanguageKey);
			} else {

				languages.addLast(language);
			}
		}

		final ListIterator<String> eventsIterator = languages.listIterator();

		while (eventsIterator.hasNext()) {

			final String eventKey = eventsIterator.next();
			final Catalog source = bc.resolveRoomSource(eventKey, building, shape.item);

			final ArrayList<Card> cardlist = new ArrayList<Card>();

			if (source != null) {

				// The labels card is added whenever labels is non-null, even if it is empty, and
				// so is the codes card below. The two TripleCards are added only when they hold at
				// least one item.
				if (source.labels != null) {

					final InfoCard demosCard = new InfoCard(context.getResources().getString(R.string.demos));
					demosCard.entries = source.labels;
					cardlist.add(demosCard);
				}
				if (source.codes != null) {

					final ImageCard exhibitionStandCard = new ImageCard(context.getResources().getString(R.string.exhibition_stand_title));

					for (final Typed t : source.codes) {

						exhibitionStandCard.items.add(t);
					}

					cardlist.add(exhibitionStandCard);
				}
				if (source.references != null) {

					final TripleCard overviewCard = new TripleCard(context.getResources().getString(R.string.event_overview_title));

					for (final Reference r : source.references) {

						// References without a note are skipped, so a list made only of such
						// references yields no overview card.
						if (r.note != null) {

							overviewCard.addItem(new TripleItem(r.note, r.source, r.target));
						}
					}

					if (overviewCard.getItemCount() > 0) {

						cardlist.add(overviewCard);
					}

				}

				if (source.measures != null) {

					final TripleCard departuresCard = new TripleCard(context.getResources().getString(R.string.default_event_name));

					for (final Measure m : source.measures) {

						// Each measure becomes one row of three localized prefixes followed by
						// unit, label and count. A count of 5 gives the departure prefix, then 5,
						// then the minutes text.
						departuresCard.addItem(new TripleItem(context.getResources().getString(R.string.stop_line) + m.unit, context.getResources().getString(R.string.stop_direction) + m.label, context
								.getResources()
								.getString(R.string.stop_departure)
								+ m.count
								+ context.getResources().getString(R.string.minutes)));
					}

					if (departuresCard.getItemCount() > 0) {

						cardlist.add(departuresCard);
					}
				}
			}

			// an event key without a source still gets an (empty) card list
			sections.put(eventKey, cardlist);

		}

		new StringBuilder("active event: ").append(building.getLanguage());

		return sections;
	}
}
