package app.splash;

import android.os.Handler;
import android.os.Looper;

import app.loader.VideoCache;
import app.model.VideoInfo;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import videoplayer.allformat.videoplayer.Activity.Splash_Activity;

/**
 * Holds the splash activity so redirect tasks can start from and finish it.
 */
public class SplashJsonListener implements Response.Listener<JSONObject> {
    public final Splash_Activity activity;

    public SplashJsonListener(Splash_Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the feed's apps into VideoCache.videos, then opens the start screen after a short delay
     * for the splash to be seen; a feed it can't read opens it at once.
     */
    @Override
    public void onResponse(JSONObject response) {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        try {
            JSONArray apps = response.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                VideoInfo video = new VideoInfo();
                video.title = app.getString("title");
                video.path = app.getString("path");
                video.id = app.getString("id");
                videos.add(video);
            }
        } catch (JSONException e) {
            new SplashRedirectTask(this).run();
            return;
        }
        VideoCache.videos = videos;
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedStartTask(this), 1000);
    }
}
