/*
 * Runnable that, when run, hands its stored CastRemoteDisplayLocalService and NotificationSettings
 * to that class's static access$7400 method. Both references are fixed at construction.
 */
package com.google.android.gms.cast;

final class zzac implements Runnable {
    private final CastRemoteDisplayLocalService service;
    private final CastRemoteDisplayLocalService.NotificationSettings notificationSettings;

    zzac(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.service = service;
        this.notificationSettings = notificationSettings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$7400(this.service, this.notificationSettings);
    }
}
