package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.model.Order;

import java.util.ArrayList;

/**
 * Shows one order line per row: SKU name, quantity and order value.
 */
public class OrderListAdapter extends BaseAdapter {

    private ArrayList<Order> orderList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The list is held by reference. A null context leaves the inflater null, and getView then
     * cannot inflate rows.
     */
    public OrderListAdapter(Context context, ArrayList<Order> orderList) {
        this.context = context;
        this.orderList = orderList;

        // checks context is null or not
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View row = view;
        OrderViewHolder holder;
        if (view == null) {

            // creating view to each cell for list view
            holder = new OrderViewHolder();
            row = inflater.inflate(R.layout.order_row, viewGroup, false);

            // initializing different views
            holder.skuNameTextView = (TextView) row.findViewById(R.id.skuName);
            holder.skuQuantityTextView = (TextView) row.findViewById(R.id.skuQuantity);
            holder.orderValueTextView = (TextView) row.findViewById(R.id.orderValue);

            // sets Holder's tag to row
            row.setTag(holder);
        } else {

            // if cells are made once fetches the view holder to make currently visible only
            holder = (OrderViewHolder) view.getTag();
        }

        // Every Order in the list needs an order SKU, because its name is read from it for the
        // row.
        final Order order = orderList.get(position);

        // sets the data based on the view holder
        holder.skuNameTextView.setText(order.getOrderSku().getSku_name());
        holder.orderValueTextView.setText(order.getOrderValue());
        holder.skuQuantityTextView.setText(order.getQuantity());

        return row;
    }

    /**
     * It holds the text views of each list item.
     */
    public static class OrderViewHolder {
        TextView skuNameTextView, skuQuantityTextView, orderValueTextView;
    }
}
