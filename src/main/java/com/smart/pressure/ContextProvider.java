package com.smart.pressure;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * <p>描述：在应用启动时（清单中声明的 provider 先于 Application.onCreate 创建）保存自身，SDK 通过 get().getContext() 取得应用 Context</p>
 */
public class ContextProvider extends ContentProvider {

    private static ContextProvider instance;

    public static ContextProvider get() {
        return instance;
    }

    @Override
    public boolean onCreate() {
        instance = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
