/*
 * Lists each video row the media store returns in a vertical RecyclerView. onCreate builds the
 * screen, then either loads videos at once or asks for storage permission first. The permission
 * result either loads the videos or shows a dialog that can open the app's system settings page.
 * loadVideos copies each row's title and file path into the videos list and then calls setupList
 * even when no rows come back, so the adapter is attached in every branch.
 */
package videoplayer.allformat.videoplayer.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import c.e.b.b.a.e;
import c.e.b.b.a.f;

import app.video.VideoListAdapter;

import app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

import videoplayer.allformat.videoplayer.Common_Ads.Live_BaseApplication;
import videoplayer.allformat.videoplayer.R;

public class AllVideoList_Activity extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public ImageView backButton, equalizerButton;
    /**
     * Created empty in onCreate before any load. loadVideos only appends to it, and the adapter is
     * built over this same list.
     */
    public List<MediaItem> videos;

    public VideoListAdapter adapter;
    /**
     * Used only to start the equalizer screen.
     */
    public Live_BaseApplication app;
    @Override
    public void onBackPressed() {
        BackPressHandler.handle(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video_list);
        // Throws ClassCastException if the application object is not a Live_BaseApplication.
        app=(Live_BaseApplication)getApplicationContext();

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

        // Converts pixels to dp, with the cast truncating. Example: 1080 px at density 3.0 gives
        // 360; at density 2.625 it gives 411.43, which becomes 411.
        int adWidth = (int) (widthPixels / density);

        // Size the banner to the screen width in dp.
        mAdView.setAdSize(f.a(this, adWidth));
        mAdView.a(adRequest);
        // Must exist before loadVideos runs, because that method adds to it without creating it.
        videos = new ArrayList<>();

        recyclerView = findViewById(R.id.recycleVideoList);
        backButton = findViewById(R.id.img_back);
        equalizerButton = findViewById(R.id.img_equilizer);

        backButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);

        // Runtime permission checks apply only from API 23. On older versions storage permission
        // is granted at install, so videos load directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Permission has already been granted
                loadVideos();
            } else {
                // Permission is missing and must be requested.
                requestVideoPermission();
            }
        }
        else{
            loadVideos();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final SharedPreferences preferences =  getApplicationContext().getSharedPreferences( getApplicationContext().getPackageName(), MODE_PRIVATE);
        boolean b = preferences.getBoolean("size", true);
    }

    public void openAppSettings(DialogInterface dialog) {

        // Closes the dialog before leaving for the settings screen.
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's own details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public void loadVideos() {

        ContentResolver contentResolver = getContentResolver();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // With a null projection, selection and sort order, the query returns every column of
        // every video row in the provider's default order.
        Cursor videoCursor = contentResolver.query(videoUri, null, null, null, null);

        // The query can return null, and an empty cursor fails moveToFirst. Either way the screen
        // still gets an empty list rather than no adapter.
        if (videoCursor == null || !videoCursor.moveToFirst()) {
            if (videoCursor != null)
                videoCursor.close();
            setupList();
            return;
        }

        do {
            // Reads the title and the DATA column, which holds the file path, from the current
            // row.
            String title = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            String videoFilePath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
            MediaItem video = new MediaItem();
            video.name = title;
            video.path = Uri.parse(videoFilePath).toString();
            videos.add(video);
        } while (videoCursor.moveToNext());
        videoCursor.close();

        setupList();
    }

    public final void setupList() {

        // Builds a new adapter over the shared list on each call. Its context is set before it is
        // attached.
        adapter = new VideoListAdapter(videos);
        adapter.context = this;

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back and equalizer buttons register this activity as their click listener.
        switch (v.getId()) {
            case R.id.img_back:
                // Uses the same path as the system back key.
                onBackPressed();
                break;

            case R.id.img_equilizer:
                Intent intent = new Intent(this, Equalizer_Activity.class);
                app.startActivityWithAd(intent, this);
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 1 is the request code passed in requestVideoPermission. Results for any other code are
        // ignored.
        if (requestCode != 1) {
            return;
        }
        // Only the first result is checked, which is the write permission, the first entry
        // requested. An empty result array, as from a cancelled request, falls through to the
        // dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            loadVideos();
        } else {
            showPermissionDialog();
        }

    }

    /**
     * "GOTO SETTINGS" opens the app's settings page. "Cancel" only closes the dialog.
     */
    public final void showPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");

        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(dialog);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void requestVideoPermission() {

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Rationale is true when the user has already denied the request once. In that case the
        // dialog is shown instead of asking again.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (shouldProvideRationale) {
            showPermissionDialog();
            return;
        }

        // Requests both write and read storage permissions under code 1. The answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 1);
    }
}
