/*
 * Plays one video from a passed list in an overlay window drawn over other apps, resuming from a
 * given time. Each start intent inflates a new popup, adds it to the window manager, builds a
 * fresh ExoPlayer and seeks it to the passed time. popupView, player and windowManager are kept in
 * fields so the next start, onDestroy and the close listener all reach the live ones. Close pauses
 * playback and stops the service, and onDestroy then tears down the window and the player.
 */
package videoplayer.allformat.videoplayer.Services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

import app.floating.FloatingTouchListener;
import app.floating.PlayClickListener;

import app.model.MediaItem;

import videoplayer.allformat.videoplayer.R;

public class floating extends Service {

    public int layoutType;

    public View popupView;

    public WindowManager windowManager;

    public SimpleExoPlayer player;

    public PlayerView playerView;

    public int position;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A start for another video replaces the window and the player of the one before.
        if (popupView != null) {
            windowManager.removeView(popupView);
            player.release();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.popup_window, null);

        // From Android O (API 26) on, overlay windows must use TYPE_APPLICATION_OVERLAY, while
        // earlier releases use TYPE_PHONE.
        layoutType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // WRAP_CONTENT sizes the window to the inflated layout, and FLAG_NOT_FOCUSABLE keeps key
        // input going to the app underneath rather than to the popup.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Set the gravity and initial position of the popup window
        params.gravity = Gravity.CENTER;
        // With CENTER gravity, x and y are offsets from the screen centre, so the popup starts 100
        // pixels off the middle vertically.
        params.x = 0;
        params.y = 100;

        // windowManager is assigned only here, so the replacement branch above and onDestroy
        // depend on an earlier start having run; the popupView null checks cover that.
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        windowManager.addView(popupView, params);

        // Touch listener on the player view, given the popup window's layout params
        View dragHandle = popupView.findViewById(R.id.player_view);
        FloatingTouchListener touchListener = new FloatingTouchListener(this, params);
        dragHandle.setOnTouchListener(touchListener);


        // The intent must carry a "list" extra holding more than position items, because
        // list.get(position) below needs it; position and current default to 0.
        position = intent.getIntExtra("position", 0);
        List<MediaItem> list = (List<MediaItem>) intent.getSerializableExtra("list");
        long current = intent.getLongExtra("current", 0);

        playerView = popupView.findViewById(R.id.player_view);

        // A new player is built on every start, since any previous one was released above.
        player = new SimpleExoPlayer.Builder(getBaseContext(),
                new DefaultRenderersFactory(getBaseContext()))
                .setTrackSelector(new DefaultTrackSelector())
                .setLoadControl(new DefaultLoadControl()).build();


        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getBaseContext(), Util.getUserAgent(getBaseContext(),
                        getBaseContext().getString(R.string.app_name)));
        DefaultExtractorsFactory extractorsFactory =
                new DefaultExtractorsFactory();

        // Only the item at position is prepared, so position 2 plays the third entry's path,
        // parsed as a URI.
        Uri videoUri = Uri.parse(list.get(position).path);
        ProgressiveMediaSource videoSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(videoUri);

        playerView.setPlayer(player);
        // Passing resetPosition true starts the player from its default position, so the seekTo
        // must come after prepare or the reset would discard it.
        player.prepare(videoSource, true, true);
        player.setPlayWhenReady(true);

        // current is in milliseconds, the unit seekTo takes.
        player.seekTo(current);
        // RESIZE_MODE_FIT scales the video to fit inside the view while keeping its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        popupView.findViewById(R.id.close).setOnClickListener(new CloseListener());
        // The full button receives the whole list, not just the item that is playing.
        popupView.findViewById(R.id.full).setOnClickListener(new PlayClickListener(this, list));

        // Without its intent's list there is nothing to play, so the system is not to restart the
        // service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service runs only through start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // popupView is null when onStartCommand never ran, and then there is nothing to remove or
        // release.
        if (popupView != null) {
            windowManager.removeView(popupView);
            player.release();
        }
    }

    /**
     * Stopping the service leads to onDestroy, which removes the overlay and releases the player.
     */
    public class CloseListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // Pausing first stops sound at once, before the destroy path releases the player.
            player.setPlayWhenReady(false);
            stopSelf();
        }
    }
}
