/*
 * Runs the favourites queries against the SQLite database that the connection argument carries.
 * Each static method takes the connection's database, and the two batch methods also take its urls
 * list. Every method returns a count, except queryAllFavorites, which returns the stored URLs.
 * None of them opens or closes the database; the cursor is the only resource released here.
 */
package dev.ralvirex.frames.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseConnection;

/**
 * The favourites queries, run on the table favorites(url), one row per favourite wallpaper URL.
 */
public final class FavoritesDao_Impl {
    private static final String TABLE = "favorites";

    private FavoritesDao_Impl() {
    }

    public static List<String> queryAllFavorites(DatabaseConnection connection) {
        List<String> urls = new ArrayList<>();
        // Null selection, grouping and order arguments return every row in no set order; index 0
        // is url because it is the only column requested.
        try (Cursor cursor = connection.database.query(TABLE, new String[]{"url"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                urls.add(cursor.getString(0));
            }
        }
        return urls;
    }

    public static Integer deleteAllFavorites(DatabaseConnection connection) {
        // A null where clause deletes every row, and the result is the number of rows removed, 0
        // on an empty table.
        return connection.database.delete(TABLE, null, null);
    }

    public static Integer insertFavorites(DatabaseConnection connection) {
        int inserted = 0;
        for (String url : connection.urls) {
            ContentValues values = new ContentValues();
            values.put("url", url);
            // CONFLICT_REPLACE swaps a conflicting row for the new one instead of failing, so it
            // still counts; only -1, an error, is not counted.
            if (connection.database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                inserted++;
            }
        }
        return inserted;
    }

    public static Integer deleteFavorites(DatabaseConnection connection) {
        int deleted = 0;
        for (String url : connection.urls) {
            // Each URL is matched through a bound argument; one that isn't stored adds 0, as does
            // a repeat of an already deleted URL.
            deleted += connection.database.delete(TABLE, "url = ?", new String[]{url});
        }
        return deleted;
    }
}
