/*
 * Holds app-wide constants as interface fields, which are implicitly public static final. They
 * cover timing values, user-facing messages, server endpoint paths, request field names, error
 * codes, authentication medium codes and role ids. Nested interfaces group them, so callers write
 * MVConstants.ServerUrls.NAME or implement an interface to use bare names. The String and int
 * literals here are compile-time constants, which the compiler copies into each class that reads
 * them. Changing a value therefore needs those classes to be recompiled.
 */
package com.fentatia.welcome.utils;

public interface MVConstants {
    String TESTFAIRY_TOKEN = "YOUR_TESTFAIRY_SDK_TOKEN";  //api_key

    String PREFS_NAME = "Mobile_Verification_Settings";
    String EMPTY_STRING = "";

    String MOBILE_NUMBER_IS_VERIFIED = "mobile_number_is_verified";

    /**
     * No units are fixed here. Read as milliseconds, OTP_TIMEOUT_DURATION is 40000 / 1000 = 40 s
     * and SPLASH_DURATION is 5000 / 1000 = 5 s.
     */
    int OTP_TIMEOUT_DURATION = 40000;
    /**
     * 0x4 is decimal 4. It differs from ZBAR_SCANNER_REQUEST, which is 0, so a handler that
     * compares against both can tell them apart.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x4;
    int SPLASH_DURATION = 5000;
    int ZBAR_SCANNER_REQUEST = 0;

    /**
     * User-facing dialog titles and messages. ERROR_PRODUCT_VERIFICATION_FAILED ends with a space,
     * so any text concatenated after it stays separated.
     */
    String OOPS_TITLE = "Oops..";
    String PROGRESS_TITLE = "Please wait...";
    String SUCCESS_TITLE = "Success!";
    String PROGRESS_PRODUCT_VERIFICATION = "Product code verification in progress";
    String PROGRESS_PRODUCT_LIST_LOADING = "Please wait while product list is being loaded.";
    String PROGRESS_MAP_LIST_LOADING = "Please wait while nearby dealers loaded.";
    String ERROR_LOCATION_PERMISSION_DISABLED = "Enable location access from device setting";
    String ERROR_PRODUCT_VERIFICATION_FAILED = "Product verification failed. ";
    String ERROR_BRAND_NOT_SELECTED = "Please select a brand first";
    String ERROR_UNEXPECTED_RESPONSE = "Unexpected response received frome server";
    String ERROR_EMPTY_PRODUCT_CODE = "Please enter scratched code first.";
    String ERROR_CAMERA_UNAVAILABLE = "Rear Facing Camera Unavailable";

