/*
 * Turns a JSON reply string into four public status fields and offers static helpers that read
 * typed values from a JSONObject. The constructor reads each field through jsongetString. When a
 * key is missing or parsing fails, it fills in fallback values, so isSuccess works without callers
 * checking for null. The helpers swallow lookup errors and return null, 0 or false instead, so an
 * absent key looks the same as a real zero or false. The static DEBUG flag is shared by every
 * instance and only gates extra logging.
 */
package com.zenvivio.liborbwebiot;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIResponse  implements java.io.Serializable, Cloneable{


    private static final String TAG = "APIResponse";

    /**
     * Global switch, false by default; when set, jsongetBoolByString, jsongetJSONArray and
     * jsoninsertJSONArray log the keys and items they read.
     */
    public static boolean DEBUG;


    /**
     * isSuccess compares this exactly against api_status, case included.
     */
    public static final String API_SUCCESS = "success";


    public static final String ERR_GENERAL_PARAMETER_FAIL  = "G0041";
    public static final String ERR_GENERAL_CTK_UTK_FAIL        =  "G0042";
    public static final String ERR_GENERAL_CTK_FAIL           =  "G0043";
    public static final String ERR_GENERAL_UTK_FAIL           =  "G0044";

    public static final String ERR_GENERAL_DATAUPDATE_FAIL      =  "G0045";
    public static final String ERR_GENERAL_NODATA_FAIL            =  "G0046";

    public static final String ERR_USER_PARAMETER_FAIL            =  "U0021";
    public static final String ERR_USER_USERREMOVED_FAIL          =  "U0022";
    public static final String ERR_USER_NOTACTIVATED_FAIL      =  "U0023";
    public static final String ERR_USER_REGISTRATION_FAIL    =  "U0001";
    public static final String ERR_USER_ACTIVATION_FAIL   =  "U0011";


    public static final String ERR_PHONE_PARAMETER_FAIL           =  "Ph001";
    public static final String ERR_PHONE_EXISTS_FAIL                       =  "Ph002";
    public static final String ERR_PHONE_DATAUPDATE_FAIL             =  "Ph003";


    public static final String ERR_DEVICE_PARAMETER_FAIL         =  "Dri001";
    public static final String ERR_DEVICE_PKEY_EXPIRED_FAIL            =  "Dri002";
    public static final String ERR_DEVICE_SID_REGISTERED_FAIL    =  "Dri003";

    public static final String ERR_DEVICE_ERR1_FAIL         =  "Dri004";
    public static final String ERR_DEVICE_ERR2_FAIL            =  "Dri005";

    public static final String ERR_DEVICEAUTH_ERR1_FAIL         =  "Dat001";
    public static final String ERR_DEVICEAUTH_ERR2_FAIL            =  "Dat002";
    public static final String ERR_DEVICEAUTH_ERR3_FAIL         =  "Dat003";
    public static final String ERR_DEVICEAUTH_ERR4_FAIL            =  "Dat004";

    public static final int STATUS_CODE_SIGNUP    =  0;
    public static final int STATUS_CODE_LOGIN    =    1;
    public static final int STATUS_CODE_LOGOUT    =  -1;
    public static final int STATUS_CODE_DELETE    = -2;
    /**
     * Its text form "-3" becomes user_status_code when the reply lacks that key.
     */
    public static final int STATUS_CODE_UNKONW    =  -3;


    public static final int CONN_ERROR_NONE = 0;


    public static final int CONN_SERVER_POST_UNKNOWDATA = 1001;
    public static final int CONN_SERVER_UNKNOWNROLE = 1002;
    public static final int CONN_SERVER_INVALID_SID = 1003;
    public static final int CONN_SERVER_NO_VALID_TAT= 1004;
    public static final int CONN_SERVER_HOST_NOT_EXIST = 1005;
    public static final int CONN_SERVER_UNKNOWNINFO_ERROR = 1006;

    public static final int CONN_HOST_RENDEZVOUS_SERVER_ERROR = 2000;
    public static final int CONN_HOST_REGISTER_TAT_SERVER_TIMEOUT = 2001;
    public static final int CONN_HOST_REGISTER_TAT_SERVER_FAIL = 2002;
    public static final int CONN_HOST_SESSION_ID_NOT_REGISTERED = 2003;
    public static final int CONN_HOST_SESSION_ID_ALREADY_REGISTERED = 2004;
    public static final int CONN_HOST_TUNNEL_NOT_EXIST = 2005;
    public static final int CONN_HOST_LOCAL_PORT_ALREADY_USED = 2006;
    public static final int CONN_HOST_LOCAL_PORT_NOT_MAPPED = 2007;
    public static final int CONN_HOST_LOCAL_PORT_NOT_LISTENED = 2008;
    public static final int CONN_HOST_MISSING_CONFIGURATION = 2009;
    public static final int CONN_HOST_NOMEMORY = 2010;

    public static final int CONN_CLIENT_RENDEZVOUS_SERVER_ERROR = 3000;
    public static final int CONN_CLIENT_CONNECT_HOST_TIMEOUT = 3001;
    public static final int CONN_CLIENT_CONNECT_HOST_FAIL = 3002;
    public static final int CONN_CLIENT_SESSION_ID_NOT_REGISTERED = 3003;
    public static final int CONN_CLIENT_SESSION_ID_ALREADY_REGISTERED = 3004;
    public static final int CONN_CLIENT_TUNNEL_NOT_EXIST = 3005;
    public static final int CONN_CLIENT_LOCAL_PORT_ALREADY_USED = 3006;
    public static final int CONN_CLIENT_LOCAL_PORT_NOT_MAPPED = 3007;
    public static final int CONN_CLIENT_LOCAL_PORT_NOT_LISTENED = 3008;
    public static final int CONN_CLIENT_MISSING_CONFIGURATION = 3009;
    public static final int CONN_CLIENT_NOMEMORY = 3010;


    public static final int BJ_INVALID_SID = 4000;
    public static final int BJ_INVALID_TIMEOUT = 4001;
    public static final int BJ_HOST_EXISTED = 4002;


    public static final int BJ_NOMEMORY = 4003;
    public static final int BJ_TIMEOUT = 4004;
    public static final int BJ_UNKNOWN = 4005;


    public String api_status;
    public String user_status_code;
    public String api_status_code;
    public String messages;

    /**
     * Any exception while parsing is caught and only logged, so a malformed string still yields an
     * object, and fields read before the failure keep their values. For example
     * {"api_status":"success"} gives api_status "success", api_status_code "", user_status_code
     * "-3" and messages null.
     */
    public APIResponse(String json) {

        try {
            JSONObject j = new JSONObject(json);


            api_status = APIResponse.jsongetString("api_status", j);
            user_status_code = APIResponse.jsongetString("user_status_code", j);
            api_status_code = APIResponse.jsongetString("api_status_code", j);
            messages = APIResponse.jsongetString("messages", j);

        } catch (Exception e) {
            Log.w(TAG, "JSONException " + e.toString());
        }


        // These fallbacks run after the try block, so they cover both missing keys and failed
        // parsing; messages gets no fallback and may stay null.
        if(api_status == null) api_status = "error";
        if(api_status_code == null) api_status_code = "";
        if(user_status_code == null) user_status_code = String.valueOf(STATUS_CODE_UNKONW);

    }

    /**
     * The null test covers callers reassigning the public field, since the constructor never
     * leaves it null.
     */
    public boolean isSuccess() {
        if (api_status == null)
            return false;

        return (api_status.equals(API_SUCCESS));

    }


    /**
     * Returns true only when the value, lowercased, equals compare, so compare must be lowercase
     * to ever match: value "TRUE" with compare "true" gives true. A missing key gives false.
     */
    public static boolean jsongetBoolByString(String key, JSONObject jsonobj, String compare) {

        boolean result = false;
        try {

            String str;
            str = jsonobj.getString(key);

            if(str != null && str.toLowerCase().equals(compare)) result = true;

        } catch (JSONException e) {

        }

        if (DEBUG)
            Log.d(TAG, "jsongetBoolByString: " + key + " " + result);

        return result;
    }


    /**
     * Returns null when the key is missing; getString coerces non-string JSON values to text
     * before the re-decode.
     */
    public static String jsongetString(String key, JSONObject jsonobj) {

        try {

            String s = jsonobj.getString(key);
            // Reinterprets text that was read one byte per char as UTF-8, so the two chars "Ã©"
            // become "é"; chars outside ISO-8859-1 turn into '?' first.
            s = new String(s.getBytes("ISO-8859-1"),"UTF8");

            return s;

        } catch (JSONException | UnsupportedEncodingException e) {

        }

        return null;
    }

    /**
     * Reads the value as text and then parses it, so both 2.5 and "2.5" give 2.5; a missing key
     * gives 0.
     */
    public static double jsongetDouble(String key, JSONObject jsonobj) {


        try {

            String d;
            d = jsonobj.getString(key);
            return Double.parseDouble(d);

        } catch (JSONException e) {

        }
        return 0;
    }
    /**
     * getInt also accepts numeric text and truncates fractions, so "7" and 7.9 both give 7; a
     * missing or non-numeric value gives 0.
     */
    public static int jsongetInt(String key, JSONObject jsonobj) {

        try {

            return jsonobj.getInt(key);

        } catch (JSONException e) {

        }
        return 0;
    }

    /**
     * Same fallback as jsongetInt: absent or non-numeric values give 0, which looks the same as a
     * real 0.
     */
    public static long jsongetLong(String key, JSONObject jsonobj) {

        try {

            return jsonobj.getLong(key);

        } catch (JSONException e) {

        }
        return 0;
    }



    public static JSONArray jsongetJSONArray(String key, JSONObject jsonobj) {


        if (DEBUG) Log.d(TAG, "jsongetJSONArray " + key);

        try {


            Object item = jsonobj.get(key);

            // A value that is not an array throws ClassCastException here; the catch logs it and
            // returns null, as it does for a missing key.
            return (JSONArray) item;

        } catch (Exception e) {

            Log.d(TAG, "jsongetJSONArray Error = " + e.toString());
        }

        return null;

    }


    /**
     * Appends each element as text to the caller's list without clearing it, so repeated calls
     * accumulate items and keep duplicates. A missing or non-array key is logged and adds nothing;
     * if a later element fails, the elements added before it stay.
     */
    public static void jsoninsertJSONArray(String key, JSONObject jsonobj, ArrayList<String> iarray) {
        int i;

        if (DEBUG) Log.d(TAG, "jsoninsertJSONArray " + key);

        try {


            JSONArray ja = jsonobj.getJSONArray(key);
            if (ja != null && ja.length() > 0) {


                for (i = 0; i < ja.length(); i++) {

                    String item = ja.getString(i);
                    if (DEBUG) Log.d(TAG, "Support " + key + ":" + item);
                    if (item != null)
                        iarray.add(item);

                }

            }

        } catch (JSONException e) {

            Log.d(TAG, "jsoninsertJSONArray Error = " + e.toString());
        }

    }



    /**
     * Object.clone makes a shallow copy; every field is a String, so the copy shares no mutable
     * state with the original.
     */
    public APIResponse clone() throws CloneNotSupportedException {
        return (APIResponse) super.clone();
    }
}
