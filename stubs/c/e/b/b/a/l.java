/*
 * The listener is stored but never called, and no ad ever arrives.
 */
package c.e.b.b.a;

import android.content.Context;

/**
 * Stand-in for the ads SDK's interstitial (not served): it never has an ad loaded, so the app
 * always goes on without one.
 */
public class l {
    public String adUnitId;
    public c_2 listener;

    public l(Context context) {
    }

    public void d(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void c(c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request; the stand-in serves none. */
    public void b(e request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void f() {
    }
}
