/*
 * Tests the start screen's four buttons and its back dialog. After each click the main looper is
 * idled, then the next started activity is read from the application. Share and rate are tried
 * twice, the second time with checkActivities(true). Under that setting Robolectric throws
 * ActivityNotFoundException for an intent nothing resolves, so the toast proves the screen catches
 * that failure.
 */
package videoplayer.allformat.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import videoplayer.allformat.videoplayer.Activity.SelectVideo_Activity;
import videoplayer.allformat.videoplayer.Activity.Start_Activity;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Store page for this app's package, expected from share, rate and the exit dialog's rate
     * button.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=videoplayer.allformat.videoplayer";

    Start_Activity start() {
        return Robolectric.buildActivity(Start_Activity.class).setup().get();
    }

    Intent click(Start_Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets anything the click posted, such as the ad gate the first test names, run
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startOpensTheFolderScreenThroughTheAdGate() {
        Start_Activity activity = start();
        for (int id : new int[]{R.id.img_start, R.id.img_share, R.id.img_rate, R.id.img_privacy}) {
            assertTrue(Media.shown(activity.findViewById(id)));
        }
        Intent next = click(activity, R.id.img_start);
        assertEquals(SelectVideo_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppNameAndStoreLinkOrToasts() {
        Start_Activity activity = start();
        Intent share = click(activity, R.id.img_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must start with the app-name prefix and end with the store link; what
        // lies between is left unchecked.
        assertTrue(text.startsWith("Video Player:-") && text.endsWith(STORE));

        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, R.id.img_share);
        assertEquals("Error , Please try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStorePageOrToasts() {
        Start_Activity activity = start();
        Intent rate = click(activity, R.id.img_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE), rate.getData());

        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, R.id.img_rate);
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyOpensTheBrowsableLink() {
        Start_Activity activity = start();
        Intent privacy = click(activity, R.id.img_privacy);
        assertTrue(privacy.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Only the browsable category and the data from R.string.privacy are checked, not the
        // action.
        assertEquals(Uri.parse(activity.getString(R.string.privacy)), privacy.getData());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsRateAndExit() {
        Start_Activity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_Rate).performClick();
        Intent rate = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse(STORE), rate.getData());

        // A second back press opens a new dialog, read again through getLatestDialog, and its exit
        // button must finish the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
