package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.model.Brand;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Dealer;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for nearby dealers. Each row shows the dealer's firm name.
 */
public class NearByDealersListAdapter extends BaseAdapter {

    ArrayList<Dealer> dealerArrayList;
    public static final String PREFS_NAME = "Mobile_Verification_Settings";
    private LayoutInflater inflater;
    private List<Brand> brandList;
    private Context context;

    /**
     * The list is held by reference, so later changes show after notifyDataSetChanged. Without a
     * context the inflater stays null, and getView then cannot inflate rows.
     */
    public NearByDealersListAdapter(Context context, ArrayList<Dealer> dealerArrayList) {
        this.dealerArrayList = dealerArrayList;

        // checks context is null or not
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
    }

    @Override
    public int getCount() {
        return dealerArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return dealerArrayList.get(position);
    }

    /**
     * Every row reports id 0, so ids do not tell items apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        View row = view;
        final NearByDealersListAdapter.ViewHolder holder;
        // A null view means there is no row to recycle. Otherwise the holder stored in the tag is
        // reused instead of looking the views up again.
        if (view == null) {

            // creating view to each cell for list view
            holder = new NearByDealersListAdapter.ViewHolder();
            row = inflater.inflate(R.layout.nearby_dealer_list_row, viewGroup, false);

            // initializing different views
            holder.imageView = (ImageView) row.findViewById(R.id.productImageIcon);
            holder.textView = (TextView) row.findViewById(R.id.productTitle);

            // sets Holder's tag to row
            row.setTag(holder);
        } else {

            // if cells are made once fetches the view holder to make currently visible only
            holder = (NearByDealersListAdapter.ViewHolder) view.getTag();
        }

        final Dealer dealer = dealerArrayList.get(position);

        // sets the data based on the view holder
        holder.textView.setText(dealer.getFirm_name());

        // selects the tapped dealer and opens the shop details
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedDealer is set in the shared config before the fragment opens, so the
                // fragment sees these values. The context must be a DashboardActivity, or the cast
                // throws ClassCastException.
                ConfigData.sharedConfigData().selectedDealer = dealer;
                ((DashboardActivity) context).displayShopDetailsFragment();
            }
        });

        return row;
    }

    /**
     * It holds image view and text view of each list item.
     */
    public static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
