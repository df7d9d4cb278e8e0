/*
 * Shows a list of Card objects in a RecyclerView, with one inflated card view per item. The holder
 * keeps the card's title view, and tapping the title toggles that card's rows. The card fills the
 * rest of the view itself through bindView.
 */
package de.dortario.android.mapbiq.fragments.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import de.dortario.android.mapbiq.R;

import java.util.ArrayList;
import java.util.List;

public final class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
	/**
	 * Caches the header text view so that binding does not search the view tree each time.
	 */
	public static final class ViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;

		public ViewHolder(View v) {
			super(v);

			// get title
			titleView = (TextView) v
					.findViewById(R.id.textView_external_content_header);
		}
	}

	/**
	 * Holds all cards which this adapter shall display.
	 */
	List<Card> cards = new ArrayList<Card>();

	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context for views
	 * @param cards
	 *            all Cards to be displayed
	 */
	public CardAdapter(Context context, List<Card> cards) {
		this.context = context;
		// Copies the card references into this adapter's own list, so later changes to the
		// caller's list leave the item count unchanged.
		this.cards.addAll(cards);
	}

	@Override
	public final int getItemCount() {
		return cards.size();
	}

	@Override
	public final ViewHolder onCreateViewHolder(ViewGroup vg, int type) {
		// global container view
		View view = LayoutInflater.from(vg.getContext()).inflate(
				R.layout.cardview_external_content, vg, false);

		return new ViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(ViewHolder vh, final int position) {
		vh.titleView.setText(cards.get(position).title);

		// Each bind sets a new listener that replaces the one from the view's earlier position.
		// The listener captures position, so it toggles the card bound at that moment.
		vh.titleView.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				cards.get(position).toggleRows();
			}
		});

		// bindView clears and refills the card's table and keeps that table as the card's own, so
		// toggleRows acts on the view last bound to that card.
		cards.get(position).bindView(vh.itemView, context);
	}
}
