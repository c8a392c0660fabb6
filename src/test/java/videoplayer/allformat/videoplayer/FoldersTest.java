/*
 * Drives SelectVideo_Activity against the MediaStoreProvider rows that Media writes: folder order
 * and counts, opening a folder, counts refreshed after a deletion on return, the two buttons, and
 * an empty store.
 */
package videoplayer.allformat.videoplayer;

import static org.junit.Assert.assertEquals;
import static videoplayer.allformat.videoplayer.Media.laidOut;
import static videoplayer.allformat.videoplayer.Media.nextStarted;
import static videoplayer.allformat.videoplayer.Media.text;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import videoplayer.allformat.videoplayer.Activity.AllVideoList_Activity;
import videoplayer.allformat.videoplayer.Activity.SelectVideo_Activity;
import videoplayer.allformat.videoplayer.Activity.VideoList_Activity;
import videoplayer.allformat.videoplayer.MoreApps.MoreApps_Activity;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    /**
     * Uri of the second Movies video, kept so a test can delete it.
     */
    Uri removable;

    @Before
    public void setUp() {
        Media.setUp();
    }

    void addThreeVideosInTwoFolders() throws Exception {
        // Movies, bucket 11, gets two videos and Camera, bucket 22, one; each is a real file with
        // its own row.
        Media.add("Movies", "11", "a.mp4", 1000, 1700000000, 2000);
        removable = Media.add("Movies", "11", "b.mp4", 1000, 1700000100, 2000);
        Media.add("Camera", "22", "c.mp4", 1000, 1700000200, 2000);
    }

    @Test
    public void listsFoldersWithTheirCountsAndOpensOne() throws Exception {
        addThreeVideosInTwoFolders();
        SelectVideo_Activity activity = Robolectric.buildActivity(SelectVideo_Activity.class).setup().get();
        RecyclerView list = laidOut(activity.findViewById(R.id.recycleFolderList));
        // Rows are sorted by bucket name, so Camera (1) comes before Movies (2) although Movies
        // was added first.
        assertEquals(2, list.getChildCount());
        assertEquals("Camera", text(list.getChildAt(0), R.id.name));
        assertEquals("1 Videos", text(list.getChildAt(0), R.id.duration));
        assertEquals("Movies", text(list.getChildAt(1), R.id.name));
        assertEquals("2 Videos", text(list.getChildAt(1), R.id.duration));

        // Tapping Movies must hand VideoList_Activity its bucket id and name as extras.
        list.getChildAt(1).performClick();
        Intent open = nextStarted();
        assertEquals(VideoList_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("id"));
        assertEquals("Movies", open.getStringExtra("name"));
    }

    @Test
    public void theCountFollowsWhenTheScreenComesBack() throws Exception {
        addThreeVideosInTwoFolders();
        ActivityController<SelectVideo_Activity> controller = Robolectric.buildActivity(SelectVideo_Activity.class).setup();
        // The row is deleted while the screen runs; the full pause-to-resume cycle makes onResume
        // reload, so Movies drops from 2 to 1.
        RuntimeEnvironment.getApplication().getContentResolver().delete(removable, null, null);
        controller.pause().stop().restart().start().resume();
        RecyclerView list = laidOut(controller.get().findViewById(R.id.recycleFolderList));
        assertEquals("1 Videos", text(list.getChildAt(1), R.id.duration));
    }

    @Test
    public void buttonsOpenAllVideosAndMoreApps() {
        SelectVideo_Activity activity = Robolectric.buildActivity(SelectVideo_Activity.class).setup().get();
        // Each button passes the ad gate before its screen starts; nextStarted runs the looper
        // first in case the start is posted.
        activity.findViewById(R.id.img_allvideos).performClick();
        assertEquals(AllVideoList_Activity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.img_moreapps).performClick();
        assertEquals(MoreApps_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withNoVideosTheListIsEmpty() {
        SelectVideo_Activity activity = Robolectric.buildActivity(SelectVideo_Activity.class).setup().get();
        // With no rows the loader returns nothing and the list lays out no children.
        assertEquals(0, laidOut(activity.findViewById(R.id.recycleFolderList)).getChildCount());
    }
}
