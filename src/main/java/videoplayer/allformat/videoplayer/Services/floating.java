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
import android.widget.ImageButton;

import c.e.b.a.d0;
import c.e.b.a.e;
import c.e.b.a.g;
import c.e.b.a.j0.c_2;
import c.e.b.a.o0.b_2;
import c.e.b.a.q0.k;
import c.e.b.a.r0.v;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;

import app.floating.FloatingTouchListener;
import app.floating.PlayClickListener;

import app.model.VideoItem;

import videoplayer.allformat.videoplayer.R;

/**
 * Plays one entry of the passed list in a floating window drawn over other apps.
 */
public class floating extends Service {

    public int layoutType;

    public View popupView;

    public WindowManager windowManager;

    public d0 player;

    public PlayerView playerView;

    public int position;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.popup_window, null);

        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY. Older versions need TYPE_PHONE.
        // Both require the draw-over-apps permission, or addView throws.
        layoutType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams layoutFlag = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Set the gravity and initial position of the popup window
        layoutFlag.gravity = Gravity.CENTER;
        layoutFlag.x = 0;
        // With CENTER gravity, x and y are offsets from the centre, so this places the window 100
        // px below it.
        layoutFlag.y = 100;

        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        windowManager.addView(popupView, layoutFlag);

        // Touch listener on the player view, given the popup window's layout params
        View dragHandle = popupView.findViewById(R.id.player_view);
        // The listener receives the same params object, so it can move the window by updating it.
        FloatingTouchListener touchListener = new FloatingTouchListener(this, layoutFlag);
        dragHandle.setOnTouchListener(touchListener);


        // "list" must be present and "position" within its bounds, or list.get below throws.
        // "current" defaults to 0.
        position = intent.getIntExtra("position", 0);
        List<VideoItem> list = (List<VideoItem>) intent.getSerializableExtra("list");
        long current = intent.getLongExtra("current", 0);

        playerView = popupView.findViewById(R.id.player_view);

        player = a.a.b.b.a_2.x0(
                new g(getBaseContext()),
                new b_2(),
                new e());


        k dataSourceFactory =
                new k(getBaseContext(), v.w(getBaseContext(),
                        getBaseContext().getString(R.string.app_name)));
        c_2 extractorsFactory =
                new c_2();

        c.e.b.a.r0.a_2.q(true);
        Uri mp4VideoUri = Uri.parse(list.get(position).path);
        c.e.b.a.m0.e videoSource =
                new c.e.b.a.m0.e(mp4VideoUri, dataSourceFactory, extractorsFactory, -1, null, 1048576, null, null);

        playerView.setPlayer(player);
        player.b(videoSource, true, true);
        player.b.m0(true);

        player.q0(position, current);
        playerView.setResizeMode(0);

        ((ImageButton) popupView.findViewById(R.id.close)).setOnClickListener(new CloseListener());
        ((ImageButton) popupView.findViewById(R.id.full)).setOnClickListener(new PlayClickListener(this, list));

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // popupView is null when onStartCommand never ran, and then there is nothing to remove.
        if (popupView != null) {
            windowManager.removeView(popupView);
        }
    }

    /**
     * Stopping the service leads to onDestroy, which removes the overlay.
     */
    public class CloseListener implements View.OnClickListener {
        @Override
        public final void onClick(View it) {
            player.v0(false);
            stopSelf();
        }
    }
}
