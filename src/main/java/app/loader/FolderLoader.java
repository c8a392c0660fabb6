/*
 * Lists video folders by querying MediaStore's external videos for bucket id, bucket name and file
 * path, sorted by bucket name, then folding the rows into one FolderInfo per bucket id. The
 * LinkedHashMap keeps buckets in first-seen order, so the result follows that sort. A null cursor
 * gives an empty list.
 */
package app.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.model.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's video folders: one FolderInfo per MediaStore video bucket.
 */
public class FolderLoader {
    public final Context context;

    public FolderLoader(Context context) {
        this.context = context;
    }

    public List<FolderInfo> load() {
        String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA};
        Map<String, FolderInfo> folders = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return new ArrayList<>();
        }
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            // Only a bucket's first row sets its name and path (the parent directory of that row's
            // file); later rows just raise count. Example: rows Camera/22, Movies/11, Movies/11
            // give Camera 1, Movies 2.
            FolderInfo folder = folders.get(id);
            if (folder == null) {
                folder = new FolderInfo();
                folder.id = id;
                folder.name = cursor.getString(1);
                folder.path = new File(cursor.getString(2)).getParent();
                folders.put(id, folder);
            }
            folder.count++;
        }
        cursor.close();
        return new ArrayList<>(folders.values());
    }
}
