/*
 * Renders DriverJob rows for a ListView from a fixed list, reusing row views and filling five text
 * fields per job. Taps call back into DashboardActivity through the context, so the adapter must
 * be built with that activity as its context, or the cast in the click listener throws.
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
import com.fentatia.welcome.model.DriverJob;

import java.util.ArrayList;

/**
 * Lists a driver's jobs: invoice, where from and to, vehicle and status. A tap opens the job.
 */
public class DriverJobListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<DriverJob> driverJobList;

    public DriverJobListAdapter(Context context, ArrayList<DriverJob> driverJobList) {
        this.context = context;
        this.driverJobList = driverJobList;
    }

    @Override
    public int getCount() {
        return driverJobList.size();
    }

    @Override
    public Object getItem(int position) {
        return driverJobList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.driver_job_row, parent, false);
        DriverJob job = driverJobList.get(position);
        ((TextView) row.findViewById(R.id.invoice)).setText(job.getInvoice_no());
        ((TextView) row.findViewById(R.id.billedFrom)).setText(job.getBilled_from_address());
        ((TextView) row.findViewById(R.id.shippedTo)).setText(job.getParty_billed_address_to() + ", " + job.getShipped_address());
        ((TextView) row.findViewById(R.id.vehicle)).setText(job.getVehicle_no() + " (" + job.getTransporter_name() + ")");
        ((TextView) row.findViewById(R.id.status)).setText(job.getStatus());
        // Set again on every call, replacing any listener on a recycled row.
        // displayDriverJobDetailFragment takes no arguments, so neither the position nor the job
        // is passed from here.
        row.setOnClickListener(view -> ((DashboardActivity) context).displayDriverJobDetailFragment());
        return row;
    }
}
