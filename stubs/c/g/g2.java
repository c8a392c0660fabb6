/*
 * Every builder call does nothing, so no notification setup happens.
 */
package c.g;

import android.content.Context;

/**
 * Stand-in for the push-notification SDK's set-up (not served): the builder takes the settings
 * and does nothing.
 */
public class g2 {
    public enum s { Notification }

    public static g J(Context context) {
        return new g();
    }

    public static class g {
        public void a(s displayOption) {
        }

        public void c(boolean enabled) {
        }

        public void b() {
        }
    }
}
