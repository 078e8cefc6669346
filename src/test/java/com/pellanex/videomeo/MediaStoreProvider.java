/*
 * Serves a media store from an in-memory SQLite database: onCreate makes one files table, and
 * query, insert, update and delete all act on it whatever the Uri's path, with a numeric last
 * segment narrowing the call to that _id.
 */
package com.pellanex.videomeo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The host's media store for tests: one SQLite table of files under authority "media". */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create makes a memory-backed database, here with the default cursor factory.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT,"
                + " bucket_display_name TEXT, datetaken INTEGER)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        return isItem(uri) ? "_id=" + ContentUris.parseId(uri) : selection;
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("files", projection, where(uri, selection), isItem(uri) ? null : args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row's id is appended to the incoming Uri; a failed insert appends -1.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), isItem(uri) ? null : args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), isItem(uri) ? null : args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
