/*
 * Binds the SKU fields of one visit page to editable rows. Values are read from and written to the
 * shared ConfigData.orderDict, so typed text outlives row recycling and other pages can see it.
 * The constructor filters skuList once; onBindViewHolder fills a row from the dictionary; each
 * row's TextWatcher writes edits back under the bound field's name.
 */
package com.fentatia.welcome.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Sku;

import java.util.ArrayList;

/**
 * The SKU fields of one page of a visit: 0 the stock quantities (*_qty), 1 the prices (*price*),
 * 2 the order quantities (*_order_qty). Each row shows the field's label (Sku.level); what is
 * typed goes into ConfigData.orderDict under the field's name.
 */
public class CurrentStockAdapter extends RecyclerView.Adapter<CurrentStockAdapter.ViewHolder> {
    /**
     * Filled once at construction, in skuList order, so later changes to skuList don't reach this
     * adapter.
     */
    private final ArrayList<Sku> fields = new ArrayList<>();

    public CurrentStockAdapter(int index) {
        for (Sku sku : ConfigData.sharedConfigData().skuList) {
            String name = sku.getField_name();
            // Tests run most specific first: "shop_order_qty" also contains "_qty" but goes to
            // page 2, and "unit_price" goes to 1. A name that matches none of the three gets -1
            // and appears on no page.
            int page = name.contains("order_qty") ? 2 : name.contains("price") ? 1 : name.contains("_qty") ? 0 : -1;
            if (page == index) fields.add(sku);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.currentstock_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The field is set before the text, so the watcher that fires on setText writes under this
        // row's key, not the previous field's.
        holder.field = fields.get(position);
        holder.label.setText(holder.field.getLevel());
        // setText triggers the row's watcher, so binding also writes the shown text back into
        // orderDict under this field's key.
        holder.quantity.setText(ConfigData.sharedConfigData().orderDict.get(holder.field.getField_name()));
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final EditText quantity;
        /**
         * Null until the first bind; the watcher skips writes while it is null.
         */
        Sku field;

        ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.sku);
            quantity = view.findViewById(R.id.quantity);
            // The watcher is added once per holder here, not on each bind, so recycling never
            // stacks listeners.
            quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each change stores the whole current text, unparsed, as a string.
                    if (field != null) ConfigData.sharedConfigData().orderDict.put(field.getField_name(), s.toString());
                }
            });
        }
    }
}