    /**
     * Endpoint paths with no scheme or host, so each must be joined to a base address before use.
     * Most follow the pattern /public/admin/<module>/api/<action>. Point transfer calls sit under
     * /public/gratifunctions, and the two uploads go to .php scripts.
     */
    interface ServerUrls {
        String BRAND_LIST_URL = "/public/admin/brandlist/api/brands";
        String GET_ORDER_HISTORY_LIST_URL = "/public/admin/misfunction/api/orderlist";
        String APPROVE_ORDER_URL = "public/admin/newapis/api/order_approve";
        String CHECK_MOBILE_NUMBER = "/public/admin/newapis/api/check_mobile_no";
        String SAVE_USER_DETAILS = "/public/admin/userdetail/api/saveuser";
        String SAVE_NAMED_USER_DETAILS = "/public/admin/userdetail/api/savenameduser";
        String VALIDATE_OTP_URL = "/public/admin/data/api/otpchk";
        String QR_SCAN_URL = "/public/admin/assignpartycode/api/assignpartycodes";
        String GET_DEALER_DETAIL_URL = "/public/admin/misfunction/api/dealerdetails";
        String GET_DEALER_LIST_URL = "/public/admin/misfunction/api/dealerdistilist";
        String GENERATE_OTP_URL = "/public/admin/data/api/otpgen";
        String ACCEPT_POINT_RECEIVED_URL = "/public/gratifunctions/receivepoint";
        String SEND_POINT_URL = "/public/gratifunctions/sendpoints";
        String UPLOAD_IMAGE_URL = "/public/upload.php";
        String UPLOAD_CHEQUE_IMAGE_URL = "/public/uploadcheque.php";
        String ERROR_LOG_URL = "/public/admin/logerror/api/mobileapplog";
        String CANCEL_SENT_POINT_URL = "/public/gratifunctions/undosentpoint";
        String GET_SKU_LIST_URL = "/public/admin/misfunction/api/skulist";
        String FETCH_SKU_LIST = "public/admin/newapis/api/display_sku_list";
        String GET_AD_BANNER_URL = "/public/admin/nsuappads/api/adslist";
        String GET_HOME1_BANNER_URL = "/public/admin/data_faltu/api/home1banner";
        String BANNER_FB_LOGIN = "/public/admin/facebookapis/api/fblogin";
        String START_DAY_URL = "/public/admin/newapis/api/startday";
        String END_DAY_URL = "/public/admin/newapis/api/endday";
        String LEAVE_TYPES = "/public/admin/fca/api/leaves_types";
        String SUBMIT_LEAVE = "/public/admin/fca/api/saveleaveapp";
        String NEARBY_DEALERS = "/public/admin/dealerlist/api/dealers";
        String GET_POINT_HISTORY_URL = "/public/gratifunctions/pointhistory";
        String REDEEM_POINTS_URL = "/public/gratifunctions/redeempoints";
        String REDEEM_HISTORY_URL = "/public/gratifunctions/redeemhistory";
        String DEVICE_TOKEN = "public/admin/newapis/api/device_token";
        String STATE_LIST_URL = "/public/admin/misfunction/api/statelist";
        String CITY_LIST_URL = "/public/admin/misfunction/api/citylist";
        String DISTRICT_LIST_URL = "/public/admin/misfunction/api/distrcilist";
        String TEHSIL_LIST_URL = "/public/admin/misfunction/api/tehsillist";
        String GET_SITE_LIST_URL = "/public/admin/misfunction/api/sitetypes";
        String GET_DISTRIBUTOR_LIST_URL = "/public/admin/newapis/api/distilist";
        String VALIDATE_PRODUCT_URL = "/public/admin/data/api/srandcode";
        String SUBMIT_ORDER_URL = "/public/admin/misfunction/api/submitorder";
        String ADD_ORDER_COMMENT_URL = "/public/admin/misfunction/api/addordercomment";
        String GET_ORDER_COMMENT_LIST_URL = "/public/admin/misfunction/api/ordercommentslist";
        String GET_DRIVER_JOB_LIST = "/public/admin/delhub_app/api/joblist";


        String LIVE_LOCATION_URL = "/public/admin/savelivelocation/api/savelivelocations";
        String GET_USER_DETAIL_URL = "/public/admin/data/api/userinfo";
        String GET_DEALER_QR_CODE = "/public/admin/userqrcode/api/qrcode";
        String NO_QR_GENERATE_OTP_URL = "/public/admin/data/api/contactpersonotp";
        String NO_QR_VALIDATE_OTP_URL = "/public/admin/data/api/verifyotp";
        String DELETE_ACCOUNT_URL = "/public/admin/data/api/accountdeleted";
        String POINT_RECEIVER_URL = "/public/gratifunctions/searchreceiveruser";
    }

    /**
     * Numeric codes; 1000 stands for missing request parameters. Being an int, it can be compared
     * with ==.
     */
    interface ErrorCodes {
        // General Code
        int REQUEST_PARAMETERS_NOT_FOUND = 1000;

    }

