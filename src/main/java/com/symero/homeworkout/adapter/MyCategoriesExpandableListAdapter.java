/*
 * Binds category groups and their exercise rows, held as string maps, to an ExpandableListView
 * with a tick box in every row. The constructor stores the lists in static fields, so the adapter
 * built last owns them and other code can read the ticks there. Each tick click writes "YES" or
 * "NO" into the maps and updates the other level. It then calls notifyDataSetChanged so every
 * visible box is rebound from the maps.
 */
package com.symero.homeworkout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symero.homeworkout.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The own-plan picker's categories with their exercises and tick boxes. The ticks are kept in the
 * maps' "is_checked" ("YES" / "NO") of the static lists, where the activity reads them back.
 */
public class MyCategoriesExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Shared with whatever last constructed an adapter; each new adapter replaces both lists.
     */
    public static ArrayList<HashMap<String, String>> parentItems;
    /**
     * childItems.get(i) holds the exercises of group parentItems.get(i), so both lists must have
     * the same length.
     */
    public static ArrayList<ArrayList<HashMap<String, String>>> childItems;

    private final LayoutInflater inflater;
    private final Context context;

    /**
     * isFromMyCategoriesFragment: the only caller, the plan picker, passes false, and nothing in the
     * app shows this adapter any other way.
     */
    public MyCategoriesExpandableListAdapter(Context context, ArrayList<HashMap<String, String>> parentItems,
                                             ArrayList<ArrayList<HashMap<String, String>>> childItems,
                                             boolean isFromMyCategoriesFragment) {
        MyCategoriesExpandableListAdapter.parentItems = parentItems;
        MyCategoriesExpandableListAdapter.childItems = childItems;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and shift when the lists change, which is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Views are recycled, so the tick state and click listener are set on every bind, not only
        // on inflate; otherwise a recycled view would keep another group's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_group, parent, false);
        }
        final HashMap<String, String> group = parentItems.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_category_name)).setText(group.get("category_name"));
        CheckBox cb_main_category = convertView.findViewById(R.id.cb_main_category);
        // equalsIgnoreCase lets "yes" count as ticked, and a missing key reads as unticked.
        cb_main_category.setChecked("YES".equalsIgnoreCase(group.get("is_checked")));
        // Ticking or clearing a category does the same to all its exercises.
        cb_main_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checked = ((CheckBox) v).isChecked() ? "YES" : "NO";
                group.put("is_checked", checked);
                for (HashMap<String, String> child : childItems.get(groupPosition)) {
                    child.put("is_checked", checked);
                }
                // Redraws so the exercise boxes of an expanded group show the new state.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_child, parent, false);
        }
        // The listener captures this row's map, so a click updates the exercise the view was bound
        // for, even after recycling.
        final HashMap<String, String> child = childItems.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_sub_category_name)).setText(child.get("sub_category_name"));
        ((TextView) convertView.findViewById(R.id.tv_sub_category_value)).setText(child.get("sub_category_value"));
        Glide.with(context).load(child.get("sub_category_image")).into((ImageView) convertView.findViewById(R.id.iv_sub_category_image));
        CheckBox cb_sub_category = convertView.findViewById(R.id.cb_sub_category);
        cb_sub_category.setChecked("YES".equalsIgnoreCase(child.get("is_checked")));
        cb_sub_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                child.put("is_checked", ((CheckBox) v).isChecked() ? "YES" : "NO");
                // The category is ticked when all its exercises are.
                boolean all = true;
                // Example: three exercises with two ticked gives "NO" for the group; ticking the
                // third turns the group to "YES".
                for (HashMap<String, String> item : childItems.get(groupPosition)) {
                    all &= "YES".equalsIgnoreCase(item.get("is_checked"));
                }
                parentItems.get(groupPosition).put("is_checked", all ? "YES" : "NO");
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets exercise rows take clicks from the list.
        return true;
    }
}
