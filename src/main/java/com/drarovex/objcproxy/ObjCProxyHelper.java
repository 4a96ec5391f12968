/*
 * Shared plumbing for ObjCProxy objects. It dispatches named Java methods by reflection, converts
 * bridge result strings into Java values, and calls a proxy's performSelector either directly or
 * on a new thread. The typed marshal helpers all start from marshalToJSONArray. On null or
 * malformed input they log and fall back to an empty container or a zero-like default instead of
 * throwing.
 */
package com.drarovex.objcproxy;

import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjCProxyHelper {

    private static String TAG = "ObjCProxyHelper";

    //a helper sub-routine for ObjCProxy to use -
    static public String invokeMethod(ObjCProxy proxy, String methodname, String payload) {
        // the method called by proxies to invoke their method by name.  The backend for this situation is handled via
        // this function - it's basically a forward to a normal invocation of the method.
        String retval = null;
        JSONObject jsonData;
        Log.v(TAG," called from JavaProxy with methodName "+methodname);
        try {
            // getDeclaredMethod finds only methods declared on the proxy's own concrete class, not
            // inherited ones. The method must take exactly one JSONObject parameter.
            Method meth = proxy.getClass().getDeclaredMethod(methodname, new JSONObject().getClass());
            if (payload != null) {
                jsonData = new JSONObject(payload);
            } else {
                jsonData = null;
            }
            // A null payload reaches the target method as a null JSONObject, not an empty one.
            Object data = meth.invoke(proxy, jsonData);

            if (data != null) {
                // if there's data. stringify it and pass it back
                retval = data.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed method invokation due to: ", e);
            // Every failure is logged and rethrown unchecked with the original as cause. This
            // includes a missing method, a payload that is not a JSON object, and an exception
            // thrown by the target.
            throw new RuntimeException("Failed to invoke method " + methodname + " due to exception: ", e);
        }
        return retval;
    }

    public static boolean marshalToBoolean(String in) {
        boolean result = false;
        JSONArray array = marshalToJSONArray(in);
        try {
            result = array.getBoolean(0);
        } catch (JSONException e) {
            try {
                // Numeric fallback: "[1]" or "[2]" gives true and "[0]" gives false. Null input
                // yields an empty array, both reads fail, and the result is false.
                result = array.getInt(0) != 0;
            } catch (JSONException e2) {
                Log.e("ObjCProxyHelper", "Expected: JSON Array with boolean at element 0.  Actual: " + in);
            }
        }
        return result;
    }

    public static double marshalToDouble(String in) {
        double result = 0.0;
        JSONArray array = marshalToJSONArray(in);
        try {
            result = array.getDouble(0);
        } catch (JSONException e) {
            Log.e("ObjCProxyHelper", "Expected: JSON Array with double at element 0.  Actual: " + in);
        }
        return result;
    }

    public static int marshalToInt(String in) {
        int result = 0;
        JSONArray array = marshalToJSONArray(in);
        try {
            result = array.getInt(0);
        } catch (JSONException e) {
            Log.e("ObjCProxyHelper", "Expected: JSON Array with int at element 0.  Actual: " + in);
        }
        return result;
    }

    public static JSONArray marshalToJSONArray(String in) {
        JSONArray result;
        // Never returns null, so callers can read element 0 directly; a missing element then shows
        // up as a JSONException, which they catch.
        if (in == null) {
            result = new JSONArray();
        } else {
            try {
                result = new JSONArray(in);
            } catch (JSONException e) {
                Log.e("ObjCProxyHelper", "Expected: JSON Array String.  Actual: " + in);
                result = new JSONArray();
            }
        }
        return result;
    }

    public static JSONObject marshalToJSONObject(String in) {
        JSONObject result;
        if (in == null) {
            result = new JSONObject();
        } else {
            try {
                result = new JSONObject(in);
            } catch (JSONException e) {
                Log.e("ObjCProxyHelper", "Expected: JSON Array String.  Actual: " + in);
                result = new JSONObject();
            }
        }
        return result;
    }

    public static String marshalToString(String in) {
        String result = "";
        JSONArray array = marshalToJSONArray(in);
        try {
            // For example, "[\"abc\"]" gives abc, while null or "[]" gives the empty string.
            result = array.getString(0);
        } catch (JSONException e) {
            Log.e("ObjCProxyHelper", "Expected: JSON Array with String at element 0.  Actual: " + in);
        }
        return result;
    }

    public static void performAsyncSelectorWithPayload(final AbstractObjCProxy callee, final String methodname, final CallbackPayload payload,
            final boolean useMainThread) {
        new Thread() {
            @Override
            public void run() {
                // payload.toString() runs on the new thread, so the string reflects the payload's
                // state when the thread runs, not when this method was called. The returned string
                // is dropped.
                callee.performSelector(callee.getObjcObject(), methodname, payload.toString(), useMainThread);
            }
        }.start();
    }

    public static String performSelectorWithPayload(ObjCProxy callee, String methodname, CallbackPayload payload) {
            if (payload != null) {
                // A null payload is replaced by an empty CallbackPayload, and blocking is always
                // true on this path.
                return callee.performSelector(callee.getObjcObject(), methodname, payload.toString(), true);
            } else {
                return callee.performSelector(callee.getObjcObject(), methodname, (new CallbackPayload()).toString(), true);
            }
    }
}
