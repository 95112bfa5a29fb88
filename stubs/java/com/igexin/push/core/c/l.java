/*
 * Stand-in for the Getui push SDK's runtime-data store (com.igexin.push.core.c.l; the SDK is not
 * served by a registry): keeps the SDK's key/value runtime entries (keys 1..52) in the table
 * "runtime" of the SDK database.
 */
package com.igexin.push.core.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.g_2;
import com.igexin.push.util.EncryptUtils;

import java.nio.charset.StandardCharsets;

public class l {

    private static final l instance = new l();

    public static l a() {
        return instance;
    }

    /**
     * Stores the bytes under the key, replacing an earlier value.
     */
    public static void a(l store, SQLiteDatabase db, byte key, byte[] value) {
        db.execSQL("CREATE TABLE IF NOT EXISTS runtime (id INTEGER PRIMARY KEY, value BLOB)");
        db.execSQL("REPLACE INTO runtime (id, value) VALUES (?, ?)", new Object[]{(int) key, value});
    }

    /**
     * Stores the text (UTF-8) under the key; null stores a null value.
     */
    public static void b(l store, SQLiteDatabase db, byte key, String value) {
        a(store, db, key, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The encrypted UTF-8 bytes of the text, or null for null.
     */
    public byte[] c(String value) {
        return value == null ? null : EncryptUtils.getBytesEncrypted(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The push connection gave the device its client id: it is kept in the SDK database (task am), as the SDK does.
     */
    public void a(Context context, String clientId) {
        g_2.g = context.getApplicationContext();
        g_2.A = clientId;
        run(new am(this));
    }

    /** Runs one of the SDK's database tasks against its database, getui.db. */
    private synchronized void run(com.igexin.push.b.d task) {
        SQLiteDatabase db = g_2.g.openOrCreateDatabase("getui.db", Context.MODE_PRIVATE, null);
        try {
            task.a(db);
        } finally {
            db.close();
        }
    }

    /**
     * Called after the session entries are rewritten; this store keeps no cached copy to refresh.
     */
    public void h() {
    }
}
