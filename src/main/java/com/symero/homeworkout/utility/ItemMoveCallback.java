/*
 * Lets ItemTouchHelper reorder WorkoutListAdapter's rows vertically; every move is passed to the
 * adapter, which changes the list and sets its changed flag.
 */
package com.symero.homeworkout.utility;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.symero.homeworkout.adapter.WorkoutListAdapter;

/**
 * Moves rows up and down through the adapter. Drags start from the row's handle only, so
 * long-press drag and swipe are off.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final WorkoutListAdapter adapter;

    public ItemMoveCallback(WorkoutListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Up and down only for dragging, and 0 for swipe directions, so no row can be swiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was applied, so it keeps sending moves as
        // the row passes others.
        adapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Left empty because no swipe directions are allowed.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
