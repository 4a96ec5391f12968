/*
 * Base class for Java proxies that stand for a native Objective-C object identified by a long
 * handle. Subclasses supply only performSelector(long, String, String, boolean), the bridge call.
 * Every other perform method goes through ObjCProxyHelper, which turns the CallbackPayload into a
 * string, calls the bridge with this proxy's handle, and converts the returned string with a
 * marshal helper. Typed selectors expect a one-element JSON array such as [42] or [true], and
 * object selectors expect a JSON object. invokeMethod works in the other direction, calling a Java
 * method on this proxy by name.
 */
package com.drarovex.objcproxy;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractObjCProxy implements ObjCProxy {

    private static final String TAG = "AbstractObjCProxy";
    /**
     * Final and fixed at construction, so every selector call from this proxy passes the same
     * handle.
     */
    protected final long objcObject;
    
    /**
     * @param objcObject handle of the native Objective-C object this proxy stands for
     */
    public AbstractObjCProxy(long objcObject) {
        this.objcObject = objcObject;
    }
    @Override
    public long getObjcObject() {
        return this.objcObject;
    }
    
    

    /**
     * Invokes the named method of this proxy with a JSON payload.
     * 
     * The work is done in ObjCProxyHelper.invokeMethod.
     * 
     * @param methodName the name of the method to invoke
     * @param payload JSON object string passed to the method, or null
     * @return the method's result as a string, or null
     */
    @Override
    public String invokeMethod(String methodName, String payload) {
        return ObjCProxyHelper.invokeMethod(this, methodName, payload);
    }

    public JSONArray performArraySelector(String methodname) {
        // The helper replaces a null payload with an empty CallbackPayload, so this overload sends
        // the same string as an overload given new CallbackPayload().
        return ObjCProxyHelper.marshalToJSONArray(ObjCProxyHelper.performSelectorWithPayload(this, methodname, null));
    }

    public JSONArray performArraySelector(String methodname, CallbackPayload payload) {
        return ObjCProxyHelper.marshalToJSONArray(ObjCProxyHelper.performSelectorWithPayload(this, methodname, payload));
    }

    public void performAsyncSelector(final String methodname) {
        // Defaults blocking to true and uses an empty payload. The call runs on a new thread and
        // its result is discarded, so this method returns before the selector finishes.
        performAsyncSelector(methodname, true);
    }
    
    public void performAsyncSelector(final String methodname, final CallbackPayload payload, final boolean blocking) {
        ObjCProxyHelper.performAsyncSelectorWithPayload(this, methodname, payload, blocking);
    }
    
    public void performAsyncSelector(final String methodname, final boolean blocking) {
        ObjCProxyHelper.performAsyncSelectorWithPayload(this, methodname, new CallbackPayload(), blocking);
    }

    public boolean performBooleanSelector(String methodname) {
        // Unparseable or missing results do not throw. The marshal helpers log and return false,
        // 0, 0.0, an empty string, or an empty JSON object or array.
        return ObjCProxyHelper.marshalToBoolean(ObjCProxyHelper.performSelectorWithPayload(this, methodname, null));
    }

    public boolean performBooleanSelector(String methodname, CallbackPayload payload) {
        return ObjCProxyHelper.marshalToBoolean(ObjCProxyHelper.performSelectorWithPayload(this, methodname, payload));
    }

    public double performDoubleSelector(String methodname) {
        return ObjCProxyHelper.marshalToDouble(ObjCProxyHelper.performSelectorWithPayload(this, methodname, null));
    }

    public double performDoubleSelector(String methodname, CallbackPayload payload) {
        return ObjCProxyHelper.marshalToDouble(ObjCProxyHelper.performSelectorWithPayload(this, methodname, payload));
    }

    public int performIntSelector(String methodname) {
        return ObjCProxyHelper.marshalToInt(ObjCProxyHelper.performSelectorWithPayload(this, methodname, null));
    }

    public int performIntSelector(String methodname, CallbackPayload payload) {
        return ObjCProxyHelper.marshalToInt(ObjCProxyHelper.performSelectorWithPayload(this, methodname, payload));
    }

    public JSONObject performObjectSelector(String methodname) {
        return ObjCProxyHelper.marshalToJSONObject(ObjCProxyHelper.performSelectorWithPayload(this, methodname, null));
    }

    public JSONObject performObjectSelector(String methodname, CallbackPayload payload) {
        return ObjCProxyHelper.marshalToJSONObject(ObjCProxyHelper.performSelectorWithPayload(this, methodname, payload));
    }

    /**
     * Each subclass implements this. blocking is true on every synchronous path here, while the
     * async paths pass the caller's flag.
     */
    @Override
    public abstract String performSelector(long objcObject, String methodname, String payload, boolean blocking);

    public String performSelector(String methodname) {
        // Returns the raw bridge string without marshalling.
        return ObjCProxyHelper.performSelectorWithPayload(this, methodname, new CallbackPayload());
    }

    public String performSelector(String methodname, CallbackPayload payload) {
        return ObjCProxyHelper.performSelectorWithPayload(this, methodname, payload);
    }

    public String performStringSelector(String methodname) {
        return ObjCProxyHelper.marshalToString(ObjCProxyHelper.performSelectorWithPayload(this, methodname, null));
    }

    public String performStringSelector(String methodname, CallbackPayload payload) {
        return ObjCProxyHelper.marshalToString(ObjCProxyHelper.performSelectorWithPayload(this, methodname, payload));
    }
}
