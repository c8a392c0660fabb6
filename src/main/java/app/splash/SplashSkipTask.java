/*
 * Runnable run directly by SplashErrorListener when the request fails; it opens Start_Activity
 * from that listener's activity, then finishes that activity, with no delay.
 */
package app.splash;

import android.content.Intent;

import videoplayer.allformat.videoplayer.Activity.Start_Activity;

public class SplashSkipTask implements Runnable {
    public final SplashErrorListener owner;

    public SplashSkipTask(SplashErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent i = new Intent(owner.activity, Start_Activity.class);
        owner.activity.startActivity(i);
        owner.activity.finish();
    }
}
