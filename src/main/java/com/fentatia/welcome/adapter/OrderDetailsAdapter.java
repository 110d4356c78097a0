/*
 * Shows an order's details as a two-column list built from a string map, one row per key. The
 * constructor copies the map's keys into a sorted list, so position n in getItem and getView means
 * the n-th key in natural string order, not the map's insertion order. Four header keys become
 * highlighted section rows that show their value in bold italics. Every other key becomes a row
 * whose name comes from the separate sku-name map under the same key and whose detail is the map
 * value.
 */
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

public class OrderDetailsAdapter extends BaseAdapter {

    private ArrayList<String> orderDetailTitles;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds every row's value, keyed by the same strings that fill orderDetailTitles.
     */
    private LinkedHashMap<String,String> orderDetailHashMap;
    /**
     * Supplies the name column for non-header rows, looked up by that row's key.
     */
    HashMap<String, String> skuNameDict;

    public OrderDetailsAdapter(Context context, LinkedHashMap<String,String> orderDetail, HashMap<String, String> skuNameDict) {
        this.context = context;

        this.skuNameDict = skuNameDict;
        this.orderDetailHashMap = orderDetail;
        orderDetailTitles = new ArrayList<>(orderDetail.keySet());
        // Sorting fixes the row order: for keys "b1" and "a2", position 0 is "a2" and position 1
        // is "b1". Uppercase letters sort before lowercase, because String comparison goes by
        // character code.
        Collections.sort(orderDetailTitles);

        // checks context is null or not
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
    }

    @Override
    public int getCount() {
        Log.e("", " Count: "+orderDetailHashMap.size());
        return orderDetailHashMap.size();
    }

    @Override
    public Object getItem(int position) {
        Log.e("", " Object: "+orderDetailHashMap.get(orderDetailTitles.get(position)  ));
        // Resolves the position through the sorted key list, so in the example above getItem(0)
        // returns the value stored under "a2".
        return orderDetailHashMap.get(orderDetailTitles.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View row = view;
        OrderDetailViewHolder holder;
        if (view == null) {

            // creating view to each cell for list view
            holder = new OrderDetailViewHolder();
            row = inflater.inflate(R.layout.point_detail_row, viewGroup, false);

            // initializing different ui elements
            holder.nameTextView = (TextView) row.findViewById(R.id.name);
            holder.detailTextView = (TextView) row.findViewById(R.id.detail);

            // sets holder's tag
            row.setTag(holder);
        } else {

            // if cells made once fetched the holder to make current visible only
            holder = (OrderDetailViewHolder) view.getTag();
        }

        // header keys are shown as highlighted section titles, other keys as sku name and detail
        if(  orderDetailTitles.get(position).equalsIgnoreCase("stock_header") ||
                orderDetailTitles.get(position).equalsIgnoreCase("price_header") || orderDetailTitles.get(position).equalsIgnoreCase("other_header") || orderDetailTitles.get(position).equalsIgnoreCase("order_header")    ){
            holder.nameTextView.setText(orderDetailHashMap.get(""));
            // Both branches set a background because list rows are recycled; without it a plain
            // row reusing a header's view would keep the accent colour.
            row.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            String name = orderDetailHashMap.get(orderDetailTitles.get(position));
            // The value is wrapped in bold and italic tags and rendered through Html.fromHtml, so
            // a value of Stock appears as bold italic Stock.
            name = "<b><i>"+name+"</i></b> ";
            holder.detailTextView.setText(Html.fromHtml(name));

        } else {
            row.setBackgroundColor(context.getResources().getColor(R.color.white));
            // The same key that indexes the value map also indexes skuNameDict, which gives the
            // human-readable name for the row.
            holder.nameTextView.setText( skuNameDict.get(orderDetailTitles.get(position)));
            holder.detailTextView.setText(orderDetailHashMap.get(orderDetailTitles.get(position)  ));



        }

        return row;
    }

    /**
     * Contains text view's reference to display data on each cell of the list view.
     */
    public static class OrderDetailViewHolder {
        TextView nameTextView, detailTextView;
    }
}
