/*
 * One static int that starts at zero; any class may change it.
 */
package app.media.core.ads;

/**
 * Counts navigations for the interstitial gate, shared by every screen.
 */
public class AdCounter {
    public static int count;
}
