/*
 * Spinner adapter that draws each row from a list of Site objects, showing the site type and
 * tagging the label with the Site itself. The ArrayAdapter superclass counts rows from the
 * constructor's String array, but getCustomView reads content by position from the list given to
 * setNamedUserList. That call must come first, and the list must be at least as long as the array.
 */
package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.model.Site;

import java.util.ArrayList;

public class SiteAdapter extends ArrayAdapter<String> {

    ArrayList<Site> siteArrayList;
    private Context context;

    public SiteAdapter(Context context, int textViewResourceId, String[] siteList) {
        super(context, textViewResourceId, siteList);
        this.context = context;
    }

    // sets the site list shown by the spinner rows
    public void setNamedUserList(ArrayList<Site> siteArrayList) {
        this.siteArrayList = siteArrayList;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The selected view and the drop-down rows both go through getCustomView, so they render
        // identically.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // initializing the inflater and text view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_row, parent, false);

        TextView label = (TextView) row.findViewById(R.id.name);

        // settings the text to its view
        Site site = siteArrayList.get(position);
        label.setText(site.getSiteType());
        // The whole Site is kept as the tag, so code holding the selected row view can read any of
        // its fields, not only the type.
        label.setTag(site);

        return row;
    }

}
