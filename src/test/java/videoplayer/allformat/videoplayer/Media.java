package videoplayer.allformat.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import videoplayer.allformat.videoplayer.Common_Ads.Live_BaseApplication;

/** Test helpers: videos in the MediaStore stand-in, and reading what screens show. */
public class Media {
    /** Registers the MediaStore stand-in and sets up the interstitial, as Start_Activity does. */
    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ((Live_BaseApplication) RuntimeEnvironment.getApplication()).setupInterstitial();
    }

    /** Makes a real small video file in the folder and its MediaStore row. */
    public static Uri add(String folder, String bucketId, String name, long size, long dateSeconds, long durationMs)
            throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.copy(Paths.get("src/test/resources/sample.mp4"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("title", name.replace(".mp4", ""));
        row.put("_display_name", name);
        row.put("_size", size);
        row.put("date_modified", dateSeconds);
        row.put("duration", durationMs);
        row.put("bucket_id", bucketId);
        row.put("bucket_display_name", folder);
        return app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Lays a list out as a screen would, so its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
