package com.fentatia.welcome.adapter;

import android.content.Context;

import com.fentatia.welcome.model.Dealer;

/**
 * Spinner adapter over dealers: its rows show each Dealer's firm name.
 */
public class DealerAdapter extends SpinnerListAdapter<Dealer> {
    public DealerAdapter(Context context, int textViewResourceId, String[] names) {
        super(context, textViewResourceId, names);
    }

    @Override
    String label(Dealer item) {
        return item.getFirm_name();
    }
}
