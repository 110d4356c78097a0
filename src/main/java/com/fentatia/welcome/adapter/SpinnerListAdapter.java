package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;

import java.util.ArrayList;

/**
 * Spinner adapter whose count comes from the String array, while its rows show a label of each
 * item of the list given to setNamedUserList, as SiteAdapter does for sites. The array and the
 * list must match in length and order, and the list must be set before the spinner draws.
 */
public abstract class SpinnerListAdapter<T> extends ArrayAdapter<String> {
    private final Context context;
    private ArrayList<T> items;

    SpinnerListAdapter(Context context, int textViewResourceId, String[] names) {
        super(context, textViewResourceId, names);
        this.context = context;
    }

    public void setNamedUserList(ArrayList<T> items) {
        this.items = items;
    }

    /** The text a row shows for the item. */
    abstract String label(T item);

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);
        TextView label = row.findViewById(R.id.name);
        T item = items.get(position);
        label.setText(label(item));
        // The whole item is kept as the label's tag, so a selection can reach it from the view.
        label.setTag(item);
        return row;
    }
}
