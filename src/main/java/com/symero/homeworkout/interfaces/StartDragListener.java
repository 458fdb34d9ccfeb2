package com.symero.homeworkout.interfaces;

import com.symero.homeworkout.adapter.WorkoutListAdapter;

/**
 * Told by the adapter when a row's drag handle is touched.
 */
public interface StartDragListener {
    void requestDrag(WorkoutListAdapter.ViewHolder viewHolder);
}