    /**
     * Field names used as keys in requests and responses, plus a few settings. Several pairs share
     * a meaning under different strings, such as MOBILE_NUMBER_KEY "mobile_no" against
     * MOBILE_NUMBER_NEW_KEY "mobile_number", and LATITUDE_KEY "lati" against LATITUDE_NEW_KEY
     * "latitude". Since the strings differ, the one a given endpoint expects must be used.
     */
    interface RMConstants {

        String API_KEY = "KEY";

        String PIN_CODE_KEY = "pin_code";
        String ACC_TYPE_KEY = "account_type";
        String BANK_NAME_KEY = "bank_name";
        String BANK_ACCOUNT_KEY = "bank_account_no";
        String BANK_BRANCH_KEY = "bank_branch";
        String BANK_IFSC_KEY = "ifsc_code";
        String DEVICE_TOKEN_KEY = "device_token";
        String DEVICE_TOKEN_UPDATED_KEY = "token_update_key";

        String RESPONSE_FORMAT_KEY = "format";

        /**
         * USER_ID_KEY and USERID_KEY hold the same string "userId", so either one produces the
         * same key.
         */
        String USER_ID_KEY = "userId";
        String TOKEN_KEY = "token_key";
        String USER_NAME_KEY = "u_name";
        String USERID_KEY = "userId";
        String USER_ROLE_ID_KEY = "u_role_id";
        String ROLE_ID_KEY = "role_id";
        String MOBILE_NUMBER_KEY = "mobile_no";
        String GENDER_KEY = "u_gender";
        String DOB_KEY = "u_dob";
        String EMAIL_KEY = "u_email";
        String COUNTRY_KEY = "country";
        String ANNIVERSARY_KEY = "anniversary";
        String STATE_KEY = "state";
        String CITY_KEY = "city";
        String DISTRICT_KEY = "district";
        String ADDRESS_KEY = "address";
        String CUST_ID_KEY = "cust_id";
        String LATITUDE_KEY = "lati";
        String LONGITUDE_KEY = "longi";
        String DEALER_DIST_ID_KEY = "dealer_disti_id";
        String DEALER_ID_KEY = "dealer_id";
        /**
         * Targets come in daily, weekly and monthly sets of a target key and a balance key; the
         * matching achieved keys are declared further down.
         */
        String D_SALES_TARGET_KEY = "dailytarget";
        String D_BALANCE_TARGET_KEY = "dailybalancetarget";
        String M_SALES_TARGET_KEY = "montlytarget";
        String M_BALANCE_TARGET_KEY = "montlybalancetarget";
        String W_SALES_TARGET_KEY = "weeklytarget";
        String W_BALANCE_TARGET_KEY = "weeklybalancetarget";
        String DISTRIBUTOR_ID_KEY = "disti_id";
        String SALES_PERSON_ID_KEY = "sale_person_id";
        String ORDER_ID_KEY = "order_id";

        String ORDER_COMMENT_KEY = "order_comment";
        String SEARCH_KEY = "search";

        String APP_ID_KEY = "app_id";
        String APP_OS_KEY = "app_os";
        String MODULE_NAME_KEY = "module_name";
        String ERROR_CODE_KEY = "error_code";
        String ERROR_TYPE_KEY = "error_type";
        String ERROR_DESCRIPTION_KEY = "error_desc";
        String APPROVED_BY_KEY = "approved_by";
        String FEEDBACK_KEY = "feedback";
        String REMARKS_KEY = "special_comments";
        String COMPLAIN_RESOLVED_KEY = "complain_resolved";
        String PRODUCT_CODE_KEY = "code";
        String BRAND_ID_KEY = "brand_id";
        String USER_DISPLAY_NAME_KEY = "user_display_name";
        String LEAVE_TYPE = "leave_type";
        String LEAVE_TYPE_ID = "leave_type_id";
        String FROM_DATE = "from_date";
        String TO_DATE = "to_date";

