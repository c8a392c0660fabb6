/*
 * Click handler for one folder row: it opens VideoList_Activity with the folder's id and name as
 * the "id" and "name" extras. It launches through the application's startActivityWithAd, using the
 * position fixed when the row was bound.
 */
package app.video;

import android.content.Intent;
import android.view.View;

import videoplayer.allformat.videoplayer.Activity.VideoList_Activity;

public class FolderClickListener implements View.OnClickListener {
    public final FolderListAdapter adapter;
    public final int position;

    public FolderClickListener(FolderListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, VideoList_Activity.class);
        // Reads the adapter's folders list at click time, so the bound position must still exist
        // in that list.
        intent.putExtra("id", adapter.folders.get(position).id);
        intent.putExtra("name", adapter.folders.get(position).name);
        adapter.application.startActivityWithAd(intent,adapter.activity);
    }
}
