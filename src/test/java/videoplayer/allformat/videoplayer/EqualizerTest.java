/*
 * Checks the equalizer in two places under Robolectric: the standalone Equalizer_Activity, which
 * plays a looping clip and builds band controls on its audio session, and the player's equalizer
 * button, which shows the fragment as a dialog on the player's session or a toast when there is no
 * session. The shadow registered in the class config supplies the level range and band levels, so
 * a band's seek bar maps to real millibel values.
 */
package videoplayer.allformat.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Optional;

import lib.audio.equalizer.EqualizerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import videoplayer.allformat.videoplayer.Activity.Equalizer_Activity;
import videoplayer.allformat.videoplayer.Activity.VideoPlayer_Activity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.EqualizerWithRange.class)
public class EqualizerTest {
    /**
     * Robolectric's Equalizer, with a band level range of -1500..1500 mB and a level for each band,
     * as a device reports them.
     */
    @Implements(Equalizer.class)
    public static class EqualizerWithRange extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The request's first byte selects the parameter; the range answer packs the minimum
            // and maximum shorts in that order.
            if (parameter.get(0) == Equalizer.PARAM_LEVEL_RANGE) {
                return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                        AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
            }
            if (parameter.get(0) == Equalizer.PARAM_BAND_LEVEL) {
                // Every band reports level 0, the middle of the range.
                return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
            }
            return super.getDefaultParameter(parameter);
        }
    }

    @Before
    public void setUp() {
        Media.setUp();
        // Registers a 1000 ms clip with no preparation delay for the screen's raw resource, so the
        // shadowed MediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://videoplayer.allformat.videoplayer/"
                + R.raw.lenka), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void theEqualizerScreenPlaysItsLoopAndSetsTheBands() {
        ActivityController<Equalizer_Activity> controller = Robolectric.buildActivity(Equalizer_Activity.class).setup();
        Equalizer_Activity activity = controller.get();
        assertTrue(activity.mediaPlayer.isPlaying() && activity.mediaPlayer.isLooping());
        EqualizerFragment fragment = (EqualizerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.eqFrame);
        assertEquals(activity.mediaPlayer.getAudioSessionId(), fragment.audioSessionId);
        ViewGroup bands = (ViewGroup) fragment.getView();
        // The fragment's view holds two children per band, so band 1's seek bar sits at index 3.
        assertEquals(2 * fragment.equalizer.getNumberOfBands(), bands.getChildCount());
        assertTrue(Media.shown(bands.getChildAt(bands.getChildCount() - 1)));
        ((SeekBar) bands.getChildAt(3)).setProgress(2000);
        // Progress 2000 on a bar that starts at the range minimum gives -1500 + 2000 = 500 mB for
        // band 1.
        assertEquals(500, fragment.equalizer.getBandLevel((short) 1));

        // Pausing must stop the looping playback, and back must finish the screen.
        controller.pause();
        assertFalse(activity.mediaPlayer.isPlaying());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePlayersEqualizerButtonShowsTheEqualizerOnItsSession() throws Exception {
        VideoPlayer_Activity player = Media.openPlayer(Media.playlistAt1());
        player.player.setAudioSessionId(42);
        player.equalizerButton.performClick();
        // show() commits its fragment transaction later, so the main looper runs before the
        // fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        EqualizerFragment fragment = (EqualizerFragment) player.getSupportFragmentManager().findFragmentByTag("eq");
        assertEquals(42, fragment.audioSessionId);
        assertTrue(fragment.getDialog().isShowing());
        assertEquals(2 * fragment.equalizer.getNumberOfBands(), ((ViewGroup) fragment.getView()).getChildCount());

        // A device may give the player no session: the player then has nothing to equalize. Its
        // setter asks for a new session instead of taking 0, so the field is set directly.
        Field session = SimpleExoPlayer.class.getDeclaredField("audioSessionId");
        session.setAccessible(true);
        session.setInt(player.player, 0);
        // With session 0 the button shows a toast instead of the equalizer.
        player.equalizerButton.performClick();
        assertEquals("No Sound", ShadowToast.getTextOfLatestToast());
    }
}
