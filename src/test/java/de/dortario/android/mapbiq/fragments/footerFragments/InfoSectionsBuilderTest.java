/*
 * Checks how InfoSectionsBuilder turns a stop's "default" attribute set into cards. Each Measure
 * becomes one TableRow, with unit as the line, label as the direction and count as the minutes.
 * The rows appear on a single card that is bound to an inflated card view. Without the attribute
 * set, or with an empty one, the "default" section exists but holds no cards.
 */
package de.dortario.android.mapbiq.fragments.footerFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.data.entry.Measure;
import de.dortario.android.mapbiq.data.item.Catalog;
import de.dortario.android.mapbiq.fragments.cards.Card;
import de.dortario.android.mapbiq.model.DefaultStop;

/** The "default" page of a stop: one row per departure (line, direction, minutes), none before they arrive. */
@RunWith(RobolectricTestRunner.class)
public class InfoSectionsBuilderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void departuresBecomeRowsOfOneCardOnTheDefaultPage() {
        DefaultStop stop = new DefaultStop();
        Catalog departures = new Catalog();
        departures.measures = new ArrayList<>();
        departures.measures.add(measure("85", "Striesen", 20));
        departures.measures.add(measure("3", "Plauen", 0));
        stop.query.item.putAttributeSet("default", departures);

        ArrayList<Card> cards = new InfoSectionsBuilder(context, stop, stop.query).sections.get("default");
        assertEquals(1, cards.size());
        View view = LayoutInflater.from(context).inflate(R.layout.cardview_external_content, null);
        TableLayout table = (TableLayout) cards.get(0).bindView(view, context).findViewById(R.id.tableLayout_cardview);
        // The rows keep the order the measures were added in, so 20 minutes comes before 0;
        // nothing is sorted here.
        assertEquals(2, table.getChildCount());
        assertRow(table.getChildAt(0), "Line 85", "Direction Striesen", "Departs in 20 min");
        assertRow(table.getChildAt(1), "Line 3", "Direction Plauen", "Departs in 0 min");
    }

    @Test
    public void noDeparturesGiveAnEmptyDefaultPage() {
        DefaultStop stop = new DefaultStop(); // tapped, departures not yet answered
        InfoSectionsBuilder before = new InfoSectionsBuilder(context, stop, stop.query);
        // Even before any departures arrive, the builder makes exactly one section, "default".
        assertEquals(1, before.sections.size());
        assertTrue(before.sections.get("default").isEmpty());

        Catalog none = new Catalog(); // answered with an empty list
        none.measures = new ArrayList<>();
        stop.query.item.putAttributeSet("default", none);
        assertTrue(new InfoSectionsBuilder(context, stop, stop.query).sections.get("default").isEmpty());
    }

    private static Measure measure(String line, String direction, int minutes) {
        // Line, direction and minutes are carried in the unit, label and count fields of the
        // Measure.
        Measure m = new Measure();
        m.unit = line;
        m.label = direction;
        m.count = minutes;
        return m;
    }

    private static void assertRow(View row, String line, String direction, String departure) {
        assertTrue(row instanceof TableRow);
        assertEquals(line, ((TextView) row.findViewById(R.id.textView_listView_triple_first)).getText().toString());
        assertEquals(direction, ((TextView) row.findViewById(R.id.textView_listView_triple_second)).getText().toString());
        assertEquals(departure, ((TextView) row.findViewById(R.id.textView_listView_triple_third)).getText().toString());
    }
}
