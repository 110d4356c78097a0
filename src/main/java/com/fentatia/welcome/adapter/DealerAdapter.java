package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.model.Dealer;

import java.util.ArrayList;

/**
 * Spinner adapter whose count comes from the String array, while its rows show each Dealer's firm name.
 */
public class DealerAdapter extends ArrayAdapter<String> {

    ArrayList<Dealer> dealerArrayList;
    private Context context;

    /**
     * dealerList and the list given to setNamedUserList must match in length and order. The list
     * must be set before the spinner draws.
     */
    public DealerAdapter(Context context, int textViewResourceId, String[] dealerList) {
        super(context, textViewResourceId, dealerList);
        this.context = context;
    }

    // sets the dealer list shown by the spinner rows
    public void setNamedUserList(ArrayList<Dealer> dealerArrayList) {
        this.dealerArrayList = dealerArrayList;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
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
        Dealer dealer = dealerArrayList.get(position);
        label.setText(dealer.getFirm_name());
        // The whole Dealer is kept as the label's tag, so a selection can reach it from the view.
        label.setTag(dealer);

        return row;
    }

}
