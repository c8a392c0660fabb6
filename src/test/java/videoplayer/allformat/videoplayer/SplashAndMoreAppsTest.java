/*
 * Tests the splash screen's feed download and the More Apps grid it fills. A local HTTP server on
 * port 8765 serves a chosen body at /moreapps.json. The splash is expected to parse that body into
 * the static VideoCache.videos list and then open Start_Activity, whatever the server answers. The
 * More Apps tests set VideoCache.videos directly, and @After stops the server and clears that list
 * so no test sees another's feed.
 */
package videoplayer.allformat.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.loader.VideoCache;
import app.model.VideoInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import videoplayer.allformat.videoplayer.Activity.Splash_Activity;
import videoplayer.allformat.videoplayer.Activity.Start_Activity;
import videoplayer.allformat.videoplayer.MoreApps.MoreApps_Activity;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMoreAppsTest {
    HttpServer server;

    void serve(byte[] body) throws Exception {
        // The port is fixed, so only one server can run per test; stop() frees it so the next test
        // can bind it again.
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/moreapps.json", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // VideoCache.videos is static and outlives the activities, so it is reset here;
        // moreAppsWithoutAFeedShowsAnEmptyGrid relies on finding it null.
        VideoCache.videos = null;
    }

    /** Lets Volley's threads answer, then runs the splash's delayed tasks; returns what it opened. */
    static Intent splashOpens(Activity splash) throws InterruptedException {
        Intent next = null;
        // The loop runs up to 200 rounds. Each round sleeps 25 ms of real time so background
        // network threads can deliver their reply, then advances the main looper by 100 ms so
        // delayed tasks run. It stops at the first started activity and returns null if none
        // appears.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void splashReadsTheFeedThenOpensStart() throws Exception {
        // The path is relative to the directory the tests run from; the file must hold three apps,
        // and the first one is checked field by field.
        serve(Files.readAllBytes(Paths.get("stubs/feed/moreapps.json")));
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        assertEquals(Start_Activity.class.getName(), splashOpens(splash).getComponent().getClassName());
        assertEquals(3, VideoCache.videos.size());
        VideoInfo first = VideoCache.videos.get(0);
        assertEquals("Music Player", first.title);
        assertEquals("com.example.musicplayer", first.id);
        assertEquals("http://localhost:8765/icons/music.png", first.path);
    }

    @Test
    public void splashOpensStartWithoutAServer() throws Exception {
        // Nothing listens on the port here, so the request fails and the splash must still move
        // on.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        assertEquals(Start_Activity.class.getName(), splashOpens(splash).getComponent().getClassName());
    }

    @Test
    public void splashOpensStartOnABodyThatIsNotTheFeed() throws Exception {
        // This is valid JSON without the expected list, so the splash opens Start but must leave
        // the cache null.
        serve("{\"apps\": 3}".getBytes(StandardCharsets.UTF_8));
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        assertEquals(Start_Activity.class.getName(), splashOpens(splash).getComponent().getClassName());
        assertEquals(null, VideoCache.videos);
    }

    static VideoInfo app(String title, String id) {
        VideoInfo app = new VideoInfo();
        app.title = title;
        app.id = id;
        app.path = "http://localhost:8765/icons/" + id + ".png";
        return app;
    }

    @Test
    public void moreAppsShowsACellPerAppAndOpensItsStorePage() {
        VideoCache.videos = new ArrayList<>();
        VideoCache.videos.add(app("Music Player", "com.example.music"));
        VideoCache.videos.add(app("Photo Editor", "com.example.photo"));
        MoreApps_Activity activity = Robolectric.buildActivity(MoreApps_Activity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview_more);
        // Measuring with 0 specs (UNSPECIFIED, size 0) and then laying out at 1080 x 1920 makes
        // the RecyclerView bind its cells so they can be counted and clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(2, grid.getChildCount());
        assertEquals("Photo Editor", ((TextView) grid.getChildAt(1).findViewById(R.id.title)).getText().toString());

        grid.getChildAt(1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.photo"), store.getData());

        // Back is expected to show a dialog rather than leave at once.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreAppsWithoutAFeedShowsAnEmptyGrid() {
        MoreApps_Activity activity = Robolectric.buildActivity(MoreApps_Activity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview_more);
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
