package com.apps.liveonlineradio;

import com.clockbyte.admobadapter.ContentAdLayoutContext;

/**
 *  Layout context of the content ads shown in the lists.
 */
public class AppContentAddLayoutContext extends ContentAdLayoutContext {

    public AppContentAddLayoutContext(int layout) {
        super(layout);
    }
}
