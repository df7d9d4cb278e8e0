package de.dortario.android.mapbiq.fragments.footerFragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.model.LocalizedText;
import de.dortario.android.mapbiq.model.StopRecord;
import de.dortario.android.mapbiq.data.item.ItemShape;

/**
 * The fragment used as main widget for showing info about a selected item, Landmark or usual building.
 */
public final class InfoFragment extends BaseInfoFragment implements View.OnClickListener, View.OnTouchListener {
	private TextView topText;
	private TextView bottomText;
	private TextView detailsText;
	private TextView noInfoText;
	private ViewPager viewPager;
	private ImageView arrowView;
	private ImageButton routingButton;
	private LinearLayout infoContainer2;
	private String topLabel = null;
	private String bottomLabel = null;
	private String detailsLabel = null;
	private boolean collapsed = false;
	private boolean dragged = false;

	private float touchY = 0;
	private float previousTouchY = 0;

	private float collapsedY = 0;

	private float expandedY = 0;

	private float peekOffset = 0;

	/**
	 * Currently displayed building at the header.
	 */
	public Building building;
	/**
	 * Currently displayed item at the header.
	 */
	public ItemShape shape;

	/**
	 * Updates info header view elements with new content.
	 * 
	 * @param top content for top text (street, room, default-stop name)
	 * @param bottom content for bottom text (building, item type, drt-stop properties)
	 * @param details more information (Example for stop: zipCode, country, city)
	 * @param clearPages check if collection of fragment pages should be nullified because of empty pages
	 */
	private void showTexts(final String top, final String bottom, final String details, final boolean clearPages) {

		// Views are null until bindViews has run, but the labels below are stored anyway so
		// bindViews can apply them later.
		if (topText != null) {

			topText.setText(top);
		}

		if (bottomText != null) {

			bottomText.setText(bottom);
		}

		if (detailsText != null) {

			detailsText.setText(details);
		}

		// These cached labels let bindViews restore the header text after the views are rebound on
		// a configuration change.
		topLabel = top;
		bottomLabel = bottom;
		detailsLabel = details;

		// Only a true clearPages clears the pager. With false, the current adapter and the no-info
		// text are left as they are.
		if (clearPages) {

			if (viewPager != null) {

				viewPager.setAdapter(null);
				noInfoText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds referenced elements of header, init dimension specific spacings and drawing the corresponding placeholders.
	 */
	private void bindViews() {

		// peekOffset and footerHeight must be set before onLayoutReady, because expandedY is
		// derived from footerHeight.
		infoContainer2 = (LinearLayout) getActivity().findViewById(R.id.linearLayoutInfoContainer);
		// For example, 30dp at density 2.0 is 60px. The second container is shifted by this times
		// 1 when expanded, 0 when collapsed, and a fraction while dragging.
		peekOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		// onLayoutReady subtracts this from the content size. At density 2.0 it is 210px, so a
		// content size of 1200 gives expandedY 990.
		footerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, getResources().getDisplayMetrics());

		// Starts in the expanded offset, matching the initial collapsed == false.
		infoContainer2.setTranslationY(peekOffset * 1);

		topText = (TextView) getActivity().findViewById(R.id.topTextView);
		topText.setOnTouchListener(this);

		bottomText = (TextView) getActivity().findViewById(R.id.bottomTextView);
		bottomText.setOnTouchListener(this);

		arrowView = (ImageView) getActivity().findViewById(R.id.imageView_infoFragment_info_arrow);
		arrowView.setOnTouchListener(this);

		routingButton = (ImageButton) getActivity().findViewById(R.id.imageButton_routing);
		routingButton.setOnClickListener(this);
		// after the lookups above, so a collapsed header styles the new button and arrow
		onLayoutReady();

		detailsText = (TextView) getActivity().findViewById(R.id.detailsText);

		noInfoText = (TextView) getActivity().findViewById(R.id.textView_infoFragment_no_infos);

		viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager_infoFragment);
		// The pager found here carries no adapter, so it is cleared and the no-info text shown
		// until showInfo refills it.
		showTexts(topLabel, bottomLabel, detailsLabel, true);

		// Re-applies the remembered building and item after the views are rebound.
		if (building != null) {

			showInfo(building, shape);
		}

	}

	/**
	 * Checks orientation and adjust anchor according to current width or height of map.
	 */
	@Override
	public void onLayoutReady() {

		// Portrait derives the anchor from contentWidth and landscape from contentHeight. Any
		// other orientation leaves expandedY unchanged.
		switch (getResources().getConfiguration().orientation) {

		case Configuration.ORIENTATION_PORTRAIT:
			expandedY = contentWidth - footerHeight;
			break;

		case Configuration.ORIENTATION_LANDSCAPE:

			expandedY = contentHeight - footerHeight;
			break;
		}

		// When collapsed, the main container jumps to collapsedY at once, while the button and
		// second container animate.
		if (collapsed) {

			infoContainer.setTranslationY(collapsedY);
			routingButton.animate().alpha(0);
			infoContainer2.animate().translationY(peekOffset * 0);
			arrowView.setImageResource(R.drawable.ic_action_expand);

		} else {

			infoContainer.setTranslationY(expandedY);
		}

	}

	/**
	 * Updates the fragment to display a new {@link Building} and {@link ItemShape}. The {@link ViewPager} is filled with Card-based pages using {@link InfoSectionsBuilder} to define every single card.
	 * 
	 * @param building a {@link Building} to be displayed. (Standard-Building, Stop)
	 * @param shape an {@link ItemShape} to be displayed (Item, Street-Node)
	 */
	public void showInfo(final Building building, final ItemShape shape) {

		// A null route is ignored and the previous content stays on screen.
		if (building != null) {

			this.building = building;

			String address = null;
			final LocalizedText translation = building.getTranslation(getResources().getConfiguration().locale.getLanguage());

			// For revision 1 this writes the stop title into the model's address field, so the
			// Building object itself is changed.
			if (building.revision == 1) {

				building.address = getString(R.string.stop_title);
			}

			address = building.address;
			String top = building.buildingName;

			if (building.title != null) {

				top += " (" + building.title + ")";
			}

			if (shape == null) { // only the building is shown, there are no pages to display

				showTexts(top, "", address, false);

				if (viewPager.getAdapter() != null) {

					viewPager.setAdapter(null);
				}

				if (noInfoText.getVisibility() == View.GONE) {

					noInfoText.setVisibility(View.VISIBLE);
				}
			} else { // an item is selected

				this.shape = shape;

				String bottom = null;

				// The subtype is parsed with Integer.valueOf, so a non-numeric value throws
				// NumberFormatException.
				final String type = shape.item.getPropertyValue("item_subtype", building.getLanguage());

				if (type != null) {

					bottom = translation.getText(Integer.valueOf(type));
				}

				// The bottom text is either the display name alone or "name -- subtype text".
				if (bottom == null) {

					bottom = shape.getDisplayName();
				} else {

					bottom = shape.getDisplayName() + " -- " + bottom;
				}

				final InfoSectionsBuilder sectionsBuilder = new InfoSectionsBuilder(getActivity(), building, shape);

				final FooterPagerAdapter pagerAdapter = new FooterPagerAdapter(getFragmentManager(), sectionsBuilder.sections, shape.item.type);
				viewPager.setAdapter(pagerAdapter);

				// The single-int callback makes that page's event the building's language and draws it.
				// The other two callbacks do nothing.
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(final int position) {

						mapActivity.selectBuilding(building, pagerAdapter.getPageTitle(position).toString());
					}

					@Override
					public void onPageScrolled(final int position, final float positionOffset) {

					}

					@Override
					public void onPageScrollStateChanged(final int state) {

					}

				});

				// The no-info text is visible exactly when the adapter has no page titles.
				if (pagerAdapter.titles.size() != 0) {

					noInfoText.setVisibility(View.GONE);
				} else {

					noInfoText.setVisibility(View.VISIBLE);
				}

				// make the first page's event the building's language and draw it, if given
				if (pagerAdapter.getPageTitle(0) != null) {

					mapActivity.selectBuilding(building, pagerAdapter.getPageTitle(0).toString());
				}

				// The header texts are set after the pager, with clearPages false so the new adapter
				// is kept.
				showTexts(top, bottom, address, false);
			}
		}

	}

	/**
	 * Expands the header, if it is collapsed.
	 * 
	 * @return true, if header was expanded
	 */
	public boolean expandIfCollapsed() {

		boolean expand = false;

		// Returns false before the view exists. Unlike a touch release, this jumps to expandedY
		// without animation.
		if ((infoContainer != null) && collapsed) {

			infoContainer.setTranslationY(expandedY);
			infoContainer2.setTranslationY(peekOffset * 1);
			routingButton.setAlpha(1);
			collapsed = false;
			expand = true;

			arrowView.setImageResource(R.drawable.ic_action_collapse);
		}

		return expand;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		bindViews();
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

		case R.id.imageButton_routing:

			StopRecord start = new StopRecord();

			// Revision 0 builds item info from the default floor and the item id, and revision 1
			// builds marker info. Any other revision sets an empty StopRecord as start.
			if ((building != null) && (shape != null)) {

				switch (building.revision) {

				case 0:
					start = BuildingController.createItemInfo(building, building.defaultFloor, shape.item.getProperty("item_id"));
					break;

				case 1:
					start = BuildingController.createMarkerInfo((DefaultStop) building);
					break;
				}

				RouteManager.getInstance().setStart(start);
				// The end is cleared so the search opened below starts from this start point only.
				RouteManager.getInstance().setEnd(null);
			} else {

				// With no route, no start is set, but the search still opens.
				if (building != null) {

					start = BuildingController.createBuildingInfo(building);
					RouteManager.getInstance().setStart(start);
					RouteManager.getInstance().setEnd(null);

				}

			}

			mapActivity.openSearch("doubleSearch");
			break;
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// The layout is re-inflated so the resources for the new configuration apply, then
		// bindViews points every field at the new views.
		final FrameLayout frameLayoutRootViewFragmentInfo = (FrameLayout) getActivity().findViewById(R.id.frameLayoutRootViewFragmentInfo);

		final ViewGroup parentView = (ViewGroup) frameLayoutRootViewFragmentInfo.getParent();

		if (parentView != null) {

			final int index = parentView.indexOfChild(frameLayoutRootViewFragmentInfo);

			// This removes all children of the parent, not just this fragment's root.
			parentView.removeAllViews();

			parentView.addView(getActivity().getLayoutInflater().inflate(R.layout.fragment_info, parentView, false), index);
		}

		bindViews();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_info, container, false);
	}

	@Override
	public void onDestroyView() {

		// The activity-level root may already be gone, hence the null checks.
		final FrameLayout frameLayoutRootViewFragmentInfo = (FrameLayout) getActivity().findViewById(R.id.frameLayoutRootViewFragmentInfo);

		if (frameLayoutRootViewFragmentInfo != null) {

			final ViewGroup parentView = (ViewGroup) frameLayoutRootViewFragmentInfo.getParent();

			if (parentView != null) {

				parentView.removeAllViews();
			}
		}

		super.onDestroyView();
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {

		// Raw screen Y is used because the touched views move with the container, so view-relative
		// Y would shift during a drag.
		final int y = (int) event.getRawY();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			dragged = false;
			previousTouchY = touchY = y;
			break;

		case MotionEvent.ACTION_MOVE:

			// dY is positive when the finger moves up the screen.
			final float dY = touchY - y;

			// Any change in Y counts as a drag. There is no slop threshold.
			if (!dragged) {

				if (touchY != y) {

					dragged = true;
				}
			}

			if (dY != 0) {

				// Inside the open range the container follows the finger, and the button alpha and
				// second-container shift scale with the new translation over expandedY. Outside the
				// range it snaps to the nearer bound.
				if (((infoContainer.getTranslationY() - dY) < expandedY) && ((infoContainer.getTranslationY() - dY) > collapsedY)) {

					infoContainer.setTranslationY(infoContainer.getTranslationY() - dY);
					routingButton.setAlpha(infoContainer.getTranslationY() / expandedY);
					infoContainer2.setTranslationY(peekOffset * (infoContainer.getTranslationY() / expandedY));

				} else if (((infoContainer.getTranslationY() - dY) > expandedY)) {

					infoContainer.setTranslationY(expandedY);

				} else if (((infoContainer.getTranslationY() - dY) < collapsedY)) {

					infoContainer.setTranslationY(collapsedY);

				}

			}

			// previousTouchY keeps the second-to-last sample, which the release uses as the
			// direction reference.
			previousTouchY = touchY;
			touchY = y;
			break;

		case MotionEvent.ACTION_UP:

			if (dragged) {

				// If the finger ended above the second-to-last sampled position, the header
				// settles collapsed. Otherwise it settles expanded.
				if (previousTouchY > y) {

					infoContainer.animate().translationY(collapsedY);
					routingButton.animate().alpha(0);
					infoContainer2.animate().translationY(peekOffset * 0);
					collapsed = true;
				} else {

					infoContainer.animate().translationY(expandedY);
					infoContainer2.animate().translationY(peekOffset * 1);
					routingButton.animate().alpha(1);
					collapsed = false;
				}
			} else {

				// A tap without movement toggles between the two positions.
				if (infoContainer.getTranslationY() != collapsedY) {

					infoContainer.animate().translationY(collapsedY);
					infoContainer2.animate().translationY(peekOffset * 0);
					routingButton.animate().alpha(0);
					collapsed = true;
				} else {

					infoContainer.animate().translationY(expandedY);
					infoContainer2.animate().translationY(peekOffset * 1);
					routingButton.animate().alpha(1);
					collapsed = false;
				}
			}

			if (collapsed) {

				arrowView.setImageResource(R.drawable.ic_action_expand);
			} else {

				arrowView.setImageResource(R.drawable.ic_action_collapse);
			}

			break;
		}

		// Every event is consumed, so the touched views never receive clicks from these gestures.
		return true;
	}
}
