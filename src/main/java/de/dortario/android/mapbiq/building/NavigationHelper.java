/*
 * Static helper that swaps the fragments in the map screen's header (screenContainer), footer
 * (infoContainer) and level-control (levelControlContainer) areas, and drives the navigation
 * drawer. Each area is found through a fixed tag: "HeaderFragment", "FooterFragment" or
 * "LevelControlFragment". The obtain and show methods reuse the fragment under a tag when it is
 * already the wanted kind. Otherwise they remove it, first clearing a RoutingCommandsFragment's
 * overlays where the method does so, and add a new one under the same tag. setupDrawer stores the
 * drawer views in static fields, and onKeyPressed, handleBackPress, openDrawer and closeDrawer use
 * those fields without a null check, so setupDrawer must run first. handleBackPress chains the
 * other helpers to step back from the drawer, the about screen, an info footer or the routing
 * commands.
 */
package de.dortario.android.mapbiq.building;

import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.fragments.AboutFragment;
import de.dortario.android.mapbiq.fragments.LevelControlFragment;
import de.dortario.android.mapbiq.fragments.footerFragments.BaseInfoFragment;
import de.dortario.android.mapbiq.fragments.footerFragments.InfoFragment;
import de.dortario.android.mapbiq.fragments.footerFragments.RoutingButtonsFragment;
import de.dortario.android.mapbiq.fragments.footerFragments.RoutingCommandsFragment;
import de.dortario.android.mapbiq.fragments.main.BaseMapFragment;
import de.dortario.android.mapbiq.fragments.main.RoutingFragment;
import de.dortario.android.mapbiq.fragments.main.SearchingFragment;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Route;
import de.dortario.android.mapbiq.data.item.ItemShape;

public final class NavigationHelper {

    /**
     * Set by setupDrawer and held statically, so these refer to the views of the last activity
     * passed there.
     */
    private static DrawerLayout drawerLayout;
    private static RecyclerView drawerView;
    private static RecyclerView.Adapter drawerAdapter;
    private static LinearLayoutManager drawerLayoutManager;
    private static String[] drawerEntries;
    /**
     * Returned by getTitle; it stays empty until setTitle is called.
     */
    private static String currentTitle = "";
    /**
     * Six icon resources handed to the drawer adapter together with the drawer_entries string
     * array; the last two are the same settings icon.
     */
    private static int[] drawerIcons = new int[] { R.drawable.ic_map_black_24dp,
            R.drawable.ic_group_black_24dp,
            R.drawable.ic_assignment_black_24dp,
            R.drawable.ic_cake_black_24dp,
            R.drawable.ic_settings_black_24dp,
            R.drawable.ic_settings_black_24dp };


    /**
     * Returns the footer as a RoutingButtonsFragment. An existing buttons footer is returned as
     * is. Any other footer is removed, with its route overlays cleared if it is a
     * RoutingCommandsFragment, and a new buttons fragment is added under the same tag.
     */
    public static RoutingButtonsFragment obtainFooterFragment(FragmentManager fragmentManager) {
        RoutingButtonsFragment buttonFragment = null;
        // The cast expects whatever holds the "FooterFragment" tag to be a BaseInfoFragment; every
        // footer added in this class uses that tag.
        BaseInfoFragment footerFragment = (BaseInfoFragment) fragmentManager.findFragmentByTag(
                "FooterFragment");

        if (footerFragment != null) {
            if (footerFragment instanceof RoutingButtonsFragment) {
                buttonFragment = (RoutingButtonsFragment) footerFragment;
            } else {
                if (footerFragment instanceof RoutingCommandsFragment) {
                    ((RoutingCommandsFragment) footerFragment).clearOverlays();
                }
                // The removal and the add below are separate commits, and the removal is forced to
                // run first.
                fragmentManager
                        .beginTransaction()
                        .remove(footerFragment)
                        .commit();
                // Runs the removal now, as showInfoFooter does, so the old footer's onDestroyView
                // does not clear the container after the new footer's view is added.
                fragmentManager.executePendingTransactions();
            }
        }

        // The add's commit only schedules the transaction, so the returned fragment may not be
        // attached yet when the caller gets it.
        if (buttonFragment == null) {
            buttonFragment = new RoutingButtonsFragment();

            fragmentManager
                    .beginTransaction()
                    .add(R.id.infoContainer, buttonFragment, "FooterFragment")
                    .commit();
        }

        // With no footer present, no removal happens, and the newly scheduled buttons fragment is
        // returned.
        return buttonFragment;
    }

