package com.fentatia.welcome.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.ProductCategorySelectorActivity;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.Brand;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists brands with name and logo. A tap selects the brand and opens either OTP generation or
 * product verification.
 */
public class ProductListAdapter extends BaseAdapter {

    public static final String PREFS_NAME = "Mobile_Verification_Settings";
    private LayoutInflater inflater;
    private List<Brand> brandList;
    private Context context;

    /**
     * A null context leaves the inflater null, and getView then cannot inflate rows.
     */
    public ProductListAdapter(Context context, List<Brand> brandList) {
        this.brandList = brandList;

        // checks context is null or not
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
    }

    @Override
    public int getCount() {
        return brandList.size();
    }

    @Override
    public Object getItem(int i) {
        return brandList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        View row = view;
        ViewHolder holder;
        if (view == null) {

            // creating view to each cell for list view
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.product_list_row, viewGroup, false);

            // initializing different views
            holder.imageView = (ImageView) row.findViewById(R.id.productImageIcon);
            holder.textView = (TextView) row.findViewById(R.id.productTitle);

            // sets Holder's tag to row
            row.setTag(holder);
        } else {

            // if cells are made once fetches the view holder to make currently visible only
            holder = (ViewHolder) view.getTag();
        }

        final Brand brand = brandList.get(position);

        // sets the data based on the view holder
        holder.textView.setText(brand.getBrandName());

        Log.e("Brand logo: ", brand.getBrandLogo());
        // Picasso loads into the recycled image view, and a new load for the same view replaces
        // any pending one. logo_placeholder is shown if the load fails.
        Picasso
                .get()
                .load(brand.getBrandLogo())
                .error(R.drawable.logo_placeholder)
                .into(holder.imageView);


        // performs the on click states to change some listeners on the basis of brand is verified or not.
        // goes to product verification if verified earlier otherwise sent otp to enter for verify again
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application object must be a NextStepUpApplication and the context a
                // ProductCategorySelectorActivity, or the casts throw ClassCastException.
                NextStepUpApplication nextStepUpApplicationContext = (NextStepUpApplication) context.getApplicationContext();
                // The brand is stored first because the token lookup below reads its id back from
                // the application.
                nextStepUpApplicationContext.setBrand(brandList.get(position));

                Log.e("Image loading initiated: ", "");
                ((ProductCategorySelectorActivity) context).loadBitmap(brandList.get(position).getBrandBackground(), true);
                ((ProductCategorySelectorActivity) context).loadBitmap(brandList.get(position).getBrandLogo(), false);

                // The token key is the brand id followed by "token_key", so brand "7" reads
                // "7token_key". A missing key defaults to "".
                SharedPreferences sharedPreferences = ((ProductCategorySelectorActivity) context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String accessToken = sharedPreferences.getString(nextStepUpApplicationContext.getBrand().getBrandId() + "token_key", "");
                // An empty token starts OTP generation. Any stored token goes straight to product
                // verification.
                if (accessToken.equalsIgnoreCase("")) {

                    // initiates generate otp
                    ((ProductCategorySelectorActivity) context).displayGenerateOtpFragment();
                } else {

                    // initiates product verification
                    ((ProductCategorySelectorActivity) context).displayProductVerificationFragment();
                }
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
