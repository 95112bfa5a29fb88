/*
 * Stand-in for the Getui push SDK's runtime-data store (com.igexin.push.core.c.l; the SDK is not
 * served by a registry): keeps the SDK's key/value runtime entries (keys 1..52) in the table
 * "runtime" of the SDK database.
 */
package com.igexin.push.core.c;

import android.database.sqlite.SQLiteDatabase;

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
     * Called after the session entries are rewritten; this store keeps no cached copy to refresh.
     */
    public void h() {
    }
}
