/*
 * Holds one queued database job, with its operation code, payload and optional callback, and
 * compares jobs by proity.
 */
package com.dorlaria.db;

public class DBHandleWrapper implements Comparable {

    public int opType;
    public int proity;
    public Object data;
    public DBHandlerCallback callback;

    @Override
    public int compareTo(Object another) {
        // 优先级高的往前排,即值小的排前面
        if (another instanceof DBHandleWrapper) {
            DBHandleWrapper o = (DBHandleWrapper) another;
            if (this.proity > o.proity) {
                return 1;
            } else if (this.proity < o.proity) {
                return -1;
            } else {
                return 0;
            }
        }
        // A non-wrapper argument compares as equal.
        return 0;
    }
}
