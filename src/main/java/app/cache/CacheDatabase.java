/*
 * Keeps one row of metadata per cached resource in a single SQLite table named cache, keyed by the
 * resource string. toContentValues turns CacheEntry objects into rows, and get and getAll rebuild
 * them from rows. update and delete match rows by resource. Every column is text, so numbers are
 * written as decimal strings and read back with getLong, which converts them. DiskCache writes the
 * files themselves and records their locations here.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * This class is a database of metadata about cached files.
 * It does not store files itself. Files are stored elsewhere and their locations are recorded in this database.
 */
public class CacheDatabase extends SQLiteOpenHelper {

    public CacheDatabase(Context context) {
        // Version 1 of a database named foocache; raising this number makes the framework call
        // onUpgrade on existing installs.
        super(context, "foocache", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The resource primary key allows at most one row per key, so a second insert for the same
        // resource fails.
        db.execSQL("create table cache (resource text primary key not null, life text not null, lastaccess text not null, size text not null, location text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every row instead of migrating; only the table is touched, so files
        // whose locations were recorded are not deleted here.
        db.execSQL("DROP TABLE IF EXISTS cache");
        db.execSQL("create table cache (resource text primary key not null, life text not null, lastaccess text not null, size text not null, location text not null);");
    }

    public final ContentValues toContentValues(CacheEntry entry) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("resource", entry.resource);
        // The life column holds the creation time: createdAt 1500 is stored as the text 1500.
        contentValues.put("life", String.valueOf(entry.createdAt));
        contentValues.put("location", entry.location);
        contentValues.put("lastaccess", String.valueOf(entry.lastAccess));
        contentValues.put("size", String.valueOf(entry.size));
        return contentValues;
    }

    public CacheEntry get(String resource) {
        try {
            Cursor cursor = getReadableDatabase().query(
                    "cache",
                    new String[]{"resource", "location", "size", "lastaccess", "life"},
                    "resource=?",
                    new String[]{resource},
                    null, null, null);
            CacheEntry entry = null;
            // No matching row leaves entry null, and any exception also ends in null, so callers
            // cannot tell a miss from a read failure.
            if (cursor.moveToFirst()) {
                entry = new CacheEntry(
                        cursor.getString(cursor.getColumnIndex("resource")),
                        cursor.getString(cursor.getColumnIndex("location")),
                        cursor.getLong(cursor.getColumnIndex("size")),
                        cursor.getLong(cursor.getColumnIndex("lastaccess")),
                        cursor.getLong(cursor.getColumnIndex("life"))
                );
            }
            cursor.close();
            return entry;
        } catch (Exception e) {
        }
        return null;
    }

    public long update(CacheEntry entry) {
        // Returns the number of rows changed, 0 when no row has this resource; it never inserts.
        return getWritableDatabase().update(
                "cache",
                toContentValues(entry),
                "resource=?",
                new String[]{entry.resource}
        );
    }

    public long delete(String resource) {
        return getWritableDatabase().delete(
                "cache",
                "resource=?",
                new String[]{resource}
        );
    }

    public ArrayList<CacheEntry> getAll() {
        try {
            Cursor cursor = getReadableDatabase().query(
                    "cache",
                    new String[]{"resource", "location", "size", "lastaccess", "life"},
                    null,
                    null,
                    null, null, null);
            ArrayList<CacheEntry> list = new ArrayList<CacheEntry>();
            // An empty table yields an empty list, while an exception yields null.
            if (cursor.moveToFirst()) {
                do {
                    list.add(new CacheEntry(
                            cursor.getString(cursor.getColumnIndex("resource")),
                            cursor.getString(cursor.getColumnIndex("location")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getLong(cursor.getColumnIndex("lastaccess")),
                            cursor.getLong(cursor.getColumnIndex("life"))
                    ));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        } catch (Exception e) {
        }
        return null;
    }
}
