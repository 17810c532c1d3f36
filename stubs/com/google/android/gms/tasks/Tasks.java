// Stand-in for Google Play services tasks (com.google.android.gms.tasks; Play services are not on
// Maven Central): makes finished tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    /** A task that has failed with the given exception; success listeners are never called. */
    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<TResult>() {
            @Override
            public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
                return this;
            }
        };
    }
}
