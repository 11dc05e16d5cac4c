package com.apps.liveonlineradio;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 *  Handles Firebase instance ID token refreshes.
 */
public class  LiveOnlineRadioFirebaseInstanceService extends FirebaseInstanceIdService {
    /**
     * Called when the instance ID token changes; getToken() may return null while a new token is
     * pending.
     */
    @Override
    public void onTokenRefresh() {
// Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        super.onTokenRefresh();
    }
}