        String OTP_KEY = "otp";
        String LINE_NUMBER_KEY = "line_number";
        String IMEI_NUMBER_KEY = "imei_no";
        String CONTACT_PERSON_MOBILE_KEY = "contact_number";
        String MESSAGE_KEY = "message";
        String ARRAY_DATA_KEY = "array_data";
        String QR_CODE_KEY = "qr_code";
        String MOBILE_NUMBER_NEW_KEY = "mobile_number";
        String LATITUDE_NEW_KEY = "latitude";
        String LONGITUDE_NEW_KEY = "longitude";

        String ORDER_SKU_ID = "sku_id";
        String ORDER_QUANTITY = "quantity";
        String ORDER_CURRENT_STOCK = "current_stock";
        String ORDER_SALE_VALUE = "sale_value";


        String TITLE_KEY = "title";
        String ZIP_CODE_KEY = "zipcode";
        String FULL_ADDRESS_KEY = "full_address";
        String DRIVER_MOBILE_NUMBER_KEY = "driver_mobile_no";


        /**
         * With these values the fastest interval, 5000, is half the regular 10000, or 5 s against
         * 10 s if read as milliseconds.
         */
        int FASTEST_LOCATION_INTERVAL = 5000;
        int LOCATION_INTERVAL = 10000;
        /**
         * Inside RMConstants this name hides the outer MVConstants field of the same name. An
         * unqualified use here gets "Location permission disabled", while
         * MVConstants.ERROR_LOCATION_PERMISSION_DISABLED gives the other text, so qualify the name
         * whenever both are in reach.
         */
        String ERROR_LOCATION_PERMISSION_DISABLED = "Location permission disabled";
        String IMAGE_URL = "image_url";
        String SCHEME_ID = "scheme_id";

        String CHECK_MOBILE_NUMBER_KEY = "check_mobile_no";
        String APP_ADS_ID_KEY = "aap_ads_id";

        String D_ACHIEVED_TARGET = "dailyachivetarget";
        String M_ACHIEVED_TARGET = "montlyachivetarget";

        String W_ACHIEVED_TARGET = "weeklyachivetarget";

        String APPROVAL_STATUS_KEY = "approval_status";

        String ADHAR_KEY = "adhar_no";
        String PAN_KEY = "pan_no";
        String LICENSE_KEY = "licence_no";
        String FIRM_NAME_KEY = "firm_name";
        String EDUCATION_KEY = "education";


        String SEND_POINT = "send_point";
        String POINT_HISTORY = "point_history";
        String RECEIVER_MOBILE_NUMBER_KEY = "receiver_mobile_no";
        String POINT_ID = "point_id";

        String AUTH_MEDIUM_KEY = "auth_medium";
        String DAY_STARTED_KEY = "day_started";


    }

    /*
    *
    *   Authentication mediums
    *
    * */
    interface AuthenticationMethod {
        /**
         * Medium codes of three uppercase letters each; because they are strings, compare them
         * with equals.
         */
        String AUTH_2D = "QRC";
        String AUTH_NFC = "NFC";
        String AUTH_OCR = "OCR";
        String AUTH_MAN = "MNL";

    }

    interface InternalRoles {
        /**
         * Role ids are kept as strings, so they must be compared as text with equals, and "6" does
         * not equal "06". Sales is 6, and the rest run consecutively from 21 to 29.
         */
        String ID_ROLE_SALES = "6";
        String ID_ROLE_ACCOUNTS = "21";
        String ID_ROLE_PRODUCTION = "22";
        String ID_ROLE_DISPATCH = "23";
        String ID_ROLE_BACK_OFFICE = "24";
        String ID_ROLE_MARKETING = "25";
        String ID_ROLE_QUALITY_CONTROL = "26";
        String ID_ROLE_NEEMRANA_ADMIN = "27";
        String ID_ROLE_BIKANER_ADMIN = "28";
        String ID_ROLE_DELHI_ADMIN = "29";
    }
}
