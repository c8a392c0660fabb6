/*
 * Hands playback from the floating service over to the full-screen player activity when clicked.
 * It pauses the player and passes the list index, the video list and the current playback position
 * as extras. It then starts the activity in a new task and stops the service.
 */
package app.floating;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.List;

import videoplayer.allformat.videoplayer.Activity.VideoPlayer_Activity;
import videoplayer.allformat.videoplayer.Services.floating;

public class PlayClickListener implements View.OnClickListener {

    public final floating service;

    public final List videoList;

    public PlayClickListener(floating service,  List videoList) {
        this.service = service;
        this.videoList=videoList;
    }

    @Override
    public final void onClick(View view) {
        // Pausing first means the position read below is where playback actually stopped.
        service.player.setPlayWhenReady(false);
        Intent intent= new Intent(service.getApplicationContext(),VideoPlayer_Activity.class);
        intent.putExtra("position",service.position);
        // The cast throws ClassCastException unless the runtime list class implements
        // Serializable, as ArrayList does.
        intent.putExtra("list",(Serializable)videoList);
        intent.putExtra("current",service.player.getCurrentPosition());
        // This flag is required when an activity is started from a Service rather than from an
        // activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
        service.stopSelf();
    }
}
