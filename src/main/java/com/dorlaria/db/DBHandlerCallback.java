/*
 * Called after a queued job, with its original opType and data.
 */
package com.dorlaria.db;

public interface DBHandlerCallback {

    void callback(int optype, Object data);
}
