package de.dortario.android.mapbiq.searching;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.IndexProgressListener;
import de.dortario.android.mapbiq.building.NavigationHelper;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.labels.BuildingLabel;
import de.dortario.android.mapbiq.labels.LayerLabel;
import de.dortario.android.mapbiq.labels.Label;
import de.dortario.android.mapbiq.labels.RoomLabel;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.StopRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class provides methods for searching stops and
 * visualising their information
 *
 */
public class SearchActivity extends ListActivity implements View.OnClickListener, IndexProgressListener {

    // Views for user interaction
    private SearchView singleSearchView;
    private SearchView startSearchView;
    private SearchView destinationSearchView;
    private ProgressBar progressBar;

    // managers
    private RouteManager selectionManager;
    private BuildingController buildingController;

    // search threading
    private SearchTask searchTask;

    // adapter of the search result list
    SearchResultAdapter resultAdapter = null;

    // search results and their keys in the search index
    List<String> results = null;
    /**
     * Maps index keys to labels. The search task reads it on a background thread and selectResult
     * reads it on the UI thread.
     */
    private Map<String, Label> searchIndex = null;
    /**
     * Runs parallel to results: resultKeys.get(i) is the index key of results.get(i). Both lists
     * are filled in the same building, layer, room order.
     */
    private List<String> resultKeys = null;
    List<String> visibleResults = null;

    // search mode
    private String mode = "";
    /**
     * True while the background cache task builds the index. During that time resolveSearchEntry
     * looks buildings up in sortedBuildings instead of buildings.
     */
    private boolean indexing = false;
    
