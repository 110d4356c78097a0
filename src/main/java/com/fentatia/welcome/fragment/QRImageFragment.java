/*
 * Shows a dealer's QR code image together with the firm name, address, city and state. updateUI
 * first tries a PNG cached in app-private storage, whose directory is kept under "ImageQRPath" in
 * the "Mobile_Verification_Settings" preferences, then fills the text views from the QRModel held
 * by ConfigData. When no model exists yet, getDealerQRCode requests it and calls updateUI again
 * once the reply is parsed. When a model exists but no bitmap does, loadBitmap downloads the image
 * with Picasso, saves it, records the path and calls updateUI again. The imageQR field is shared
 * state written by the cache reader and by the download callback.
 */
package com.fentatia.welcome.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.QRModel;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QRImageFragment extends Fragment {
    /**
     * Kept in a field so a strong reference lives for the whole download; Picasso holds targets
     * weakly, so a target held only by a local could be collected before onBitmapLoaded runs.
     */
    private Target loadQRtarget;
    /**
     * Null until it is read from the cache file or delivered by Picasso; handleLoadedBitmap also
     * copies it into ConfigData.imageQr.
     */
    public Bitmap imageQR;

    ImageView qrImageView;

    TextView firmNameTextView;
    TextView addressTextView;
    TextView cityTextView;
    TextView stateTextView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_qrimage, container, false);
        // The views are bound before updateUI runs because it writes straight into them.
        qrImageView = rootView.findViewById(R.id.qrImage);
        firmNameTextView = rootView.findViewById(R.id.firmName);
        addressTextView = rootView.findViewById(R.id.address);
        cityTextView = rootView.findViewById(R.id.city);
        stateTextView = rootView.findViewById(R.id.state);


        updateUI();
        return rootView;

    }

    /**
     * Runs at view creation and again from both network callbacks, so each pass handles whichever
     * state exists: no model (start the request), a model but no bitmap (start the download), or
     * both (just display).
     */
    private void updateUI() {


        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "Mobile_Verification_Settings", Context.MODE_PRIVATE);

        String imagePath = sharedPref.getString("ImageQRPath","");
        // The empty default means no path was ever saved, so the file read is skipped.
        if(imagePath!=null && !imagePath.equalsIgnoreCase("")) {
            // loadImageFromStorage fills imageQR as a side effect; the boolean only reports
            // whether the file could be opened.
            if (loadImageFromStorage(imagePath)!=false) {
                if (imageQR != null) qrImageView.setImageBitmap(imageQR);
            }
        }
        QRModel qrModel = ConfigData.sharedConfigData().qrModel;
        if(qrModel!=null)  {
            firmNameTextView.setText(qrModel.getFirm_name());
            addressTextView.setText(qrModel.getAddress1());
            cityTextView.setText(qrModel.getCity());
            stateTextView.setText(qrModel.getState());
            if(imageQR!=null)qrImageView.setImageBitmap(imageQR);
            else  {
                // When loadBitmap finds the cached file, imageQR is already set by the time the
                // next line runs; otherwise it stays null until the Picasso callback calls
                // updateUI with the bitmap in place.
                loadBitmap(qrModel.getImgPath());
                qrImageView.setImageBitmap(imageQR);
            }

        } else {
            // The reply handler stores the model and calls updateUI, which then takes the branch
            // above.
            getDealerQRCode();
        }

    }

    /**
     * The request is sent only when brand, brand id, token and mobile number are all non-null;
     * otherwise it returns without a request or any message. The token is null whenever no brand
     * is set, because of the conditional read below.
     */
    public void getDealerQRCode() {


        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();
        String  token = app.getBrand() == null ? null : sharedPref.getString(app.getBrand().getBrandId() + "token_key", "");
        final String mobileNo = sharedPref.getString("mobile_no", "");

        HashMap<String, String> params = new HashMap<>();
        if (!(app.getBrand() == null || app.getBrand().getBrandId() == null || token == null || mobileNo == null)) {

            // Needs ConfigData's user to be set before this call.
            params.put("userId", ConfigData.sharedConfigData().user.getCust_id());
            params.put("token_key", token);

            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", app.getBrand().getBrandId());
            if (mobileNo != null) {
                params.put("mobile_no", mobileNo);
            }
            RequestManager.getInstance().getDealerQrCode(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject obj = new JSONObject(new String(responseBody));

                        Utils.logDebug("",obj+"");

                        // All five keys must be present; getString throws JSONException on any
                        // missing one, so the model is stored only when it is complete.
                        QRModel qrModel = new QRModel();
                        qrModel.setImgPath(obj.getString("imgPath"));
                        qrModel.setFirm_name(obj.getString("firm_name"));
                        qrModel.setAddress1(obj.getString("address1"));
                        qrModel.setCity(obj.getString("city"));
                        qrModel.setState(obj.getString("state"));
                        // Stored in the shared config so the next updateUI call takes the display
                        // branch instead of requesting again.
                        ConfigData.sharedConfigData().qrModel = qrModel;
                        // The user may have left the screen before the reply came.
                        if (getActivity() == null) return;
                        updateUI();


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "Dealer QR details loaded response parsing  error" + new String(responseBody));

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Failure is only logged; the text views keep whatever they showed.
                    if (errorResponse != null)
                        Log.e("", "Dealer QR request failed" + new String(errorResponse));


                }
            });
        }}

    /**
     * The path argument is used only for the download and the log; a cached file, when one exists,
     * is used instead of downloading.
     */
    public void loadBitmap(final String path){

        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "Mobile_Verification_Settings", Context.MODE_PRIVATE);

        String imagePath = sharedPref.getString("ImageQRPath","");
        if(imagePath!=null && !imagePath.equalsIgnoreCase("")) {
            if (loadImageFromStorage(imagePath)!=false) {
                   Log.e("", "Using image from chache"+path);
                return;
            }
        }


        // Cleared so that updateUI sees no image until the download delivers one.
        imageQR = null;
        loadQRtarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.e("","bitmap loaded");
                // Stored before the activity check so the bitmap still reaches ConfigData when the
                // fragment has been detached.
                handleLoadedBitmap(bitmap);
                if (getActivity() == null) return;
                String iPath = saveToInternalSorage(bitmap);

                // saveToInternalSorage returns the directory, not the file; loadImageFromStorage
                // appends "qrcode.png" itself.
                if(!iPath.equalsIgnoreCase(""))  {
                    SharedPreferences sharedPref = getActivity().getSharedPreferences(
                            "Mobile_Verification_Settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("ImageQRPath", iPath);
                    // commit writes synchronously, so the path is stored before updateUI reads it
                    // back.
                    editor.commit();
                }

                updateUI();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // On failure imageQR stays null and the view is left unchanged.
                Log.e("","bitmap failed");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.e("","on prepared");
            }
        };
        Picasso.get().load(path).into(loadQRtarget);
    }

    /**
     * Writes the bitmap as "qrcode.png" in the app-private "imageDir", replacing any earlier file,
     * and returns the directory path in the form loadImageFromStorage expects.
     */
    private String saveToInternalSorage(Bitmap bitmapImage){
        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath=new File(directory,"qrcode.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    public void handleLoadedBitmap(Bitmap bitmap) {
        Log.e("","QR bitmap loaded");
        imageQR = bitmap;

        ConfigData.sharedConfigData().imageQr = imageQR;

    }


    /**
     * Returns true once the file opens and false when it does not exist; in that case imageQR
     * keeps its previous value.
     */
    private boolean  loadImageFromStorage(String path){

        try {
            File f=new File(path, "qrcode.png");
            imageQR = BitmapFactory.decodeStream(new FileInputStream(f));
            return true;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

    }
}
