/*
 * Turns request maps built by the app into asynchronous Retrofit calls and sends every outcome
 * back through an AsyncHttpResponseHandler. Each public method first rejects a null map or missing
 * required values by calling the handler at once and returning. It then copies the keys it needs,
 * plus fixed values such as the API key and response format, into a fresh HashMap, builds an Api
 * proxy from the injected Retrofit instance and enqueues the call. The callback hands a parsed
 * body to onSuccess, or the server's error text or a generic text to onFailure. Shared state lives
 * in the lazily created singleton, the mutable static strings and ConfigData, which several
 * methods read for location, user, scheme and order data, so those must be filled before the
 * matching call.
 */
package com.fentatia.welcome.networking;

import android.os.Build;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Order;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Builds and sends every request of the app through Retrofit, one public method per endpoint. Each
 * method takes a map of string parameters and an AsyncHttpResponseHandler, and reports both local
 * validation errors and network results through that same handler. Every failure uses status
 * MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND (1000) with no headers, so callers can only
 * tell failures apart by the body text.
 */
public class RequestManager {

    /**
     * Sent as app_id by the methods that add it. Being public, static and not final, it can be
     * reassigned at runtime, and each method reads it while building its map, so a new value
     * affects only requests built afterwards.
     */
    public static String APP_ID = "YOUR_APP_ID";
    /**
     * Put under the KEY entry of every request map built here and into the query string returned
     * by bannerFbLogin. Like APP_ID it is read when each request is built, so reassigning it
     * changes only later calls.
     */
    public static String SERVER_API_KEY = "YOUR_API_KEY";
    /**
     * Sent as format by most request builders, but not all: uploadLocation, getDealerQrCode,
     * startDay, endDay, checkMobileNumber, getLeaveTypes, submitLeaves, getDriverJobs and
     * getHome1Banner leave the format key out.
     */
    public static String SERVER_REPONSE_FORMAT = "json";
    /**
     * Computed once, when the class is initialized, and reused as app_os. It joins manufacturer,
     * model, the word Android, the release string and the name of the VERSION_CODES field found at
     * index SDK_INT. With manufacturer "M", model "X" and release "13" the text starts "M X
     * Android 13 " and ends with that field name.
     */
    public static String appOs = Build.MANUFACTURER
            + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " "
            + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();

    /**
     * Holds the single instance handed out by getInstance; it stays null until the first call.
     */
    private static RequestManager requestManager;

