/*
 * Decides which screen follows brand selection. getBrandList builds a fixed list holding one
 * brand. With exactly one entry, the runnable stores that brand on the application and sets
 * singleBrand to true. It then asks the host ProductCategorySelectorActivity to load the brand's
 * background and logo. Finally it opens OTP generation when no token is stored for the brand, or
 * product verification when one is. updateUI, reached only for a list whose size is not one, lists
 * the brands and clears singleBrand. The casts require the host activity to be
 * ProductCategorySelectorActivity.
 */
package com.fentatia.welcome.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.ProductCategorySelectorActivity;
import com.fentatia.welcome.adapter.ProductListAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.Brand;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;

import java.util.ArrayList;

public class ProductListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MVConstants {

    private String mobileNumber, imeiNumber = "";

    private LinearLayout noDataLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView productListView;

    /**
     * Rebuilt on each call to getBrandList.
     */
    private ArrayList<Brand> brandList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.product_list, container, false);
        // Views are bound first because updateUI, called from getBrandList, uses them.
        initialSetup(rootLayout);
        getBrandList();
        return rootLayout;
    }

    /**
     * Set up all the UI components with initial data
     * @param layout
     */
    public void initialSetup(View layout) {
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout);
        noDataLayout = (LinearLayout)layout.findViewById(R.id.emptyElement);
        productListView = (ListView) layout.findViewById(R.id.productList);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void getBrandList() {
        brandList = new ArrayList<Brand>();

        Brand mainStayBrand = new Brand();
        mainStayBrand.setBrandId("1");
        mainStayBrand.setBrandName("WELCOME");
        mainStayBrand.setBrandLogo("http://media.example/public/assets/upload/brand_logo.png");
        mainStayBrand.setBrandUrl("https://brand.example");
        mainStayBrand.setProviderUrl("http://www.provider.example");
        mainStayBrand.setBrandWebsiteUrl("https://products.example");
        mainStayBrand.setBrandBackground("http://www.media.example/public/assets/upload/5aa3c2adcab71.png");
        brandList.add(mainStayBrand);

        // Activity.runOnUiThread runs the runnable at once when it is called from the main thread,
        // as it is from onCreateView and onRefresh.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exactly one brand skips the list screen and goes straight on; the list built
                // above always holds one.
                if (brandList != null && brandList.size() == 1) {
                    NextStepUpApplication appContext = (NextStepUpApplication) getActivity().getApplicationContext();
                    // This is the brand PointHistoryFragment later uses to build its token key.
                    appContext.setBrand(brandList.get(0));
                    appContext.singleBrand = true;
                    ((ProductCategorySelectorActivity) getActivity()).loadBitmap(brandList.get(0).getBrandBackground(), true);
                    ((ProductCategorySelectorActivity) getActivity()).loadBitmap(brandList.get(0).getBrandLogo(), false);
                    // Same preferences file as the other fragments. The key is the brand id plus
                    // "token_key", which is "1token_key" for this brand.
                    SharedPreferences prefs = ((ProductCategorySelectorActivity) getActivity()).getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
                    String tokenKey = prefs.getString(appContext.getBrand().getBrandId() + "token_key", "");
                    // A missing key reads as "", so a brand that never stored a token goes to OTP
                    // generation; any stored token goes to product verification.
                    if (tokenKey.equalsIgnoreCase("")) {
                        Utils.showHideProgress(getActivity(), false, "Please wait...", "Please wait while product list is being loaded.");
                        ((ProductCategorySelectorActivity) getActivity()).displayGenerateOtpFragment();
                    }
                    else
                        ((ProductCategorySelectorActivity) getActivity()).displayProductVerificationFragment();
                }
                else
                    updateUI();
            }
        });
    }

    /**
     * Reached only when there is not exactly one brand, so the single-brand flag is cleared.
     */
    public void updateUI() {
        ((NextStepUpApplication) getActivity().getApplicationContext()).singleBrand = false;
        ProductListAdapter productListAdapter = new ProductListAdapter(getActivity(), brandList);
        productListView.setAdapter(productListAdapter);
        productListAdapter.notifyDataSetChanged();
        Utils.showHideProgress(getActivity(), false, "Please wait...", "Please wait while product list is being loaded.");
        productListView.setEmptyView(noDataLayout);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * True only when all four permissions are granted; one denied permission makes it false.
     */
    public boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRefresh() {
        // A pull rebuilds the brand list and repeats the same navigation decision.
        getBrandList();
    }
}
