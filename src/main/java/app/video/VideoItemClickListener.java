/*
 * Opens VideoPlayer_Activity for a tapped video row. It passes the adapter's full videos list as
 * the Serializable "list" extra and the row's position as "position", so the player can start at
 * that entry of the list.
 */
package app.video;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import videoplayer.allformat.videoplayer.Activity.VideoPlayer_Activity;

public class VideoItemClickListener implements View.OnClickListener {
    public final int position;
    public final VideoListAdapter adapter;

    public VideoItemClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, VideoPlayer_Activity.class);
        // The cast throws ClassCastException if the list's runtime class is not Serializable.
        intent.putExtra("list", (Serializable) adapter.videos);
        intent.putExtra("position", position);
        adapter.context.startActivity(intent);
    }
}
