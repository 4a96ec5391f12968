/*
 * Applies a system UI visibility flag, given as decimal text, to the activity's content view on
 * the UI thread. invokeMethod parses the flag, queues a runner and returns null at once, and the
 * runner sets the flag by reflection.
 */
package com.drarovex.ui;

import android.util.Log;
import android.view.View;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.objcproxy.ObjCProxy;

import java.lang.reflect.Method;

public class FullScreen implements ObjCProxy {

    private static String TAG = "FullScreen";
    
    public FullScreen(long nativePointer) {

    }

    public long getObjcObject() {
        return 0;
    }

    public String invokeMethod(String name, String param) {
        // The method name is ignored; a null or non-numeric param throws NumberFormatException
        // here, before anything is queued.
        FullScreenRunner runner = new FullScreenRunner(Integer.parseInt(param));
        VerdeActivity.getActivity().runOnUiThread(runner);

        return null;
    }

    public native String performSelector(long instance, String selector, String value, boolean bool);


    private class FullScreenRunner implements Runnable {
        private int value;

        public FullScreenRunner(int value) {
            this.value = value;
        }

        public void run() {
            try {
                View view = VerdeActivity.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

                // A lookup by reflection makes a missing method an exception that the catch below
                // handles.
                Method m = Class.forName("android.view.View").getDeclaredMethod("setSystemUiVisibility", int.class);
                m.invoke(view, this.value);

                Log.v(TAG, "Set full screen to " + value);

            } catch (Exception ex) {
                // Any failure here, including a null content view, is logged with this message.
                Log.v(TAG, "Device does not support full screen");
            }
        }

    }

}
