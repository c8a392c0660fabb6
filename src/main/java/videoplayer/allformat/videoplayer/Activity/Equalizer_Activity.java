package videoplayer.allformat.videoplayer.Activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.audio.equalizer.EqualizerFragment;
import c.e.b.b.a.e;
import c.e.b.b.a.f;

import videoplayer.allformat.videoplayer.R;

public class Equalizer_Activity extends AppCompatActivity {

    public MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);

        FrameLayout adContainerView = findViewById(R.id.banner_ad_container);
        c.e.b.b.a.h mAdView = new c.e.b.b.a.h(this);
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
        adContainerView.addView(mAdView);
        // Create an ad request.
        e.a_2 builder = new e.a_2();
        builder.a.d.add("YOUR_TEST_DEVICE_ID");
        e adRequest = new e(builder);
        // Get the default display.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density gives dp. For example, 1080 px at density 3 gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Size the banner to the screen width in dp.
        mAdView.setAdSize(f.a(this, adWidth));
        mAdView.a(adRequest);
        // A bundled track plays on a loop so the equalizer has live audio. Its session id is
        // passed to the fragment.
        mediaPlayer = MediaPlayer.create(this, R.raw.lenka);
        final int audioSessionId = mediaPlayer.getAudioSessionId();
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Set on a static field of EqualizerFragment, so it applies to every instance, and is set
        // before the fragment is created.
        EqualizerFragment.primaryColor = Color.parseColor("#EA0248");

        Bundle args = new Bundle();
        EqualizerFragment fragment = new EqualizerFragment();
        fragment.audioSessionId=audioSessionId;
        fragment.setArguments(args);
        transaction.replace(R.id.eqFrame, fragment);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        // Does not call super, so leaving the screen on back depends on BackPressHandler alone.
        BackPressHandler.handle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaPlayer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground, and onResume starts it again.
        mediaPlayer.pause();
    }
}
