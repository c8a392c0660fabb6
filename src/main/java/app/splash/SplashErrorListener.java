/*
 * Volley error callback for the splash request: any error goes straight to SplashSkipTask, which
 * opens Start_Activity and finishes the splash, so the splash does not wait on a failed request.
 */
package app.splash;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import videoplayer.allformat.videoplayer.Activity.Splash_Activity;

public class SplashErrorListener implements Response.ErrorListener {
    public final Splash_Activity activity;

    public SplashErrorListener(Splash_Activity activity) {
        this.activity = activity;
    }

    /** Without the feed, the start screen opens all the same. */
    @Override
    public void onErrorResponse(VolleyError error) {
        new SplashSkipTask(this).run();
    }
}
