/*
 * Shows a workout's exercises in a RecyclerView and edits that list in place. Deletions and drag
 * moves change the list the activity passed in, and either one sets isChanged so the owner can
 * tell the content or order differs. Drags start when the handle is touched, through
 * StartDragListener, and each move arrives from ItemMoveCallback as onRowMoved. A row tap opens
 * ExcersiseActivity with the exercise's name, instructions and image.
 */
package com.symero.homeworkout.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.symero.homeworkout.R;
import com.symero.homeworkout.activity.ExcersiseActivity;
import com.symero.homeworkout.interfaces.StartDragListener;
import com.symero.homeworkout.model.Workout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a workout's exercises, over the activity's own list instance. In edit mode a row shows a
 * delete control and a drag handle; moves and deletions set the changed flag.
 */
public class WorkoutListAdapter extends RecyclerView.Adapter<WorkoutListAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Workout> posesLists;
    private final StartDragListener startDragListener;
    /**
     * Set by any delete or move; only setIsChanged clears it.
     */
    private boolean isChanged = false;

    public WorkoutListAdapter(Context context, ArrayList<Workout> posesLists, StartDragListener startDragListener) {
        this.context = context;
        this.posesLists = posesLists;
        this.startDragListener = startDragListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_workout, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Workout workout = posesLists.get(position);
        // A timed value "30000" shows "00:30" and a reps value "12" shows "x12"; integer division
        // drops the remainder, so "45500" shows 45 seconds, and parseInt throws on a timed value
        // that is not a whole number.
        holder.tv_name.setText(workout.getName());
        // Timed values are in ms and shown in seconds; reps values are a count.
        holder.tv_value.setText(workout.getIs_timer().equals("1")
                ? "00:" + Integer.parseInt(workout.getValue()) / 1000 : "x" + workout.getValue());
        Glide.with(context).load(workout.getThumbnail_url()).into(holder.iv_image);

        // The delete and drag controls share one visibility, taken from the exercise's
        // is_show_delete flag.
        int editVisibility = workout.isIs_show_delete() ? View.VISIBLE : View.GONE;
        holder.iv_delete.setVisibility(editVisibility);
        holder.iv_drag.setVisibility(editVisibility);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because earlier deletes and moves shift rows
                // without rebinding this holder.
                int index = holder.getAdapterPosition();
                posesLists.remove(index);
                notifyItemRemoved(index);
                isChanged = true;
            }
        });
        holder.iv_drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Only the press starts a drag; returning false leaves the touch to other
                    // handlers.
                    startDragListener.requestDrag(holder);
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExcersiseActivity.class);
                intent.putExtra("name", workout.getName());
                intent.putExtra("how_to_perform", workout.getHow_to_do());
                intent.putExtra("banner_image", workout.getThumbnail_url());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return posesLists.size();
    }

    /** Called by ItemMoveCallback while a row is dragged from one place to another. */
    public void onRowMoved(int fromPosition, int toPosition) {
        // Remove then insert shifts the rows in between: [A, B, C] moved from 0 to 2 becomes [B,
        // C, A].
        posesLists.add(toPosition, posesLists.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        isChanged = true;
    }

    /** The rows in their shown order: the same list instance the activity gave. */
    public List<Workout> getUpdatedList() {
        return posesLists;
    }

    public boolean getIsChanged() {
        return isChanged;
    }

    public void setIsChanged(boolean isChanged) {
        // Lets the owner reset the flag.
        this.isChanged = isChanged;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_image, iv_delete, iv_drag;
        final TextView tv_name, tv_value;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_value = itemView.findViewById(R.id.tv_value);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_drag = itemView.findViewById(R.id.iv_drag);
        }
    }
}
