/*
 * Tests the folder and all-videos lists against videos that Media seeds into the shadow media
 * store: sorting, size, duration and date formats, the storage-permission flow, and each row's
 * menu for delete, share and properties. setUp puts two videos in bucket 11 (Movies) and one in
 * bucket 22 (Camera), so a folder screen for bucket 11 shows two rows and the all-videos screen
 * shows three.
 */
package videoplayer.allformat.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoplayer.allformat.videoplayer.Media.laidOut;
import static videoplayer.allformat.videoplayer.Media.nextStarted;
import static videoplayer.allformat.videoplayer.Media.text;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import videoplayer.allformat.videoplayer.Activity.AllVideoList_Activity;
import videoplayer.allformat.videoplayer.Activity.Equalizer_Activity;
import videoplayer.allformat.videoplayer.Activity.VideoList_Activity;
import videoplayer.allformat.videoplayer.Activity.VideoPlayer_Activity;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    // Noon UTC, the same day in every time zone.
    static final long NOV_15 = 1700049600;

    @Before
    public void setUp() throws Exception {
        Media.setUp();
        // The assertions read these arguments as folder, bucket id, file name, size in bytes, date
        // in seconds and duration in ms.
        Media.add("Movies", "11", "old.mp4", 1536000, NOV_15 - 86400, 125000);
        Media.add("Movies", "11", "new.mp4", 1536000, NOV_15, 3725000);
        Media.add("Camera", "22", "other.mp4", 1000, NOV_15, 1000);
    }

    VideoList_Activity movies() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoList_Activity.class)
                .putExtra("id", "11").putExtra("name", "Movies");
        return Robolectric.buildActivity(VideoList_Activity.class, intent).setup().get();
    }

    @Test
    public void aFolderListsItsVideosNewestFirst() {
        VideoList_Activity activity = movies();
        assertEquals("Movies", activity.titleView.getText().toString());
        RecyclerView list = laidOut(activity.findViewById(R.id.recycleVideoList));
        assertEquals(2, list.getChildCount());
        assertTrue(Media.shown(list.getChildAt(1)));
        assertEquals("new.mp4", text(list.getChildAt(0), R.id.nameOfVideo));
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, giving 01:02:05. 125000 ms is under an hour, so
        // the hours field is dropped, giving 02:05.
        assertEquals("01:02:05", text(list.getChildAt(0), R.id.durationOfVideo));
        assertEquals("old.mp4", text(list.getChildAt(1), R.id.nameOfVideo));
        assertEquals("02:05", text(list.getChildAt(1), R.id.durationOfVideo));
        // 1536000 bytes / 1048576 = 1.4648, shown with two decimals as 1.46 MB.
        assertEquals("1.46 MB", activity.videos.get(0).size);
        assertEquals("2023-11-15", activity.videos.get(0).date);
    }

    @Test
    public void sizesAndDurationsAreFormattedByTheirUnit() throws Exception {
        // 512000 / 1024 = 500 KB. 1610612736 is exactly 1.5 GiB, so one byte less must show 1.49,
        // cut rather than rounded up to 1.50, while the exact value shows 1.5 with no trailing
        // zero. The durations are just under a minute, exactly an hour and ten hours.
        long[][] cases = {{512000, 59000}, {1610612736L - 1, 3600000}, {1610612736L, 36000000}};
        String[][] shown = {{"500 KB", "00:59"}, {"1.49 GB", "01:00:00"}, {"1.5 GB", "10:00:00"}};
        for (int i = 0; i < cases.length; i++) {
            // Dates fall by one second per case, so a newest-first list keeps the cases in order.
            Media.add("Sizes", "33", i + ".mp4", cases[i][0], NOV_15 - i, cases[i][1]);
        }
        // A row the store has no size or date for.
        ContentValues bare = new ContentValues();
        bare.put("_data", Media.file("Sizes", "bare.mp4").getPath());
        bare.put("_display_name", "bare.mp4");
        bare.put("bucket_id", "33");
        // This row is inserted straight through the resolver with only path, name and bucket.
        // Having no date, it is expected last, at index 3, with its missing size shown as 0 KB.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bare);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoList_Activity.class).putExtra("id", "33");
        List<MediaItem> videos = Robolectric.buildActivity(VideoList_Activity.class, intent).setup().get().videos;
        for (int i = 0; i < cases.length; i++) {
            assertEquals(shown[i][0], videos.get(i).size);
            assertEquals(shown[i][1], videos.get(i).duration);
        }
        assertEquals("bare.mp4", videos.get(3).name);
        assertEquals("0 KB", videos.get(3).size);
    }

    @Test
    public void allVideosListsEveryVideoWithThePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AllVideoList_Activity activity = Robolectric.buildActivity(AllVideoList_Activity.class).setup().get();
        RecyclerView list = laidOut(activity.findViewById(R.id.recycleVideoList));
        // All three seeded videos across both buckets. Names here drop the extension, and old, the
        // oldest, comes first.
        assertEquals(3, list.getChildCount());
        assertTrue(Media.shown(list.getChildAt(2)));
        assertEquals("old", text(list.getChildAt(0), R.id.nameOfVideo));

        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allVideosAsksForThePermissionAndOnRefusalOffersTheSettings() {
        AllVideoList_Activity activity = Robolectric.buildActivity(AllVideoList_Activity.class).setup().get();
        // Without the permission granted the screen asks for it, and request code 1 must match the
        // one passed to onRequestPermissionsResult below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt

        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle().toString());
        // The positive button opens this app's details page in the system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:videoplayer.allformat.videoplayer"), settings.getData());
    }

    @Test
    public void aRowTapPlaysTheWholeListFromThatRow() {
        VideoList_Activity activity = movies();
        laidOut(activity.findViewById(R.id.recycleVideoList)).getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer_Activity.class.getName(), play.getComponent().getClassName());
        // The whole folder goes to the player with the tapped row's index: row 1 gives position 1
        // in a two-item list.
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) play.getSerializableExtra("list")).size());
    }

    /** Opens the row's menu and picks an item, as a user does. */
    static void pick(RecyclerView list, int row, int item) {
        // Taps the row's overflow button, then clicks the given position, with no view and id 0,
        // in the ListView of the latest popup window. The tests use 0 for delete, 1 for share and
        // 2 for properties.
        laidOut(list).getChildAt(row).findViewById(R.id.extraVideoList).performClick();
        android.view.View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) content).performItemClick(null, item, 0);
    }

    /**
     * Counts every row under the external Files URI, across all buckets: 3 after setUp.
     */
    int rowsInMediaStore() {
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void deleteAsksThenRemovesTheVideo() {
        RecyclerView list = movies().findViewById(R.id.recycleVideoList);
        pick(list, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        assertEquals(2, laidOut(list).getAdapter().getItemCount());

        pick(list, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, laidOut(list).getChildCount());
        assertEquals("old.mp4", text(list.getChildAt(0), R.id.nameOfVideo));
        // Deleting new.mp4 must remove its store row, taking the count from 3 to 2, and its file
        // under the cache directory, while old.mp4's file stays.
        assertEquals(2, rowsInMediaStore());
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Movies/new.mp4").exists());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Movies/old.mp4").exists());
    }

    @Test
    public void shareOffersTheVideoInAChooser() {
        VideoList_Activity activity = movies();
        pick(activity.findViewById(R.id.recycleVideoList), 0, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", video.getScheme());
        // The stream must be a content URI under the app's provider authority, not a file path,
        // and its path must end with the row's file path.
        assertEquals("videoplayer.allformat.videoplayer.provider", video.getAuthority());
        assertTrue(video.getPath().endsWith(activity.videos.get(0).path));
    }

    @Test
    public void propertiesShowTheVideosDetails() {
        VideoList_Activity activity = movies();
        pick(activity.findViewById(R.id.recycleVideoList), 0, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each field in the properties dialog must match the format the list uses for the same
        // row.
        assertEquals("new.mp4", ((android.widget.TextView) dialog.findViewById(R.id.filename)).getText().toString());
        assertEquals("01:02:05", ((android.widget.TextView) dialog.findViewById(R.id.videoDuration)).getText().toString());
        assertEquals("1.46 MB", ((android.widget.TextView) dialog.findViewById(R.id.fileSize)).getText().toString());
        assertEquals(activity.videos.get(0).path, ((android.widget.TextView) dialog.findViewById(R.id.fileLocation)).getText().toString());
        assertEquals("2023-11-15", ((android.widget.TextView) dialog.findViewById(R.id.createdDate)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theEqualizerButtonOpensTheEqualizerScreen() {
        movies().findViewById(R.id.img_equilizer).performClick();
        assertEquals(Equalizer_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
