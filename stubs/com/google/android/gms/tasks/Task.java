// Stand-in for Google Play services tasks (com.google.android.gms.tasks; Play services are not on
// Maven Central): an asynchronous result that ends in a value or an exception.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    /** Called with the result if and when the task succeeds. */
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);
}