    /**
     * Creates the instance on first use and returns that same object on every later call, so the
     * injected retrofit field and any state on it are shared by all callers.
     */
    public static RequestManager getInstance() {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    /**
     * Every request method calls create on this field, and the private constructor leaves it
     * unset, so it must be injected into the singleton before the first request; otherwise create
     * is called on null.
     */
    @Inject
    Retrofit retrofit;

    /**
     * Private, so instances come only from getInstance.
     */
    private RequestManager() {

    }


    /**
     * Asks the server to send an OTP in the flow without QR data. Required are non-empty imei_no
     * and mobile_no and a non-null brand_id; complain_resolved is optional. The number goes out
     * under contact_number, not mobile_no, and app_id and app_os are attached.
     */
    public void generateOtpForNoQr(HashMap<String, String> parameters,
                                   final AsyncHttpResponseHandler response) {

        // A null map is reported through the handler on the caller's own thread, before this
        // method returns and before any request is built, whereas network results arrive later
        // from the enqueue callback.
        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        // Values are looked up by the caller's key names; a key that was never put returns null,
        // which the check below treats as missing.
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String complaintResolved = parameters.get("complain_resolved");

        // The rule shared by most methods here: imei_no and mobile_no must be non-null and
        // non-empty, but brand_id is only checked for null. For example, brand_id "" passes, while
        // imei_no "" is rejected with status REQUEST_PARAMETERS_NOT_FOUND.
        if (imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        // A new map is built rather than the caller's being forwarded, so only the keys put below
        // reach the server; any extra entry the caller added is dropped, and KEY, app_id, app_os
        // and format come from the static fields.
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        // mobile_no is read from the caller's map but sent under contact_number for this endpoint.
        requestParameters.put("contact_number", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        // complain_resolved is added only when present and non-empty, so both "" and a missing key
        // leave the entry out of the request.
        if (complaintResolved != null && complaintResolved.length() > 0) {
            requestParameters.put("complain_resolved", complaintResolved);

        }
        // A fresh Api proxy is created from retrofit on every call; Retrofit builds its
        // implementation from the Api interface, whose annotations decide the HTTP method and path
        // used.
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.generateOtpForNoQr(requestParameters);
        // enqueue returns at once; Retrofit later runs exactly one of onResponse or onFailure
        // below with the outcome.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    // Retrofit sets body() only for a 2xx reply that parsed into a JsonObject. The
                    // object is serialized back to JSON text and passed as UTF-8 bytes with the
                    // real status, so a 200 reply {"status":1} reaches onSuccess as 200 and those
                    // bytes.
                    if (apiResponse.body() != null) {
                        // Headers are passed as null on success too, so a handler that inspects
                        // headers gets nothing from this class.
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            // Retrofit calls this for transport problems such as no connection or a timeout, and
            // also when the body cannot be converted to JsonObject; the Throwable is dropped and
            // only the generic text is reported.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Checks an OTP in the flow without QR data. Besides non-empty imei_no and mobile_no and a
     * non-null brand_id it requires a non-empty otp. Neither app_id nor app_os is sent here.
     */
    public void validateOtpForNoQr(HashMap<String, String> parameters, final AsyncHttpResponseHandler response) {

        // Same early exit as the other methods: the handler receives the failure before the method
        // returns and no Api proxy is created.
        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }

        String otpCode = parameters.get("otp");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        // Any one failing term rejects the call; e.g. otp "" fails on otpCode.length() <= 0 even
        // when every other value is present, while brand_id "" still passes because it is only
        // checked for null.
        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || otpCode == null || otpCode.length() <= 0 || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number,otp and imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("imei_no", imeiNumber);
        // The text "91" is joined in front of mobile_no, so a map value "9876543210" goes out
        // under contact_number as "919876543210".
        requestParameters.put("contact_number", "91" + mobileNumber);
        requestParameters.put("otp", otpCode);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.validateOtpForNoQr(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }


    /**
     * Fetches banner URLs for the signed-in user. token_key only has to be non-null, so an empty
     * string passes, while imei_no and mobile_no must be non-empty and brand_id non-null.
     */
    public void getBannerUrls(HashMap<String, String> parameters,
                              final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        // Order of the terms matters only for short-circuiting: once a term is true the rest are
        // skipped, so mobileNumber.length() is never called on a null mobile number.
        if (token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        // The request keeps the caller's key names, mobile_no included, and adds KEY and format
        // but no app_id or app_os.
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        Api api = this.retrofit.create(Api.class);
        // The endpoint used is getAdBannerUrl on the Api interface.
        Call<JsonObject> call = api.getAdBannerUrl(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        // The bytes given to onSuccess are Gson's serialization of the parsed
                        // JsonObject, not the original byte stream, so a caller parsing them gets
                        // Gson's text form of the reply.
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Requests deletion of the account. Validation follows getBannerUrls; an optional non-empty
     * feedback and, when a scheme is selected in ConfigData, its scheme_id are added.
     */
    public void deleteMyAccount(HashMap<String, String> parameters,
                                final AsyncHttpResponseHandler response) {
        // Only the key set is logged, e.g. [imei_no, mobile_no, token_key], never the values; a
        // null map logs null because the ternary runs before the null check.
        Log.e("", "sendPointsToUser Parameters: " + (parameters != null ? parameters.keySet() : null));
        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String feedback = parameters.get("feedback");

        if (token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        // feedback is optional: null or "" leaves the key out entirely rather than sending an
        // empty value.
        if (feedback != null && feedback.length() > 0)
            requestParameters.put("feedback", feedback);
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        // scheme_id comes from the shared ConfigData selection, not from the map. It is added only
        // when both the selected scheme and its id are non-null, so with no scheme selected the
        // request has no scheme_id key.
        if (ConfigData.sharedConfigData().selectedScheme != null && ConfigData.sharedConfigData().selectedScheme.scheme_id != null)
            requestParameters.put("scheme_id", ConfigData.sharedConfigData().selectedScheme.scheme_id);
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.deleteAccount(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure of the deletion is reported with the same generic text used
                // for a null map, so the handler body does not show whether the request left the
                // device.
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Requests an OTP in the regular login flow. It validates like generateOtpForNoQr but sends
     * the number under mobile_no and adds the coordinates currently stored in ConfigData.
     */
    public void generateOtp(HashMap<String, String> parameters,
                            final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        // Logged before validation, so a missing IMEI produces the message "IMEI Number: null".
        Utils.logDebug("", "IMEI Number: " + imeiNumber);
        String complaintResolved = parameters.get("complain_resolved");

        if (imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        // lati and longi are doubles in ConfigData; Double.toString turns 19.07 into "19.07" and
        // 0.0 into "0.0", so a request always carries coordinate text, whatever value is stored.
        String lati = Double.toString(ConfigData.sharedConfigData().lati);
        String longi = Double.toString(ConfigData.sharedConfigData().longi);
        requestParameters.put("longi", longi);
        requestParameters.put("lati", lati);
        // Same optional rule as in generateOtpForNoQr: only a non-empty complain_resolved is sent.
        if (complaintResolved != null && complaintResolved.length() > 0) {
            requestParameters.put("complain_resolved", complaintResolved);

        }
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.generateOtp(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Every transport error, including a body that fails to parse as JsonObject, is
                // collapsed to the generic text.
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }


    /**
     * Loads the state list. It needs a non-null token_key, non-empty imei_no and mobile_no and a
     * non-null brand_id, and sends them with KEY, format, app_id and app_os.
     */
    public void fetchStateList(HashMap<String, String> parameters,
                               final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        if (token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        // Only the keys listed below go out; e.g. a caller that also puts "country" in its map
        // sees it dropped, because the caller's map is never forwarded.
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.fetchStateList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        // The HTTP code passed here is whatever 2xx status the server sent, e.g.
                        // 200 or 201; the handler can use it only on success, since failures all
                        // carry the shared code.
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }


    /**
     * Loads the SKU list with the same inputs and request keys as fetchStateList; only the Api
     * endpoint differs. getSkuList further down uses another endpoint and sends no app_id or
     * app_os.
     */
    public void fetchSkuList(HashMap<String, String> parameters,
                             final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        if (token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);

        Api api = this.retrofit.create(Api.class);
        // The callback follows fetchStateList: the real status reaches onSuccess, while every
        // failure loses it.
        Call<JsonObject> call = api.fetchSkuList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Loads the cities of one state. The state value is read from the map but not validated, and
     * is sent under state_id.
     */
    public void fetchCityList(HashMap<String, String> parameters,
                              final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        // Read under the key state; a missing entry leaves null, which is still put into the
        // request map below.
        String state = parameters.get("state");

        if (token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);
        // Renamed key: the caller's state value is sent as state_id.
        requestParameters.put("state_id", state);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.fetchCityList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Loads districts of a state; inputs, checks and request keys match fetchCityList, including
     * state sent as state_id, and only the endpoint differs.
     */
    public void fetchDistrictList(HashMap<String, String> parameters,
                                  final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String state = parameters.get("state");

        if (token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);
        // As in fetchCityList, state is not checked before it is added, so an empty or null state
        // reaches the request.
        requestParameters.put("state_id", state);


        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.fetchDistrictList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }


    /**
     * Loads tehsils of a district: the caller's district value is sent unchecked under
     * district_id, together with the usual identity keys plus app_id and app_os.
     */
    public void fetchTehsilList(HashMap<String, String> parameters,
                                final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String district = parameters.get("district");

        if (token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);
        // district becomes district_id; like state in the two methods above, a null value is not
        // rejected.
        requestParameters.put("district_id", district);


        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.fetchTehsilList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Checks the OTP of the regular login flow. It requires non-empty otp, imei_no and mobile_no
     * and a non-null brand_id, and sends mobile_no unchanged under its own key.
     */
    public void validateOtp(HashMap<String, String> parameters,
                            final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }

        String otpCode = parameters.get("otp");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        // brand_id is the only value allowed to be empty: "" passes, while an empty otp or number
        // is rejected with the message naming mobile number, otp and imei.
        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || otpCode == null || otpCode.length() <= 0 || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number,otp and imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("otp", otpCode);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);

        Api api = this.retrofit.create(Api.class);
        // The validateOtp endpoint receives KEY, imei_no, mobile_no, otp, brand_id and format, and
        // no app_id, app_os or token_key.
        Call<JsonObject> call = api.validateOtp(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    if (apiResponse.body() != null) {
                        // A successful check hands the whole reply to the handler; reading any
                        // token or user data out of it is left to the caller.
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Validates a scanned product code. Required are non-empty imei_no, mobile_no, token_key and
     * auth_medium; code and brand_id are forwarded without any check, and the coordinates come
     * from ConfigData.
     */
    public void validateProduct(HashMap<String, String> parameters,
                                final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }

        String lati = parameters.get("lati");
        String longi = parameters.get("longi");
        String brandId = parameters.get("brand_id");
        String tokenKey = parameters.get("token_key");
        String productNumber = parameters.get("code");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String authMedium = parameters.get("auth_medium");
        // The coordinates are read from ConfigData at call time, so they reflect whatever location
        // was last stored there.
        String currentLati = Double.toString(ConfigData.sharedConfigData().lati);
        String currentLongi = Double.toString(ConfigData.sharedConfigData().longi);


        // Unlike most methods, token_key must also be non-empty here; e.g. token_key "" is
        // rejected, whereas getBannerUrls accepts it.
        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || tokenKey == null || tokenKey.length() <= 0 || authMedium == null || authMedium.length() <= 0) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number,otp and imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("imei_no", imeiNumber);
        // code is sent as read from the map; a missing code puts null into the request map.
        requestParameters.put("code", productNumber);
        requestParameters.put("longi", currentLongi);
        requestParameters.put("lati", currentLati);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);
        // auth_medium has passed the non-empty check above and is forwarded unchanged.
        requestParameters.put("auth_medium", authMedium);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.validateProduct(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Reports a client-side error to the server. It needs non-empty error_desc, mobile_no,
     * token_key and auth_medium; error_type, error_code, module_name and line_number are optional
     * and forwarded as given.
     */
    public void sendErrorLogsToServer(HashMap<String, String> parameters,
                                      final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String mobileNumber = parameters.get("mobile_no");
        String errorType = parameters.get("error_type");
        String errorCode = parameters.get("error_code");
        String moduleName = parameters.get("module_name");
        String lineNumber = parameters.get("line_number");
        String tokenKey = parameters.get("token_key");
        String errorDesc = parameters.get("error_desc");
        String authMedium = parameters.get("auth_medium");

        // No IMEI is read or sent, so the check covers only the description, number, token and
        // auth medium; e.g. a report with error_desc "" is refused before any request is built.
        if (errorDesc == null || errorDesc.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || tokenKey == null || tokenKey.length() <= 0 || authMedium == null || authMedium.length() <= 0) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number,otp, auth medium and imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("token_key", tokenKey);
        // The optional fields are put even when absent, so the map can hold null values for
        // error_type, error_code, module_name and line_number.
        requestParameters.put("error_type", errorType);
        requestParameters.put("error_code", errorCode);
        requestParameters.put("module_name", moduleName);
        requestParameters.put("line_number", lineNumber);
        requestParameters.put("error_desc", errorDesc);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);
        // app_id, app_os and auth_medium travel with every error report, alongside KEY and format.
        requestParameters.put("auth_medium", authMedium);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.sendErrorLogsToServer(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /*
    Get The BrandList From Server
     */
    public void getBrandListFromServer(HashMap<String, String> parameters,
                                       final AsyncHttpResponseHandler response) {

        // The shared ConfigData.baseURL is overwritten with a fixed address before any check, so
        // even a call rejected for a null map changes it for all later code that reads baseURL.
        ConfigData.sharedConfigData().baseURL = "https://app-server.example";

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");

        // Only nulls are rejected: empty imei_no or mobile_no pass, and neither brand_id nor
        // token_key is read.
        if (imeiNumber == null || mobileNumber == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number,app id, app os and imei number are required".getBytes(), null);
            return;
        }
        // The request holds just KEY, imei_no, app_id, app_os, mobile_no and format.
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);

        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getBrandListFromServer(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Downloads a brand logo by handing the image_url value, a null second argument and the same
     * handler to NetworkController.getImage; no Retrofit call is made.
     */
    public void getBrandLogoFromServer(HashMap<String, String> parameters, final AsyncHttpResponseHandler handler) {

        if (parameters == null) {
            handler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imageString = parameters.get("image_url");
        // Only null is rejected; an empty URL string is passed on to NetworkController as it is.
        if (imageString == null) {
            handler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Image URL is required".getBytes(), null);
            return;
        }

        NetworkController.getImage(imageString, null, handler);
    }


    /**
     * Fetches the user's profile using the shared token, IMEI, mobile and brand checks. The
     * optional app_version and sim values are joined into one app_version entry.
     */
    public void getUserDetails(HashMap<String, String> parameters,
                               final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }

        // sim and app_version are optional and never validated; they only feed the joined
        // app_version value below.
        String sim = parameters.get("sim");
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String appVersion = parameters.get("app_version");

        if (token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        // app_version is appVersion followed directly by sim, e.g. "2.4" and "1" give "2.41"; Java
        // string concatenation turns a null side into the text "null", so "2.4" with no sim gives
        // "2.4null".
        requestParameters.put("app_version", appVersion + sim);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getUserDetails(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Fetches the user's point history. Validation is the shared token, IMEI, mobile and brand
     * rule, and scheme_id is added from ConfigData's selected scheme when one with an id is set.
     */
    public void getUserPointHistoryRecords(HashMap<String, String> parameters,
                                           final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        if (token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        // Read at call time, so the request follows the scheme currently selected in ConfigData;
        // with no selection the key is absent and only the identity keys are sent.
        if (ConfigData.sharedConfigData().selectedScheme != null && ConfigData.sharedConfigData().selectedScheme.scheme_id != null)
            requestParameters.put("scheme_id", ConfigData.sharedConfigData().selectedScheme.scheme_id);
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getUserPointHistoryRecords(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Looks up the user who would receive points. receiver_mobile_no must be non-null on top of
     * the shared identity checks and is sent under the same key.
     */
    public void getPointReceiverUserDetails(HashMap<String, String> parameters,
                                            final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String receiverMobileNumber = parameters.get("receiver_mobile_no");

        // The receiver is checked only for null, so receiver_mobile_no "" passes and is sent as an
        // empty value.
        if (receiverMobileNumber == null || token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        requestParameters.put("receiver_mobile_no", receiverMobileNumber);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getPointReceiverUserDetails(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Transfers points to another user. It requires non-null send_point and receiver_mobile_no
     * besides the shared checks, and adds scheme_id from ConfigData when a scheme is selected.
     */
    public void sendPointsToUser(HashMap<String, String> parameters,
                                 final AsyncHttpResponseHandler response) {
        // Logs the key set only, e.g. [send_point, receiver_mobile_no, token_key, ...], never the
        // values.
        Log.e("", "sendPointsToUser Parameters: " + (parameters != null ? parameters.keySet() : null));
        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String receiverMobileNumber = parameters.get("receiver_mobile_no");
        // The amount stays a string and is neither parsed nor range-checked here; "0" or "-5"
        // would be forwarded exactly as given.
        String points = parameters.get("send_point");

        if (points == null || receiverMobileNumber == null || token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        requestParameters.put("receiver_mobile_no", receiverMobileNumber);
        requestParameters.put("send_point", points);
        // Same rule as in deleteMyAccount: scheme_id is sent only when a selected scheme with a
        // non-null id exists in ConfigData.
        if (ConfigData.sharedConfigData().selectedScheme != null && ConfigData.sharedConfigData().selectedScheme.scheme_id != null)
            requestParameters.put("scheme_id", ConfigData.sharedConfigData().selectedScheme.scheme_id);
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.sendPointsToUser(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Cancels a point transfer identified by point_id, which must be non-null; everything else
     * follows the shared token, IMEI, mobile and brand rule.
     */
    public void cancelPointSent(HashMap<String, String> parameters,
                                final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String pointId = parameters.get("point_id");

        if (pointId == null || token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        // point_id is forwarded exactly as given; an empty string passes the null check above.
        requestParameters.put("point_id", pointId);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.cancelPointSent(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Accepts received points for point_id, sending the ConfigData coordinates along with app_id
     * and app_os.
     */
    public void acceptPointReceived(HashMap<String, String> parameters,
                                    final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }

        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String pointId = parameters.get("point_id");
        String lati = parameters.get("lati");
        String longi = parameters.get("longi");

        // Coordinates come from ConfigData and are formatted with Double.toString, e.g. -0.5
        // becomes "-0.5".
        String currentLati = Double.toString(ConfigData.sharedConfigData().lati);
        String currentLongi = Double.toString(ConfigData.sharedConfigData().longi);

        if (currentLongi == null || currentLati == null || pointId == null || token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", token_key);
        requestParameters.put("point_id", pointId);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);
        // The ConfigData coordinates are what goes out under longi and lati.
        requestParameters.put("longi", currentLongi);
        requestParameters.put("lati", currentLati);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.acceptPointReceived(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Saves the user's profile, identity, bank and address fields. Only imei_no, mobile_no and
     * brand_id are checked; token_key and every profile field are copied as given, null included,
     * and anniversary is sent only when non-empty.
     */
    public void saveUserDetails(HashMap<String, String> parameters,
                                final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String tokenKey = parameters.get("token_key");
        // All profile values are read up front; none is validated, so a missing key becomes a null
        // entry in the request map.
        String userName = parameters.get("u_name");
        String userGender = parameters.get("u_gender");
        String userEmailId = parameters.get("u_email");
        String userDateofBirth = parameters.get("u_dob");
        String address = parameters.get("address");
        String cityNamecity = parameters.get("city");
        String zipcode = parameters.get("zipcode");
        String cityState = parameters.get("state");
        String country = parameters.get("country");
        String userId = parameters.get("cust_id");
        String title = parameters.get("title");
        String district = parameters.get("district");
        String pinCode = parameters.get("pin_code");
        String education = parameters.get("education");
        String dateOfAniversary = parameters.get("anniversary");
        String licenceNo = parameters.get("licence_no");
        String adharNo = parameters.get("adhar_no");
        String panNo = parameters.get("pan_no");
        String bankAccountNo = parameters.get("bank_account_no");
        String accountType = parameters.get("account_type");
        String bankName = parameters.get("bank_name");
        String ifscCode = parameters.get("ifsc_code");
        String bankBranch = parameters.get("bank_branch");



        // token_key is not part of this check, so a null token gets past it and is forwarded as
        // null.
        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("u_name", userName);
        requestParameters.put("u_gender", userGender);
        requestParameters.put("u_email", userEmailId);
        requestParameters.put("u_dob", userDateofBirth);

        // address is sent twice, here and as full_address below, with the same value.
        requestParameters.put("address", address);
        requestParameters.put("city", cityNamecity);
        requestParameters.put("zipcode", zipcode);
        requestParameters.put("state", cityState);
        requestParameters.put("country", country);

        // city and state are put a second time further down with the same values; a HashMap keeps
        // one entry per key, so the request still has a single city and a single state.
        requestParameters.put("cust_id", userId);
        requestParameters.put("title", title);
        requestParameters.put("full_address", address);
        requestParameters.put("city", cityNamecity);
        requestParameters.put("district", district);
        requestParameters.put("pin_code", pinCode);
        requestParameters.put("state", cityState);
        requestParameters.put("education", education);
        // Only a non-empty anniversary is sent, so "" or a missing value leaves the key out rather
        // than sending an empty date.
        if (dateOfAniversary != null && dateOfAniversary.length() > 0)
            requestParameters.put("anniversary", dateOfAniversary);
        requestParameters.put("licence_no", licenceNo);
        requestParameters.put("adhar_no", adharNo);
        requestParameters.put("pan_no", panNo);
        requestParameters.put("bank_account_no", bankAccountNo);
        requestParameters.put("account_type", accountType);
        requestParameters.put("bank_name", bankName);
        requestParameters.put("ifsc_code", ifscCode);
        requestParameters.put("bank_branch", bankBranch);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.saveUserDetails(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        // The handler here is named responseHandler; success and failure handling
                        // otherwise match the methods above, apart from the transport-failure
                        // message below.
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Unlike the other methods, this passes the Throwable's own message, when it has one, to
                // the handler instead of the generic text.
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, (t.getMessage() != null ? t.getMessage() : "Request parameters are not available").getBytes(), null);
            }
        });

    }

    /**
     * Finds dealers near the stored location. Beyond the null-map check the map values are not
     * validated: token, IMEI, mobile and brand values go into the request as given, and the
     * coordinates and userId come from ConfigData.
     */
    public void nearByDealers(HashMap<String, String> parameters,
                              final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String lati = parameters.get("lati");
        String longi = parameters.get("longi");
        String search = parameters.get("search");

        String currentLati = Double.toString(ConfigData.sharedConfigData().lati);
        String currentLongi = Double.toString(ConfigData.sharedConfigData().longi);

        if (currentLati == null || currentLongi == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        // search is reduced to a flag: any non-empty value sends "1", while null or "" sends "0";
        // e.g. search "abc" goes out as search "1", and the text itself is not sent.
        if (search != null && search.length() > 0)
            requestParameters.put("search", "1");
        else
            requestParameters.put("search", "0");
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        // userId is the customer id of ConfigData's current user; user must be non-null when this
        // runs, or getCust_id is called on null and throws NullPointerException.
        requestParameters.put("userId", ConfigData.sharedConfigData().user.getCust_id());
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("longi", currentLongi);
        requestParameters.put("lati", currentLati);


        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.nearByDealers(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

            }
        });
    }

    /**
     * Saves the profile of a user with a display name and role. Beyond the imei_no, mobile_no and
     * brand_id checks it requires a non-empty user_display_name and a non-null u_role_id; the rest
     * is copied as given.
     */
    public void saveNamedUserDetails(HashMap<String, String> parameters,
                                     final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String tokenKey = parameters.get("token_key");
        String userEmailId = parameters.get("u_email");
        String firmName = parameters.get("firm_name");
        String address = parameters.get("address");
        String cityNamecity = parameters.get("city");
        String zipcode = parameters.get("zipcode");
        String cityState = parameters.get("state");
        String country = parameters.get("country");
        String userDisplayName = parameters.get("user_display_name");
        String userRoleId = parameters.get("u_role_id");
        String custId = parameters.get("cust_id");
        String title = parameters.get("title");
        String district = parameters.get("district");
        String pinCode = parameters.get("pin_code");
        String education = parameters.get("education");
        String dateOfAniversary = parameters.get("anniversary");
        String licenceNo = parameters.get("licence_no");
        String adharNo = parameters.get("adhar_no");
        String panNo = parameters.get("pan_no");
        String bankAccountNo = parameters.get("bank_account_no");
        String accountType = parameters.get("account_type");
        String bankName = parameters.get("bank_name");
        String ifscCode = parameters.get("ifsc_code");
        String bankBranch = parameters.get("bank_branch");


        // u_role_id must be non-null but may be empty, while user_display_name must be non-empty,
        // e.g. "" is refused.
        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null || userDisplayName == null || userDisplayName.length() <= 0 || userRoleId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("brand_id", brandId);
        // Several keys differ from the names read: u_role_id goes out as user_role_id and u_email
        // as email_id.
        requestParameters.put("firm_name", firmName);

        // Only the role id passes through URLEncoder before it enters the map, using the
        // one-argument form with the platform default charset; e.g. "a b" becomes "a+b" and "1&2"
        // becomes "1%262".
        requestParameters.put("user_role_id", URLEncoder.encode(userRoleId));
        requestParameters.put("user_display_name", userDisplayName);

        requestParameters.put("address", address);
        requestParameters.put("city", cityNamecity);
        requestParameters.put("zipcode", zipcode);
        requestParameters.put("state", cityState);
        requestParameters.put("country", country);

        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("email_id", userEmailId);
        requestParameters.put("cust_id", custId);
        requestParameters.put("title", title);
        // As in saveUserDetails, address doubles as full_address, and the repeated city and state
        // puts leave one entry each.
        requestParameters.put("full_address", address);
        requestParameters.put("city", cityNamecity);
        requestParameters.put("district", district);
        requestParameters.put("pin_code", pinCode);
        requestParameters.put("state", cityState);
        requestParameters.put("education", education);
        // anniversary is left out when null or empty, as in saveUserDetails.
        if ((dateOfAniversary != null) && (dateOfAniversary.length() > 0))
            requestParameters.put("anniversary", dateOfAniversary);
        requestParameters.put("licence_no", licenceNo);
        requestParameters.put("adhar_no", adharNo);
        requestParameters.put("pan_no", panNo);
        requestParameters.put("bank_account_no", bankAccountNo);
        requestParameters.put("account_type", accountType);
        requestParameters.put("bank_name", bankName);
        requestParameters.put("ifsc_code", ifscCode);
        requestParameters.put("bank_branch", bankBranch);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.saveNamedUserDetails(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    // Unlike the other methods, this catch reports the exception's localized
                    // message instead of the generic text.
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, e.getLocalizedMessage().getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }


    /**
     * Builds a request from token_key, imei_no and mobile_no plus KEY, format, app_id and app_os.
     * brand_id is neither read nor sent, and token_key must only be non-null.
     */
    public void uploadImage(HashMap<String, String> parameters,
                            final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");

        // The check has no brand_id term, unlike most methods; a map without brand_id is accepted.
        if (tokenKey == null || imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);


        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.uploadImage(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Uploads a scanned QR code for a sales person. It requires a non-empty qr_code and a non-null
     * sale_person_id on top of the identity checks, and sends ConfigData's coordinates as latitude
     * and longitude.
     */
    public void uploadQRCode(HashMap<String, String> parameters,
                             final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String qrCode = parameters.get("qr_code");
        String latitude = parameters.get("latitude");
        String longitude = parameters.get("longitude");
        // The number is read from mobile_number here and in uploadLocation, not from mobile_no; a
        // caller that fills only mobile_no fails validation with the shared message.
        String mobileNumber = parameters.get("mobile_number");
        String imeiNumber = parameters.get("imei_no");
        String tokenKey = parameters.get("token_key");
        String brandId = parameters.get("brand_id");
        String salePersonId = parameters.get("sale_person_id");
        String currentLati = Double.toString(ConfigData.sharedConfigData().lati);
        String currentLongi = Double.toString(ConfigData.sharedConfigData().longi);

        if (currentLongi == null || currentLati == null || qrCode == null || qrCode.length() <= 0 || salePersonId == null || tokenKey == null || imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }

        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("qr_code", qrCode);
        // The ConfigData values are what go out under longitude and latitude.
        requestParameters.put("longitude", currentLongi);
        requestParameters.put("latitude", currentLati);
        requestParameters.put("mobile_number", mobileNumber);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("brand_id", brandId);
        // sale_person_id passed the null check above but may be empty; it is sent as given.
        requestParameters.put("sale_person_id", salePersonId);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("app_id", APP_ID);
        requestParameters.put("app_os", appOs);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.uploadQRCode(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Sends the stored location for a sales person. It validates like uploadQRCode without the QR
     * code, and the request has no format, app_id or app_os entries.
     */
    public void uploadLocation(HashMap<String, String> parameters,
                               final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }

        String latitude = parameters.get("latitude");
        String longitude = parameters.get("longitude");
        String mobileNumber = parameters.get("mobile_number");
        String imeiNumber = parameters.get("imei_no");
        String tokenKey = parameters.get("token_key");
        String brandId = parameters.get("brand_id");
        String salePersonId = parameters.get("sale_person_id");
        String currentLati = Double.toString(ConfigData.sharedConfigData().lati);
        String currentLongi = Double.toString(ConfigData.sharedConfigData().longi);

        if (currentLati == null || currentLongi == null || salePersonId == null || tokenKey == null || imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }

        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("longitude", currentLongi);
        requestParameters.put("latitude", currentLati);
        requestParameters.put("mobile_number", mobileNumber);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("brand_id", brandId);
        // The request ends here: KEY, the ConfigData coordinates, mobile_number, imei_no,
        // token_key, brand_id and sale_person_id.
        requestParameters.put("sale_person_id", salePersonId);
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.uploadLocation(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    // Only a body counts: a reply without one gets the generic text, and the error
                    // body is never read here, so no IOException can occur and only
                    // UnsupportedEncodingException is caught.
                    if (apiResponse.body() != null) {

                        if (apiResponse.body() != null) {
                            responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                        } else {
                            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                        }

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Loads the SKU list through the getSkuList endpoint with the shared checks and only KEY,
     * format and the identity keys; unlike fetchSkuList it sends no app_id or app_os.
     */
    public void getSkuList(HashMap<String, String> parameters,
                           final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getSkuList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Loads the dealer list with the same checks and request keys as getSkuList; only the endpoint
     * differs.
     */
    public void getDealerList(HashMap<String, String> parameters,
                              final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getDealerList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }


    /**
     * Loads distributors near the stored location. After the shared checks it adds ConfigData's
     * coordinates as lati and longi and the current user's customer id as userId.
     */
    public void getDistributorList(HashMap<String, String> parameters,
                                   final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String lati = parameters.get("latitude");
        String longi = parameters.get("longitude");

        String currentLati = Double.toString(ConfigData.sharedConfigData().lati);
        String currentLongi = Double.toString(ConfigData.sharedConfigData().longi);

        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);
        // The outgoing keys are lati and longi, filled from ConfigData.
        requestParameters.put("lati", currentLati);
        requestParameters.put("longi", currentLongi);
        // ConfigData.user has to be set before this call; the map's own userId key is not read by
        // this method.
        requestParameters.put("userId", ConfigData.sharedConfigData().user.getCust_id());


        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getDistributorList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Sends device_token with the identity keys. The token is not validated, so a missing value
     * goes into the map as null, while the usual token_key, IMEI, mobile and brand checks still
     * apply.
     */
    public void setDeviceToken(HashMap<String, String> parameters,
                               final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String deviceToken = parameters.get("device_token");

        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("device_token", deviceToken);



        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.setDeviceToken(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Fetches one dealer's details by dealer_id. dealer_id is not checked; only the shared
     * identity values are.
     */
    public void getDealerDetails(HashMap<String, String> parameters,
                                 final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String dealerId = parameters.get("dealer_id");

        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);
        // A missing dealer_id leaves null in the request map.
        requestParameters.put("dealer_id", dealerId);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getDealerDetails(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Loads the order history with the shared checks. The request carries only KEY, format and the
     * identity keys, so any filter the caller adds to the map is dropped.
     */
    public void getOrderHistory(HashMap<String, String> parameters,
                                final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getOrderHistory(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Submits an order. It combines the parameter map with the selected dealer, distributor and
     * order lines held in ConfigData. selectedDealer is read before validation, so it must be set
     * before this is called.
     */
    public void submitOrder(HashMap<String, String> parameters,
                            final AsyncHttpResponseHandler responseHandler) {
        // The null-map check comes first, but the lines that follow read ConfigData, so its dealer
        // and user state matter as soon as the map is non-null.
        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }

        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String latitude = parameters.get("latitude");
        String longitude = parameters.get("longitude");
        String specialComments = parameters.get("special_comments");
        String dealerId = ConfigData.sharedConfigData().selectedDealer.getDealerId();
        // selectedDistributor may be null; dealerId is then still read, and distributadId becomes
        // null so the disti_id key is skipped below.
        String distributadId = ConfigData.sharedConfigData().selectedDistributor != null ? ConfigData.sharedConfigData().selectedDistributor.getDistributor_id() : null;
        // This value is placed first and then replaced later by ConfigData's user cust_id, because
        // that put comes after it.
        String userId = parameters.get("userId");

        String currentLati = Double.toString(ConfigData.sharedConfigData().lati);
        String currentLongi = Double.toString(ConfigData.sharedConfigData().longi);

        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        // The latitude and longitude keys carry ConfigData's coordinates, e.g. 12.97 becomes
        // "12.97".
        requestParameters.put("latitude", currentLati);
        requestParameters.put("longitude", currentLongi);
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("userId", userId);

        // The dealer id "NOQR" selects the branch without QR data: proximate_status Out plus visit
        // details held in ConfigData. Any other id, e.g. "D17", gives proximate_status In and is
        // sent as dealer_disti_id.
        if (dealerId != null && "NOQR".equals(dealerId)) {
            requestParameters.put("proximate_status", "Out");
            // Booleans from ConfigData become "1" or "0", e.g. complaintResolved true sends
            // problem_resolved "1" and orderReceived false sends order_recieved "0".
            requestParameters.put("problem_resolved", ConfigData.sharedConfigData().complaintResolved ? "1" : "0");
            requestParameters.put("order_recieved", ConfigData.sharedConfigData().orderReceived ? "1" : "0");

            // site_type_id is sent only when a site with a non-null id is selected.
            if (ConfigData.sharedConfigData().selectedSite != null && ConfigData.sharedConfigData().selectedSite.getSiteId() != null)
                requestParameters.put("site_type_id", ConfigData.sharedConfigData().selectedSite.getSiteId());
            // firm_name, contact_person and contact_person_mobile are copied from ConfigData as
            // stored, null included.
            requestParameters.put("firm_name", ConfigData.sharedConfigData().firmName);
            requestParameters.put("contact_person", ConfigData.sharedConfigData().personName);
            requestParameters.put("contact_person_mobile", ConfigData.sharedConfigData().contactNumber);
            // followUpDate passes through Utils.formatDateForAPI before it is sent.
            requestParameters.put("likely_followup_date", Utils.formatDateForAPI(ConfigData.sharedConfigData().followUpDate));

        } else {
            // Outside the NOQR branch none of the visit keys above are sent; only proximate_status
            // and dealer_disti_id are added.
            requestParameters.put("proximate_status", "In");

            requestParameters.put("dealer_disti_id", dealerId);

        }
        // This later put overwrites the userId from the map, so the value sent is always the
        // current user's cust_id; ConfigData.user must be non-null here.
        requestParameters.put("userId", ConfigData.sharedConfigData().user.getCust_id());
        // A booked order (OrderFragment) has no distributor or remarks: those keys are left out.
        if (distributadId != null)
            requestParameters.put("disti_id", distributadId);
        if (specialComments != null)
            requestParameters.put("special_comments", specialComments);
        // The lines booked with AddSkuFragment go out as one JSON array under array_data.
        JsonArray orderLines = new JsonArray();
        // Each Order adds one object holding its SKU id, quantity and value under the MVConstants
        // key names; e.g. two orders produce a two-element array. getOrderSku() must be non-null
        // for every order.
        for (Order order : ConfigData.sharedConfigData().orderArrayList) {
            JsonObject line = new JsonObject();
            line.addProperty(MVConstants.RMConstants.ORDER_SKU_ID, order.getOrderSku().getSku_id());
            line.addProperty(MVConstants.RMConstants.ORDER_QUANTITY, order.getQuantity());
            line.addProperty(MVConstants.RMConstants.ORDER_SALE_VALUE, order.getOrderValue());
            orderLines.add(line);
        }
        // An empty order list adds no array_data key at all, rather than an empty array "[]".
        if (orderLines.size() > 0)
            requestParameters.put(MVConstants.RMConstants.ARRAY_DATA_KEY, orderLines.toString());

        // Copying the keys into a list means a null orderDict leaves the list empty, so the loop
        // below does nothing.
        List<String> keys = new ArrayList<>();
        if (ConfigData.sharedConfigData().orderDict != null)
            keys.addAll(ConfigData.sharedConfigData().orderDict.keySet());
        // orderDict entries are applied last, so they override any earlier key of the same name;
        // e.g. a brand_id entry with value "9" replaces the brand_id taken from the map.
        for (String key : keys) {
            requestParameters.put(key, ConfigData.sharedConfigData().orderDict.get(key));
        }

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.submitOrder(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Loads the site list with the shared checks and just KEY, format and the identity keys.
     */
    public void getSiteList(HashMap<String, String> parameters,
                            final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getSiteList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Sends an approval decision for order_id. order_id, approved_by and approval_status are
     * forwarded unchecked; only the identity values are validated.
     */
    public void approveOrder(HashMap<String, String> parameters,
                             final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String orderId = parameters.get("order_id");
        String approvedBy = parameters.get("approved_by");
        String approvalStatus = parameters.get("approval_status");

        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("order_id", orderId);
        requestParameters.put("approved_by", approvedBy);
        // A missing approval_status leaves null in the map; the caller decides its allowed values.
        requestParameters.put("approval_status", approvalStatus);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.approveOrder(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Loads the comments of one order; here order_id must be non-empty on top of the shared
     * checks.
     */
    public void getCommentList(HashMap<String, String> parameters,
                               final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String orderId = parameters.get("order_id");

        // e.g. order_id "" is refused before any request, and the handler receives the same shared
        // failure text as every other validation error.
        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null
                || orderId == null
                || orderId.length() <= 0) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("order_id", orderId);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getCommentList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Adds a comment to an order; both order_id and order_comment must be non-empty, on top of the
     * shared checks.
     */
    public void addComment(HashMap<String, String> parameters,
                           final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String tokenKey = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String orderId = parameters.get("order_id");
        String orderComment = parameters.get("order_comment");

        // A comment of "" or a missing order_id stops the call before any request is built.
        if (tokenKey == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null
                || orderId == null
                || orderId.length() <= 0
                || orderComment == null
                || orderComment.length() <= 0) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("format", SERVER_REPONSE_FORMAT);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("order_id", orderId);
        requestParameters.put("order_comment", orderComment);

        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.addComment(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));

                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);

                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Requests the dealer's QR code. The identity values are validated, but the request carries
     * only KEY and the map's userId.
     */
    public void getDealerQrCode(HashMap<String, String> parameters,
                               final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String tokenKey = parameters.get("token_key");
        String userId = parameters.get("userId");


        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        // userId is not validated; a missing value is put as null.
        requestParameters.put("userId", userId);

        // Logs the request's key set, e.g. [KEY, userId], at error level with an empty tag.
        Log.e("", "Rqu " + requestParameters.keySet());
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getDealerQrCode(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    if (apiResponse.body() != null) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Marks the start of a working day with the stored coordinates and the map's userId; token_key
     * and userId are sent as given, without checks.
     */
    public void startDay(HashMap<String, String> parameters,
                                final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String tokenKey = parameters.get("token_key");
        String userId = parameters.get("userId");

        String lati = parameters.get("latitude");
        String longi = parameters.get("longitude");

        String currentLati = Double.toString(ConfigData.sharedConfigData().lati);
        String currentLongi = Double.toString(ConfigData.sharedConfigData().longi);


        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("userId", userId);
        // Coordinates come from ConfigData and go out as lati and longi.
        requestParameters.put("lati", currentLati);
        requestParameters.put("longi", currentLongi);

        Log.e("", "Rqu " + requestParameters.keySet());
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.startDay(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    // Success also demands status 200: Retrofit sets body() for any 2xx, so a 201
                    // with a body fails this test, has no error body either, and ends in the
                    // generic failure.
                    if (apiResponse.body() != null && apiResponse.code() == 200) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Marks the end of the day; inputs, checks and request keys are those of startDay, and only
     * the endpoint differs.
     */
    public void endDay(HashMap<String, String> parameters,
                               final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String tokenKey = parameters.get("token_key");
        String userId = parameters.get("userId");

        String lati = parameters.get("latitude");
        String longi = parameters.get("longitude");

        String currentLati = Double.toString(ConfigData.sharedConfigData().lati);
        String currentLongi = Double.toString(ConfigData.sharedConfigData().longi);


        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("userId", userId);
        requestParameters.put("lati", currentLati);
        requestParameters.put("longi", currentLongi);

        Log.e("", "Rqu " + requestParameters.keySet());
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.endDay(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    // Same strict rule as startDay: only a 200 with a body reaches onSuccess.
                    if (apiResponse.body() != null && apiResponse.code() == 200) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Asks the server about a mobile number. The validated mobile_no is sent under
     * check_mobile_no, and no mobile_no key is included.
     */
    public void checkMobileNumber(HashMap<String, String> parameters,
                                final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String tokenKey = parameters.get("token_key");


        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("check_mobile_no", mobileNumber);
        requestParameters.put("imei_no", imeiNumber);

        Log.e("", "Rqu " + requestParameters.keySet());
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.checkMobileNumber(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    // Only a 200 with a body counts as success; any other 2xx ends in the generic
                    // failure.
                    if (apiResponse.body() != null && apiResponse.code() == 200) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Loads leave types with the identity values; token_key is sent without being validated.
     */
    public void getLeaveTypes(HashMap<String, String> parameters,
                                  final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String tokenKey = parameters.get("token_key");


        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("imei_no", imeiNumber);

        Log.e("", "Rqu " + requestParameters.keySet());
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.getLeaveTypes(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    // Only a 200 with a body counts as success, as in startDay.
                    if (apiResponse.body() != null && apiResponse.code() == 200) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }

    /**
     * Submits a leave request. from_date, to_date, leave_type and leave_type_id are forwarded as
     * given, with no date or range check.
     */
    public void submitLeaves(HashMap<String, String> parameters,
                              final AsyncHttpResponseHandler responseHandler) {

        if (parameters == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String tokenKey = parameters.get("token_key");
        String fromDate = parameters.get("from_date");
        String toDate = parameters.get("to_date");
        String leaveType = parameters.get("leave_type");
        String leaveTypeId = parameters.get("leave_type_id");


        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null) {
            responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(), null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("token_key", tokenKey);
        requestParameters.put("mobile_no", mobileNumber);
        requestParameters.put("imei_no", imeiNumber);
        // Dates are sent as the caller formatted them; nothing here compares from_date with
        // to_date.
        requestParameters.put("from_date", fromDate);
        requestParameters.put("to_date", toDate);
        requestParameters.put("leave_type", leaveType);
        requestParameters.put("leave_type_id", leaveTypeId);

        Log.e("", "Rqu " + requestParameters.keySet());
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.submitLeaves(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {
                    // A 200 with a body is the only success case; other replies become failures
                    // with the server's text or the generic one.
                    if (apiResponse.body() != null && apiResponse.code() == 200) {
                        responseHandler.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                    }
                } catch (UnsupportedEncodingException e) {
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseHandler.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });

    }



    /**
     * Loads jobs for a driver. The caller's mobile_no is sent as driver_mobile_no, and the Api
     * method used is driverJobList.
     */
    public void getDriverJobs(HashMap<String, String> parameters,
                              final AsyncHttpResponseHandler response) {

        if (parameters == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            return;
        }
        String token_key = parameters.get("token_key");
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");

        if (token_key == null || imeiNumber == null
                || imeiNumber.length() <= 0
                || mobileNumber == null
                || mobileNumber.length() <= 0
                || brandId == null) {
            response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Mobile number are imei number are required".getBytes(),
                    null);
            return;
        }
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        requestParameters.put("brand_id", brandId);
        requestParameters.put("imei_no", imeiNumber);
        // The validated mobile number is sent only under driver_mobile_no; no mobile_no or format
        // key is included.
        requestParameters.put("driver_mobile_no", mobileNumber);
        requestParameters.put("token_key", token_key);
        Api api = this.retrofit.create(Api.class);
        Call<JsonObject> call = api.driverJobList(requestParameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                try {

                    if (apiResponse.body() != null) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Loads home banners. The request holds only KEY whatever map is passed in, and a null map is
     * accepted without a failure callback.
     */
    public void getHome1Banner(HashMap<String, String> parameters,
                              final AsyncHttpResponseHandler response) {

        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("KEY", SERVER_API_KEY);
        Log.e("", "Rqu " + requestParameters.keySet());
        Api api = this.retrofit.create(Api.class);
        // This endpoint answers with a JsonArray, so the callback is typed for arrays; the array's
        // toString is what onSuccess receives.
        Call<JsonArray> call = api.getHome1Banner(requestParameters);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> apiResponse) {

                try {

                    // Only a 200 with an array body counts as success, as in startDay.
                    if (apiResponse.body() != null && apiResponse.code() == 200) {
                        response.onSuccess(apiResponse.code(), null, apiResponse.body().toString().getBytes("utf-8"));
                    } else if (apiResponse.errorBody() != null) {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, apiResponse.errorBody().string().getBytes(), null);
                    } else {
                        response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);

                    }
                } catch (UnsupportedEncodingException e) {
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                response.onFailure(MVConstants.ErrorCodes.REQUEST_PARAMETERS_NOT_FOUND, null, "Request parameters are not available".getBytes(), null);
            }
        });
    }

    /**
     * Builds and returns a URL string carrying the API key and the caller's identity values in its
     * query; nothing is sent. It returns "" for a null map or when imei_no, mobile_no or brand_id
     * fail the usual check.
     */
    public String bannerFbLogin(HashMap<String, String> parameters) {

        if (parameters == null) {
            return "";
        }
        String imeiNumber = parameters.get("imei_no");
        String mobileNumber = parameters.get("mobile_no");
        String brandId = parameters.get("brand_id");
        String tokenKey = parameters.get("token_key");
        String userId = parameters.get("userId");


        // The empty string is the only failure signal, since this method has no handler; a caller
        // must treat "" as no URL.
        if (imeiNumber == null || imeiNumber.length() <= 0 || mobileNumber == null || mobileNumber.length() <= 0 || brandId == null) {
            return "";
        }
        // Query order is KEY, mobile_no, userId, brand_id, token_key, imei_no, then add_id fixed
        // at 4. Values are joined as given, so a null userId or token_key appears as the text
        // "null".
        return  "https://web-portal.example/public/admin/facebookapis/api/fblogin?KEY="+SERVER_API_KEY+"&mobile_no="+mobileNumber +
                "&userId="+userId +"&brand_id="+ brandId+"&token_key="+tokenKey+"&imei_no="+imeiNumber+"&add_id=4";

    }
}
