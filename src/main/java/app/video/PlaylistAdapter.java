package app.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;

import c.c.a.b_2;
import c.c.a.h;
import c.c.a.i;
import c.e.b.a.d0;

import java.util.List;

import videoplayer.allformat.videoplayer.R;

/**
 * Binds one playlist card per entry in videos; tapping a card reports its bound position to
 * listener.
 */
public class PlaylistAdapter extends RecyclerView.e {
    public final d0 listener;
    public final Context context;
    public final List<MediaItem> videos;

    public PlaylistAdapter(Context context, List<MediaItem> videos, d0 listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public RecyclerView.a0 d(ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(LayoutInflater.from(context).inflate(R.layout.playlist_card, parent, false));
    }

    @Override
    public void c(RecyclerView.a0 viewHolder, int position) {
        PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
        // The click lambda is created once per holder, so it reads this field at tap time to get
        // the current row.
        holder.position = position;
        // Load the thumbnail from the video's path into the card
        i r = b_2.d(context);
        String path = videos.get(position).path;
        h request = new h(r.b_4, r, Drawable.class, r.c_4);
        // The load source is the video's file path; v() starts the request into the card's
        // thumbnail.
        request.G = path;
        request.J = true;
        request.v(holder.thumbnail);
        holder.nameView.setText(videos.get(position).name);
        holder.durationView.setText(videos.get(position).duration);
    }

    @Override
    public int a() {
        // Count follows videos, which this adapter keeps by reference as passed in.
        return videos.size();
    }

    public class PlaylistViewHolder extends RecyclerView.a0 {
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
            view.setOnClickListener(view1 -> listener.q0(position, 0L));
        }

    }
}
