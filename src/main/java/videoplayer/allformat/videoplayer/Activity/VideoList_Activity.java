/*
 * Lists the videos of one media folder: the bucket id and title arrive as intent extras "id" and
 * "name", and onCreate queries the media store for that bucket on the main thread, newest first.
 * Each cursor row becomes a MediaItem whose size, date and duration are preformatted strings, and
 * the list goes to VideoListAdapter in a vertical RecyclerView. onCreate also adds a c.e.b.b.a.h
 * view to the banner container, sized from the screen width. Back returns through onBackPressed;
 * the equalizer button opens Equalizer_Activity through the application's ad gate.
 */
package videoplayer.allformat.videoplayer.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.video.VideoListAdapter;
import app.loader.FolderLoader;
import app.model.MediaItem;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import videoplayer.allformat.videoplayer.Common_Ads.Live_BaseApplication;
import videoplayer.allformat.videoplayer.R;

public class VideoList_Activity extends AppCompatActivity implements View.OnClickListener {

    public String bucketId;
    public List<MediaItem> videos;
    public VideoListAdapter adapter;
    public RecyclerView videoListView;

    public FolderLoader videoLoader;
    public ImageView backButton;
    public ImageView equalizerButton;
    public TextView titleView;
    public Live_BaseApplication app;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list2);

        app = (Live_BaseApplication)getApplicationContext();

        FrameLayout adContainerFrameLayout = findViewById(R.id.banner_ad_container);
        c.e.b.b.a.h adView = new c.e.b.b.a.h(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainerFrameLayout.addView(adView);
        c.e.b.b.a.e.a_2 adRequestBuilder = new c.e.b.b.a.e.a_2();
        adRequestBuilder.a.d.add("YOUR_TEST_DEVICE_ID");
        c.e.b.b.a.e adRequest = new c.e.b.b.a.e(adRequestBuilder);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, e.g. 1080 px at density 3.0 gives 360;
        // the cast truncates, so 1080 at 2.75 gives 392, not 392.7.
        int adWidth = (int) (widthPixels / density);
        c.e.b.b.a.f adSize = c.e.b.b.a.f.a(this, adWidth);

        // Set the adSize on the AdView.
        adView.setAdSize(adSize);
        adView.a(adRequest);


        titleView = findViewById(R.id.txt_title);
        titleView.setText(getIntent().getStringExtra("name"));

        videoListView = findViewById(R.id.recycleVideoList);

        bucketId = getIntent().getStringExtra("id");
        videoLoader = new FolderLoader(getApplicationContext());

        String[] selectionArgs = {bucketId};

        // Column order fixes the indexes read below: 1 size, 2 date modified, 3 path, 4 display
        // name, 5 duration; _ID at 0 is not read in the loop, and reordering this array breaks
        // every getter there.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED
                , MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};

        // Only rows whose bucket_id equals the extra are returned, sorted by date_modified
        // descending.
        Cursor cursor = this.videoLoader.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                "bucket_id =?", selectionArgs, "date_modified DESC");
        ArrayList<MediaItem> videoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            MediaItem video = new MediaItem();
            DecimalFormat sizeFormat = new DecimalFormat("#.##");
            // FLOOR truncates instead of rounding, so 2,097,151 bytes, which is 2047.999 KB and
            // 1.99999 MB, shows as "1.99 MB" rather than "2 MB".
            sizeFormat.setRoundingMode(RoundingMode.FLOOR);
            // A missing size or date reads as 0.
            double bytes = cursor.getDouble(1);
            double kb = bytes / 1024;
            String sizeText;

            // Each unit is used while the value stays below 1024, so 1,572,864 bytes is 1536 KB
            // and becomes "1.5 MB"; GB is the largest unit and has no upper bound.
            if (kb < 1024) {
                sizeText = sizeFormat.format(kb) + " KB";
            } else {
                double mb = kb / 1024;
                if (mb < 1024) {
                    sizeText = sizeFormat.format(mb) + " MB";
                } else {
                    double gb = mb / 1024;
                    sizeText = sizeFormat.format(gb) + " GB";
                }
            }
            video.size = sizeText;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // DATE_MODIFIED holds seconds since the epoch while Date expects milliseconds, hence
            // the factor of 1000; the day is formatted in the device's default time zone.
            long millisecond = cursor.getLong(2) * 1000;
            String dateString = sdf.format(new Date(millisecond));
            video.date = dateString;
            video.path = cursor.getString(3);
            video.name = cursor.getString(4);

            // A null or non-numeric duration, or one too large for an int, makes parseInt throw,
            // and the catch leaves duration as the empty string.
            String durationMillis = cursor.getString(5);
            String duration = "";
            try {
                final int millis = Integer.parseInt(durationMillis);
                // Minutes and seconds are remainders after whole hours and minutes: 3,725,000 ms
                // is 1 hour, 62 minus 60 = 2 minutes and 3725 minus 3720 = 5 seconds, shown as
                // "01:02:05"; 125,000 ms has no hour and shows "02:05".
                final int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));
                final int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                if (TimeUnit.MILLISECONDS.toHours(millis) >= 1) {
                    duration = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millis),
                            minutes, seconds);
                } else {
                    duration = String.format("%02d:%02d",
                            minutes, seconds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            video.duration = duration;

            videoList.add(video);
        }
        cursor.close();

        videos = videoList;

        adapter = new VideoListAdapter(videos);
        adapter.context = this;

        videoListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        videoListView.setAdapter(adapter);

        backButton = findViewById(R.id.img_back);
        equalizerButton = findViewById(R.id.img_equilizer);
        backButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.img_equilizer) {
            Intent intent = new Intent(this, Equalizer_Activity.class);
            app.startActivityWithAd(intent, this);
        }
    }
}
