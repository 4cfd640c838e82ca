package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * The open database that DAO queries run on, with the favourite URLs that an insert or a delete
 * binds.
 */
public final class DatabaseConnection {
    public final SQLiteDatabase database;
    public final String[] urls;

    public DatabaseConnection(SQLiteDatabase database, String... urls) {
        this.database = database;
        this.urls = urls;
    }
}