    /**
     * Create search activity
     * 
     * Search unordered list and present ordered list to the user
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        buildingController = BuildingController.getInstance();
        Intent intent = getIntent();

        // The lists are created before any runSearch, so the adapter, a submit and a selection
        // always have a list to read.
        results = new ArrayList<String>();
        resultKeys = new ArrayList<String>();
        visibleResults = new ArrayList<String>();

        // get mode from start activity intent
        mode = intent.getStringExtra("layout");

        // The starting intent must carry a "layout" extra. Without it mode is null and the
        // mode.equals checks below throw. Any value other than the two handled modes sets no
        // content view.
        searchIndex = buildingController.cachedItems;

        // adds a progress bar to the activity
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Set activity (single search)
        if (mode.equals("singleSearch")) {
            // requestWindowFeature above must run before setContentView, because Android rejects
            // window features requested after the content is set.
            setContentView(R.layout.activity_search);

            // define search view
            singleSearchView = (SearchView) findViewById(R.id.searchView_activity_search_route_destination);
            // The query listener is attached further down, so submitting the restored title here
            // does not reach onQueryTextSubmit or selectResult.
            singleSearchView.setQuery(NavigationHelper.getTitle(), true);
            styleSearchView(singleSearchView);

            // display search results
            runSearch(NavigationHelper.getTitle());
            singleSearchView.setIconifiedByDefault(false);
            singleSearchView.setIconified(false);
            singleSearchView.setOnQueryTextListener(queryListener);

            ImageButton chooseOnMapButton = (ImageButton) findViewById(R.id.imageButton_search_activity);

            // progress bar
            progressBar = (ProgressBar) findViewById(R.id.progress_search_single);
            // progressBar must be assigned before this call, because initIndexStatus may show or
            // hide it.
            initIndexStatus();
            chooseOnMapButton.setOnClickListener(this);

            // Set activity (search with two points for routing)
        } else if (mode.equals("doubleSearch")) {
            setContentView(R.layout.activity_search_routing);

            startSearchView = (SearchView) findViewById(R.id.searchView_activity_search_route_start);
            destinationSearchView = (SearchView) findViewById(R.id.searchView_activity_search_route_destination);
            styleSearchView(startSearchView);
            styleSearchView(destinationSearchView);

            // get objects that contain start and end point object information
            selectionManager = RouteManager.getInstance();
            // The points come from the shared RouteManager, so earlier picks are shown again when
            // the activity reopens.
            StopRecord start = selectionManager.start;
            StopRecord end = selectionManager.end;

            startSearchView.setIconifiedByDefault(false);
            destinationSearchView.setIconifiedByDefault(false);

            String startText = null, destinationText = null;
            // Each field shows zipCode (the title stored by selectResult) and falls back to code.
            // An empty field is expanded so it can take input. With neither point set, only the
            // start field is expanded.
            if (start != null || end != null) {
                if (start != null) {
                    startText = start.zipCode != null ? start.zipCode : start.code;
                    startSearchView.setQuery(startText, false);
                } else {
                    startSearchView.setIconified(false);
                }

                if (end != null) {
                    destinationText = end.zipCode != null ? end.zipCode : end.code;
                    destinationSearchView.setQuery(destinationText, false);
                } else {
                    destinationSearchView.setIconified(false);
                }
            } else {
                startSearchView.setIconified(false);
            }
            // Whichever field holds focus after setup decides the text of the first search. If
            // neither has focus, no search runs until the focus or the text changes.
            if (startSearchView.hasFocus()) {
                if (startText != null)
                    this.runSearch(startText);
                else
                    this.runSearch("");
                startSearchView.setIconified(false);
            } else if (destinationSearchView.hasFocus()) {
                if (destinationText != null) {
                    this.runSearch(destinationText);
                } else {
                    this.runSearch("");
                }
                destinationSearchView.setIconified(false);
            }

            // The listeners are attached after the queries are set, so the setQuery calls above
            // neither run searches nor reset route points.
            startSearchView.setOnQueryTextListener(queryListener);
            startSearchView.setOnQueryTextFocusChangeListener(focusListener);

            destinationSearchView.setOnQueryTextListener(queryListener);
            destinationSearchView.setOnQueryTextFocusChangeListener(focusListener);

            ImageButton returnButton = (ImageButton) findViewById(R.id.imageButton_search_return);
            ImageButton switchButton = (ImageButton) findViewById(R.id.imageButton_switchStartDestination);
            ImageButton startRouteButton = (ImageButton) findViewById(R.id.imageButton_start_routing);
            ImageView chooseOnMapImage = (ImageView) findViewById(R.id.imageView_search_choose_on_map);
            TextView chooseOnMapText = (TextView) findViewById(R.id.textView_search_choose_on_map);

            // progress bar
            progressBar = (ProgressBar) findViewById(R.id.progress_search_double);
            initIndexStatus();

            returnButton.setOnClickListener(this);
            switchButton.setOnClickListener(this);
            startRouteButton.setOnClickListener(this);
            chooseOnMapImage.setOnClickListener(this);
            chooseOnMapText.setOnClickListener(this);
        }
    }

    /**
     * Set class as observer of data since this activity can be started
     * before all relevant data is loaded into the search index
     */
    private void initIndexStatus() {
        // With no cache task, the bar keeps its layout visibility and indexing stays false.
        // Registering as listener lets onIndexing and onIndexReady report later changes.
        AsyncTask.Status currentStatus = null;
        if (buildingController.cacheTask != null)
            currentStatus = buildingController.cacheTask.getStatus();
        if (currentStatus != null) {
            if (!currentStatus.equals(AsyncTask.Status.FINISHED)) {
                this.startIndexing();
            }
            else
                progressBar.setVisibility(View.GONE);
        }
        // The controller holds a single listener. Every exit path clears it, so a finished
        // activity is not called back.
        buildingController.progressListener = this;
    }

    /**
     * Show progress bar when search index gets build
     */
    private void startIndexing() {
        indexing = true;

        // update sorted buildings, take into account depending on data
        // if not all objects where sorted in data received at the beginning
        BuildingController buildingController = BuildingController.getInstance();
        // Copies buildings into sortedBuildings so resolveSearchEntry can find them while
        // indexing. A copy released by onIndexReady is made anew.
        if (buildingController.sortedBuildings == null)
            buildingController.sortedBuildings = new TreeMap<>();
        buildingController.sortedBuildings.putAll(buildingController.buildings);
        progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(this, "SuchIndex wird im Hintergrund erstellt", Toast.LENGTH_SHORT).show();
    }

