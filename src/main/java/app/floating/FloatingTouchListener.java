/*
 * Lets a floating popup window be dragged by touch and toggles the player's controls on each
 * press. On touch-down it saves the window's layout position and the finger's raw screen
 * coordinates. Each move then adds the finger's offset since touch-down to that saved position and
 * pushes the new layout through the service's window manager. The params object is shared with the
 * service and changed in place.
 */
package app.floating;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import videoplayer.allformat.videoplayer.Services.floating;

public class FloatingTouchListener implements View.OnTouchListener {

    public final WindowManager.LayoutParams params;
    public final floating service;

    public int startX;
    public int startY;
    public float downRawX;
    public float downRawY;

    public FloatingTouchListener(floating service, WindowManager.LayoutParams params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (service.playerView.isActivated()) {
                   service.playerView.hideController();
                } else {
                    service.playerView.showController();
                }
                startX = params.x;
                startY = params.y;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Returning true claims the gesture, which is what lets the later ACTION_MOVE
                // events reach this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-absolute, so they do not shift as the window moves
                // under the finger. Example: window at x=100, finger down at rawX 500 and now at
                // 540, gives params.x = 100 + 40 = 140.
                params.x = startX + (int) (event.getRawX() - downRawX);
                params.y = startY + (int) (event.getRawY() - downRawY);
                service.windowManager.updateViewLayout(service.popupView, params);
                return true;
        }

        // Up, cancel and other actions are left unhandled.
        return false;
    }
}
