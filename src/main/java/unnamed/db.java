/*
 * Keeps favourite station URLs in a single SQLite table through one shared helper built on the
 * application context. open must be called before any query or change, since those use the
 * database it stores. Rows are keyed by URL and carry a favourite flag.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourites database: one row a station URL, with its favourite flag.
 */
public class db extends SQLiteOpenHelper {
    private static db instance;
    private SQLiteDatabase database;

    private db(Context context) {
        super(context, "radio.db", null, 1);
    }

    public static synchronized db getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared helper from holding on to an activity.
            instance = new db(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE favourite (url TEXT PRIMARY KEY, favourite INTEGER NOT NULL DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public ArrayList<String> getFavouriteUrls() {
        ArrayList<String> urls = new ArrayList<>();
        // Only rows flagged 1 are listed; rows that setFavourite changed to another value stay
        // stored but are not returned.
        try (Cursor cursor = database.rawQuery("SELECT url FROM favourite WHERE favourite = ?", new String[]{"1"})) {
            while (cursor.moveToNext()) {
                urls.add(cursor.getString(0));
            }
        }
        return urls;
    }

    public void addFavourite(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("favourite", 1);
        // Replace-on-conflict makes a second add of the same URL overwrite the row with flag 1
        // instead of failing.
        database.insertWithOnConflict("favourite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavourite(String url) {
        database.delete("favourite", "url = ?", new String[]{url});
    }

    public void setFavourite(String url, int favourite) {
        ContentValues values = new ContentValues();
        values.put("favourite", favourite);
        // Changes only an existing row; a URL that was never added stays absent.
        database.update("favourite", values, "url = ?", new String[]{url});
    }
}
