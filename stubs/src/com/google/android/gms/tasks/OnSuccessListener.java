/* Stand-in for the Play services task listener (served only as an Android archive). */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
