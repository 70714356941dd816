/*
 * Binds the elements of an array to RecyclerView holders, passing each element and its position to
 * bindItem; a null array shows no items.
 */
package widget.adapter;

public abstract class ObjectArrayAdapter<T, VH extends ClickableAdapter.ClickViewHolder>
        extends ClickableAdapter<VH> {

    public ObjectArrayAdapter(T[] objects) {
        super();
        // The array is kept by reference, not copied.
        this.items = objects;
    }

    public final T getItem(int position) {
        return items[position];
    }

    @Override
    public int getItemCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (items == null) return;
        bindItem(holder, getItem(position), position);
    }

    public abstract void bindItem(VH holder, T item, int position);

    private T[] items;
}
