// Stand-in for Google Play services tasks (com.google.android.gms.tasks; Play services are not on
// Maven Central): receives a task's result when it succeeds.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
