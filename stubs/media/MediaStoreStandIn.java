// Stand-in for the system's media store, which Robolectric lacks. The start and the tests
// register it for the "media" authority:
// Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
// Audio rows live in an SQLite table, each row's bytes in files/media_standin/<id>.
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        File path = getContext().getDatabasePath("media_standin.db");
        path.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS audio ("
                + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
                + MediaStore.MediaColumns.RELATIVE_PATH + " TEXT, "
                + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                + MediaStore.MediaColumns.IS_PENDING + " INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every collection uri writes to this one table, and a value for a column the table lacks
        // makes SQLite refuse the row, so null is returned, while the real store accepts such
        // columns.
        long id = db.insert("audio", null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A row uri (.../audio/media/<id>) asks for that row alone.
        if (uri.getPathSegments().size() > 3) {
            selection = MediaStore.MediaColumns._ID + " = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        // Rows with IS_PENDING set are returned like any other, while the real store hides pending
        // rows unless asked for them.
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri.getPathSegments().size() > 3) {
            selection = MediaStore.MediaColumns._ID + " = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.update("audio", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri.getPathSegments().size() > 3) {
            selection = MediaStore.MediaColumns._ID + " = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        // Each deleted row's file goes with it.
        Cursor cursor = db.query("audio", new String[]{MediaStore.MediaColumns._ID}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            new File(new File(getContext().getFilesDir(), "media_standin"), cursor.getString(0)).delete();
        }
        cursor.close();
        return db.delete("audio", selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = uri.getLastPathSegment();
        if (uri.getPathSegments().size() <= 3
                || DatabaseUtils.queryNumEntries(db, "audio", MediaStore.MediaColumns._ID + " = ?", new String[]{id}) == 0) {
            throw new FileNotFoundException("No media row for " + uri);
        }
        File dir = new File(getContext().getFilesDir(), "media_standin");
        dir.mkdirs();
        return ParcelFileDescriptor.open(new File(dir, id), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Any collection uri is given the audio type, while the real store gives image and video
        // collections types of their own.
        if (uri.getPathSegments().size() <= 3) {
            return "vnd.android.cursor.dir/audio";
        }
        Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null);
        String type = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return type;
    }
}