    /**
     *  Called when the search index has been built: refresh the search results
     *  and release the temporary copy of the buildings
     */
    @Override
    public final void onIndexReady() {
        // This only acts after startIndexing has run, so a repeated call does nothing. cachedItems
        // is read again because the index may have been replaced.
        if (indexing) {
            indexing = false;
            searchIndex = buildingController.cachedItems;
            Toast.makeText(this, "SuchIndex wurde erstellt", Toast.LENGTH_SHORT).show();
            // The routing search lists the focused field's text again, as a focus change does.
            if (mode.equals("singleSearch")) {
                this.runSearch(singleSearchView.getQuery().toString());
            } else if (startSearchView.hasFocus()) {
                this.runSearch(startSearchView.getQuery().toString());
            } else if (destinationSearchView.hasFocus()) {
                this.runSearch(destinationSearchView.getQuery().toString());
            } else {
                this.runSearch("");
            }
            progressBar.setVisibility(View.GONE);

            // memory clean up
            if (buildingController.sortedBuildings != null) {
                // This happens after indexing is reset, so resolveSearchEntry has already switched
                // back to buildings before sortedBuildings becomes null.
                buildingController.sortedBuildings.clear();
                buildingController.sortedBuildings = null;
            }
        }
    }

    /**
     * Show the indexing progress unless it is already shown
     */
    @Override
    public final void onIndexing() {
        if (!indexing) {
            startIndexing();
        }
    }

    /**
     * Removes itself as progress listener however the activity ends, so a destroyed activity is
     * not called back
     */
    @Override
    protected void onDestroy() {
        if (buildingController.progressListener == this)
            buildingController.progressListener = null;
        super.onDestroy();
    }
    
    /**
     * Called when the user presses back; hands the current search state
     * back to the map
     */
    @Override
    public void onBackPressed() {
        Intent mainActivityIntent = new Intent(this, MapActivity.class);
        // Throughout this class, result code 1 goes with singleSearch and result code 2 with
        // doubleSearch.
        switch (mode) {
            case "singleSearch":
                mainActivityIntent.putExtra("layout", "singleSearch");
                NavigationHelper.setTitle(singleSearchView.getQuery().toString().trim());
                setResult(1, mainActivityIntent);
                break;
            case "doubleSearch":
                mainActivityIntent.putExtra("layout", "doubleSearch");
                mainActivityIntent.putExtra("routing", "setLayout");
                setResult(2, mainActivityIntent);
                break;
        }
        // remove itself as progress listener
        BuildingController.getInstance().progressListener = null;
        this.finish();
        super.onBackPressed();
    }

    /**
     * Handles actions upon pressing activity buttons
     * 
     * @param view
     *            a view of the current layout
     */
    @Override
    public void onClick(View view) {
        // Intent for main activity
        Intent mainActivityIntent = new Intent(this, MapActivity.class);

        switch (view.getId()) {
            case R.id.imageButton_search_return:
            case R.id.imageButton_search_activity:
            case R.id.imageView_search_choose_on_map:
            case R.id.textView_search_choose_on_map:
                // send unchanged route search request
                returnToMap();
                break;
            case R.id.imageButton_start_routing:
                // don't start routing unless both start and destination points are set
                if (selectionManager.bothEndsSet) {

                    mainActivityIntent.putExtra("layout", "doubleSearch");
                    mainActivityIntent.putExtra("routing", "startRouting");
                    setResult(2, mainActivityIntent);

                    // remove itself as progress listener
                    BuildingController.getInstance().progressListener = null;
                    this.finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.search_alert_targets_unset), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imageButton_switchStartDestination:
                /*
                 switch start and destination point, change start and end point in
                 route selection manager and update views for user interaction
                */
                selectionManager = RouteManager.getInstance();
                StopRecord tempEnd = selectionManager.end;
                StopRecord tempStart = selectionManager.start;

                // Both the stored points and the visible texts are swapped. Each setQuery fires
                // onQueryTextChange, which starts a new search for the moved text and clears the
                // point of a field that is empty at that moment, so the points are set afterwards.
                String textStart = startSearchView.getQuery().toString();
                String textEnd = destinationSearchView.getQuery().toString();

                startSearchView.setQuery(textEnd, false);
                destinationSearchView.setQuery(textStart, false);

                selectionManager.setStart(tempEnd);
                selectionManager.setEnd(tempStart);
                break;
        }
    }

    /**
     * Return to map for final route computation
     */
    private void returnToMap() {
        Intent mainActivityIntent = new Intent(this, MapActivity.class);
        mainActivityIntent.putExtra("layout", "singleSearch");

        // singleSearchView is null in doubleSearch mode, where the choose-on-map views also lead
        // here. In that case the title is left unchanged.
        if (singleSearchView != null)
            NavigationHelper.setTitle(singleSearchView.getQuery().toString().trim());

        // The result uses code 1 and layout "singleSearch" even when called from the routing
        // layout.
        setResult(1, mainActivityIntent);


        // remove itself as progress listener
        BuildingController.getInstance().progressListener = null;
        this.finish();
    }

