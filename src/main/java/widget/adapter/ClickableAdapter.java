/*
 * Adds item click and long-click callbacks to a RecyclerView adapter. ClickViewHolder registers
 * itself on each item view and forwards each event, with the holder's adapter position, to
 * whichever listener is set on the enclosing adapter when the event happens.
 */
package widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ClickableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    protected OnItemClickListener clickListener;
    protected OnItemLongClickListener longClickListener;

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * An inner class rather than a static one, so it reads the adapter's current listeners, and
     * subclasses must be created through an adapter instance.
     */
    public abstract class ClickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ClickViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // May be RecyclerView.NO_POSITION while the item is being removed; it is passed on
            // unchanged.
            int position = getAdapterPosition();
            if (clickListener != null)
                clickListener.onItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (longClickListener != null)
                return longClickListener.onItemLongClick(v, position);
            // Without a listener the long click is not consumed.
            return false;
        }
    }
}
