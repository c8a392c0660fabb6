/*
 * Runnable that SplashJsonListener runs at once when the feed JSON can't be parsed; it opens
 * Start_Activity and finishes the splash activity, so Back does not return to it.
 */
package app.splash;

import android.content.Intent;

import videoplayer.allformat.videoplayer.Activity.Start_Activity;

public class SplashRedirectTask implements Runnable {
    public final SplashJsonListener owner;

    public SplashRedirectTask(SplashJsonListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent i = new Intent(owner.activity, Start_Activity.class);
        owner.activity.startActivity(i);
        owner.activity.finish();
    }
}
