package app.splash;

import c.a.b.q;

import videoplayer.allformat.videoplayer.Activity.Splash_Activity;

/**
 * Keeps the splash activity for SplashSkipTask to start from and finish.
 */
public class SplashErrorListener implements q.a_2 {
    public final Splash_Activity activity;

    public SplashErrorListener(Splash_Activity activity) {
        this.activity = activity;
    }

}
