/*
 * Stand-in for the Getui push SDK's database task base (com.igexin.push.b.d; the SDK is not served
 * by a registry). A task is one unit of work run against the SDK's own database d_3.
 */
package com.igexin.push.b;

import android.database.sqlite.SQLiteDatabase;

public abstract class d {

    /** The SDK database the task writes to. */
    protected SQLiteDatabase d_3;

    public abstract void a();

    /** Runs the task against the SDK database. */
    public void a(SQLiteDatabase db) {
        d_3 = db;
        a();
    }
}
