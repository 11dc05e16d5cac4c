/*
 * Completion listener for a stop task on a CastRemoteDisplayLocalService. On failure, it passes a
 * failure message to access$6300 and reports a Status with code 2202 to the object returned by
 * zzby.get(), if there is one. On success, it passes a stopped message to access$6300 instead.
 */
package com.google.android.gms.cast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzad implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService service;

    zzad(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$6300(this.service, "Unable to stop the remote display, result unsuccessful");
            // If get() returns null, the error report is skipped and only the message is passed
            // on.
            if (this.service.zzby.get() != null) {
                this.service.zzby.get().onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.access$6300(this.service, "remote display stopped");
        }
        // This runs on both branches, after the message and any error report.
        CastRemoteDisplayLocalService.access$8400(this.service, null);
    }
}
