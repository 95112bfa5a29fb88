package com.smart.pressure.callback;

import com.smart.pressure.model.RealData;

/**
 * <p>描述：实时数据回调</p>
 */
public interface DataCallback {
    void onData(RealData data);
}
