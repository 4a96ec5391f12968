/* Stand-in for the Play services task listener (served only as an Android archive). */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
