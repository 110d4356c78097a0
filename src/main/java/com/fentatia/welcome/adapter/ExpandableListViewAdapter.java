/*
 * Drives an ExpandableListView from four collections joined by string keys. groups gives the
 * section titles in order; children maps each title to its field keys; labels and values map each
 * key to the text on the left and right of a row. getChildrenCount treats a title missing from
 * children as empty, while getChild expects the title to be present. Group and child views are
 * inflated fresh on every call.
 */
package com.fentatia.welcome.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The sections of an order: each group is a section title, each child a field key shown with its
 * label (from labels) and its value (from values).
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groups;
    /**
     * Keyed by group title, so two groups with the same title share one child list.
     */
    private final HashMap<String, List<String>> children;
    private final LinkedHashMap<String, String> values;
    /**
     * A key missing from labels or values leaves that side of its row without text.
     */
    private final HashMap<String, String> labels;

    public ExpandableListViewAdapter(Context context, List<String> groups, HashMap<String, List<String>> children,
                                     LinkedHashMap<String, String> values, HashMap<String, String> labels) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.values = values;
        this.labels = labels;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> keys = children.get(groups.get(groupPosition));
        // A title with no entry in children counts as having zero children instead of failing.
        return keys == null ? 0 : keys.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within a group.
        // hasStableIds returning false tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, so no text carries over from
        // recycled rows.
        View row = LayoutInflater.from(context).inflate(R.layout.point_detail_row, parent, false);
        TextView title = row.findViewById(R.id.name);
        title.setText((String) getGroup(groupPosition));
        title.setTypeface(null, Typeface.BOLD);
        // Headers reuse the detail row layout and are told apart by bold white text on the primary
        // color.
        row.setBackgroundResource(R.color.colorPrimary);
        title.setTextColor(context.getResources().getColor(R.color.white));
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.point_detail_row, parent, false);
        String key = (String) getChild(groupPosition, childPosition);
        ((TextView) row.findViewById(R.id.name)).setText(labels.get(key));
        ((TextView) row.findViewById(R.id.detail)).setText(values.get(key));
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Field rows cannot be selected, so tapping them has no selection effect.
        return false;
    }
}
