package app.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.List;

import videoplayer.allformat.videoplayer.R;

/**
 * Binds one playlist card per entry in videos; tapping a card seeks the player to its bound
 * position.
 */
public class PlaylistAdapter extends RecyclerView.Adapter {
    public final SimpleExoPlayer player;
    public final Context context;
    public final List<MediaItem> videos;

    public PlaylistAdapter(Context context, List<MediaItem> videos, SimpleExoPlayer player) {
        this.context = context;
        this.videos = videos;
        this.player = player;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(LayoutInflater.from(context).inflate(R.layout.playlist_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
        // The click lambda is created once per holder, so it reads this field at tap time to get
        // the current row.
        holder.position = position;
        // Load the thumbnail from the video's path into the card
        // The load source is the video's file path; into() starts the request into the card's
        // thumbnail.
        Glide.with(context).load(videos.get(position).path).into(holder.thumbnail);
        holder.nameView.setText(videos.get(position).name);
        holder.durationView.setText(videos.get(position).duration);
    }

    @Override
    public int getItemCount() {
        // Count follows videos, which this adapter keeps by reference as passed in.
        return videos.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView nameView;
        public final TextView durationView;
        public int position;

        public PlaylistViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumb);
            nameView = view.findViewById(R.id.name);
            durationView = view.findViewById(R.id.duration);
            // position is read when tapped, not when the holder is built, so recycled cards report
            // their newest row.
            view.setOnClickListener(view1 -> player.seekTo(position, 0L));
        }

    }
}
