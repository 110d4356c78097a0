/*
 * Shows one of three views in a single RecyclerView: index 0 is stock, 1 is price and 2 is order.
 * updateUI sets the action bar title and column header for the current index and swaps in a new
 * CurrentStockAdapter built from it. Next and previous move the index, and past either end they
 * hand over to other DashboardActivity screens. Users whose role is not "Sales" are moved to index
 * 2 when created from arguments, and previous takes them straight to the maps screen. The host
 * must be a DashboardActivity, since every navigation step and updateUI cast to it.
 */
package com.fentatia.welcome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.adapter.CurrentStockAdapter;
import com.fentatia.welcome.model.ConfigData;

import info.hoang8f.widget.FButton;

/**
 * A fragment showing the current stock, price and order lists.
 */
public class CurrentStockFragment extends Fragment {

    private RecyclerView recyclerView;
    private FButton prevButton;
    private FButton nextButton;
    private TextView skuHeaderTextView;
    private TextView quantityHeaderTextView;

    private static final String ARG_CURRENT_INDEX = "current-index";
    /**
     * Runs from 0 to 2. It stays 0 when the fragment has no arguments.
     */
    private int mCurrentIndex = 0;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CurrentStockFragment() {
    }

    /**
     * Storing the index in the arguments lets a fragment recreated through the empty constructor
     * get it back in onCreate.
     */
    @SuppressWarnings("unused")
    public static CurrentStockFragment  newInstance(int index) {
        CurrentStockFragment  fragment = new CurrentStockFragment ();
        Bundle args = new Bundle();
        args.putInt(ARG_CURRENT_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The role override applies only inside this branch, so a fragment built without arguments
        // starts at 0 for any role.
        if (getArguments() != null) {
            mCurrentIndex = getArguments().getInt(ARG_CURRENT_INDEX);
            // The role comparison ignores case. A role of "sales" keeps the passed index, while
            // any other role, such as "Manager", starts at 2.
            if (!ConfigData.sharedConfigData().user.getUserRole().equalsIgnoreCase("Sales")) {
                mCurrentIndex = 2;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_currentstock_list, container, false);

        skuHeaderTextView = (TextView) view.findViewById(R.id.skuHeader);
        quantityHeaderTextView = (TextView) view.findViewById(R.id.quantityHeader);

        prevButton = (FButton) view.findViewById(R.id.previous);
        nextButton = (FButton) view.findViewById(R.id.next);

        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next walks 0 → 1 → 2. Pressed at 2, it leaves for the remarks screen.
                if (mCurrentIndex < 2) {
                    mCurrentIndex++;
                    updateUI();
                }else {
                    ((DashboardActivity)getActivity()).displayRemarksFragment();
                }
            }

        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sales users step back 2 → 1 → 0. At 0, they go to the no-QR screen when that
                // workflow is active, otherwise to maps. Other roles go to maps from any index.
                if (ConfigData.sharedConfigData().user.getUserRole().equalsIgnoreCase("Sales")) {
                    if (mCurrentIndex > 0) {
                        mCurrentIndex--;
                        updateUI();
                    }else if (ConfigData.sharedConfigData().noQRWorkflowActive) {
                        ((DashboardActivity)getActivity()).displayNoQrFragment();
                    } else {
                        ((DashboardActivity) getActivity()).displayMapsFragment();
                    }
                }else {
                    ((DashboardActivity) getActivity()).displayMapsFragment();
                }
            }
        });

        // Renders the starting index once the views and listeners are in place.
        updateUI();

        return view;
    }

    void updateUI() {
        // An index outside 0..2 leaves the title and header unchanged, but it is still passed to
        // the adapter below.
        switch (mCurrentIndex) {
            case 0: {
                ((DashboardActivity) getActivity()).getSupportActionBar().setTitle("Current Stock");
                quantityHeaderTextView.setText("Quantity");
                break;
            }
            case 1: {
                ((DashboardActivity) getActivity()).getSupportActionBar().setTitle("Current Price");
                quantityHeaderTextView.setText("Price");
                break;
            }
            case 2: {
                ((DashboardActivity) getActivity()).getSupportActionBar().setTitle("Current Order");
                quantityHeaderTextView.setText("Quantity");
                break;
            }
        }

        // A new adapter is built on every change so the rows follow mCurrentIndex.
        recyclerView.setAdapter(new CurrentStockAdapter(mCurrentIndex));
    }
}
