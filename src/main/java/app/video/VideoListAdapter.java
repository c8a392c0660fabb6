/*
 * Shows a RecyclerView of MediaItem videos; each row has a title, a duration, a Glide thumbnail, a
 * tap listener that opens the player and an overflow button that opens the item menu. Two lists
 * are kept: videos supplies row contents and the data the listeners use, while filteredVideos sets
 * the item count and is what a delete removes from. The context field is not set here and must be
 * assigned before rows are bound, since Glide and the listeners read it.
 */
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

import java.util.List;

import videoplayer.allformat.videoplayer.R;

public class VideoListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<MediaItem> videos;
    public List<MediaItem> filteredVideos;

    public VideoListAdapter(List<MediaItem> videoList) {
        this.videos = videoList;
        // Both fields start as the same list object, so a removal from filteredVideos also removes
        // from videos while they remain one object.
        this.filteredVideos = videoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        holder.title.setText(videos.get(position).name);
        holder.duration.setText(videos.get(position).duration);
        // Load the thumbnail from the video's path
        Glide.with(context).load(videos.get(position).path).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new VideoItemClickListener(this, position));
        holder.extraButton.setOnClickListener(new VideoItemMenuListener(this, holder, position));

    }

    @Override
    public int getItemCount() {
        return filteredVideos != null ? filteredVideos.size() : 0;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
         public TextView title;
         public TextView duration;
         public ImageView extraButton, thumbnail;

        public VideoViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.nameOfVideo);
            duration = view.findViewById(R.id.durationOfVideo);
            extraButton = view.findViewById(R.id.extraVideoList);
            thumbnail = view.findViewById(R.id.thumbOfImage);
        }
    }
}
