/*
 * Sends HTTP requests through one shared static AsyncHttpClient. Each request uses a relative path
 * resolved by getAbsoluteUrl, which takes the ConfigData base URL or the built-in default and then
 * passes the result through serverUrl. The get and post wrappers record the request parameters,
 * URL and response text in ConfigData's debug logs, and print them in debug builds, before calling
 * the caller's handler. The put and patch methods hand the caller's handler straight to the
 * client, and getImage also skips URL resolution. Settings made on the shared client, such as the
 * response timeout and the redirect parameter, stay in effect for every later request.
 */
package com.fentatia.welcome.networking;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fentatia.welcome.BuildConfig;
import com.fentatia.welcome.model.ConfigData;

import cz.msebera.android.httpclient.Header;

public class NetworkController {
    /**
     * This default is used only when ConfigData or its baseURL is null.
     */
    private static final String BASE_URL = "http://legacy.example";
    /**
     * The value is 120 × 1000 = 120000 milliseconds, which is two minutes for setResponseTimeout.
     */
    private static final int REQUEST_TIMEOUT = 120 * 1000;
    /**
     * One static instance is shared by all callers, so any setting changed on it applies to every
     * request made afterwards.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
        // Set on the shared client's underlying parameters, so after the first get, post, put and
        // patch also allow circular redirects.
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.setResponseTimeout(REQUEST_TIMEOUT);
        client.get(getAbsoluteUrl(url), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset, and a null body is
                // logged as an empty string.
                String responseString = responseBody != null ? new String(responseBody) : "";
                ConfigData
                        .sharedConfigData()
                        .setDebugLogs("REQUEST PARAMETERS:\n\n " + params.toString() + "\n\n URL: " + getAbsoluteUrl(url) + "\n\n SERVER RESPONSE:\n\n " + responseString);
                // In get, setDebugLogs runs before this, so getDebugLogs prints the current
                // request.
                if (BuildConfig.DEBUG) {
                    Log.e("", "" + ConfigData.sharedConfigData().getDebugLogs());
                    Log.e("", "" + ConfigData.sharedConfigData().getPreviousDebugLogs());
                }

                responseHandler.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (BuildConfig.DEBUG)
                    Log.e("", "" + ConfigData.sharedConfigData().getPreviousDebugLogs());

                // If the body is null, the stored debug text is not updated and still describes an
                // earlier request.
                if (responseBody != null) {
                    String responseString = new String(responseBody);
                    ConfigData
                            .sharedConfigData()
                            .setDebugLogs("REQUEST PARAMETERS:\n\n " + params.toString() + "\n\n URL: " + getAbsoluteUrl(url) + "\n\n SERVER RESPONSE:\n\n " + responseString);
                }


                // The failure is printed and logged, and then always passed on to the caller's
                // handler.
                error.printStackTrace();
                Log.e("", "Request Failed Status Code:" + statusCode);
                responseHandler.onFailure(statusCode, headers, responseBody, error);
            }


        });

    }

    public static void post(final String url, final RequestParams requestParams, final AsyncHttpResponseHandler responseHandler) {

        client.setResponseTimeout(REQUEST_TIMEOUT);
        client.post(getAbsoluteUrl(url), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = responseBody != null ? new String(responseBody) : "";


                // In post these lines run before setDebugLogs below, so getDebugLogs prints what
                // was stored before this response.
                if (BuildConfig.DEBUG) {
                    Log.e("", "" + ConfigData.sharedConfigData().getDebugLogs());
                    Log.e("", "" + ConfigData.sharedConfigData().getPreviousDebugLogs());
                }
                // The caller's onSuccess receives the raw bytes, not the decoded string.
                ConfigData
                        .sharedConfigData()
                        .setDebugLogs("REQUEST PARAMETERS:\n\n " + requestParams.toString() + "\n\n URL: " + getAbsoluteUrl(url) + "\n\n SERVER RESPONSE:\n\n " + responseString);

                responseHandler.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    String responseString = new String(responseBody);
                    ConfigData
                            .sharedConfigData()
                            .setDebugLogs("REQUEST PARAMETERS:\n\n " + requestParams.toString() + "\n\n URL: " + getAbsoluteUrl(url) + "\n\n SERVER RESPONSE:\n\n " + responseString);
                    if (BuildConfig.DEBUG) {
                        Log.e("", "" + ConfigData.sharedConfigData().getDebugLogs());
                        Log.e("", "" + ConfigData.sharedConfigData().getPreviousDebugLogs());
                    }
                }

                error.printStackTrace();
                Log.e("", "Request Failed Status Code:" + statusCode);
                responseHandler.onFailure(statusCode, headers, responseBody, error);
            }

        });
    }


    /**
     * No debug logging happens here. The caller's handler receives the client's callbacks
     * directly.
     */
    public static void put(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
        client.setResponseTimeout(REQUEST_TIMEOUT);
        client.put(getAbsoluteUrl(url), params, handler);
    }

    public static void patch(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
        client.setResponseTimeout(REQUEST_TIMEOUT);
        client.patch(getAbsoluteUrl(url), params, handler);
    }

    /**
     * For example, with no ConfigData base URL, a relative path "/x" becomes BASE_URL + "/x"
     * before serverUrl is applied.
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        ConfigData config = ConfigData.sharedConfigData();
        // A null ConfigData or baseURL falls back to BASE_URL. When config is present, its baseURL
        // is concatenated unchanged, so that value must not end with "/" if relative paths start
        // with one.
        if (config == null || config.baseURL == null) {
            return serverUrl(BASE_URL + relativeUrl);
        } else {
            String absoluteUrl = config.baseURL + relativeUrl;
            // Logs the base URL at error level on every resolved request, in all builds.
            Log.e("Base URl:", config.baseURL);
            return serverUrl(absoluteUrl);
        }
    }

    /**
     * With the system property backend.url set (for example http://127.0.0.1:8080), a URL of the
     * app's own server goes to that address instead; without it the URL stays as it is.
     */
    public static String serverUrl(String url) {
        String backend = System.getProperty("backend.url");
        // The backend value is a replacement string for replaceFirst, so any "$" or backslash in
        // it is treated as replacement syntax.
        return backend == null ? url : url.replaceFirst("^https?://[^/]+", backend);
    }


    /**
     * The URL is used exactly as given, without getAbsoluteUrl or serverUrl. It still uses
     * whatever timeout and redirect settings the shared client already has.
     */
    public static void getImage(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }


}
