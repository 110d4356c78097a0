package com.fentatia.welcome.adapter;

import android.content.Context;

import com.fentatia.welcome.model.NameId;

/**
 * Spinner adapter over states, cities, districts and tehsils: its rows show each NameId's name.
 */
public class NameIdAdapter extends SpinnerListAdapter<NameId> {
    public NameIdAdapter(Context context, int textViewResourceId, String[] names) {
        super(context, textViewResourceId, names);
    }

    @Override
    String label(NameId item) {
        return item.getName();
    }
}
