package app.splash;

import c.a.b.q;

import org.json.JSONObject;

import videoplayer.allformat.videoplayer.Activity.Splash_Activity;

/**
 * Holds the splash activity so redirect tasks can start from and finish it.
 */
public class SplashJsonListener implements q.b_2<JSONObject> {
    public final Splash_Activity activity;

    public SplashJsonListener(Splash_Activity activity) {
        this.activity = activity;
    }

}
