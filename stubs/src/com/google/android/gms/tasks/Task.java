// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): the outcome of an operation.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();
}
