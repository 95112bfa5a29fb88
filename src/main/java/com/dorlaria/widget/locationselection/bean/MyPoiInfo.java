/*
 * Pairs a map-search POI with a checked flag that the list adapter uses for single selection; new
 * instances start unchecked.
 */
package com.dorlaria.widget.locationselection.bean;

import com.baidu.mapapi.search.core.PoiInfo;

public class MyPoiInfo {
    private boolean checked = false;
    private PoiInfo poiInfo;

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
