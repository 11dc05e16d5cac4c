// Stand-in for admobadapter (com.clockbyte.admobadapter): fetches no ads and shows the wrapped adapter's rows unchanged.
package com.clockbyte.admobadapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Passes every row of the wrapped adapter through unchanged and forwards its change notifications.
 * Unlike the library, it loads and inserts no ads, so counts and positions match the wrapped
 * adapter.
 */
public class AdmobAdapterWrapper extends BaseAdapter {

    private final AdapterCalculator adapterCalculator = new AdapterCalculator();
    private BaseAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public AdmobAdapterWrapper(Context context) {
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public AdapterCalculator getAdapterCalculator() {
        return adapterCalculator;
    }

    public void setLimitOfAds(int limitOfAds) {
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
    }

    public void setFirstAdIndex(int firstAdIndex) {
    }

    public void setContentAdsLayoutContext(ContentAdLayoutContext context) {
    }

    public void setInstallAdsLayoutContext(InstallAppAdLayoutContext context) {
    }

    public int getFetchingAdsCount() {
        return 0;
    }

    public void destroyAds() {
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