    /**
     * Change the style of the given searchView
     */
    private static void styleSearchView(SearchView searchView) {
        // Looks up framework view ids by name. If the platform lacks them, a view comes back null,
        // the method returns early and the default look stays.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);

        // Set search icon id
        int searchIconResId = searchView.getResources().getIdentifier("android:id/search_mag_icon", null, null);

        // Get the related views out of the current layout
        View searchPlate = searchView.findViewById(searchPlateId);
        ImageView searchIcon = (ImageView) searchView.findViewById(searchIconResId);

        // Check if the requested view is available
        if (searchPlate == null || searchIcon == null){
            return;
        }

        // Set background of search field
        searchPlate.setBackgroundColor(Color.WHITE);

        // Set image view parameters
        searchIcon.setAdjustViewBounds(true);
        // Together with adjustViewBounds, WRAP_CONTENT and the removed drawable, this leaves the
        // search icon with no width.
        searchIcon.setMaxWidth(0);
        searchIcon.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        searchIcon.setImageDrawable(null);

        int searchTextId = searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        TextView searchText = (TextView) searchPlate.findViewById(searchTextId);
        if (searchText != null){
            searchText.setTextSize(16);
            // The padding is in pixels, while setTextSize(16) is in sp.
            searchText.setPadding(0, 4, 0, 12);
            searchText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            searchText.setTextColor(Color.BLACK);
            searchText.setHintTextColor(Color.BLACK);
        }
    }

    /**
     * QueryListener of the search views for normal text input
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        public boolean onQueryTextChange(String newText) {

            // reset route points of empty search views in routing mode
            if (newText.length() == 0) {
                selectionManager = RouteManager.getInstance();

                if (mode.equals("doubleSearch")) {
                    if (startSearchView.getQuery().length() == 0) {
                        selectionManager.setStart(null);
                    }
                    if (destinationSearchView.getQuery().length() == 0) {
                        selectionManager.setEnd(null);
                    }
                }
            }

            runSearch(newText);
            return false;
        }

        // Selects the first search result if user submits his search
        public boolean onQueryTextSubmit(String query) {
            // Submitting picks the first entry of the latest finished search, which lists
            // buildings first, then layers, then rooms.
            if (query.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Bitte geben Sie eine Suchanfrage ein", Toast.LENGTH_SHORT).show();

            } else if (results.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Keine Ergebnisse gefunden fuer: '" + query + "'", Toast.LENGTH_SHORT).show();

            } else {
                selectResult(0);
            }
            return false;

        }
    };

    /**
     * Return a short text information describing the Stop object found by the search
     * @param searchedId of given element
     * @return Returns the custom text information object
     */
    private StopRecord resolveSearchEntry(String[] searchedId) {
        // The length of the source id gives the level: 1 is a building, 2 a floor, 3 an item.
        // Index 1 is the floor key and index 2 the item key. Any other length returns an empty
        // StopRecord.
        StopRecord stopInformation = new StopRecord();

        Building searchedBuilding;
        // The building must be present in the map in use, because every case below reads it.
        if (!indexing)
            searchedBuilding = buildingController.buildings.get(searchedId[0]);
        else
            searchedBuilding = buildingController.sortedBuildings.get(searchedId[0]);

        Floor searchedFloor = new Floor();

        switch (searchedId.length) {
            case 1:
                // Revision 1 entries are cast to DefaultStop. Any revision other than 0 or 1
                // returns the empty record.
                if (searchedBuilding.revision == 0)
                    stopInformation = BuildingController.createBuildingInfo(searchedBuilding);
                else if (searchedBuilding.revision == 1)
                    stopInformation = BuildingController.createMarkerInfo((DefaultStop) searchedBuilding);
                break;
            case 2:
                searchedFloor = BuildingController.getFloor(searchedBuilding, searchedId[1]);
                stopInformation = BuildingController.createFloorInfo(searchedFloor, searchedId[1]);
                break;
            case 3:
                searchedFloor = BuildingController.getFloor(searchedBuilding, searchedId[1]);
                stopInformation = BuildingController.createItemInfo(searchedBuilding, searchedFloor, searchedId[2]);
                break;
        }
        return stopInformation;
    }


