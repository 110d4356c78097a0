/*
 * Adapts a list of Order objects to rows built from the order_row layout, using a view holder so
 * that recycled rows skip the findViewById lookups. The constructor keeps the caller's list as
 * given, so getCount and getItem read it live. The inflater exists only when a non-null Context
 * was passed.
 */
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

public class SkuListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Order> orderList;

    public SkuListAdapter(Context ctx, ArrayList<Order> orders) {
        context = ctx;
        orderList = orders;
        if (ctx != null) {
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        context = ctx;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderViewHolder holder;
        View orderRow;
        // A fresh row has its four TextViews looked up once and stored in a holder set as the
        // row's tag. A recycled row reuses that holder, which assumes convertView came from this
        // adapter.
        if (convertView == null) {
            holder = new OrderViewHolder();
            orderRow = inflater.inflate(R.layout.order_row, parent, false);
            holder.dealerNameTextView = (TextView) orderRow.findViewById(R.id.dealerName);
            holder.skuNameTextView = (TextView) orderRow.findViewById(R.id.skuName);
            holder.skuQuantityTextView = (TextView) orderRow.findViewById(R.id.skuQuantity);
            holder.orderValueTextView = (TextView) orderRow.findViewById(R.id.orderValue);
            orderRow.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
            orderRow = convertView;
        }

        Order order = orderList.get(position);
        // Only the value and quantity views are written here, so the other two views keep their
        // layout text.
        holder.orderValueTextView.setText(order.getOrderValue());
        holder.skuQuantityTextView.setText(order.getQuantity());
        return orderRow;
    }

    public static class OrderViewHolder {
        TextView dealerNameTextView, skuNameTextView, skuQuantityTextView, orderValueTextView;
    }
}
