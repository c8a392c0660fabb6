/*
 * Plays either a serialized list of local videos or a single URI handed in by another app, full
 * screen, with touch gestures for seeking, volume and brightness. onCreate reads the list, start
 * index and start offset from the intent, builds one concatenated source, seeks to the chosen
 * item, and routes every control button to the single onClick and every touch on the player view
 * to a GestureDetector. The index currentIndex is shared by the next and previous buttons and by
 * PlayerEventListener, which resynchronises it when the player moves to another item on its own.
 * Speed and brightness are read back from preferences in onCreate and written whenever the user
 * changes them; the lock and repeat flags are written there too. Leaving goes through
 * onBackPressed, which releases the player and then either hands off to the application object or
 * finishes.
 */
package videoplayer.allformat.videoplayer.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.PlaylistAdapter;
import app.media.core.ads.AdCounter;
import app.model.MediaItem;
import app.loader.SettingsPrefs;

import lib.audio.equalizer.EqualizerFragment;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import videoplayer.allformat.videoplayer.Common_Ads.Live_BaseApplication;
import videoplayer.allformat.videoplayer.R;
import videoplayer.allformat.videoplayer.Services.floating;

/**
 * The activity is its own click listener, so every button registered in onCreate reaches onClick,
 * which tells them apart by comparing the clicked view with each field.
 */
public class VideoPlayer_Activity extends AppCompatActivity implements View.OnClickListener
{
    // .....variables for playing video
    public SimpleExoPlayer player;
    /**
     * Field comments below describe how each value is set and used by the handlers in this class.
     */
    public PlayerView playerView;
    public TextView titleText;
    public ImageButton backButton;
    public AudioManager audioManager;
    /**
     * Upper bound of the music stream volume, read once in onCreate; volume drags scale the
     * dragged share of the view height by it and clamp to it.
     */
    public int maxVolume;
    /**
     * Pixel length behind the title width, picked in onCreate from the orientation at that moment
     * (height in landscape, width in portrait) and reused unchanged by onConfigurationChanged.
     */
    public int screenSize;
    public DisplayMetrics displayMetrics;
    /**
     * Null when the activity was opened with only a data URI; then the playlist has one source and
     * the title comes from that URI.
     */
    public List<MediaItem> mediaList;
    /**
     * Taken from mediaList.size() inside the try in onCreate, so it stays 0 when no list arrived;
     * the next button finishes the activity once currentIndex reaches it.
     */
    public int playlistSize;
    /**
     * Window index of the item on screen; changed by the next and previous buttons and by the
     * player's own transitions through PlayerEventListener.
     */
    public int currentIndex;
    public ImageButton shareButton;
    public ImageButton repeatButton;
    public boolean isPaused = false;
    /**
     * Window brightness from 0 to 1, restored from last_brightness and 0.5 when nothing is saved
     * yet.
     */
    public float brightness;
    /**
     * Speed factor saved as last_speed, 1.0 by default; it is only read in onCreate, since
     * setPlaybackSpeed updates the player and preferences directly.
     */
    public float currentSpeed;
    public ImageButton lockButton;
    public ImageButton cropButton;
    public ImageButton unlockButton;
    /**
     * While true, drags neither seek nor change volume or brightness, and back does nothing;
     * onPause clears it through toggleLock.
     */
    public boolean locked = false;
    public ImageButton rotateButton;
    public ImageButton popupButton;
    public ImageButton equalizerButton;
    public ImageButton nextButton;
    public ImageButton prevButton;
    public WindowManager.LayoutParams windowParams;
    public TextView captionText;
    public TextView speedText;
    public BottomSheetDialog playlistDialog;
    public PlaybackParameters playbackParameters;
    public Timer timer;
    /**
     * Raised once a minute by CounterTask and capped at 2.
     */
    public int hideCounter = 0;
    public Live_BaseApplication baseApplication;
    // .........variables for controler
    public ImageView volumeIcon;
    public ImageView brightnessIcon;
    public TextView volumeText;
    public TextView brightnessText;
    public TextView fastForwardText;
    public TextView fastForwardAllText;
    public TextView fastForwardTargetText;
    public LinearLayout brightnessBox;
    public LinearLayout volumeBox;
    public LinearLayout fastForwardBox;
    /**
     * Mirrors the PlayerView resize mode so the crop button knows which mode comes next; it starts
     * at FIT.
     */
    public int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    /**
     * -1 means no brightness drag is in progress; the first left-side vertical scroll stores the
     * starting window brightness here and ACTION_UP resets it.
     */
    public float gestureBrightness = -1;
    /**
     * -1 means no volume drag is in progress; the first right-side vertical scroll stores the
     * starting stream volume here and ACTION_UP resets it.
     */
    public int startVolume = -1;
    /**
     * Speed in percent, e.g. 1.25x is 125; created afresh each time the speed dialog opens and
     * shared by both of its step listeners.
     */
    public AtomicInteger speedPercent;
    /**
     * Number shown inside the speed dialog; it only exists once the dialog has been opened, and
     * setPlaybackSpeed writes to it.
     */
    public TextView dialogSpeedText;

