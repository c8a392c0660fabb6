/*
 * Boots the launcher screen with a media provider registered, follows the splash to whatever
 * screen it opens, and prints that screen's view tree, one view per line.
 */
package videoplayer.allformat.videoplayer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import videoplayer.allformat.videoplayer.Activity.Splash_Activity;

/**
 * Starts the app in its host, as the launcher does: not a test (the default test run leaves it
 * out), run with `mvn test -Dtest=StartApp`. The splash asks the feed, then the screen it opened is
 * started and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Registers MediaStoreProvider under the media authority so the opened screen's media
        // queries get answers.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        Intent next = SplashAndMoreAppsTest.splashOpens(splash);
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        // The next screen is loaded by the class name in the intent and built with that same
        // intent; asSubclass throws ClassCastException if the class is not an Activity.
        Class<?> screen = Class.forName(next.getComponent().getClassName());
        View root = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), next).setup().get()
                .getWindow().getDecorView().findViewById(android.R.id.content);
        print(root, "");
    }

    /**
     * Depth-first dump: indentation grows by two spaces per level. Each line gets the resource
     * entry name when the view has an id, which throws Resources.NotFoundException for an id with
     * no resource entry.
     */
    static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
