/*
 * Exercises VideoPlayer_Activity with the three-clip playlist or a single file: orientation, touch
 * gestures for seek, volume and brightness, locking, crop and repeat modes, next and previous at
 * the ends, the speed dialog, sharing, the playlist sheet and intents from other apps. Players
 * open through Media, which waits until ExoPlayer knows the two-second duration, so time and index
 * assertions are stable. The player field is reassigned whenever a player opens, so the helpers
 * act on the newest screen.
 */
package videoplayer.allformat.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoplayer.allformat.videoplayer.Media.laidOut;
import static videoplayer.allformat.videoplayer.Media.nextStarted;
import static videoplayer.allformat.videoplayer.Media.settle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import videoplayer.allformat.videoplayer.Activity.VideoPlayer_Activity;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    VideoPlayer_Activity player;

    @Before
    public void setUp() throws Exception {
        Media.setUp();
    }

    VideoPlayer_Activity open(Intent intent) throws InterruptedException {
        return player = Media.openPlayer(intent);
    }

    VideoPlayer_Activity openList() throws Exception {
        return open(Media.playlistAt1());
    }

    @Test
    public void playsTheTappedItemOfTheWholeListInLandscape() throws Exception {
        openList();
        // Position 1 in the intent makes clip1.mp4 current among the three items, and the
        // two-second sample gives a duration of 2000.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        assertEquals("clip1.mp4", player.titleText.getText().toString());
        assertEquals(3, player.player.getMediaItemCount());
        assertEquals(1, player.player.getCurrentWindowIndex());
        assertEquals(2000, player.player.getDuration());
    }

    /** A drag on the player view from (x, y) by (dx, dy), in fractions of its size, through its middle. */
    void drag(float x, float y, float dx, float dy) {
        // Sends down, a halfway move at 30 ms, the full move at 50 ms and up at 60 ms, all with
        // the same down time, so the view sees one gesture. Example: drag(0.1, 0.5, 0.5, 0) on a
        // view w wide runs from 0.1w through 0.35w to 0.6w at half height.
        View view = player.playerView;
        float w = view.getWidth(), h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * w, y * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (x + dx / 2) * w, (y + dy / 2) * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + dx) * w, (y + dy) * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, (x + dx) * w, (y + dy) * h, 0));
    }

    String text(TextView view) {
        return view.getText().toString();
    }

    String seekLabel() {
        // Joins offset, target and total; "+1s 00:01/00:02" shows that the total text carries its
        // own slash.
        return text(player.fastForwardText) + " " + text(player.fastForwardTargetText) + text(player.fastForwardAllText);
    }

    @Test
    @Config(qualifiers = "land")
    public void dragsSeekSetTheVolumeAndTheBrightness() throws Exception {
        openList();
        // Half the width on a two-second clip moves 1 s; the seek reaches ExoPlayer on its own
        // thread, hence settle.
        drag(0.1f, 0.5f, 0.5f, 0);
        assertEquals("+1s 00:01/00:02", seekLabel());
        settle(() -> player.player.getCurrentPosition() == 1000);
        assertEquals(1000, player.player.getCurrentPosition());

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // On the right side, a drag up by 0.4 of the height adds 0.4 × 15 = 6 steps to the music
        // stream, whose maximum is 15 here: 5 becomes 11, shown as 11/15 = 73%.
        drag(0.9f, 0.8f, 0, -0.4f);
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("73%", text(player.volumeText));

        // A drag at x 0.4 goes to brightness, not volume (still 11); the window brightness, its
        // label and the last_brightness preference all become 0.8.
        drag(0.4f, 0.8f, 0, -0.3f);
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0.8f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("80%", text(player.brightnessText));
        assertEquals(0.8f, PreferenceManager.getDefaultSharedPreferences(player).getFloat("last_brightness", 0), 0.001f);
    }

    @Test
    public void seekAndVolumeStayWithinTheirRange() throws Exception {
        openList();
        // Forward, the offset keeps counting past the end (two widths give +4s) while the target
        // stops at 00:02; backward from 1500 ms the target stops at 00:00.
        drag(0.1f, 0.5f, 2f, 0);
        assertEquals("+4s 00:02/00:02", seekLabel());
        player.player.seekTo(1500);
        drag(0.9f, 0.5f, -3f, 0);
        assertEquals("-1s 00:00/00:02", seekLabel());

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Drags longer than the view clamp to the stream's range: 100% at the top, and 0 shown as
        // "off" at the bottom.
        drag(0.9f, 0.9f, 0, -2f);
        assertEquals("100%", text(player.volumeText));
        drag(0.9f, 0.1f, 0, 2f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("off", text(player.volumeText));
    }

    int[] controls = {R.id.bottom_control, R.id.center_left_control, R.id.top_control, R.id.center_right_control};

    @Test
    public void lockHidesTheControlsAndBlocksBack() throws Exception {
        openList();
        // Locked controls become INVISIBLE, not GONE, so the layout keeps its size; back is
        // ignored while locked.
        player.lockButton.performClick();
        for (int id : controls) {
            assertEquals(View.INVISIBLE, player.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, player.unlockButton.getVisibility());
        player.onBackPressed();
        assertFalse(player.isFinishing());

        player.unlockButton.performClick();
        for (int id : controls) {
            assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
        }
        // The lookup's default is true, so the assertion passes only if unlocking stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(player).getBoolean("lock", true));
        player.backButton.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void cropCyclesAndRepeatOneDisablesNextAndPrev() throws Exception {
        openList();
        int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
                AspectRatioFrameLayout.RESIZE_MODE_FIT};
        for (int mode : modes) {
            player.cropButton.performClick();
            assertEquals(mode, player.playerView.getResizeMode());
        }

        // Two taps reach repeat-one, where next and previous stop being clickable; a third returns
        // to off and restores them.
        player.repeatButton.performClick();
        player.repeatButton.performClick();
        assertEquals(Player.REPEAT_MODE_ONE, player.player.getRepeatMode());
        assertFalse(player.nextButton.isClickable() || player.prevButton.isClickable());
        player.repeatButton.performClick();
        assertEquals(Player.REPEAT_MODE_OFF, player.player.getRepeatMode());
        assertTrue(player.nextButton.isClickable() && player.prevButton.isClickable());
    }

    @Test
    public void nextPastTheEndClosesAndPrevBeforeTheStartRestartsItemZero() throws Exception {
        openList();
        // From item 1, next reaches 2 and previous 1; two more previous taps stay at 0 without
        // closing; two next taps reach the last item, and one past it finishes the screen.
        player.nextButton.performClick();
        assertPlaying(2);
        player.prevButton.performClick();
        assertPlaying(1);
        player.prevButton.performClick();
        player.prevButton.performClick();
        assertPlaying(0);
        assertFalse(player.isFinishing());
        player.nextButton.performClick();
        player.nextButton.performClick();
        assertPlaying(2);
        player.nextButton.performClick();
        assertTrue(player.isFinishing());
    }

    /** The player that the view shows plays the item's file, at once, titled with its name. */
    void assertPlaying(int item) {
        Player shown = player.playerView.getPlayer();
        assertEquals(item, shown.getCurrentWindowIndex());
        assertTrue(shown.getCurrentMediaItem().playbackProperties.uri.getPath().endsWith("clip" + item + ".mp4"));
        assertTrue(shown.getPlayWhenReady());
        assertEquals("clip" + item + ".mp4", text(player.titleText));
    }

    TextView speedDialog() {
        player.speedText.performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.dspeed);
    }

    void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
        }
    }

    @Test
    public void speedStepsAreKeptAndShownNextTime() throws Exception {
        openList();
        TextView percent = speedDialog();
        // Five down steps of 5 take 100 to 75, shown as 0.75X and applied as speed 0.75.
        assertEquals("100", text(percent));
        tap(R.id.sdown, 5);
        assertEquals("75", text(percent));
        assertEquals("0.75X", text(player.speedText));
        assertEquals(0.75f, player.player.getPlaybackParameters().speed, 0.001f);
        assertEquals("75", text(speedDialog()));
        // A new player screen in the same test starts at the kept speed of 0.75.
        openList();
        assertEquals("0.75X", text(player.speedText));
        assertEquals(0.75f, player.player.getPlaybackParameters().speed, 0.001f);
    }

    @Test
    public void speedStepsByFiveBelowAHundredAndTenAbove() throws Exception {
        openList();
        TextView percent = speedDialog();
        // From 100, 20 down steps stop at the minimum 25 after 15; 15 up steps of 5 return to 100;
        // above 100 each step is 10 both ways; 40 up steps from 100 stop at 400 after 30.
        tap(R.id.sdown, 20);
        assertEquals("25", text(percent));
        tap(R.id.sup, 15);
        assertEquals("100", text(percent));
        tap(R.id.sup, 1);
        assertEquals("110", text(percent));
        tap(R.id.sdown, 1);
        assertEquals("100", text(percent));
        tap(R.id.sup, 40);
        assertEquals("400", text(percent));
    }

    @Test
    public void shareOffersTheVideoThroughTheFileProviderAndCloses() throws Exception {
        ActivityController<VideoPlayer_Activity> controller = Media.startPlayer(Media.playlistAt1());
        player = controller.get();
        player.shareButton.performClick();
        Intent chooser = nextStarted();
        // The chooser wraps the send intent in EXTRA_INTENT; that intent's EXTRA_STREAM must be a
        // content Uri from the app's provider, not a file Uri.
        Uri video = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", video.getScheme());
        assertEquals("videoplayer.allformat.videoplayer.provider", video.getAuthority());
        assertTrue(player.isFinishing());
        // Destroying the screen the way the system would must also stop the ExoPlayer playback
        // thread.
        controller.destroy();
        assertTrue(Media.released(player.player));
    }

    @Test
    public void thePlaylistSheetPlaysTheTappedCard() throws Exception {
        openList();
        player.nextButton.performClick();
        player.titleText.performClick();
        assertTrue(player.playlistDialog.isShowing());
        RecyclerView cards = laidOut(player.playlistDialog.findViewById(R.id.r1));
        assertEquals(3, cards.getChildCount());
        cards.getChildAt(0).performClick();
        // The switch lands through the looper, so the test waits on currentIndex before checking.
        settle(() -> player.currentIndex == 0);
        assertPlaying(0);
        assertFalse(player.playlistDialog.isShowing());
    }

    @Test
    public void opensAFileFromAnotherApp() throws Exception {
        // A file Uri with no list: the title is the file name, and with a single item the title
        // tap shows no sheet.
        File file = Media.file("Downloads", "shared.mp4");
        open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals("shared.mp4", text(player.titleText));
        assertEquals(2000, player.player.getDuration());
        player.titleText.performClick();
        assertFalse(player.playlistDialog.isShowing());
    }

    @Test
    public void opensAMediaStoreVideoFromAnotherApp() throws Exception {
        // The title column holds "holiday", so the shown "holiday.mp4" comes from the display name
        // or the file, not from the title.
        Uri video = Media.add("Camera", "22", "holiday.mp4", 1000, 1700000000, 2000);
        open(new Intent(Intent.ACTION_VIEW, video));
        assertEquals("holiday.mp4", text(player.titleText));
        assertEquals(2000, player.player.getDuration());
    }
}
