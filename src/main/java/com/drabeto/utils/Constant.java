/*
 * Shared string constants: method names sent to the server, keys for values kept in preferences
 * through DataToPref, and two PayPal credential fields left empty. The preference keys name data
 * already stored on the device, so changing a key makes earlier saved values read as ""
 * afterwards.
 */
package com.drabeto.utils;

/**
 * Method names the service calls send, preference keys, and the PayPal sandbox credentials.
 */
public class Constant {
    // service.php methods
    public static final String CHECKTRIP = "check_trip";
    public static final String TRIPDETAILS = "trip_details";
    public static final String DRIVERDETAILS = "driver_details";
    public static final String FINDDRIVER = "find_driver";
    public static final String UNACCEPRIDE = "unaccepted_ride";
    public static final String CANCELRIDE = "cancel_trip";
    public static final String PASTRIDE = "past_ride";
    public static final String RIDEPAYMENT = "ride_payment";
    public static final String CASHPAYMENT = "cash_payment";
    public static final String DRIVERRATINGBYMEMBER = "driver_rating";
    public static final String MEMBER_DETAILS = "member_details";
    public static final String MEMBERLATLANUPDATE = "member_latlong_update";
    public static final String LOGOUT = "logout";
    public static final String GetCreditcardDetails = "card_details";
    public static final String DeleteCreditcard = "delete_card";
    public static final String MEMBER = "member";

    // preference keys
    public static final String CANCELAMOUNT = "cancel_amount";
    /**
     * DriverLocationService polls only while this key holds a non-empty id; clearing it to ""
     * stops its requests.
     */
    public static final String DRIVERID = "driver_id";
    public static final String DRIVERDETAILSDATA = "driver_details_data";
    public static final String ISINRIDE = "is_in_ride";
    public static final String CLASELSTATUS = "cancel_status";
    public static final String RIDESTATUS = "ride_status";
    public static final String DATEANDTIMERIDELATER = "ride_later_date";
    public static final String SHOULDCALLPAUSE = "should_call_pause";

    // PayPal sandbox app credentials: none are shipped; fill in your own.
    public static final String CLENTID = "";
    public static final String SECRET = "";
}
