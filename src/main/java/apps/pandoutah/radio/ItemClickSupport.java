/*
 * Turns item clicks in a RecyclerView into callbacks that carry a position. When a child view
 * attaches to the window it gets this support's click and long-click listeners, which look up the
 * child's adapter position and pass it to whichever item listeners were set last. addTo keeps one
 * support per RecyclerView in a static map, so the attach listener is registered once per list and
 * later setter calls only replace the item listeners.
 */
package apps.pandoutah.radio;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

/**
 * Click and long-click listeners for the items of a RecyclerView. One support is kept for each
 * RecyclerView, so repeated addTo calls set listeners on the same one.
 */
public class ItemClickSupport {
    private static final WeakHashMap<RecyclerView, ItemClickSupport> supports = new WeakHashMap<>();
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(recyclerView, positionOf(v), v);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns false when no listener is set, leaving the long press unconsumed.
            return onItemLongClickListener != null
                    && onItemLongClickListener.onItemLongClicked(recyclerView, positionOf(v), v);
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Only children that attach after this runs get the listeners, so addTo has to be called
        // before the items are laid out.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClickListener);
                view.setOnLongClickListener(onLongClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = supports.get(recyclerView);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
            supports.put(recyclerView, support);
        }
        return support;
    }

    private int positionOf(View v) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
        // A view with no holder, or one whose position is not yet known while adapter updates are
        // pending, reports NO_POSITION, so listeners must check for it.
        return holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
