/*
 * Declares the remote HTTP endpoints as a Retrofit service interface, where each method turns a
 * map of string pairs into one request and returns a Call of Gson JSON. GET methods put the map
 * into the query string, and @FormUrlEncoded POST methods send it as a form body. A path that
 * starts with "/" replaces the whole path of the Retrofit base URL, a path without it resolves
 * relative to that base, and a full URL overrides the host entirely. Callers build the map,
 * enqueue or execute the Call, and read the JsonObject or JsonArray it yields.
 */
package com.fentatia.welcome.networking;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Every parameter is an untyped Map<String, String>, so the field names each endpoint expects are
 * not enforced here.
 */
public interface Api {

   /**
    * Declared for callers that build the Retrofit instance. Relative paths below resolve against
    * whatever base URL that instance was given.
    */
   String BASE_URL = "https://portal.example";


    /**
     * Takes its query keys from the map passed in, so a null value in the map is rejected by
     * Retrofit before any request is sent.
     */
    @GET("/public/admin/data/api/userinfo")
    Call<JsonObject> getUserDetails(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/data/api/otpgen")
    Call<JsonObject> generateOtp(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/dealerlist/api/dealers")
    Call<JsonObject> nearByDealers(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/userqrcode/api/qrcode")
    Call<JsonObject> getDealerQrCode(@QueryMap Map<String, String> queryParam);

    @FormUrlEncoded
    @POST("/public/admin/savelivelocation/api/savelivelocations")
    Call<JsonObject> uploadLocation(@FieldMap Map<String, String> queryParam);

    /**
     * This is the only method that returns a JsonArray, so the response body must be a top-level
     * JSON array for parsing to succeed.
     */
    @GET("/public/admin/data_faltu/api/home1banner")
    Call<JsonArray> getHome1Banner(@QueryMap Map<String, String> queryParam);

    @FormUrlEncoded
    @POST("/public/admin/userdetail/api/savenameduser")
    Call<JsonObject> saveNamedUserDetails(@FieldMap Map<String, String> queryParam);

    @FormUrlEncoded
    @POST("/public/admin/userdetail/api/saveuser")
    Call<JsonObject> saveUserDetails(@FieldMap Map<String, String> queryParam);

    /**
     * The full URL here overrides the base host. This call always goes to its own server, whatever
     * base the Retrofit instance has.
     */
    @GET("https://delivery.example/public/admin/delhub_app/api/joblist")
    Call<JsonObject> driverJobList(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/fca/api/leaves_types")
    Call<JsonObject> getLeaveTypes(@QueryMap Map<String, String> queryParam);

    /**
     * A GET whose data travels entirely in the query string, so every map value appears in the
     * request URL.
     */
    @GET("/public/admin/fca/api/saveleaveapp")
    Call<JsonObject> submitLeaves(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/misfunction/api/orderlist")
    Call<JsonObject> getOrderHistory(@QueryMap Map<String, String> queryParam);

    /**
     * There is no leading slash, so this path is appended to the path of the base URL instead of
     * replacing it. The same applies to setDeviceToken, approveOrder and the image_url call.
     */
    @GET("public/admin/newapis/api/display_sku_list")
    Call<JsonObject> fetchSkuList(@QueryMap Map<String, String> queryParam);

    @FormUrlEncoded
    @POST("/public/admin/misfunction/api/submitorder")
    Call<JsonObject> submitOrder(@FieldMap Map<String, String> queryParam);

    @GET("/public/admin/misfunction/api/ordercommentslist")
    Call<JsonObject> getCommentList(@QueryMap Map<String, String> queryParam);

    @FormUrlEncoded
    @POST("/public/admin/misfunction/api/addordercomment")
    Call<JsonObject> addComment(@FieldMap Map<String, String> queryParam);

    @GET("/public/admin/brandlist/api/brands")
    Call<JsonObject> getBrandListFromServer(@QueryMap Map<String, String> queryParam);

    /**
     * The relative path "image_url" is used as written, so the request resolves under the base
     * URL's path.
     */
    @GET("image_url")
    Call<JsonObject> getBrandLogoFromServer(@QueryMap Map<String, String> queryParam);




    /**
     * These point-transfer endpoints all use GET with the map as query parameters, including the
     * calls that send, cancel or accept points.
     */
    @GET("/public/gratifunctions/searchreceiveruser")
    Call<JsonObject> getPointReceiverUserDetails(@QueryMap Map<String, String> queryParam);
    @GET("/public/gratifunctions/sendpoints")
    Call<JsonObject> sendPointsToUser(@QueryMap Map<String, String> queryParam);
    @GET("/public/gratifunctions/pointhistory")
    Call<JsonObject> getUserPointHistoryRecords(@QueryMap Map<String, String> queryParam);
    @GET("/public/gratifunctions/undosentpoint")
    Call<JsonObject> cancelPointSent(@QueryMap Map<String, String> queryParam);
    @GET("/public/gratifunctions/receivepoint")
    Call<JsonObject> acceptPointReceived(@QueryMap Map<String, String> queryParam);

    /**
     * startDay and endDay are separate GET calls. Nothing here requires or checks that they are
     * called in that order.
     */
    @GET("/public/admin/newapis/api/startday")
    Call<JsonObject> startDay(@QueryMap Map<String, String> queryParam);
    @GET("/public/admin/newapis/api/endday")
    Call<JsonObject> endDay(@QueryMap Map<String, String> queryParam);

    @GET("public/admin/newapis/api/device_token")
    Call<JsonObject> setDeviceToken(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/misfunction/api/dealerdetails")
    Call<JsonObject> getDealerDetails(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/misfunction/api/statelist")
    Call<JsonObject> fetchStateList(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/misfunction/api/citylist")
    Call<JsonObject> fetchCityList(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/misfunction/api/tehsillist")
    Call<JsonObject> fetchTehsilList(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/misfunction/api/distrcilist")
    Call<JsonObject> fetchDistrictList(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/misfunction/api/dealerdistilist")
    Call<JsonObject> getDealerList(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/newapis/api/distilist")
    Call<JsonObject> getDistributorList(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/nsuappads/api/adslist")
    Call<JsonObject> getAdBannerUrl(@QueryMap Map<String, String> queryParam);

    /**
     * Log text sent through this GET ends up in the URL query, so its length is limited by what
     * the server and client accept in a URL.
     */
    @GET("/public/admin/logerror/api/mobileapplog")
    Call<JsonObject> sendErrorLogsToServer(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/data/api/srandcode")
    Call<JsonObject> validateProduct(@QueryMap Map<String, String> queryParam);

    // Same product check, sent to a separate host
    @GET("https://www.backup.example/public/admin/data/api/srandcode")
    Call<JsonObject> validateProduct2(@QueryMap Map<String, String> queryParam);

    /**
     * Checks an OTP requested by generateOtp. The pairing is kept only by the callers, not by this
     * interface.
     */
    @GET("/public/admin/data/api/otpchk")
    Call<JsonObject> validateOtp(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/misfunction/api/skulist")
    Call<JsonObject>  getSkuList(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/misfunction/api/sitetypes")
    Call<JsonObject> getSiteList(@QueryMap Map<String, String> queryParam);

    /**
     * Form fields can only be strings, so any image content must be encoded into a map value
     * before the call.
     */
    @FormUrlEncoded
    @POST("/public/upload.php")
    Call<JsonObject> uploadImage(@FieldMap Map<String, String> queryParam);

    /**
     * generateOtpForNoQr and validateOtpForNoQr form a separate OTP pair from generateOtp and
     * validateOtp.
     */
    @GET("/public/admin/data/api/contactpersonotp")
    Call<JsonObject> generateOtpForNoQr(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/data/api/verifyotp")
    Call<JsonObject> validateOtpForNoQr(@QueryMap Map<String, String> queryParam);

    @GET("/public/admin/newapis/api/check_mobile_no")
    Call<JsonObject> checkMobileNumber(@QueryMap Map<String, String> queryParam);

    @FormUrlEncoded
    @POST("public/admin/newapis/api/order_approve")
    Call<JsonObject> approveOrder(@FieldMap Map<String, String> queryParam);

    @FormUrlEncoded
    @POST("/public/admin/assignpartycode/api/assignpartycodes")
    Call<JsonObject> uploadQRCode(@FieldMap Map<String, String> queryParam);

    /**
     * Like the other GET calls, this sends its parameters in the query string.
     */
    @GET("/public/admin/data/api/accountdeleted")
    Call<JsonObject> deleteAccount(@QueryMap Map<String, String> queryParam);


}
