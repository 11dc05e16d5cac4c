package com.apps.liveonlineradio;

import com.clockbyte.admobadapter.InstallAppAdLayoutContext;

/**
 *  Layout context of the app install ads shown in the lists.
 */
public class AppInstallLayoutContext extends InstallAppAdLayoutContext {

    public AppInstallLayoutContext(int layout) {
        super(layout);
    }
}