    /**
     * Keeps the title and currentIndex in step with the player when it moves to another playlist
     * window without a button press, for example when one item ends and the next begins.
     */
    public class PlayerEventListener implements Player.EventListener
    {
        @Override
        public void onLoadingChanged(boolean isLoading)
        {
        }

        @Override
        public void onPositionDiscontinuity(int reason)
        {
            // Discontinuities also come from seeks inside one item, so only a change of window
            // index updates the title and closes the playlist sheet.
            int latestWindowIndex = player.getCurrentWindowIndex();
            if (latestWindowIndex != currentIndex)
            {
                currentIndex = latestWindowIndex;
                titleText.setText(mediaList.get(latestWindowIndex).name);
                playlistDialog.dismiss();
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
        {
        }

        @Override
        public void onSeekProcessed()
        {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
        {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // Both branches come down to isPaused = !playWhenReady; buffering while playWhenReady
            // is true still counts as not paused.
            if (playWhenReady && playbackState == ExoPlayer.STATE_READY)
                isPaused = false;
            else
                isPaused = !playWhenReady;
        }

        @Override
        public void onPlayerError(ExoPlaybackException error)
        {
            // Stopping without a reset leaves the player idle with its playlist and position kept,
            // so a failed item does not tear the list down.
            player.stop(false);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
        {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode)
        {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled)
        {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature and the fullscreen flag are set before setContentView, because window
        // features cannot be requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        // The cast throws unless the application object is a Live_BaseApplication; the reference
        // is used later for the hand-off when leaving.
        baseApplication = (Live_BaseApplication) getApplicationContext();

        playerView = findViewById(R.id.player_view);
        titleText = findViewById(R.id.title);
        rotateButton = findViewById(R.id.rotate);
        lockButton = findViewById(R.id.lock);
        unlockButton = findViewById(R.id.unlock);
        cropButton = findViewById(R.id.exo_crop);
        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.share);
        captionText = findViewById(R.id.text);
        speedText = findViewById(R.id.pspeed);
        repeatButton = findViewById(R.id.repeat);
        popupButton = findViewById(R.id.popup);
        equalizerButton = findViewById(R.id.equalizer);
        nextButton = findViewById(R.id.next);
        prevButton = findViewById(R.id.prev);
        volumeIcon = findViewById(R.id.app_video_volume_icon);
        brightnessIcon = findViewById(R.id.app_video_brightness_icon);
        brightnessText = findViewById(R.id.app_video_brightness);
        fastForwardText = findViewById(R.id.app_video_fastForward);
        fastForwardAllText = findViewById(R.id.app_video_fastForward_all);
        fastForwardTargetText = findViewById(R.id.app_video_fastForward_target);
        volumeText = findViewById(R.id.app_video_volume);
        brightnessBox = findViewById(R.id.app_video_brightness_box);
        fastForwardBox = findViewById(R.id.app_video_fastForward_box);
        volumeBox = findViewById(R.id.app_video_volume_box);

        try
        {
            // position is the playlist index and list the serialized playlist; both are missing
            // when another app opens a single URI, which leaves index 0 and mediaList null.
            currentIndex = getIntent().getIntExtra("position", 0);
            mediaList = (List<MediaItem>) getIntent().getSerializableExtra("list");
            playlistSize = mediaList.size();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // ......Lock the activity in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Sensor landscape lets the device turn between both landscape sides instead of fixing
            // one.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        brightness = SettingsPrefs.getInstance(this).prefs.getFloat("last_brightness", 0.5F);
        Log.v("brightnessv", brightness + "");

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentSpeed = SettingsPrefs.getInstance(this).prefs.getFloat("last_speed", 1.0F);

        // Real metrics count the whole panel, system bar areas included, and are measured in the
        // orientation the activity was created in.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics = new DisplayMetrics());
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        windowParams = getWindow().getAttributes();
        // Setting brightness on this window's attributes overrides it only while this window is
        // shown; the system brightness setting is not touched.
        windowParams.screenBrightness = brightness;
        getWindow().setAttributes(windowParams);

        player = new SimpleExoPlayer.Builder(getBaseContext(), new DefaultRenderersFactory(getBaseContext())).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();

        // The default data source factory reads file and content URIs as well as network ones, and
        // puts the app name into the user agent for the latter.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getBaseContext(), Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name)));
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The whole list is prepared, one source an item, and playback starts at the tapped one;
        // opened from another app, the source is the intent's data.
        ConcatenatingMediaSource playlistSource = new ConcatenatingMediaSource();
        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);
        // With no list the loop bound is 1, so exactly one source is built from the intent data.
        for (int i = 0; i < (mediaList != null ? mediaList.size() : 1); i++)
        {
            Uri videoUri = mediaList != null ? Uri.parse(mediaList.get(i).path) : getIntent().getData();
            playlistSource.addMediaSource(sourceFactory.createMediaSource(videoUri));
        }

        // resetPosition and resetState are both true, so the seekTo that follows alone decides
        // which item and offset playback starts at.
        player.prepare(playlistSource, true, true);
        // current is a millisecond offset into the start item and defaults to 0, the item's
        // beginning.
        player.seekTo(currentIndex, getIntent().getLongExtra("current", 0));
        playerView.setPlayer(player);

        // The playlist sheet is built once here and only shown when the title is tapped; its
        // adapter is given the same list and player the activity uses.
        playlistDialog = new BottomSheetDialog(this);

        View view = getLayoutInflater().inflate(R.layout.playlist_sheet, null);
        RecyclerView recyclerView = view.findViewById(R.id.r1);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Scrolls the sheet so the starting item is in view the first time it opens.
        layoutManager.scrollToPosition(currentIndex);
        PlaylistAdapter adapter = new PlaylistAdapter(this, mediaList, player);
        recyclerView.setAdapter(adapter);
        playlistDialog.setContentView(view);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);
        // Formatting the float with %s prints labels such as 1.0X or 1.25X.
        speedText.setText(String.format("%sX", currentSpeed));
        // The second argument is pitch, kept at 1 so a speed change does not shift the pitch.
        player.setPlaybackParameters(new PlaybackParameters(currentSpeed, 1));



        // ......Set the titleText....
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // In portrait the title gets a seventh of the width, e.g. 1080 px wide gives 154 px.
            screenSize = displayMetrics.widthPixels;
            ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
            layoutParams.width = screenSize / 7;
            titleText.setLayoutParams(layoutParams);
        }
        else
        {
            // In landscape the height is the short side, and the title is given that many pixels,
            // e.g. 1080 px.
            screenSize = displayMetrics.heightPixels;
            ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
            layoutParams.width = screenSize;
            titleText.setLayoutParams(layoutParams);
        }

        if (mediaList != null)
        {
            titleText.setText(mediaList.get(currentIndex).name);
            // Only with a list does tapping the title open the playlist sheet, since there is
            // nothing to list otherwise.
            titleText.setOnClickListener(this);
        }
        else
        {
            String name = "";
            // The scheme decides how the name is found: the last path segment for file URIs, the
            // provider's DISPLAY_NAME for content URIs, and empty text for any other scheme.
            String scheme = getIntent().getData().getScheme();
            if (scheme.equals("file"))
            {
                name = getIntent().getData().getLastPathSegment();
            }
            else if (scheme.equals("content"))
            {
                Cursor cursor = getContentResolver().query(getIntent().getData(), null, null, null, null);
                // moveToFirst is false on an empty result, which leaves the name empty.
                if (cursor != null && cursor.moveToFirst())
                {
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
                if (cursor != null)
                    cursor.close();
            }
            titleText.setText(name);
        }

        // ......Add listener to change title when song changes
        player.addListener(new PlayerEventListener());

        // ........This is for listener of controller etc...........
        final GestureDetector detector = new GestureDetector(this, new GestureListener());
        playerView.setClickable(true);
        playerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // When the detector consumes an event, handling ends here; otherwise the raw
                // action is checked so that lifting the finger can end a drag.
                if (detector.onTouchEvent(motionEvent))
                    return true;

                // Masking strips the pointer index bits, so multi-touch variants compare as plain
                // actions.
                int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_UP)
                {
                    // Resetting to -1 makes the next drag read volume and brightness afresh
                    // instead of continuing from this drag's starting levels.
                    startVolume = -1;
                    gestureBrightness = -1;
                    brightnessBox.setVisibility(View.GONE);
                    volumeBox.setVisibility(View.GONE);
                    fastForwardBox.setVisibility(View.GONE);
                }
                // Returning false leaves the event to the view's own handling.
                return false;
            }
        });
        timer = new Timer();
        // First tick after one minute, then once a minute until finish or onDestroy cancels the
        // timer.
        timer.scheduleAtFixedRate(new CounterTask(), 60000, 60000);
    }

    /**
     * Runs on the Timer's own background thread, not the main thread.
     */
    public class CounterTask extends TimerTask
    {
        @Override
        public void run()
        {
            if (hideCounter < 2)
                hideCounter++;
        }
    }

    /**
     * Unlock path: flips locked and makes the four control groups visible again while hiding the
     * unlock button, the reverse of the lockButton branch in onClick.
     */
    public final void toggleLock()
    {
        locked = !locked;
        findViewById(R.id.bottom_control).setVisibility(View.VISIBLE);
        findViewById(R.id.center_left_control).setVisibility(View.VISIBLE);
        findViewById(R.id.top_control).setVisibility(View.VISIBLE);
        findViewById(R.id.center_right_control).setVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.INVISIBLE);
        SettingsPrefs.getInstance(getApplicationContext()).prefs.edit().putBoolean("lock", false).apply();
    }

    @Override
    public void onBackPressed()
    {

        // Back does nothing while the screen is locked.
        if (!locked)
        {
            // The player is released before either exit path, so nothing may use it after this
            // point.
            player.release();
            // An ad is shown every time the counter reaches the threshold; otherwise the screen just closes
            if (++AdCounter.count >= 1)
            {
                // Reached unless the counter was negative, because the increment lifts 0 to 1; the
                // application receives this activity and the code 2, and the counter is then
                // zeroed.
                baseApplication.showAdOrProceed(null, this, 2);
                AdCounter.count = 0;
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * Compares the clicked view with each control field in turn; one branch runs per click.
     */
    @Override
    public void onClick(View view)
    {
        if (view == backButton)
        {
            onBackPressed();
        } else if (view == titleText)
        {
            playlistDialog.show();
        } else if (view == shareButton)
        {

            // Sharing needs mediaList; the file path is turned into a content URI through the
            // FileProvider authority, which must match a provider declared for this app or
            // getUriForFile throws.
            File file = new File(mediaList.get(currentIndex).path);
            Uri uri = FileProvider.getUriForFile(this, "videoplayer.allformat.videoplayer.provider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
            // Playback stops and the activity finishes right after the chooser starts, so sharing
            // ends the viewing session.
            player.stop(false);
            finish();
        } else if (view == lockButton)
        {
            // Locking hides the four control groups and leaves only the unlock button; the drag
            // handlers check locked and do nothing while it is true.
            locked = !locked;
            findViewById(R.id.bottom_control).setVisibility(View.INVISIBLE);
            findViewById(R.id.center_left_control).setVisibility(View.INVISIBLE);
            findViewById(R.id.top_control).setVisibility(View.INVISIBLE);
            findViewById(R.id.center_right_control).setVisibility(View.INVISIBLE);
            unlockButton.setVisibility(View.VISIBLE);
            SettingsPrefs.getInstance(getApplicationContext()).prefs.edit().putBoolean("lock", true).apply();
        } else if (view == nextButton)
        {
            // The index is raised first and checked after; with 5 items, pressing next on index 4
            // gives 5, which is not below 5, so playback stops and the activity finishes.
            currentIndex++;
            if (currentIndex < playlistSize)
            {

                titleText.setText(mediaList.get(currentIndex).name);
                player.setPlayWhenReady(true);
                // Seeking with a window index jumps to the start of that playlist item;
                // setPlayWhenReady just before makes it play at once even if it was paused.
                player.seekTo(currentIndex, 0);
            } else
            {
                player.stop(false);
                finish();
            }

        } else if (view == prevButton)
        {
            // On the first item the index would become -1, so it is put back to 0 and that item
            // restarts from the beginning.
            currentIndex--;
            if (currentIndex >= 0)
            {

                titleText.setText(mediaList.get(currentIndex).name);
                player.setPlayWhenReady(true);
                player.seekTo(currentIndex, 0);
            } else
            {
                currentIndex = 0;
                player.setPlayWhenReady(true);
                player.seekTo(currentIndex, 0);
            }

        } else if (view == unlockButton)
        {
            toggleLock();
        } else if (view == cropButton)
        {
            // Cycles FIT → FILL → ZOOM → FIT.
            if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT)
            {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                cropButton.setImageResource(R.drawable.fit);
            } else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FILL)
            {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                cropButton.setImageResource(R.drawable.zoom);
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
            } else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
            {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                cropButton.setImageResource(R.drawable.full);
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
            }

        } else if (view == speedText)
        {
            // A new speed dialog is built on every tap; its two buttons share speedPercent, which
            // starts from the saved speed, e.g. 1.5 gives 150.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.playback_dialog);
            // Full width, content height, centred, and a transparent window background so only the
            // layout's own background shows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageButton decrease = dialog.findViewById(R.id.sdown);
            ImageButton increase = dialog.findViewById(R.id.sup);
            dialogSpeedText = dialog.findViewById(R.id.dspeed);
            // Read from preferences rather than currentSpeed, because setPlaybackSpeed updates the
            // preference and the player but not that field.
            speedPercent = new AtomicInteger((int) (SettingsPrefs.getInstance(this).prefs.getFloat("last_speed", 1.0F) * 100));
            dialogSpeedText.setText(Integer.toString(speedPercent.get()));
            decrease.setOnClickListener(new SpeedDecreaseListener());
            increase.setOnClickListener(new SpeedIncreaseListener());
            dialog.show();
        } else if (view == repeatButton)
        {
            // The repeat flag is read from the package-named preference file, true when absent,
            // and written back through SettingsPrefs.setStarted.
            SharedPreferences prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);
            boolean started = prefs.getBoolean("start", true);
            // True switches repeat off, restores the normal next and previous icons and makes them
            // clickable; false repeats the current item and makes next and previous unclickable;
            // each branch saves the opposite flag.
            if (started)
            {
                repeatButton.setImageResource(R.drawable.repeat);
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
                nextButton.setImageResource(R.drawable.next);
                prevButton.setImageResource(R.drawable.previous);
                nextButton.setClickable(true);
                prevButton.setClickable(true);
                SettingsPrefs.setStarted(getApplicationContext(), false);
            } else
            {
                repeatButton.setImageResource(R.drawable.repeatone);
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
                nextButton.setImageResource(R.drawable.next1);
                prevButton.setImageResource(R.drawable.previous1);
                prevButton.setClickable(false);
                nextButton.setClickable(false);
                SettingsPrefs.setStarted(getApplicationContext(), true);
            }
        } else if (view == rotateButton)
        {
            // The other orientation is requested; landscape uses the sensor so either side works,
            // while portrait is fixed upright.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (view == popupButton)
        {
            // From Android 6 on, drawing over other apps needs this permission; the settings
            // screen is opened with request code 2084 and onActivityResult continues from there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext()))
            {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 2084);
                return;
            }

            launchFloatingPlayer();

        } else if (view == equalizerButton)
        {
            // 0 is the player's unset audio session id, e.g. before any audio has been rendered,
            // so the equalizer would have nothing to attach to.
            int audioSessionId = player.getAudioSessionId();
            Log.v("sessionId", audioSessionId + "");
            if (audioSessionId == 0)
                Toast.makeText(this, "No Sound", Toast.LENGTH_SHORT).show();
            else
            {
                // The colours are static fields of EqualizerFragment, so they are set before the
                // fragment is made and hold for every instance.
                EqualizerFragment.primaryColor = ContextCompat.getColor(this, R.color.primaryColor);
                EqualizerFragment.textColor = ContextCompat.getColor(this, R.color.textColor);
                EqualizerFragment.secondaryColor = ContextCompat.getColor(this, R.color.secondaryColor);
                Bundle arguments = new Bundle();
                EqualizerFragment fragment = new EqualizerFragment();
                // The session id goes in through a field; the arguments bundle stays empty.
                fragment.audioSessionId = audioSessionId;
                fragment.setArguments(arguments);
                fragment.show(getSupportFragmentManager(), "eq");
            }
        }
    }

    /**
     * Only request code 2084, the overlay permission request, is handled here; any other code goes
     * to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != 2084)
        {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // The settings screen returns no result, so the permission itself is read again. Without
        // it, the permission dialog is shown and the screen behind it closes.
        if (Settings.canDrawOverlays(getApplicationContext()))
        {
            launchFloatingPlayer();
            return;
        }

        // The settings button reopens the permission screen with the same code, so its result
        // comes back here; cancel just closes the dialog.
        new AlertDialog.Builder(this).setTitle("Need Permissions").setMessage(
                "This app needs permission to use this feature. You can grant them in app settings.").setPositiveButton(
                "GOTO SETTINGS", new SettingsClickListener()).setNegativeButton("Cancel", new CancelClickListener()).show();
        finish();
    }

    public class CancelClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.cancel();
        }
    }

    /**
     * Routes the dialog's positive button to openOverlaySettings.
     */
    public class SettingsClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick(final DialogInterface dialog, int which)
        {
            openOverlaySettings(dialog);
        }
    }

    /**
     * Cancels the dialog and starts the overlay permission screen with code 2084, so
     * onActivityResult checks the permission again when it returns.
     */
    public void openOverlaySettings(DialogInterface dialog)
    {
        dialog.cancel();
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));

        startActivityForResult(intent, 2084);
    }

    /**
     * Reapplies the title width rule from onCreate, full screenSize in landscape and a seventh in
     * portrait, with screenSize kept as first measured.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
            layoutParams.width = screenSize;
            titleText.setLayoutParams(layoutParams);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
            layoutParams.width = screenSize / 7;
            titleText.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);
        prefs.getBoolean("start", true);
    }

    /**
     * Turns drags on the player view into seeking, volume or brightness changes, and every
     * touch-down into a show or hide of the controller.
     */
    public class GestureListener implements GestureDetector.OnGestureListener
    {
        public boolean newGesture;
        public boolean horizontal;
        public boolean rightSide;
        public long startPosition;
        /**
         * 0 or 1, flipped on every touch-down, including the one that starts a drag.
         */
        public int tapToggle = 0;

        @Override
        public boolean onDown(MotionEvent e)
        {
            newGesture = true;
            // Every press flips controller visibility, so starting a drag also shows or hides the
            // controls.
            if (tapToggle == 0)
            {
                tapToggle = 1;
                playerView.showController();
            } else
            {
                tapToggle = 0;
                playerView.hideController();
            }
            // This true result makes the touch listener return true for ACTION_DOWN, which keeps
            // the rest of the gesture coming to it.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            float startX = e1.getX();
            // e1 is the down event, so both displacements are totals since the finger went down; a
            // positive Y means the finger moved up and a positive X means it moved left.
            float displacementY = e1.getY() - e2.getY();
            float displacementX = e1.getX() - e2.getX();
            if (newGesture)
            {
                // Axis, side and start position are fixed by the first scroll event of each
                // gesture, because onDown sets newGesture. Later motion stays on the chosen axis
                // even if it turns.
                horizontal = Math.abs(distanceX) >= Math.abs(distanceY);
                // Touches starting on the right half of the player view drive volume, and the rest
                // drive brightness.
                rightSide = startX > playerView.getWidth() * 0.5f;
                startPosition = player.getCurrentPosition();
                newGesture = false;
            }
            if (horizontal)
            {
                if (!locked)
                {
                    // Each scroll event carries the whole drag so far, so it is measured from the
                    // position at the gesture's start.
                    long position = startPosition;
                    long duration = player.getDuration();
                    // A full-width drag seeks at most 100 seconds or the time left, whichever is
                    // less; e.g. at 30 s of 10 min, dragging right by half the width gives 50000
                    // ms and a target of 80 s.
                    long deltaMax = Math.min(100 * 1000, duration - position);
                    long delta = (long) (deltaMax * (-displacementX / playerView.getWidth()));
                    // A backward drag can reach past the start; it is clamped to 0 and delta set
                    // to minus the position, so the label shows exactly how far back playback
                    // went.
                    long finalPosition = delta + position;
                    if (finalPosition > duration)
                    {
                        finalPosition = duration;
                    } else if (finalPosition <= 0)
                    {
                        delta = -position;
                        finalPosition = 0;
                    }
                    // Drags worth less than a whole second show nothing and do not seek.
                    int seconds = (int) delta / 1000;
                    if (seconds != 0)
                    {
                        fastForwardBox.setVisibility(View.VISIBLE);
                        // Shows a label such as +50s or -12s, then target and total, e.g.
                        // 01:20/10:00.
                        fastForwardText.setText((seconds > 0 ? "+" + seconds : "" + seconds) + "s");
                        fastForwardTargetText.setText(formatTime(finalPosition) + "/");
                        fastForwardAllText.setText(formatTime(duration));
                        // Seeks on every scroll event while the total is at least a second, so
                        // playback follows the finger.
                        player.seekTo(finalPosition);
                    }
                }
            } else
            {
                if (!locked)
                {
                    // Share of the view height dragged, positive upward; e.g. a 540 px drag up on
                    // a 1080 px view gives 0.5.
                    float percent = displacementY / playerView.getHeight();
                    if (rightSide)
                    {
                        if (startVolume == -1)
                        {
                            // Captured once per drag, so each step sets the level from this start
                            // rather than adding to the last step.
                            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (startVolume < 0)
                                startVolume = 0;
                        }
                        // e.g. maxVolume 15, start 6 and percent 0.5 give 7 + 6 = 13; the next
                        // line clamps the result to 0..maxVolume.
                        final int targetVolume = (int) (percent * maxVolume) + startVolume;
                        int newVolume = targetVolume <= maxVolume ? (targetVolume < 0 ? 0 : targetVolume) : maxVolume;
                        // Flag 0 changes the volume without the system volume panel, since the
                        // activity shows its own box.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                        // e.g. 13 of 15 shows 86%, and 0 shows off with the muted icon.
                        int volumePercent = (int) (newVolume * 1.0 / maxVolume * 100);
                        String volume = volumePercent + "%";
                        if (volumePercent == 0)
                            volume = "off";
                        volumeIcon.setImageResource(volumePercent == 0 ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp);
                        brightnessBox.setVisibility(View.GONE);
                        volumeBox.setVisibility(View.VISIBLE);
                        volumeText.setVisibility(View.VISIBLE);
                        volumeText.setText(volume);
                    } else
                    {
                        if (gestureBrightness < 0)
                        {
                            // Window brightness is negative when it follows the system, so an
                            // unset or zero value starts from 0.5 and a tiny positive one from
                            // 0.01.
                            gestureBrightness = getWindow().getAttributes().screenBrightness;
                            if (gestureBrightness <= 0)
                                gestureBrightness = 0.5f;
                            else if (gestureBrightness < 0.01f)
                                gestureBrightness = 0.01f;
                        }
                        brightnessBox.setVisibility(View.VISIBLE);
                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        // Adds the dragged share to the starting brightness and clamps it to
                        // 0.01..1; e.g. 0.5 with a quarter-height drag down gives 0.25, shown as
                        // 25%.
                        layoutParams.screenBrightness = gestureBrightness + percent;
                        if (layoutParams.screenBrightness > 1.0f)
                            layoutParams.screenBrightness = 1.0f;
                        else if (layoutParams.screenBrightness < 0.01f)
                            layoutParams.screenBrightness = 0.01f;
                        int brightnessPercent = (int) (layoutParams.screenBrightness * 100);
                        brightnessText.setText(brightnessPercent + "%");
                        getWindow().setAttributes(layoutParams);
                        // Saved on every scroll step, so onCreate restores the last level the user
                        // dragged to.
                        SettingsPrefs.getInstance(getApplicationContext()).prefs.edit().putFloat("last_brightness", layoutParams.screenBrightness).apply();
                    }
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            return false;
        }
    }

    /**
     * A locked screen is unlocked on pause, so the controls are visible when the activity returns.
     */
    @Override
    public void onPause()
    {
        if (locked)
        {
            toggleLock();
        }
        super.onPause();

    }

    /**
     * The timer is cancelled as soon as the activity finishes rather than in onDestroy; nulling it
     * makes the check there skip a second cancel.
     */
    @Override
    public void finish()
    {
        super.finish();
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        player.release();
    }

    /**
     * e.g. 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s and gives 01:02:05; under an hour the
     * hours are left out, as in 02:05.
     */
    public final String formatTime(long positionMillis)
    {
        int totalSeconds = (int) (positionMillis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Both step listeners read speedPercent when clicked, so they act on the value the open dialog
     * created.
     */
    public class SpeedDecreaseListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            decreaseSpeed(speedPercent);
        }
    }

    public class SpeedIncreaseListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            increaseSpeed(speedPercent);
        }
    }

    // Steps of 5 percent up to 100 and of 10 above it; a step that drops below 24 is undone
    public void decreaseSpeed(AtomicInteger percent)
    {
        // e.g. 25 becomes 20, below 24, and goes back to 25; 110 becomes 100, and the press after
        // that steps by 5 to 95.
        if (percent.get() <= 100)
        {
            percent.set(percent.get() - 5);
            if (percent.get() < 24)
            {
                percent.set(percent.get() + 5);
            }
        } else
        {
            percent.set(percent.get() - 10);
        }
        setPlaybackSpeed(percent.get());
    }

    // Steps of 5 percent below 100 and of 10 from there; a step that goes past 401 is undone
    public void increaseSpeed(AtomicInteger percent)
    {
        // e.g. 95 goes to 100 and then 110; 400 would become 410, past 401, so it stays at 400.
        if (percent.get() < 100)
            percent.set(percent.get() + 5);
        else
        {
            percent.set(percent.get() + 10);
            if (percent.get() > 401)
            {
                percent.set(percent.get() - 10);
            }
        }
        setPlaybackSpeed(percent.get());
    }

    public final void setPlaybackSpeed(final int percent)
    {
        // One percent value drives the dialog number, the speed label, the player and the saved
        // speed; e.g. 125 becomes 1.25X.
        dialogSpeedText.setText(Integer.toString(percent));
        float speed = (float) percent / 100f;
        speedText.setText(String.format("%sX", speed));
        playbackParameters = new PlaybackParameters(speed, 1);
        player.setPlaybackParameters(playbackParameters);
        SettingsPrefs.getInstance(getApplicationContext()).prefs.edit().putFloat("last_speed", speed).apply();

    }

    /**
     * Passes the list, index and millisecond position under the same keys onCreate reads, starting
     * the floating service with them; the position is read before onBackPressed releases the
     * player.
     */
    public final void launchFloatingPlayer()
    {
        Intent intent = new Intent(this, floating.class);
        intent.putExtra("position", currentIndex);
        intent.putExtra("list", (Serializable) mediaList);
        intent.putExtra("current", player.getCurrentPosition());
        startService(intent);
        onBackPressed();
    }

}
