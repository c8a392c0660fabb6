/*
 * Holds one interstitial shared by activities and a deferred navigation to run around it.
 * startActivityWithAd increments the shared AdCounter.count and calls showAdOrProceed, which
 * stores the intent, activity and action code, then calls f on the interstitial when a() is true
 * or runs performPendingAction at once. The callback set in setupInterstitial reloads and runs the
 * stored action when q fires, so setupInterstitial must run before any ad-gated call.
 */
package videoplayer.allformat.videoplayer.Common_Ads;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import c.e.b.b.a.c_2;
import c.e.b.b.a.e;
import c.e.b.b.a.l;
import c.g.g2;

import app.media.core.ads.AdCounter;

public class Live_BaseApplication extends Application {

    public Intent pendingIntent; // Store the intent temporarily
    public AppCompatActivity pendingActivity;
    /**
     * Action 1 starts pendingIntent and 2 finishes pendingActivity; each new call overwrites the
     * stored values.
     */
    public int pendingAction;
    public l interstitialAd;


    public static void reloadAd(Live_BaseApplication application) {
        // Reload the global interstitial for next use
        application.loadAd();
    }

    public void startActivityWithAd(Intent intent, AppCompatActivity activity) {

        ++AdCounter.count;

        if (AdCounter.count >= 1) {
            showAdOrProceed(intent, activity, 1);
            AdCounter.count = 0;

        }else {

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }

    public final void setupInterstitial() {
        interstitialAd = new l(this);
        interstitialAd.d("YOUR_INTERSTITIAL_AD_UNIT_ID");

        interstitialAd.c(new c_2() {
            @Override
            public void q() {
                reloadAd(Live_BaseApplication.this);
                performPendingAction(pendingAction);

            }
        });
        loadAd();
    }

    public final void showAdOrProceed(Intent intent, AppCompatActivity activity, int action) {
        pendingIntent = intent; // Store the intent for later use
        pendingActivity = activity;
        pendingAction = action;

        if (interstitialAd.a()) {
            interstitialAd.f();
            AdCounter.count = 0;
        } else {
            performPendingAction(action);

        }
    }

    public final void performPendingAction(int action) {
        if (action == 1 && pendingIntent != null) {
            // startActivity runs on the application context, which needs FLAG_ACTIVITY_NEW_TASK
            // outside an activity; CLEAR_TOP closes any screens above an existing instance of the
            // target.
            pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(pendingIntent);
        }

        if (action == 2 && pendingActivity != null) {
            pendingActivity.finish();
        }
    }

    public final void loadAd() {
        e adRequest = new e.a_2().a();
        interstitialAd.b(adRequest);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        g2.g config = g2.J(this);
        config.a(g2.s.Notification);
        config.c(true);
        config.b();
    }
}
