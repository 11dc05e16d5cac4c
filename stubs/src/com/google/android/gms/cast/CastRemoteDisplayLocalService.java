// Stand-in for the Cast SDK (com.google.android.gms.cast): only what the first commit's zzac and zzad call.
package com.google.android.gms.cast;

import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Callbacks sit in an atomic reference; one accessor only logs its message, the other two do
 * nothing.
 */
public class CastRemoteDisplayLocalService {

    private static final String TAG = "CastRemoteDisplay";

    final AtomicReference<Callbacks> zzby = new AtomicReference<>();

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status errorReason);
    }

    public static class NotificationSettings {
    }

    static void access$6300(CastRemoteDisplayLocalService service, String message) {
        Log.d(TAG, message);
    }

    static void access$7400(CastRemoteDisplayLocalService service, NotificationSettings notificationSettings) {
    }

    static void access$8400(CastRemoteDisplayLocalService service, Object value) {
    }
}
