/*
 * Rows live in an in-memory database and vanish with the process. Every URI reads and writes one
 * table, unlike the device store's separate collections.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the device's MediaStore, which the host lacks: a ContentProvider that tests and the
 * start runner register for the "media" authority. It keeps the video rows in Android's SQLite and
 * serves the video and files URIs with the caller's projection, selection, arguments and order;
 * a row's own URI (…/video/media/ID) selects or deletes that row, deleting a row deletes its file,
 * and opening a row opens its file.
 */
public class MediaStoreProvider extends ContentProvider {
    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " _display_name TEXT, _size INTEGER, date_modified INTEGER, duration INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT)");
        return true;
    }

    /** The row id of a row's own URI, or -1 for a table URI. */
    public static long rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? ContentUris.parseId(uri) : -1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long id = rowId(uri);
        if (id >= 0) {
            return db.query("files", projection, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("files", null, values);
        // Always returns a video URI, whatever collection the caller named.
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** Deletes the rows and, as the device's MediaStore does, their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = rowId(uri);
        if (id >= 0) {
            selection = "_id = ?";
            selectionArgs = new String[]{String.valueOf(id)};
        }
        try (Cursor rows = db.query("files", new String[]{"_data"}, selection, selectionArgs, null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Ignores a row id in the URI, unlike the device store, which updates only that row.
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return rowId(uri) >= 0 ? "video/*" : "vnd.android.cursor.dir/video";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // Opens read-only whatever mode is asked, unlike the device store, which honours write
            // modes.
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
