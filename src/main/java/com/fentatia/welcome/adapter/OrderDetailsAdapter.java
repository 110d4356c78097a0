package com.fentatia.welcome.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Shows an order's key/value map sorted by key. Header keys become highlighted section rows. Other
 * keys are looked up in skuNameDict for their display name.
 */
public class OrderDetailsAdapter extends BaseAdapter {

    private ArrayList<String> pointDetailTitles;
    private LayoutInflater inflater;
    private Context context;
    private LinkedHashMap<String,String> pointDetailHashMap;
    HashMap<String, String> skuNameDict;

    /**
     * Titles are a snapshot of the map's keys taken here. The map must keep the same keys
     * afterwards, or getCount (map size) and getItem (key list) fall out of step. A null context
     * leaves the inflater null.
     */
    public OrderDetailsAdapter(Context context, LinkedHashMap<String,String> pointDetail, HashMap<String, String> skuNameDict) {
        this.context = context;

        this.skuNameDict = skuNameDict;
        this.pointDetailHashMap = pointDetail;
        pointDetailTitles = new ArrayList<>(pointDetail.keySet());
        // Sorting replaces the LinkedHashMap's insertion order with natural String order, so
        // "order_header" comes before "price_header", which comes before "stock_header".
        Collections.sort(pointDetailTitles);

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

        // header keys are shown as highlighted section titles, other keys as sku name and detail
        if(  pointDetailTitles.get(position).equalsIgnoreCase("stock_header") ||
                pointDetailTitles.get(position).equalsIgnoreCase("price_header") || pointDetailTitles.get(position).equalsIgnoreCase("other_header") || pointDetailTitles.get(position).equalsIgnoreCase("order_header")    ){
            holder.nameTextView.setText(pointDetailHashMap.get(""));
            // Both branches set the background, because a recycled row may still carry the other
            // branch's colour.
            row.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            String name = pointDetailHashMap.get(pointDetailTitles.get(position));
            // The header value is wrapped in bold italic HTML, so any markup inside the value is
            // interpreted as well.
            name = "<b><i>"+name+"</i></b> ";
            holder.detailTextView.setText(Html.fromHtml(name));

        } else {
            row.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.nameTextView.setText( skuNameDict.get(pointDetailTitles.get(position)));
            holder.detailTextView.setText(pointDetailHashMap.get(pointDetailTitles.get(position)  ));



        }

        return row;
    }

    /**
     * Contains text view's reference to display data on each cell of the list view.
     */
    public static class PointDetailViewHolder {
        TextView nameTextView, detailTextView;
    }
}
