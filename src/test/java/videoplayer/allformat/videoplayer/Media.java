/*
 * Shared fixture for the Robolectric tests: it registers a content provider for MediaStore Uris,
 * writes real video files and matching rows, builds the player's playlist intent, and waits on the
 * main looper and ExoPlayer's playback thread. Every test calls setUp first.
 */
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

import app.loader.SettingsPrefs;
import app.model.MediaItem;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import videoplayer.allformat.videoplayer.Activity.VideoPlayer_Activity;
import videoplayer.allformat.videoplayer.Common_Ads.Live_BaseApplication;

/** Test helpers: videos in the MediaStore stand-in, and reading what screens show. */
public class Media {
    /**
     * Registers the MediaStore stand-in and sets up the interstitial, as Start_Activity does; the
     * settings singleton is dropped, as each test has a new application.
     */
    public static void setUp() {
        SettingsPrefs.instance = null;
        // Registering under the authority "media" makes the MediaStore Uris the app queries
        // resolve to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ((Live_BaseApplication) RuntimeEnvironment.getApplication()).setupInterstitial();
    }

    /** Makes a real small video file in the folder and its MediaStore row. */
    public static Uri add(String folder, String bucketId, String name, long size, long dateSeconds, long durationMs)
            throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = file(folder, name);
        ContentValues row = new ContentValues();
        // Keys are MediaStore column names; _data points at the real file, whose parent
        // FolderLoader takes as the folder path.
        row.put("_data", file.getPath());
        // The title drops the extension while _display_name keeps it, so a test can tell which
        // column a screen shows.
        row.put("title", name.replace(".mp4", ""));
        row.put("_display_name", name);
        row.put("_size", size);
        row.put("date_modified", dateSeconds);
        row.put("duration", durationMs);
        row.put("bucket_id", bucketId);
        row.put("bucket_display_name", folder);
        return app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Makes a real small video file (two seconds) in the folder. */
    public static File file(String folder, String name) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // The relative path resolves against the working directory, so tests must run from the
        // module root; REPLACE_EXISTING lets a name be made twice.
        Files.copy(Paths.get("src/test/resources/sample.mp4"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** The player's list: three video files, as the video lists hand it on. */
    public static ArrayList<MediaItem> playlist() throws IOException {
        ArrayList<MediaItem> list = new ArrayList<>();
        // clip0.mp4 to clip2.mp4 copy the same sample; size and date stay null.
        for (int i = 0; i < 3; i++) {
            MediaItem item = new MediaItem();
            item.name = "clip" + i + ".mp4";
            item.path = file("Clips", item.name).getPath();
            item.duration = "00:02";
            list.add(item);
        }
        return list;
    }

    /** Starts the player as the video lists start it: the playlist, at item 1. */
    public static Intent playlistAt1() throws IOException {
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayer_Activity.class)
                .putExtra("list", playlist()).putExtra("position", 1);
    }

    /** Starts the player and waits until it has read its video's duration. */
    public static VideoPlayer_Activity openPlayer(Intent intent) throws InterruptedException {
        return startPlayer(intent).get();
    }

    /** The same, giving the controller that can end the screen as the system does. */
    public static ActivityController<VideoPlayer_Activity> startPlayer(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume, but ExoPlayer prepares on its own thread, so the
        // duration appears only later.
        ActivityController<VideoPlayer_Activity> controller = Robolectric.buildActivity(VideoPlayer_Activity.class, intent).setup();
        settle(() -> controller.get().player.getDuration() > 0);
        return controller;
    }

    /** Whether the ExoPlayer's playback thread has ended, as it does once the player is released. */
    public static boolean released(com.google.android.exoplayer2.ExoPlayer player) throws InterruptedException {
        Thread playback = player.getPlaybackLooper().getThread();
        // Waits at most two seconds; a thread still alive then counts as not released.
        playback.join(2000);
        return !playback.isAlive();
    }

    /** Runs the main looper and the clock on until the condition holds (ten seconds at most). */
    public static void settle(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each pass sleeps 10 ms of real time for the playback thread and advances the paused main
        // looper 20 ms, so 500 passes give at most 5 s real and 10 s looper time; if the condition
        // never holds it returns quietly and the next assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Lets the window lay its screen out, so a list's rows exist where the screen puts them. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Idling runs pending traversals, which measure and lay out the list so its rows become
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Whether the view is laid out with a height, inside its window. */
    public static boolean shown(View view) {
        return view.getHeight() > 0 && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static Intent nextStarted() {
        // getNextStartedActivity removes and returns the oldest recorded start, or null when none
        // is left.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
