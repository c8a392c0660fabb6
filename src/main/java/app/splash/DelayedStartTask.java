/*
 * Runnable that SplashJsonListener posts with a one-second delay once the feed is read; it opens
 * Start_Activity from the splash activity and then finishes the splash.
 */
package app.splash;

import android.content.Intent;

import videoplayer.allformat.videoplayer.Activity.Start_Activity;

public class DelayedStartTask implements Runnable {
    public final SplashJsonListener owner;

    public DelayedStartTask(SplashJsonListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent i = new Intent(owner.activity, Start_Activity.class);
        owner.activity.startActivity(i);
        owner.activity.finish();
    }
}
