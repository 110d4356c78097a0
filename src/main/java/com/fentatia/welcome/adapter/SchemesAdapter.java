/*
 * Spinner adapter that draws each row, both closed and in the drop-down, from a list of Scheme
 * objects, showing the scheme name and tagging the text view with the scheme id. The row count
 * comes from the String array given to the constructor, while the row content comes from the list
 * passed to setSchemeList. That list must therefore be set before the spinner draws and must hold
 * at least as many entries as the array.
 */
package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.model.Scheme;

import java.util.ArrayList;

public class SchemesAdapter extends ArrayAdapter<String> {

    ArrayList<Scheme> schemeArrayList;
    private Context context;

    public SchemesAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    // sets the scheme list shown by the spinner rows
    public void setSchemeList(ArrayList<Scheme> schemes) {
        this.schemeArrayList = schemes;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down and the closed spinner share one row builder, so both look the same.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // initializing the inflater and text view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.scheme_spinner_row, parent, false);

        TextView name = (TextView) customView.findViewById(R.id.name);

        // settings the text to its view
        Scheme scheme = schemeArrayList.get(position);
        name.setText(scheme.getScheme_name());
        // The id is stored as the view's tag so a caller holding the view can recover which scheme
        // it shows.
        name.setTag(scheme.getScheme_id());


        return customView;
    }
}