    /**
     * Set the search results on the mapActivity if user selects one
     *
     * @param position
     *            position of the selected item in the search result
     */
    public final void selectResult(int position){
        // intent for the result returned to the map
        Intent searchIntent = new Intent(this, MapActivity.class);

        // get route selection
        selectionManager = RouteManager.getInstance();

        // look up the selected entry in the search index
        String key = resultKeys.get(position);
        // position indexes resultKeys directly. This works because visibleResults is a prefix of
        // results, which runs parallel to resultKeys.
        Label hit = searchIndex.get(key);
        String[] searchedId = hit.getSourceIds();
        String title = hit.getShortText();

        // Return the searched element to main activity for visualisation
        switch (mode) {
            case "singleSearch":
                // show selected object in the search view
                singleSearchView.setQuery(title, false);

                // prepare search result intent to send to main activity
                searchIntent.putExtra("layout", "singleSearch");
                NavigationHelper.setTitle(singleSearchView.getQuery().toString().trim());

                // Only as many extras are sent as the label has ids, so a building hit carries
                // WfsId alone.
                if (searchedId.length > 0)
                    searchIntent.putExtra("WfsId", searchedId[0]);

                if (searchedId.length > 1)
                    searchIntent.putExtra("LayerName", searchedId[1]);

                if (searchedId.length > 2)
                    searchIntent.putExtra("ItemName", searchedId[2]);

                searchIntent.putExtra("searchResultKey", key);
                setResult(1, searchIntent);

                // remove itself as progress listener
                BuildingController.getInstance().progressListener = null;
                this.finish();
                break;
            case "doubleSearch":
                /*
                 check whether user has selected the search result for the start or destination TextView and
                 set the start and destination View in the activity class and the selection manager class
                */
                if (startSearchView.hasFocus()) {
                    startSearchView.setQuery(title, false);

                    StopRecord start = resolveSearchEntry(searchedId);
                    // zipCode stores the display title, which onCreate shows again as the field
                    // text.
                    start.zipCode = title;
                    selectionManager.setStart(start);

                    // set focus on other SearchView
                    destinationSearchView.setIconified(false);
                } else if (destinationSearchView.hasFocus()) {
                    destinationSearchView.setQuery(title, false);
                    StopRecord destination = resolveSearchEntry(searchedId);
                    destination.zipCode = title;
                    selectionManager.setEnd(destination);
                    // set focus on other SearchView
                    startSearchView.setIconified(false);
                }

                // Finishes only once both points are set. Otherwise the activity stays open so the
                // other point can be picked.
                if (selectionManager.bothEndsSet) {
                    searchIntent.putExtra("layout", "doubleSearch");
                    searchIntent.putExtra("routing", "startRouting");
                    setResult(2, searchIntent);

                    // remove itself as progress listener
                    BuildingController.getInstance().progressListener = null;
                    this.finish();
                    break;
                }
        }
    }

    /**
     * Focus listener of start/destination search view that
     * starts a search for the query of the focused view
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        public void onFocusChange(View view, boolean hasFocus) {
            // Losing focus also runs a search, with an empty query, and that lists every labelled
            // entry.
            String currentQuery = "";
            if (view.getId() == startSearchView.getId() && hasFocus)
                currentQuery = startSearchView.getQuery().toString();
            else if (view.getId() == destinationSearchView.getId() && hasFocus)
                currentQuery = destinationSearchView.getQuery().toString();

            runSearch(currentQuery);
        }
    };

    /**
     * Calls the search task of the activity
     * @param query current search input
     */
    private void runSearch(String query) {
        /*
         reset the search result list for next search results
        */
        visibleResults.clear();

        /*
         stop running search task if new input is received and create a new search task
        */
        if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED)
            searchTask.cancel(true);

        // THREAD_POOL_EXECUTOR keeps a new search from queuing behind a cancelled one on the
        // serial executor. A cancelled task stops at its next isCancelled check.
        searchTask = new SearchTask(query, this);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Search for available search results
     */
    final class SearchTask extends AsyncTask {
        private String query;
        Activity activity;
        // this task's own result lists; onPostExecute hands them to the activity on the UI thread
        private final List<String> results = new ArrayList<String>();
        private final List<String> resultKeys = new ArrayList<String>();

