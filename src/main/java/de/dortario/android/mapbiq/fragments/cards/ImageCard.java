/*
 * Shows one image with a caption inside a card. On bind it scans its typed items for a TextEntry
 * that gives the image address and an IdEntry that gives the caption. It then inflates a single
 * row and starts a background task. That task downloads and decodes the image, then sets it on the
 * row's image view.
 */
package de.dortario.android.mapbiq.fragments.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.data.entry.IdEntry;
import de.dortario.android.mapbiq.data.entry.TextEntry;
import de.dortario.android.mapbiq.data.entry.Typed;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class ImageCard extends Card {

	public List<Typed> items = new ArrayList<Typed>();

	public ImageCard(String title) {
		super(title);
	}

	@Override
	public final View bindView(View rootView, Context context) {
		// clear previous content
		super.bindView(rootView, context);

		// bind content rows
		TableRow row = (TableRow) LayoutInflater.from(context).inflate(
				R.layout.row_simple_content, null);

		// parse list
		String url = "";
		String imageTitle = "";

		// When several items share a type the last one wins. For example, two TextEntry items
		// leave url set to the second one's text.
		for (Typed item : items) {
			if (item instanceof TextEntry) {
				url = ((TextEntry) item).text;
			}

			if (item instanceof IdEntry) {
				imageTitle = ((IdEntry) item).identifier;
			}
		}

		new StringBuilder("url ").append(url).append(" title ").append(imageTitle);

		// A fresh task starts on every bind, so rebinding the card downloads the image again.
		ImageView imageView = (ImageView) row
				.findViewById(R.id.imageView_simple_content);
		
		// load image from url

		// display image
		new ImageLoadTask(imageView).execute(new String[] { url });

		TextView titleView = (TextView) row
				.findViewById(R.id.textView_listView_simple_content);
		titleView.setText(imageTitle);

		tableLayout.addView(row);

		return rootView;
	}

	private final class ImageLoadTask extends AsyncTask {
		ImageView imageView;

		public ImageLoadTask(ImageView imageView) {
			this.imageView = imageView;
		}

		/**
		 * Opens the first argument as a URL and decodes the stream into a bitmap. Any exception is
		 * logged and yields null, which onPostExecute then passes to the image view.
		 */
		private Bitmap loadBitmap(String... param) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(new URL(
						param[0]).openStream());
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected final Object doInBackground(Object[] param) {
			return loadBitmap((String[]) param);
		}

		@Override
		protected final void onPostExecute(Object result) {
			imageView.setImageBitmap((Bitmap) result);
		}
	}
}
