/*
 * Sends back navigation to the application's showAdOrProceed with null, the activity and 2.
 */
package videoplayer.allformat.videoplayer.Activity;

import androidx.appcompat.app.AppCompatActivity;

import videoplayer.allformat.videoplayer.Common_Ads.Live_BaseApplication;

/**
 * Leaves a screen on back the way the player does: through the app's ad gate, which finishes it.
 */
public class BackPressHandler {
    /**
     * The cast throws ClassCastException unless the application is a Live_BaseApplication.
     */
    public static void handle(AppCompatActivity activity) {
        ((Live_BaseApplication) activity.getApplicationContext()).showAdOrProceed(null, activity, 2);
    }
}
