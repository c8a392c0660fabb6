/*
 * Binds a list of VideoInfo entries to cells inflated from moreapps_item: each cell shows the
 * entry's title as text and loads its path as an image with Glide. A tap starts an ACTION_VIEW
 * intent for the store details page built from the entry's id. The list is held as given, not
 * copied, so changes to it show only after the adapter is notified.
 */
package app.moreapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoInfo;

import com.bumptech.glide.Glide;

import java.util.List;

import videoplayer.allformat.videoplayer.R;

/**
 * One cell per app of the more-apps feed: its icon and title; a tap opens its store page.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {
    public final Activity activity;
    public final List<VideoInfo> apps;

    public MoreAppsAdapter(Activity activity, List<VideoInfo> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(activity).inflate(R.layout.moreapps_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        VideoInfo app = apps.get(position);
        holder.title.setText(app.title);
        Glide.with(activity).load(app.path).into(holder.icon);
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + app.id))));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of throwing.
        return apps != null ? apps.size() : 0;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        /**
         * Looks both views up once per holder, so binding only sets their content.
         */
        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
        }
    }
}
