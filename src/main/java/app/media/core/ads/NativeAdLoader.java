/*
 * Builds an h on the activity, makes it the container's only child, then calls its a with an e
 * made from a fresh e.a_2.
 */
package app.media.core.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import c.e.b.b.a.e;
import c.e.b.b.a.h;

/**
 * Puts the ads SDK's ad view into the given container and asks for an ad.
 */
public class NativeAdLoader {
    public final Activity activity;
    public final FrameLayout container;

    public NativeAdLoader(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void load() {
        h adView = new h(activity);
        adView.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID");
        // Clearing first means a repeated load replaces the earlier view instead of stacking
        // another.
        container.removeAllViews();
        container.addView(adView);
        e.a_2 builder = new e.a_2();
        adView.a(new e(builder));
    }
}
