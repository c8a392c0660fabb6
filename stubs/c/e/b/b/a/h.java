package c.e.b.b.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view (not served): an empty view that loads and shows no ad.
 */
public class h extends View {
    public String adUnitId;
    public f adSize;

    public h(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f adSize) {
        this.adSize = adSize;
    }

    /** Loads an ad for the request; the stand-in serves none. */
    public void a(e request) {
    }
}
