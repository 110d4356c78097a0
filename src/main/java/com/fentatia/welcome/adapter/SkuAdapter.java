/*
 * Supplies spinner rows whose labels come from a list of OrderSku objects, while the String array
 * handed to the constructor decides how many rows the spinner has. setSkuList attaches that list,
 * and both the closed view and the dropdown go through getCustomView.
 */
package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.model.OrderSku;

import java.util.ArrayList;

public class SkuAdapter extends ArrayAdapter<String> {
    private Context context;
    ArrayList<OrderSku> skuArrayList;

    public SkuAdapter(Context ctx, int txtViewResourceId, String[] objects) {
        super(ctx, txtViewResourceId, objects);
        context = ctx;
    }

    public void setSkuList(ArrayList<OrderSku> orderSkuArrayList) {
        skuArrayList = orderSkuArrayList;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row on every call and ignores convertView. A position with no matching
     * OrderSku, such as position 3 when the list holds 2, keeps the layout's own text and gets no
     * tag.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinnerRow = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView name = (TextView) spinnerRow.findViewById(R.id.name);
        if (skuArrayList != null && skuArrayList.size() > position) {
            OrderSku OrderSku = skuArrayList.get(position);
            name.setText(OrderSku.getSku_name());
            // The OrderSku rides on the TextView as its tag, so whoever holds the row can get the
            // model back.
            name.setTag(OrderSku);
        }

        return spinnerRow;
    }
}
