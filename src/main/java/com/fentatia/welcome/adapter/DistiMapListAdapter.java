/*
 * Feeds a ListView with Firm rows, each showing the firm name and mobile number in a recycled
 * point_detail_row. setFirmList swaps in a new backing list but does not call
 * notifyDataSetChanged.
 */
package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.model.Firm;

import java.util.ArrayList;

/**
 * Lists the dealers a map search found, each with its mobile number.
 */
public class DistiMapListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is held by reference, not copied, and can be replaced wholesale through
     * setFirmList.
     */
    private ArrayList<Firm> firmList;

    public DistiMapListAdapter(Context context, ArrayList<Firm> firmList) {
        this.context = context;
        this.firmList = firmList;
    }

    public void setFirmList(ArrayList<Firm> firmList) {
        this.firmList = firmList;
    }

    @Override
    public int getCount() {
        return firmList.size();
    }

    @Override
    public Object getItem(int position) {
        return firmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text until the two setText calls below overwrite it, so
        // every shown field must be set on each call.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.point_detail_row, parent, false);
        Firm firm = firmList.get(position);
        ((TextView) row.findViewById(R.id.name)).setText(firm.getFirm_name());
        ((TextView) row.findViewById(R.id.detail)).setText(firm.getMobile_no());
        return row;
    }
}
