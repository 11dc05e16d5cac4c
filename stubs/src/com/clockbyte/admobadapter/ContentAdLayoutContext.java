// Stand-in for admobadapter (com.clockbyte.admobadapter): layout of a content ad row, never used since no ad is fetched.
package com.clockbyte.admobadapter;

public class ContentAdLayoutContext {

    protected final int adLayoutId;

    public ContentAdLayoutContext(int adLayoutId) {
        this.adLayoutId = adLayoutId;
    }
}
