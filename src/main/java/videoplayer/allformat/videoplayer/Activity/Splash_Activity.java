/*
 * Shows the splash layout and sends one JSON GET to the URL in the more_apps_url string on a new
 * Volley queue; the two listeners, each given this activity, handle success and failure.
 */
package videoplayer.allformat.videoplayer.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.splash.SplashErrorListener;
import app.splash.SplashJsonListener;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import videoplayer.allformat.videoplayer.R;

/**
 * The launcher screen: asks the more-apps feed, and its listeners open Start_Activity.
 */
public class Splash_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The null body is cast to JSONObject to pick that constructor overload; it means the
        // request has no body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getString(R.string.more_apps_url), (JSONObject) null,
                new SplashJsonListener(this), new SplashErrorListener(this));
        Volley.newRequestQueue(this).add(request);
    }
}
