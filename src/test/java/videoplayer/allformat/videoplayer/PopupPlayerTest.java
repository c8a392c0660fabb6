/*
 * Robolectric tests of the popup player. From the full-screen player, the popup button either
 * sends the user to the overlay-permission settings or starts the floating service with the
 * playlist, index and position. The service shows a movable window that can go back to full
 * screen, close, or restart with another video. Player tests go through Media's shared setup,
 * while service tests build floating directly from the popup intent.
 */
package videoplayer.allformat.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoplayer.allformat.videoplayer.Media.nextStarted;
import static videoplayer.allformat.videoplayer.Media.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import videoplayer.allformat.videoplayer.Activity.VideoPlayer_Activity;
import videoplayer.allformat.videoplayer.Services.floating;

@RunWith(RobolectricTestRunner.class)
public class PopupPlayerTest {
    /**
     * Start intent for the floating service: the three-item playlist, index 1 and a start position
     * of 1500 ms, as the full-screen player would send it; setUp rebuilds it for every test.
     */
    Intent popup;

    @Before
    public void setUp() throws Exception {
        Media.setUp();
        popup = new Intent(RuntimeEnvironment.getApplication(), floating.class)
                .putExtra("list", Media.playlist()).putExtra("position", 1).putExtra("current", 1500L);
    }

    VideoPlayer_Activity player() throws Exception {
        return Media.openPlayer(Media.playlistAt1());
    }

    /**
     * The overlay-permission screen must be started for result with request code 2084 and a
     * package: URI naming this app; both the first request and the retry from the refusal dialog
     * are checked with it.
     */
    void assertOverlaySettings(ShadowActivity.IntentForResult request) {
        assertEquals(2084, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(Uri.parse("package:videoplayer.allformat.videoplayer"), request.intent.getData());
    }

    @Test
    public void withoutTheOverlayPermissionItIsAskedForAndARefusalCloses() throws Exception {
        VideoPlayer_Activity player = player();
        player.popupButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(player).getNextStartedActivityForResult();
        assertOverlaySettings(request);

        // The settings screen comes back cancelled while the overlay permission is still off,
        // which must show the refusal dialog and finish the player.
        shadowOf(player).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle().toString());
        assertTrue(player.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks reach their listener through a main-looper message, so the
        // looper is idled before looking for the second settings request.
        shadowOf(Looper.getMainLooper()).idle();
        assertOverlaySettings(shadowOf(player).getNextStartedActivityForResult());
    }

    @Test
    public void aPermissionGrantedInTheSettingsStartsThePopup() throws Exception {
        VideoPlayer_Activity player = player();
        player.popupButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(player).getNextStartedActivityForResult();
        // The permission is turned on while settings is open, yet the result stays
        // RESULT_CANCELED, so the service starting shows the player rechecks the permission itself
        // rather than trusting the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(player).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(floating.class.getName(), started.getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void withThePermissionTheServicePlaysTheCurrentVideo() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        VideoPlayer_Activity player = player();
        // Moving to index 1 at 700 ms means the extras checked below must come from the player's
        // live state, not from the intent that opened it.
        player.player.seekTo(1, 700);
        player.popupButton.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(floating.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
        assertEquals(700, started.getLongExtra("current", -1));
        assertEquals(3, ((List<?>) started.getSerializableExtra("list")).size());
        assertTrue(player.isFinishing());
    }

    ServiceController<floating> start() throws InterruptedException {
        // startCommand(0, 1) delivers the popup intent with no flags and start id 1. settle then
        // waits until the service's player reports a duration, so the media is prepared before any
        // test reads position or item count.
        ServiceController<floating> controller = Robolectric.buildService(floating.class, popup).create().startCommand(0, 1);
        floating service = controller.get();
        settle(() -> service.player.getDuration() > 0);
        return controller;
    }

    /**
     * Views the service has added to its WindowManager, as Robolectric's window manager shadow
     * records them.
     */
    static List<View> windowViews(floating service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
    }

    /**
     * One gesture on the player view: a down at (200, 200), then a single move dx pixels to the
     * right 10 ms later, with no up event.
     */
    void drag(floating service, float dx) {
        long t = SystemClock.uptimeMillis();
        service.playerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        service.playerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx, 200, 0));
    }

    @Test
    public void theFloatingWindowPlaysFromThePositionAndMovesWithTheFinger() throws Exception {
        floating service = start().get();
        assertTrue(windowViews(service).contains(service.popupView));
        assertEquals(1, service.player.getMediaItemCount());
        assertTrue(service.player.getCurrentPosition() >= 1500);
        assertTrue(service.player.getPlayWhenReady());

        // Two separate gestures of 100 and 30 pixels must leave the window at x 130. So each drag
        // moves it on from where the last one left it.
        drag(service, 100);
        drag(service, 30);
        assertEquals(130, ((WindowManager.LayoutParams) service.popupView.getLayoutParams()).x);
    }

    @Test
    public void fullScreenReturnsToThePlayerAtTheSameVideoAndPosition() throws Exception {
        floating service = start().get();
        service.popupView.findViewById(R.id.full).performClick();
        Intent back = nextStarted();
        assertEquals(VideoPlayer_Activity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("position", -1));
        assertEquals(3, ((List<?>) back.getSerializableExtra("list")).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Opening the player with the intent the popup sent must land on index 1 and keep at least
        // the 1500 ms the popup started from.
        VideoPlayer_Activity player = Media.openPlayer(back);
        assertEquals(1, player.player.getCurrentWindowIndex());
        assertTrue(player.player.getCurrentPosition() >= 1500);
    }

    @Test
    public void closeStopsTheServiceAndRemovesTheWindow() throws Exception {
        ServiceController<floating> controller = start();
        floating service = controller.get();
        service.popupView.findViewById(R.id.close).performClick();
        assertFalse(service.player.getPlayWhenReady());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The window is checked only after onDestroy, since the close click alone just pauses
        // playback and stops the service.
        controller.destroy();
        assertFalse(windowViews(service).contains(service.popupView));
        assertTrue(Media.released(service.player));
    }

    @Test
    public void aSecondStartReplacesTheWindowAndThePlayer() throws Exception {
        floating service = start().get();
        SimpleExoPlayer firstPlayer = service.player;
        // The same service instance is started again at index 2 from the beginning; popup is
        // rebuilt in setUp, so this change stays inside this test.
        popup.putExtra("position", 2).putExtra("current", 0L);
        // The second start must leave exactly one window view, the new one, and release the first
        // player before the new one is prepared.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(popup, 0, 2));
        assertEquals(List.of(service.popupView), windowViews(service));
        assertTrue(Media.released(firstPlayer));
        settle(() -> service.player.getDuration() > 0);
        assertTrue(service.player.getCurrentMediaItem().playbackProperties.uri.getPath().endsWith("clip2.mp4"));
    }
}
