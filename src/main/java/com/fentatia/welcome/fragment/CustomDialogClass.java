/*
 * A result dialog that shows a message, a tick or cross icon, and optional HTML content in a
 * WebView. onCreate binds the views from the layout, so loadHtml works only after the dialog has
 * been created, for example after show(). Before that, its view fields are still null. The OK
 * button dismisses the dialog.
 */
package com.fentatia.welcome.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.welcome.R;

public class CustomDialogClass extends Dialog
        implements android.view.View.OnClickListener {

    public Activity c;

    public Button yes;
    public WebView  webView;
    public TextView confirmationMessage;
    public ImageView confirmationIcon;

    public CustomDialogClass(Activity a) {
        super(a);
        this.c = a;
    }

    /**
     * Null or empty HTML hides the WebView. The message and icon are set in every case.
     */
    public void loadHtml(String htmlData, boolean isSuccess, String message) {

        if (htmlData !=null && htmlData.length() > 0) {
            // Enable Javascript

            WebSettings webSettings = webView.getSettings();
            // JavaScript must be on for the script injected in onPageFinished to run.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Once the page finishes loading, this script starts playback of the first
                    // video element in the document.
                    webView.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
                }
            });
            webView.setWebChromeClient(new WebChromeClient());



            // Other webView settings
            webView.setBackgroundColor(Color.TRANSPARENT);

            if (htmlData != null) {
                webView.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
            }



        } else {
            webView.setVisibility(View.GONE);
        }


        confirmationMessage.setText(message);
        // isSuccess picks the icon: tick when true, cross when false.
        if (isSuccess) {
            confirmationIcon.setImageResource(R.drawable.tick);

        } else {
            confirmationIcon.setImageResource(R.drawable.cross);

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView; Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        webView = (WebView) findViewById(R.id.webView);
        confirmationMessage = (TextView) findViewById(R.id.confirmationMessage);
        confirmationIcon = (ImageView) findViewById(R.id.confirmationIcon);

        yes = (Button) findViewById(R.id.okButton);
        yes.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
