package c.e.b.b.a;

/**
 * Stand-in for the ads SDK's ad listener (not served); q() is called when an ad is closed.
 */
public abstract class c_2 {
    public void q() {
    }
}
