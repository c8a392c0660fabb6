package c.e.b.b.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads SDK's ad request (not served), built from its builder a_2.
 */
public class e {
    public e(a_2 builder) {
    }

    /** The request's settings; d lists the test devices. */
    public static class Settings {
        public final List<String> d = new ArrayList<>();
    }

    /** The request builder. */
    public static class a_2 {
        public final Settings a = new Settings();

        public e a() {
            return new e(this);
        }
    }
}