        /**
         * Set query text for search and activity instance
         * @param query current search query
         * @param activity current activity needed for showing results in list view
         */
        public SearchTask(String query, Activity activity) {
            this.query = query;
            this.activity = activity;
        }

        /**
         * Search in background for searched element and create result list
         * @param params
         * @return Returns "true" if execution succeeded
         */
        @Override
        protected final Object doInBackground(Object[] params) {

            // return false if execution was cancelled
            if (isCancelled())
                return false;

            // initialise sub-lists of the search result
            List<String> buildings = new ArrayList<String>();
            List<String> layers = new ArrayList<String>();
            List<String> rooms = new ArrayList<String>();

            List<String> buildingKeys = new ArrayList<String>();
            List<String> layerKeys = new ArrayList<String>();
            List<String> roomKeys = new ArrayList<String>();

            // reset search result lists
            results.clear();
            resultKeys.clear();

            // get available labels
            searchIndex = buildingController.cachedItems;
            
            String[] queryTerms = null;
            int matches = 0;
            // Within each group the order follows the map's iteration order. The groups themselves
            // are always building, layer, room.
            for (Map.Entry<String, Label> hit : searchIndex.entrySet()) {
                /*
                 stop current search task if new input is set
                */
                if (isCancelled())
                    return false;

                /*
                 Reset matches to 0 for next search key
                */
                matches = 0;

                /*
                 Check if query has a matching result
                 (split it into single parts)
                */
                if (query != null) {
                    // Every term must appear in the full text. For example, "mensa 2" gives
                    // ["mensa","2"], so matches must reach 2. "" gives [""], and two spaces give
                    // an empty middle term. An empty term is contained in every text, so it
                    // matches every entry.
                    queryTerms = query.toLowerCase().split(" ");
                    for (String term : queryTerms) {
                        Label label = hit.getValue();
                        if (label != null) {
                            String text = label.getFullText();
                            if (text != null && text != null && text.toLowerCase().contains(term)) {
                                matches++;
                            }
                        }
                    }
                }

                // A null query matches every entry, and the short-circuit keeps queryTerms.length
                // from being read while queryTerms is null. Entries without a short text are never
                // listed.
                if ((query == null || matches == queryTerms.length) &&
                        hit.getValue() != null && hit.getValue().getShortText() != null) {
                    /*
                     prefer buildings
                      */
                    if (hit.getValue() instanceof BuildingLabel) {
                        buildings.add(hit.getValue().getShortText()); // User display text
                        buildingKeys.add(hit.getKey());
                    }
                    /*
                     then layers
                      */
                    if (hit.getValue() instanceof LayerLabel) {
                        layers.add(hit.getValue().getShortText()); // User display text
                        layerKeys.add(hit.getKey());
                    }
                    /*
                     then rooms
                      */
                    if (hit.getValue() instanceof RoomLabel) {
                        rooms.add(hit.getValue().getShortText()); // User display text
                        roomKeys.add(hit.getKey());
                    }
                }
            }
            // join search results into a single list, buildings,...,rooms
            results.addAll(buildings);
            resultKeys.addAll(buildingKeys);

            results.addAll(layers);
            resultKeys.addAll(layerKeys);

            results.addAll(rooms);
            resultKeys.addAll(roomKeys);

            // Reset the search result adapter to display all elements of the list
            resultAdapter = null;

            // execution succeeded
            return true;
        }

        /**
         * Update visible search results using current search results
         * @param result
         */
        @Override
        protected final void onPostExecute(Object result) {
            // return search results if not cancelled
            if ((boolean) result && !isCancelled()) {
                // onPostExecute already runs on the UI thread, so runOnUiThread executes the
                // runnable at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {

                        // With 25 results only the first 21 are shown. With 21 or fewer, all are
                        // shown.
                        int searchResultsToDisplay = 21;
                        if (results.size() > searchResultsToDisplay)
                            visibleResults.addAll(results.subList(0, searchResultsToDisplay));
                        else
                            visibleResults.addAll(results);
                        resultAdapter = new SearchResultAdapter(activity, visibleResults);
                        setListAdapter(resultAdapter);
                        SearchActivity.this.results = results;
                        SearchActivity.this.resultKeys = resultKeys;
                    }
                });
            }
        }
    }
}
