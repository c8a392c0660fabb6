/*
 * Shows a four-column grid built from the shared static VideoCache.videos list, and replaces the
 * back action with an exit dialog. Back never closes the screen by itself: the dialog offers
 * either opening this app's own store listing or finishing the app's screens. Any exception while
 * the dialog is being built is printed and swallowed, and back then does nothing.
 */
package videoplayer.allformat.videoplayer.MoreApps;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.moreapps.MoreAppsAdapter;

import app.loader.VideoCache;

import videoplayer.allformat.videoplayer.R;

public class MoreApps_Activity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public LinearLayout loadingLayout;

    public MoreAppsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps);
        recyclerView = findViewById(R.id.recyclerview_more);
        loadingLayout = findViewById(R.id.linear_load);

        // The adapter is given the static VideoCache.videos list, which other code shares, rather
        // than a list loaded here.
        adapter = new MoreAppsAdapter(this, VideoCache.videos);
        // A span count of 4 puts four items in each row, so 10 items fill rows of 4, 4 and 2.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            final Dialog dialog = new Dialog(MoreApps_Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_dialog);
            // The dialog spans the screen width while its height wraps its content, and the
            // transparent background leaves only the layout's own views visible.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.findViewById(R.id.txt_Rate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first, so it is gone whether or not the link opens.
                    dialog.dismiss();
                    try {
                        // The link is built from this app's package name, so it points to this
                        // app's own listing.
                        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MoreApps_Activity.this.getApplicationContext(), "Try Again Later.", Toast.LENGTH_LONG).show();
                    }

                }
            });
            dialog.findViewById(R.id.txt_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finishAffinity closes this activity and the ones below it in the task that
                    // share its affinity, not just this screen.
                    MoreApps_Activity.this.finishAffinity();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
