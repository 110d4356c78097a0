/*
 * Renders a list of past orders, each given as a string map, with date, dealer and order id, and
 * colours each row by order status. getView reformats the created_on timestamp, picks the row
 * colour from order_status, falls back from dealar_name to disti_dealer_id, and hides the status
 * view. Tapping a row passes that order's whole map to the hosting DashboardActivity to open its
 * detail screen, so the adapter must be created with that activity as its context.
 */
package com.fentatia.welcome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class OrderHistoryListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Each map is read by key: created_on, order_status, dealar_name, disti_dealer_id and
     * order_id.
     */
    private ArrayList<HashMap<String, String>> orderHistoryList;
    private Context context;

    public OrderHistoryListAdapter(Context context, ArrayList<HashMap<String, String>> orderHistoryList) {
        this.context = context;
        this.orderHistoryList = orderHistoryList;

        // checks context is null or not
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
    }

    @Override
    public int getCount() {
        return orderHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        View row = view;
        OrderHistoryViewHolder holder;
        if (view == null) {

            // creating view to each cell for list view
            holder = new OrderHistoryViewHolder();
            row = inflater.inflate(R.layout.order_history_row, viewGroup, false);

            // initializing different ui elements
            holder.dateTextView = (TextView) row.findViewById(R.id.date);
            // In this row layout the couponType, points and pointStatus ids hold the dealer, the
            // order id and a status view that getView hides.
            holder.dealerTextView = (TextView) row.findViewById(R.id.couponType);
            holder.orderIdTextView = (TextView) row.findViewById(R.id.points);
            holder.statusTextView = (TextView)row.findViewById(R.id.pointStatus);

            // sets holder's tag
            row.setTag(holder);
        } else {

            // if cells made once fetched the holder to make current visible only
            holder = (OrderHistoryViewHolder) view.getTag();
        }

        final HashMap<String, String > orderHistory = orderHistoryList.get(position);
        SimpleDateFormat dateFormat;
        Date date;
        try {

            // adds data to its respective ui elements
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // created_on is expected as year-month-day followed by 24-hour time, parsed with the
            // English locale so the pattern reads the same on any device.
            date = dateFormat.parse(orderHistory.get("created_on"));
            // Re-formats to day, short month name and two-digit year; this formatter uses the
            // device's default locale, so the month name follows the user's language.
            dateFormat = new SimpleDateFormat("dd MMM, yy");

            holder.dateTextView.setText(dateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // On a ParseException the raw created_on text is shown unchanged.
            holder.dateTextView.setText(orderHistory.get("created_on"));
        }

        // changes colour on the basis of approval
        if(orderHistory.get("order_status").equalsIgnoreCase("Pending")){
            // The status is matched ignoring case, so pending and PENDING both give yellow; each
            // branch, including the transparent default, sets a colour so a recycled row never
            // keeps a previous order's colour.
            row.setBackgroundColor(Color.YELLOW );
        }

        else if(orderHistory.get("order_status").equalsIgnoreCase("Approved")){
            row.setBackgroundColor(Color.GREEN);
        }
        else if(orderHistory.get("order_status").equalsIgnoreCase("Rejected")){
            row.setBackgroundColor(Color.RED );
        }
        else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }

        // A missing dealar_name and the literal text "null" are treated alike, and the row then
        // shows disti_dealer_id instead.
        if(orderHistory.get("dealar_name") == null || "null".equals(orderHistory.get("dealar_name"))){
            holder.dealerTextView.setText(orderHistory.get("disti_dealer_id") );
        }
        else{
            holder.dealerTextView.setText(orderHistory.get("dealar_name") );
        }


        // The status view is hidden in every order row, so the row colour set above is the only
        // status cue.
        holder.statusTextView.setVisibility(View.GONE);
        holder.orderIdTextView.setText(orderHistory.get("order_id"));

        // opens order detail
        row.setOnClickListener(new View.OnClickListener() {
            // A new listener is attached on each bind and captures this position's map, so a
            // recycled row opens the order it now shows, not the one it first showed.
            @Override
            public void onClick(View view) {
                ((DashboardActivity) context).displayOrderDetailFragment(orderHistory);
            }
        });

        return row;
    }

    /**
     * Contains text view's reference to display data on each cell of the list view.
     */
    public static class OrderHistoryViewHolder {
        TextView dateTextView, dealerTextView, orderIdTextView, statusTextView;
    }
}
