/*
 * Renders a list of point transactions, one PointHistory per row, with a reformatted date, win
 * code, point amount and a status label. The label comes from a two-letter point status code, with
 * the record's own status text as the fallback. The amount shown depends on whether the entry is a
 * credit or a debit. Tapping a row hands its PointHistory to the hosting DashboardActivity to open
 * its detail screen, so the adapter's context must be that activity.
 */
package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.model.PointHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PointHistoryListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<PointHistory> pointHistoryList;
    private Context context;

    public PointHistoryListAdapter(Context context, ArrayList<PointHistory> pointHistoryList) {
        this.context = context;
        this.pointHistoryList = pointHistoryList;

        // checks context is null or not
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
    }

    @Override
    public int getCount() {
        return pointHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return pointHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View row = view;
        PointHistoryViewHolder holder;
        if (view == null) {

            // creating view to each cell for list view
            holder = new PointHistoryViewHolder();
            row = inflater.inflate(R.layout.point_history_row, viewGroup, false);

            // initializing different ui elements
            holder.dateTextView = (TextView) row.findViewById(R.id.date);
            holder.couponTypeTextView = (TextView) row.findViewById(R.id.couponType);
            holder.pointsTextView = (TextView) row.findViewById(R.id.points);
            holder.pointStatusTextView = (TextView)row.findViewById(R.id.pointStatus);

            // sets holder's tag
            row.setTag(holder);
        } else {

            // if cells made once fetched the holder to make current visible only
            holder = (PointHistoryViewHolder) view.getTag();
        }

        // The record is final so the click listener below can capture it.
        final PointHistory pointHistory = pointHistoryList.get(position);
        SimpleDateFormat dateFormat;
        Date date;
        try {

            // adds data to its respective ui elements
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The auth date is expected as year-month-day followed by 24-hour time and is read
            // with the English locale; the output uses day, short month and two-digit year in the
            // device locale.
            date = dateFormat.parse(pointHistory.getAuthDate());
            dateFormat = new SimpleDateFormat("dd MMM, yy");

            holder.dateTextView.setText(dateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, the raw auth date string is shown as is.
            holder.dateTextView.setText(pointHistory.getAuthDate());
        }

        // add data on the basis of the point state, sent, earned etc...
        holder.couponTypeTextView.setText(pointHistory.getWinCode());
        // A point status of NA, in any case, shows the record's general status text instead of a
        // point label.
        if(pointHistory.getPointStatus().equalsIgnoreCase("NA")){

            // add data if point state NA
            holder.pointStatusTextView.setText(pointHistory.getStatus());
        } else {

            // based on point state points information is shown
            String pointText = pointHistory.getPointStatus();
            // Codes match case-insensitively: PE gives Earned, PS gives Sent and PR gives
            // Received, so a status of pe still shows Earned. Any other code falls back to
            // getStatus, the same text used for NA.
            if(pointText.equalsIgnoreCase("PE")){
                holder.pointStatusTextView.setText("Earned");
            } else if(pointText.equalsIgnoreCase("PS")){
                holder.pointStatusTextView.setText("Sent");
            } else if(pointText.equalsIgnoreCase("PR")){
                holder.pointStatusTextView.setText("Received");
            } else {
                holder.pointStatusTextView.setText(pointHistory.getStatus());
            }
        }

        // A debit/credit status of C, in any case, shows the credit points; every other value
        // shows the debit points.
        if(pointHistory.getDebitCreditStatus().equalsIgnoreCase("C")){
            holder.pointsTextView.setText(pointHistory.getCreditPoint());
        } else {
            holder.pointsTextView.setText(pointHistory.getDebitPoint());
        }

        // opens point details
        row.setOnClickListener(new View.OnClickListener() {
            // The listener is attached again on each bind and captures this row's record, so a
            // recycled view opens the entry it currently displays.
            @Override
            public void onClick(View view) {
                ((DashboardActivity)context).displayPointDetailFragment(pointHistory);
            }
        });

        return row;
    }

    /**
     * Contains text view's reference to display data on each cell of the list view.
     */
    public static class PointHistoryViewHolder {
        TextView dateTextView, couponTypeTextView, pointsTextView, pointStatusTextView;
    }
}
