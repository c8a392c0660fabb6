/*
 * Shows the device's video folders in a vertical list and reloads them from FolderLoader each time
 * the screen resumes, so the first load and every return take the same path. A diff between the
 * adapter's old list and the new one updates only the rows that differ. Both buttons go through
 * the application's startActivityWithAd rather than starting their screen directly.
 */
package videoplayer.allformat.videoplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.loader.FolderLoader;
import app.loader.VideoDiffCallback;
import app.model.FolderInfo;
import app.video.FolderListAdapter;

import java.util.List;

import videoplayer.allformat.videoplayer.Common_Ads.Live_BaseApplication;
import videoplayer.allformat.videoplayer.MoreApps.MoreApps_Activity;
import videoplayer.allformat.videoplayer.R;

/**
 * Lists the device's video folders; its buttons open all videos and the more-apps screen.
 */
public class SelectVideo_Activity extends AppCompatActivity implements View.OnClickListener {
    public FolderListAdapter adapter;
    public Live_BaseApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        // Kept for the click handlers; the cast needs the application to be a
        // Live_BaseApplication.
        app = (Live_BaseApplication) getApplicationContext();

        // The folders are loaded in onResume, which follows at once.
        adapter = new FolderListAdapter(this);
        RecyclerView folderList = findViewById(R.id.recycleFolderList);
        folderList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        folderList.setAdapter(adapter);

        findViewById(R.id.img_allvideos).setOnClickListener(this);
        findViewById(R.id.img_moreapps).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the folders, and on coming back follows the videos added or deleted meanwhile.
        List<FolderInfo> folders = new FolderLoader(this).load();
        // The diff is computed against the old list, and the new list is assigned before
        // dispatching, so the adapter already reports the new size while the RecyclerView applies
        // the updates. Example: deleting one of Movies' two videos makes that row show 1, as
        // FoldersTest checks.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new VideoDiffCallback(adapter.folders, folders));
        adapter.folders = folders;
        result.dispatchUpdatesTo(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_allvideos) {
            app.startActivityWithAd(new Intent(this, AllVideoList_Activity.class), this);
        } else if (view.getId() == R.id.img_moreapps) {
            app.startActivityWithAd(new Intent(this, MoreApps_Activity.class), this);
        }
    }
}
