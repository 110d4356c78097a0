/*
 * A form screen for adding one order line. setSkuSpinner fills the spinner with SKU names from the
 * shared ConfigData list. addSku checks the selected SKU, the quantity and the sales order value,
 * in that order. Only when all three pass does it append a new Order to the shared orderArrayList.
 * The first check that fails shows a toast and stops the method.
 */
package com.fentatia.welcome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fentatia.welcome.R;
import com.fentatia.welcome.adapter.SkuAdapter;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Order;
import com.fentatia.welcome.model.OrderSku;
import com.fentatia.welcome.utils.Utils;

import java.util.ArrayList;

public class AddSkuFragment extends Fragment {

    Spinner skuSpinner;
    Button addSkuButton;
    EditText skuQty;
    EditText salesOrderValue;

    public AddSkuFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view =  inflater.inflate(R.layout.fragment_add_sku, container, false);
        // The views must be bound before setSkuSpinner runs, because setSkuSpinner writes into
        // skuSpinner.
        skuSpinner = (Spinner) view.findViewById(R.id.skuSpinner);
        addSkuButton = (Button) view.findViewById(R.id.addSku);
        skuQty = (EditText) view.findViewById(R.id.skuQty);
        salesOrderValue = (EditText) view.findViewById(R.id.salesOrderValue);
        addSkuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSku();
            }
        });
        setSkuSpinner();

        return view;
    }


    /**
     * The spinner's positions match skuArrayList indices because the names are copied from that
     * list in the same order. addSku relies on this to index the list by the selected position.
     */
    public void setSkuSpinner() {

        // With no SKU list, the spinner gets no adapter. Its selected position is then
        // AdapterView.INVALID_POSITION (-1), so addSku reports a blank SKU.
        if (ConfigData.sharedConfigData().skuArrayList == null) return;

        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i< ConfigData.sharedConfigData().skuArrayList.size(); ++i) {
            strings.add(ConfigData.sharedConfigData().skuArrayList.get(i).getSku_name());
        }

        String[] stringArray = strings.toArray(new String[strings.size()]);

        SkuAdapter adapter = new SkuAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, stringArray);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // Besides the display strings, the adapter is also given the OrderSku objects behind them.
        adapter.setSkuList(ConfigData.sharedConfigData().skuArrayList);

        skuSpinner.setAdapter(adapter);
    }


    public void addSku() {

        // No selection (e.g. empty SKU list) is treated as a blank SKU
        int position = skuSpinner.getSelectedItemPosition();
        OrderSku sku = position >= 0 ? ConfigData.sharedConfigData().skuArrayList.get(position) : null;

        Order order = new Order();

        if (sku != null) {
            order.setOrderSku(sku);
        } else {
            Utils.displayToast(getActivity(), "SKU cannot be blank.", Toast.LENGTH_SHORT);
            return;
        }

        // Quantity and order value are stored as the raw text. The only check is that the text is
        // not empty, so a lone space passes.
        String qty = skuQty.getText().toString();
        if (qty.length() > 0) {
            order.setQuantity(qty);
        } else {
            Utils.displayToast(getActivity(), "SKU quantity cannot be blank.", Toast.LENGTH_SHORT);
            return;
        }

        String orderValue = salesOrderValue.getText().toString();
        if (orderValue.length() > 0) {
            order.setOrderValue(orderValue);
            // The inputs are not cleared after a successful add, so pressing the button again
            // appends a second Order with the same values.
            ConfigData.sharedConfigData().orderArrayList.add(order);
        } else {
            Utils.displayToast(getActivity(), "Sales Order cannot be blank.", Toast.LENGTH_SHORT);
            return;
        }

    }

}
