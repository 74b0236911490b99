package net.sqlcipher.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (its native libraries are
 * Android's and don't load on the JVM). It does NO encryption: each call is handed on to
 * android.database.sqlite.SQLiteDatabase, so the file is plain SQLite.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}
