package c.e.b.b.a;

import android.content.Context;

/**
 * Stand-in for the ads SDK's ad size (not served): the banner's width in dp.
 */
public class f {
    public final int widthDp;

    public f(int widthDp) {
        this.widthDp = widthDp;
    }

    public static f a(Context context, int widthDp) {
        return new f(widthDp);
    }
}
