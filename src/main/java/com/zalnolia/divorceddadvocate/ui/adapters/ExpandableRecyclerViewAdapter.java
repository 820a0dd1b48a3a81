/*
 * Flattens a list of parent groups into RecyclerView rows, listing each parent's children right
 * after it while that parent is expanded. The rows list maps every adapter position to a parent
 * index and a child index. It is rebuilt from parents and expandedItems after every toggle, so
 * those two lists must keep the same length and order. Subclasses create and bind both holder
 * kinds and receive clicks. A parent click runs toggle, which stores or drops that parent's
 * children, notifies the inserted or removed range, and then calls onExpandableClick. A child
 * click calls onExpandedClick with the parent's holder found by parentHolderOf.
 */
package com.zalnolia.divorceddadvocate.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level list: each parent group is a row, and a click on it shows or hides its children as
 * rows right after it. All groups start collapsed.
 */
public abstract class ExpandableRecyclerViewAdapter<C, P extends ExpandableRecyclerViewAdapter.ExpandableGroup<C>,
        PVH extends ExpandableRecyclerViewAdapter.ExpandableViewHolder,
        CVH extends ExpandableRecyclerViewAdapter.ExpandedViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types chosen by getItemViewType from whether the row's child index is negative.
     */
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * Kept by reference; the constructor gives expandedItems one slot per entry present at that
     * time.
     */
    private final ArrayList<P> parents;
    /**
     * One entry per row: the parent's index, and the child's index or -1 for the parent row.
     */
    private final ArrayList<int[]> rows = new ArrayList<>();
    /**
     * The children of each expanded parent, as read when it was expanded; null when collapsed.
     */
    private final ArrayList<List<C>> expandedItems = new ArrayList<>();

    public ExpandableRecyclerViewAdapter(ArrayList<P> parents, ExpandingDirection expandingDirection) {
        this.parents = parents;
        // One null slot per parent, so every group starts collapsed; e.g. 3 parents give rows
        // [0,-1], [1,-1], [2,-1].
        for (int i = 0; i < parents.size(); i++) {
            expandedItems.add(null);
        }
        buildRows();
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup child, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, P expandableType, int position);

    public abstract void onBindChildViewHolder(CVH childViewHolder, C expandedType, P expandableType, int position);

    public abstract void onExpandableClick(PVH expandableViewHolder, P expandableType);

    public abstract void onExpandedClick(PVH expandableViewHolder, CVH expandedViewHolder, C expandedType, P expandableType);

    /**
     * Emits each parent row followed by one row per stored child; e.g. parent 0 expanded with 2
     * children and parent 1 collapsed gives [0,-1], [0,0], [0,1], [1,-1].
     */
    private void buildRows() {
        rows.clear();
        for (int p = 0; p < parents.size(); p++) {
            rows.add(new int[]{p, -1});
            List<C> children = expandedItems.get(p);
            for (int c = 0; children != null && c < children.size(); c++) {
                rows.add(new int[]{p, c});
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType value is handed through to the subclass factories unchanged.
        if (viewType == TYPE_PARENT) {
            return onCreateParentViewHolder(parent, viewType);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Listeners are reset on every bind because holders are recycled across positions.
        int[] row = rows.get(position);
        P parent = parents.get(row[0]);
        if (row[1] < 0) {
            PVH parentHolder = (PVH) holder;
            onBindParentViewHolder(parentHolder, parent, position);
            // toggle reads the holder's position at click time, so the click still hits the right
            // parent after rows above it shift.
            holder.itemView.setOnClickListener(v -> toggle(parentHolder));
        } else {
            CVH childHolder = (CVH) holder;
            // Read from the list stored at expand time, the same list buildRows counted, so index
            // and row count agree.
            C child = expandedItems.get(row[0]).get(row[1]);
            onBindChildViewHolder(childHolder, child, parent, position);
            // row is the array captured at bind time; its parent index drives the lookup of the
            // parent's holder.
            holder.itemView.setOnClickListener(v -> onExpandedClick(parentHolderOf(childHolder, row[0]), childHolder, child, parent));
        }
    }

    /**
     * Shows the parent's children after it when collapsed, hides them when expanded.
     */
    private void toggle(PVH parentHolder) {
        int position = parentHolder.getBindingAdapterPosition();
        // NO_POSITION arises when the holder is no longer tied to an adapter position; the click
        // is then ignored.
        if (position == RecyclerView.NO_POSITION) return;
        int p = rows.get(position)[0];
        P parent = parents.get(p);
        List<C> children = expandedItems.get(p);
        if (children == null) {
            // The group's list is read once here and reused for binding and counting until the
            // group collapses.
            children = parent.getExpandingItems();
            expandedItems.set(p, children);
            buildRows();
            // E.g. a parent at position 2 with 3 children inserts rows 3, 4 and 5.
            notifyItemRangeInserted(position + 1, children.size());
        } else {
            expandedItems.set(p, null);
            buildRows();
            // Uses the stored list's size, so the removed range equals the rows buildRows just
            // dropped, e.g. 3 rows after position 2.
            notifyItemRangeRemoved(position + 1, children.size());
        }
        // Runs after the rows and notifications are updated, so the subclass sees the new expanded
        // state.
        onExpandableClick(parentHolder, parent);
    }

    /**
     * The holder showing the child's parent; when that row is off screen, a new one bound to it.
     */
    @SuppressWarnings("unchecked")
    private PVH parentHolderOf(CVH childHolder, int p) {
        RecyclerView recyclerView = (RecyclerView) childHolder.itemView.getParent();
        // The first row with this parent index is the parent row, since buildRows puts the parent
        // before its children.
        int position = 0;
        while (rows.get(position)[0] != p) {
            position++;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // Null when that row is not laid out; the fresh holder is bound for the callback but never
        // attached to the list.
        if (holder == null) {
            holder = onCreateParentViewHolder(recyclerView, TYPE_PARENT);
            onBindParentViewHolder((PVH) holder, parents.get(p), position);
        }
        return (PVH) holder;
    }

    public enum ExpandingDirection {
        VERTICAL
    }

    /**
     * A parent item; its children are read each time it is expanded.
     */
    public abstract static class ExpandableGroup<C> {
        /**
         * Called on each expand; the size of the returned list sets how many child rows appear.
         */
        public abstract List<C> getExpandingItems();
    }

    public static class ExpandableViewHolder extends RecyclerView.ViewHolder {
        public ExpandableViewHolder(View view) {
            super(view);
        }

        public View getContainerView() {
            return itemView;
        }
    }

    public static class ExpandedViewHolder extends RecyclerView.ViewHolder {
        public ExpandedViewHolder(View view) {
            super(view);
        }
    }
}
