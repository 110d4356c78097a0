/*
 * Builds a sales dashboard screen from the shared ConfigData singleton: a banner carousel, three
 * progress circles labelled achieved/target for the M, D and W figures, the user's name, mobile
 * number and photo, and two shortcut cards. Taps on the circles, the photo and the cards call back
 * into the host DashboardActivity, which must therefore host this fragment. Banners come from
 * ConfigData.adBannerUrls when already cached; otherwise loadAdBannerUrls fetches them, fills that
 * list and then calls initViewPager. initViewPager starts a Timer whose ticks are posted to a
 * main-thread Handler to advance the pager, and onDestroyView cancels that timer.
 */
package com.fentatia.welcome.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import at.grabner.circleprogress.CircleProgressView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.adapter.BannerAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.AdBanner;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesHomeFragment extends Fragment{
    /**
     * Static, so it is shared by every instance and survives view recreation; the carousel resumes
     * from the last page it showed.
     */
    private static int currentPage = 0;
    /**
     * At most one live timer per view: initViewPager cancels the previous one before replacing it.
     */
    private Timer swipeTimer;
    private static final Integer[] XMEN = {R.drawable.first,R.drawable.second,R.drawable.third,R.drawable.fourth};
    private ArrayList<String> XMENArray = new ArrayList<String>();
    /**
     * Static, so the carousel Runnable always drives the pager of the most recently created view.
     */
    private static ViewPager mPager;
    CircleProgressView circleViewM, circleViewD,circleViewW;
    TextView mTargetTextView,dTargetTextView,wTargetTextView;
    CircleImageView profileImage;
    TextView userName,mobileNumberTextView;
    ImageView profileImage1;
    CardView scanQRcode,orderHistory;
    RelativeLayout bannerParent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_home, container, false);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        CircleIndicator indicator = (CircleIndicator)view.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        profileImage1 = (ImageView) view.findViewById(R.id.profileImage);
        mTargetTextView = (TextView) view.findViewById(R.id.mTarget);
        dTargetTextView = (TextView) view.findViewById(R.id.dTarget);
        wTargetTextView = (TextView) view.findViewById(R.id.wTarget);
        circleViewM = (CircleProgressView)view.findViewById(R.id.circleViewM);
        circleViewD = (CircleProgressView) view.findViewById(R.id.circleViewD);
        circleViewW = (CircleProgressView) view.findViewById(R.id.circleViewW);
        // With seek mode off a touch cannot drag a circle's value, so the values only ever come
        // from updateUI.
        circleViewM.setSeekModeEnabled(false);
        circleViewD.setSeekModeEnabled(false);
        circleViewW.setSeekModeEnabled(false);
        bannerParent = (RelativeLayout) view.findViewById(R.id.bannerParent);
        // Returning false leaves the event unconsumed, and onTouch fires for every MotionEvent, so
        // one tap (down then up) can call loadData more than once.
        circleViewM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((DashboardActivity)getActivity()).loadData();
                return false;
            }
        });
        circleViewD.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((DashboardActivity)getActivity()).loadData();
                return false;
            }
        });
        circleViewW.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((DashboardActivity)getActivity()).loadData();
                return false;
            }
        });

        profileImage = (CircleImageView) view.findViewById(R.id.profile_image);
        userName = (TextView) view.findViewById(R.id.userName);
        mobileNumberTextView = (TextView) view.findViewById(R.id.mobileNumber);
        scanQRcode = (CardView) view.findViewById(R.id.card_view6);
        orderHistory = (CardView) view.findViewById(R.id.card_view4);
        scanQRcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity)getActivity()).scanQRCode();
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity)getActivity()).displayUserProfileFragment();
            }
        });
        orderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity)getActivity()).displayOrderHistoryFragment();
            }
        });
        final ConfigData configData = ConfigData.sharedConfigData();
        // The adapter is set at once with whatever list is cached, which may be null or empty;
        // initViewPager installs a new adapter once banners exist.
        mPager.setAdapter(new BannerAdapter(getActivity(),configData.adBannerUrls));
        // With three cached banners the carousel starts immediately; with a null or empty list the
        // banners are fetched, and the fetch's callback starts the carousel.
        if(configData.adBannerUrls!=null && configData.adBannerUrls.size()>0){
            initViewPager();
        } else {
            loadAdBannerUrls();
        }
        // Runs after every view field is bound, because updateUI writes to all of them.
        updateUI();

        return view;
    }

    /**
     * Precondition: adBannerUrls is non-null, since size() is called on it; an empty list hides
     * the banner area.
     */
    private void initViewPager(){
        final ConfigData configData = ConfigData.sharedConfigData();
        if(configData.adBannerUrls.size()==0){
            bannerParent.setVisibility(View.GONE);
        } else {
            bannerParent.setVisibility(View.VISIBLE);
        }
        mPager.setAdapter(new BannerAdapter(getActivity(),configData.adBannerUrls));

        // Auto start of viewpager
        final Handler handler = new Handler();
        // The Handler belongs to the thread that calls initViewPager, so Update runs there instead
        // of on the Timer thread, which is what lets it touch the ViewPager.
        final Runnable Update = new Runnable() {
            public void run() {
                // The size is read on every tick, so a refreshed list is picked up; with four
                // banners currentPage shows 0, 1, 2, 3, then reaches 4 and wraps back to 0.
                if (currentPage >= configData.adBannerUrls.size()) {
                    currentPage = 0;
                }
                // Post-increment: the current index is shown, then advanced for the next tick.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // Without this, calling initViewPager a second time, for example from the fetch callback,
        // would leave two timers advancing the pager.
        if (swipeTimer != null) swipeTimer.cancel();
        swipeTimer = new Timer();
        // The first tick comes after 2500 ms and then every 2500 ms on the Timer's own thread,
        // which only posts Update.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2500, 2500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The swipe timer belongs to this view; a new view starts its own.
        if (swipeTimer != null) swipeTimer.cancel();
    }

    /**
     * Sends a request only when the application has a brand with an id; otherwise it returns
     * silently and the banner list stays as it was.
     */
    public void loadAdBannerUrls(){
        Utils.logDebug("", "IMEI is "+""+" Now using Firebase Instance id");
        String imeiNumber = "bbbbbbbbbbbbb";

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication applicationContext = ((NextStepUpApplication)getActivity().getApplicationContext());
        if(applicationContext!=null){
            if(applicationContext.getBrand()!=null && applicationContext.getBrand().getBrandId()!=null){
                // The token is stored per brand, so a brand id of "7" reads the key "7token_key".
                String key = applicationContext.getBrand().getBrandId()+"token_key";
                // getString falls back to the empty-string default when the key is missing, so a
                // missing token becomes an empty value rather than null.
                String tokenKey = sharedPreferences.getString(key, "");
                String userMobileNumber = sharedPreferences.getString("mobile_no", "");
                HashMap<String, String> requestParams = new HashMap<>();
                if(applicationContext.getBrand()!=null && applicationContext.getBrand().getBrandId()!=null
                        && tokenKey!=null && userMobileNumber!=null){
                    requestParams.put("token_key", tokenKey);
                    requestParams.put("imei_no", imeiNumber);
                    requestParams.put("brand_id", applicationContext.getBrand().getBrandId());
                    if(userMobileNumber!=null){
                        requestParams.put("mobile_no", userMobileNumber);
                    }
                    RequestManager.getInstance().getBannerUrls(requestParams,new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            Log.e("", "Banner Urls loaded: "+ new String(responseBody));
                            JSONObject response = null;
                            try {
                                ConfigData configData = ConfigData.sharedConfigData();
                                // The list is replaced before parsing. If parsing fails partway,
                                // ConfigData keeps the banners read so far, and a reply without
                                // "result" leaves it empty.
                                configData.adBannerUrls = new ArrayList<AdBanner>();
                                response = new JSONObject(new String(responseBody));
                                JSONArray array = response.getJSONArray("result");
                                for (int i=0;i<array.length();i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    Log.e("","Json object ad urls list "+jsonObject);
                                    if(jsonObject!=null){
                                        AdBanner ad = new AdBanner();
                                        // getString throws JSONException when a field is missing,
                                        // which ends the loop for all later entries.
                                        ad.setTitle(jsonObject.getString("title"));
                                        ad.setUrl(jsonObject.getString("add_image"));
                                        ad.setDescription(jsonObject.getString("img_desc"));
                                        configData.adBannerUrls.add(ad);
                                    }
                                }
                                // The user may have left the screen before the reply came.
                                if (getView() != null) initViewPager();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("","Ad Banner response parsing  error"+new String(responseBody));
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Only logs; the pager keeps the adapter built from the null or empty
                            // list.
                            Utils.logDebug("", "faled to load banner url");
                        }
                    });
                }
            }
        }
    }

    /**
     * Requires configData.user to be non-null. Each label reads "achieved/target", and a circle is
     * filled only when its target parses to a number above zero.
     */
    public void updateUI() {
        final ConfigData configData = ConfigData.sharedConfigData();
        userName.setText(configData.user.getDisplayName());
        try {
            mTargetTextView.setText(configData.user.getmAchievedTarget()+"/"+configData.user.getmSalesTarget());
            dTargetTextView.setText(configData.user.getdAchievedTarget()+"/"+configData.user.getdSalesTarget());
            wTargetTextView.setText(configData.user.getwAchievedTarget() + "/" + configData.user.getwSalesTarget());
            // Resetting first makes a zero or unparsable target leave the circle empty instead of
            // showing an earlier value.
            circleViewM.setValue(0);
            circleViewD.setValue(0);
            circleViewW.setValue(0);
            // A target of "50" with "20" achieved sets max 50 and value 20; "0" leaves the circle
            // at 0. An unparsable string throws NumberFormatException, so the circles after it
            // keep the 0 set above.
            if(Float.parseFloat(configData.user.getmSalesTarget())>0) {
                circleViewM.setMaxValue(Float.parseFloat(configData.user.getmSalesTarget()));
                circleViewM.setValue(Float.parseFloat(configData.user.getmAchievedTarget()));
            }
            if(Float.parseFloat(configData.user.getdSalesTarget())>0) {
                circleViewD.setMaxValue(Float.parseFloat(configData.user.getdSalesTarget()));
                circleViewD.setValue(Float.parseFloat(configData.user.getdAchievedTarget()));
            }
            if(Float.parseFloat(configData.user.getwSalesTarget())>0) {
                circleViewW.setMaxValue(Float.parseFloat(configData.user.getwSalesTarget()));
                circleViewW.setValue(Float.parseFloat(configData.user.getwAchievedTarget()));
            }
        } catch (Exception e) {
            // Catches any failure from the parsing above; the labels already set stay as they are.
            Log.e("","Exception");
        }
        // Shows an empty number when none has been stored under "mobile_no".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        String userMobileNumber = sharedPreferences.getString("mobile_no", "");
        mobileNumberTextView.setText(userMobileNumber);
        // The photo URL is baseURL + "/public/thumbs/" + the image name; the profile drawable
        // shows while it loads and if loading fails.
        if(configData.user.getUser_image()!=null && configData.baseURL!=null){
            Picasso.get()
                    .load(configData.baseURL+"/public/thumbs/"+configData.user.getUser_image())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(profileImage);
        }
    }
}
