package com.smart.pressure.callback;

import com.smart.pressure.model.HistoryData;

import java.util.List;

/**
 * <p>描述：历史记录回调</p>
 */
public interface HistoryCallback extends CommandCallback {
    void onHistory(List<HistoryData> historyData);
}
