// Stand-in for admobadapter (com.clockbyte.admobadapter): layout of an app install ad row, never used since no ad is fetched.
package com.clockbyte.admobadapter;

public class InstallAppAdLayoutContext {

    protected final int adLayoutId;

    public InstallAppAdLayoutContext(int adLayoutId) {
        this.adLayoutId = adLayoutId;
    }
}
