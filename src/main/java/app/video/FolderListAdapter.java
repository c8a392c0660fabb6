package app.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.loader.FolderLoader;
import app.model.FolderInfo;

import b.b.k.h;

import java.util.ArrayList;
import java.util.List;

import videoplayer.allformat.videoplayer.Common_Ads.Live_BaseApplication;
import videoplayer.allformat.videoplayer.R;

public class FolderListAdapter extends RecyclerView.e {
    public h activity;
    /**
     * Starts empty, so the count stays zero until folders is reassigned from outside.
     */
    public List<FolderInfo> folders = new ArrayList<>();
    public Live_BaseApplication application;
    public FolderListAdapter(h activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.a0 d(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item_list, parent, false));
    }

    @Override
    public void c(RecyclerView.a0 viewHolder, int position) {
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        // Reloaded on every bind, replacing folders; FolderClickListener later reads this same
        // list.
        folders = new FolderLoader(activity).load();
        holder.name.setText(folders.get(position).name);
        // Shown as, for example, "12 Videos".
        holder.count.setText(folders.get(position).count + " Videos");
        holder.a.setOnClickListener(new FolderClickListener(this,position));

    }

    @Override
    public int a() {
        return folders != null ? folders.size() : 0;
    }

    public class FolderViewHolder extends RecyclerView.a0 {
         public TextView name;
         public TextView count;

        public FolderViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            count = view.findViewById(R.id.duration);
            // Each holder sets the adapter-wide application field, which FolderClickListener uses
            // to launch.
            application = (Live_BaseApplication) view.getContext().getApplicationContext();
        }
    }

}
