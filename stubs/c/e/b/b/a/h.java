/*
 * Keeps the unit id and size in fields that nothing here reads.
 */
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

    /** Shows no ad, so it takes no room; a real ad view is sized by the ad it shows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Loads an ad for the request; the stand-in serves none. */
    public void a(e request) {
    }
}