    public static String getTitle() {
        return currentTitle;
    }

    /**
     * Only the menu key is handled, and it toggles the drawer; any other key code does nothing.
     */
    public static void onKeyPressed(int keyCode) {
        // open/close drawer on menu button press
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!drawerLayout.isDrawerOpen(drawerView)) {
                drawerLayout.openDrawer(drawerView);
            } else {
                if (drawerLayout.isDrawerOpen(drawerView)) {
                    drawerLayout.closeDrawer(drawerView);
                }
            }
        }
    }

    /**
     * Shows a RoutingCommandsFragment for the route; a null route leaves the footer unchanged.
     * Whatever footer is present is replaced, even another commands footer. The removal and the
     * add are two pending commits that run later, in the order they were committed.
     */
    public static void showRouteFooter(FragmentManager fragmentManager, Route route) {
        if (route != null) {
            BaseInfoFragment footerFragment = (BaseInfoFragment)
                    fragmentManager.findFragmentByTag("FooterFragment");
            RoutingCommandsFragment commandsFragment = new RoutingCommandsFragment();

            Bundle args = new Bundle();
            // The route reaches the new fragment only through its arguments bundle, under the key
            // "route".
            args.putParcelable("route", route);
            commandsFragment.setArguments(args);
            if (footerFragment != null) { // always replace
                fragmentManager
                        .beginTransaction()
                        .remove(footerFragment)
                        .commit();
            }
            fragmentManager
                    .beginTransaction()
                    .add(R.id.infoContainer, commandsFragment, "FooterFragment")
                    .commit();
        }
    }

    /**
     * Shows building and shape details in an InfoFragment footer, reusing an existing one. Any
     * other footer is removed first, with a commands footer's overlays cleared. shape may be null,
     * as handleBackPress passes.
     */
    public static void showInfoFooter(FragmentManager fragmentManager, Building building,
                                      ItemShape shape) {
        InfoFragment infoFragment = null;
        BaseInfoFragment footerFragment = (BaseInfoFragment) fragmentManager.findFragmentByTag(
                "FooterFragment");

        // With an InfoFragment already present, no transaction runs, and only its building and
        // shape are replaced below.
        if (footerFragment != null) {
            if (footerFragment instanceof InfoFragment) {
                infoFragment = (InfoFragment) footerFragment;
            } else {
                if (footerFragment instanceof RoutingCommandsFragment) {
                    ((RoutingCommandsFragment) footerFragment).clearOverlays();
                }
                fragmentManager
                        .beginTransaction()
                        .remove(footerFragment)
                        .commit();
                fragmentManager.executePendingTransactions();
            }
        }

        if (infoFragment == null) {
            infoFragment = new InfoFragment();

            fragmentManager
                    .beginTransaction()
                    .add(R.id.infoContainer, infoFragment, "FooterFragment")
                    .commit();
            // Runs the add now so isAdded below is true for a freshly created fragment and
            // showInfo runs straight away.
            fragmentManager.executePendingTransactions();
        }
        // The values are stored on the fragment before the isAdded check, so the fragment keeps
        // them even when showInfo is skipped.
        infoFragment.building = building;
        infoFragment.shape = shape;
        if (infoFragment.isAdded()) {
            infoFragment.showInfo(infoFragment.building, infoFragment.shape);
        }
    }

    /**
     * Adds the level control if it is missing and hands it the levels. A null array changes
     * nothing and does not remove an existing control.
     */
    public static void showLevelControl(FragmentManager fragmentManager, String[] levels) {
        LevelControlFragment levelFragment = (LevelControlFragment)
                fragmentManager.findFragmentByTag("LevelControlFragment");

        if (levels != null) {
            if (levelFragment == null) {
                levelFragment = new LevelControlFragment();

                fragmentManager
                        .beginTransaction()
                        .add(R.id.levelControlContainer, levelFragment,
                                "LevelControlFragment")
                        .commit();
                // setLevels is called on the new fragment right after its add is scheduled, before
                // the transaction has run.
                levelFragment.setLevels(levels);
            } else {
                levelFragment.setLevels(levels);
            }
        }
    }

    /**
     * Reads the drawer entries, finds the drawer layout and its RecyclerView in the activity, and
     * attaches an adapter and a vertical LinearLayoutManager. The adapter gets the activity's
     * fragment manager. The fields set here are required by the drawer methods below.
     */
    public static void setupDrawer(MapActivity activity) {
        drawerEntries = activity.getResources().getStringArray(R.array.drawer_entries);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerView = (RecyclerView) activity.findViewById(R.id.recyclerView_drawer);
        drawerAdapter = new NavigationDrawerAdapter(drawerEntries, drawerIcons,
                activity.getFragmentManager());
        drawerLayoutManager = new LinearLayoutManager(activity);

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout on them.
        drawerView.setHasFixedSize(true); // fix item size
        // set needed information for recycler view
        drawerView.setAdapter(drawerAdapter);
        drawerView.setLayoutManager(drawerLayoutManager);

        // set the drawer shadow
        DrawerLayout layout = drawerLayout;
        Drawable shadow = android.support.v4.content.ContextCompat.getDrawable(layout.getContext(), R.drawable.drawer_shadow);
        // The shadow is applied only while DrawerLayout.SET_DRAWER_SHADOW_FROM_ELEVATION is unset.
        if (!DrawerLayout.SET_DRAWER_SHADOW_FROM_ELEVATION) {
            // The drawable is written straight into the layout's start-edge shadow field;
            // resolveShadowDrawables then picks it up, and invalidate redraws the layout with it.
            layout.mShadowStart = shadow;
            layout.resolveShadowDrawables();
            layout.invalidate();
        }
    }

    public static void setTitle(String title) {
        currentTitle = title;
    }

    /**
     * Marks selectedLevel in the level control. Nothing happens when the level is null or no level
     * control is present.
     */
    public static void showLevelControlTitle(String selectedLevel, FragmentManager fragmentManager) {
        LevelControlFragment levelFragment = (LevelControlFragment)
                fragmentManager.findFragmentByTag("LevelControlFragment");

        if (selectedLevel != null) {
            if (levelFragment != null) {
                levelFragment.selectLevel(selectedLevel);
            }
        }
    }

    /**
     * Returns true when the back press was consumed. The branches are tried in order: open drawer,
     * about fragment, footer, and at most one of them runs per press. For an InfoFragment footer,
     * the result is whatever expandIfCollapsed returns. Example: with the drawer closed, no about
     * fragment, a RoutingCommandsFragment footer and a null building, the press shows the
     * searching header, removes the level control, swaps the footer for routing buttons, stops
     * sensing and returns true.
     */
    public static boolean handleBackPress(FragmentManager fragmentManager, Building building) {
        boolean isHandled = false;
        BaseInfoFragment footerFragment = (BaseInfoFragment) fragmentManager.findFragmentByTag(
                "FooterFragment");
        AboutFragment aboutFragment = (AboutFragment) fragmentManager.
                findFragmentByTag("aboutFragment");

        // close drawer
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
            isHandled = true;
        } else if (aboutFragment != null) { // back from about fragment
            fragmentManager
                    .beginTransaction()
                    .remove(aboutFragment)
                    .commit();
            isHandled = true;
        } else if (footerFragment != null) {
            // collapse/close footer
            if (footerFragment instanceof InfoFragment) {
                isHandled = ((InfoFragment) footerFragment).expandIfCollapsed();
            }

            // go back to routing only view
            if (footerFragment instanceof RoutingCommandsFragment) {
                // stopSensing is called only after the header and footer have been swapped back
                // from the routing view.
                RouteManager routeManager = RouteManager.getInstance();

                showHeaderFragment(fragmentManager);
                if (building != null) {
                    // With a building, the routing commands make way for that building's info
                    // footer with no shape selected.
                    showInfoFooter(fragmentManager, building, null);
                } else {
                    // Without a building, the level control is removed, and obtainFooterFragment
                    // swaps the commands footer for routing buttons.
                    removeLevelControl(fragmentManager);
                    obtainFooterFragment(fragmentManager);
                }
                routeManager.stopSensing();
                isHandled = true;
            }
        }
        return isHandled;
    }

    /**
     * Needs setupDrawer to have run, because drawerLayout and drawerView are used as they are.
     */
    public static void closeDrawer() {
        drawerLayout.closeDrawer(drawerView);
    }

    /**
     * Makes a SearchingFragment the header. When one is already shown, the method returns without
     * any transaction. Any other header is removed in one commit, and the new one is added in a
     * second.
     */
    public static void showHeaderFragment(FragmentManager fragmentManager) {
        BaseMapFragment headerFragment = (BaseMapFragment) fragmentManager.findFragmentByTag(
                "HeaderFragment");
        if (headerFragment != null) {
            if (headerFragment instanceof SearchingFragment) {
                return;
            } else {
                fragmentManager
                        .beginTransaction()
                        .remove(headerFragment)
                        .commit();
            }
        }

        headerFragment = new SearchingFragment();

        fragmentManager
                .beginTransaction()
                .add(R.id.screenContainer, headerFragment, "HeaderFragment")
                .commit();
    }

    /**
     * Removes whatever header is present, of any kind; with none present, nothing happens.
     */
    public static void hideHeaderFragment(FragmentManager fragmentManager) {
        BaseMapFragment headerFragment = (BaseMapFragment) fragmentManager.findFragmentByTag(
                "HeaderFragment");
        if (headerFragment != null) {
            fragmentManager.beginTransaction().remove(headerFragment).commit();
        }
    }

    /**
     * Returns the header as a RoutingFragment. An existing one is returned untouched. A new one
     * gets the RouteManager's start and end points when these are set, and gets them before its
     * add transaction has run.
     */
    public static RoutingFragment obtainHeaderFragment(FragmentManager fragmentManager) {
        RoutingFragment routingFragment = null;
        RouteManager routeManager = RouteManager.getInstance();
        BaseMapFragment headerFragment = (BaseMapFragment) fragmentManager.findFragmentByTag(
                "HeaderFragment");

        if (headerFragment != null) {
            if (headerFragment instanceof RoutingFragment) {
                routingFragment = (RoutingFragment) headerFragment;
            } else {
                fragmentManager
                        .beginTransaction()
                        .remove(headerFragment)
                        .commit();
            }
        }
        if (routingFragment == null) {
            headerFragment = new RoutingFragment();

            fragmentManager
                    .beginTransaction()
                    .add(R.id.screenContainer, headerFragment, "HeaderFragment")
                    .commit();
            routingFragment = (RoutingFragment) headerFragment;
            // Each point is copied only when it is non-null, so a new fragment may start with
            // neither, one or both points.
            if (routeManager != null && routeManager.start != null) {
                routingFragment.setStartPoint(routeManager.start);
            }
            if (routeManager != null && routeManager.end != null) {
                routingFragment.setEndPoint(routeManager.end);
            }
        }
        return routingFragment;

    }

    /**
     * Needs setupDrawer to have run, like closeDrawer.
     */
    public static void openDrawer() {
        drawerLayout.openDrawer(drawerView);
    }

    /**
     * Removes any footer, after clearing a commands footer's overlays, and leaves the footer area
     * empty.
     */
    public static void removeFooterFragment(FragmentManager fragmentManager) {
        BaseInfoFragment footerFragment = (BaseInfoFragment)
                fragmentManager.findFragmentByTag("FooterFragment");
        if (footerFragment != null) {
            if (footerFragment instanceof RoutingCommandsFragment) {
                ((RoutingCommandsFragment) footerFragment).clearOverlays();
            }
            fragmentManager.beginTransaction().remove(footerFragment).commit();
        }
    }

    /**
     * Only clears a RoutingCommandsFragment's overlays: the footer itself stays in place, and
     * other footer kinds are untouched.
     */
    public static void hideFooterInfo(FragmentManager fragmentManager) {
        BaseInfoFragment footerFragment = (BaseInfoFragment)
                fragmentManager.findFragmentByTag("FooterFragment");
        if (footerFragment != null) {
            if (footerFragment instanceof RoutingCommandsFragment) {
                ((RoutingCommandsFragment) footerFragment).clearOverlays();
            }
        }
    }

    /**
     * Removes the level control if present; showLevelControl adds a new one later.
     */
    public static void removeLevelControl(FragmentManager fragmentManager) {
        LevelControlFragment levelFragment = (LevelControlFragment) fragmentManager.findFragmentByTag(
                "LevelControlFragment");
        if (levelFragment != null) {
            fragmentManager.beginTransaction().remove(levelFragment).commit();
        }
    }

    /**
     * Calls onLayoutReady on whatever footer is present, of any kind; without a footer, nothing
     * happens.
     */
    public static void refreshFooter(FragmentManager fragmentManager) {
        BaseInfoFragment footerFragment = (BaseInfoFragment)
                fragmentManager.findFragmentByTag("FooterFragment");
        if (footerFragment != null) {
            footerFragment.onLayoutReady();
        }
    }
}
