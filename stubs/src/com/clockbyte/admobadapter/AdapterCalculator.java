// Stand-in for admobadapter (com.clockbyte.admobadapter): no ad rows, so positions map one to one.
package com.clockbyte.admobadapter;

public class AdapterCalculator {

    public int getOriginalContentPosition(int position, int fetchedAdsCount, int sourceItemsCount) {
        return position;
    }
}
