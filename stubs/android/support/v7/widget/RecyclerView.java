// Stand-in for the support library's RecyclerView: shows one row per adapter position, made by the adapter's view holders.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    /** Makes and fills the rows. */
    public static abstract class Adapter<VH extends ViewHolder> {

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    /** One row's view. */
    public static abstract class ViewHolder {

        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The adapter position of the row, or -1 before it is bound. */
        public int getAdapterPosition() {
            return position;
        }
    }

    private Adapter<?> adapter;
    private LinearLayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Rows are laid out anew on every change, so the hint is not needed. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        showRows();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        showRows();
    }

    /** Rows are shown once both an adapter and a layout manager are set. */
    private void showRows() {
        removeAllViews();
        if (adapter != null && layoutManager != null) {
            setOrientation(layoutManager.orientation);
            addRows(adapter);
        }
    }

    private <VH extends ViewHolder> void addRows(Adapter<VH> rows) {
        // Unlike the library's RecyclerView, every row gets its own holder and view at once, and
        // none is recycled.
        for (int position = 0; position < rows.getItemCount(); position++) {
            VH holder = rows.onCreateViewHolder(this, rows.getItemViewType(position));
            ((ViewHolder) holder).position = position;
            rows.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }
}
