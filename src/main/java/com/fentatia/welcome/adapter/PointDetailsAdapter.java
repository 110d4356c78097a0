package com.fentatia.welcome.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shows a point record as key/value rows in the map's insertion order, with the key itself as the
 * row's name.
 */
public class PointDetailsAdapter extends BaseAdapter {

    private ArrayList<String> pointDetailTitles;
    private LayoutInflater inflater;
    private Context context;
    private LinkedHashMap<String,String> pointDetailHashMap;

    /**
     * Keys are copied once here. The map must keep the same keys afterwards, or getCount (map
     * size) and getItem (key list) disagree. A null context leaves the inflater null.
     */
    public PointDetailsAdapter(Context context, LinkedHashMap<String,String> pointDetail) {
        this.context = context;
        this.pointDetailHashMap = pointDetail;
        pointDetailTitles = new ArrayList<>(pointDetail.keySet());

        // checks context is null or not
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
    }

    @Override
    public int getCount() {
        Log.e("", " Count: "+pointDetailHashMap.size());
        return pointDetailHashMap.size();
    }

    @Override
    public Object getItem(int position) {
        Log.e("", " Object: "+pointDetailHashMap.get(pointDetailTitles.get(position)  ));
        return pointDetailHashMap.get(pointDetailTitles.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View row = view;
        PointDetailViewHolder holder;
        if (view == null) {

            // creating view to each cell for list view
            holder = new PointDetailViewHolder();
            row = inflater.inflate(R.layout.point_detail_row, viewGroup, false);

            // initializing different ui elements
            holder.nameTextView = (TextView) row.findViewById(R.id.name);
            holder.detailTextView = (TextView) row.findViewById(R.id.detail);

            // sets holder's tag
            row.setTag(holder);
        } else {

            // if cells made once fetched the holder to make current visible only
            holder = (PointDetailViewHolder) view.getTag();
        }

        // shows the key as name and its value as detail
        holder.nameTextView.setText(pointDetailTitles.get(position));
        // The detail shows the value for that key. A key mapped to null leaves the text empty.
        holder.detailTextView.setText(pointDetailHashMap.get(pointDetailTitles.get(position)  ));

        return row;
    }

    /**
     * Contains text view's reference to display data on each cell of the list view.
     */
    public static class PointDetailViewHolder {
        TextView nameTextView, detailTextView;
    }
}
