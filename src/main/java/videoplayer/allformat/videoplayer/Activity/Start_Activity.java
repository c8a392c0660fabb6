/*
 * Runs the launch screen: onCreate loads a native ad into its container, prepares the
 * application-wide interstitial and routes the four image buttons to one onClick switch. Starting
 * video selection goes through Live_BaseApplication.startActivityWithAd, so an interstitial may
 * appear before SelectVideo_Activity opens, while share, rate and privacy launch outside apps
 * directly inside try blocks. Back opens an exit dialog instead of leaving, offering either the
 * store page or closing the task.
 */
package videoplayer.allformat.videoplayer.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.media.core.ads.NativeAdLoader;

import videoplayer.allformat.videoplayer.Common_Ads.Live_BaseApplication;
import videoplayer.allformat.videoplayer.R;

public class Start_Activity extends AppCompatActivity implements View.OnClickListener {
    public Live_BaseApplication app;
    public ImageView startButton;
    public ImageView shareButton;
    public ImageView rateButton;
    public ImageView privacyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        FrameLayout nativeContainer = findViewById(R.id.native_ad_container);

        // Initialize NativeAdLoader
        NativeAdLoader adLoader = new NativeAdLoader(this, nativeContainer);

        // Start loading native ad
        adLoader.load();

        // The cast requires the manifest to name Live_BaseApplication as the application class;
        // any other class throws ClassCastException here.
        app = (Live_BaseApplication) getApplicationContext();
        // Must run before any click reaches startActivityWithAd, because showAdOrProceed reads the
        // interstitial this call creates; each new instance of this screen replaces that shared
        // interstitial and starts a fresh load.
        app.setupInterstitial();
        startButton = findViewById(R.id.img_start);
        shareButton = findViewById(R.id.img_share);
        rateButton = findViewById(R.id.img_rate);
        privacyButton = findViewById(R.id.img_privacy);
        startButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

    }

    /**
     * super.onBackPressed is not called, so back does not close this screen by itself; it only
     * shows a full-width dialog on a transparent window, and if building it throws, the error is
     * printed and back does nothing.
     */
    @Override
    public void onBackPressed() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_dialog);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();


            // Rate dismisses first, then opens the store page for this package name; if no app
            // handles the link, a long toast appears instead.
            dialog.findViewById(R.id.txt_Rate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    try {
                        Start_Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Start_Activity.this.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Start_Activity.this.getApplicationContext(), "Try Again Later.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            dialog.findViewById(R.id.txt_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity, not just this screen.
                    Start_Activity.this.finishAffinity();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_start:
                intent = new Intent(this, SelectVideo_Activity.class);
                // Routed through the application's ad gate rather than startActivity, so the new
                // screen may open only after the interstitial callback runs.
                app.startActivityWithAd(intent,this);
                return;

            case R.id.img_share:

                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    shareIntent.setType("text/plain");
                    // The text joins the app name, a fixed message and a store link built from
                    // getPackageName; any exception, including no share target, shows a short
                    // toast.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + ":-\nPlease download this app & enjoy world's best video player experience. \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error , Please try Again", Toast.LENGTH_SHORT).show();
                }
                return;

            case R.id.img_rate:

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
                }
                return;

            case R.id.img_privacy:

                try {
                    Intent privacyIntent = new Intent();
                    privacyIntent.setAction(Intent.ACTION_VIEW);
                    // The URL comes from the privacy string resource, and the browsable category
                    // limits handlers to activities declaring it; failures are only printed.
                    privacyIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    privacyIntent.setData(Uri.parse(getString(R.string.privacy)));
                    startActivity(privacyIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            default:
                return;
        }

    }


}
