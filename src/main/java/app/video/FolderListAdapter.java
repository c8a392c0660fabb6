/*
 * Lists folders in a RecyclerView, each row showing the folder name and a video count, and opening
 * that folder through FolderClickListener on tap. The folders list starts empty, so getItemCount
 * reports 0 until folders is filled from outside this class. Every bind reloads the whole list
 * from FolderLoader. The application field is set in each view holder's constructor, so it is
 * available only after a row has been created.
 */
package app.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.loader.FolderLoader;
import app.model.FolderInfo;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import videoplayer.allformat.videoplayer.Common_Ads.Live_BaseApplication;
import videoplayer.allformat.videoplayer.R;

public class FolderListAdapter extends RecyclerView.Adapter {
    public AppCompatActivity activity;
    public List<FolderInfo> folders = new ArrayList<>();
    public Live_BaseApplication application;
    public FolderListAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        // Each bind replaces folders with a fresh FolderLoader result, and the row reads its entry
        // from that new list.
        folders = new FolderLoader(activity).load();
        holder.name.setText(folders.get(position).name);
        // A folder with a count of 12 shows as "12 Videos".
        holder.count.setText(folders.get(position).count + " Videos");
        holder.itemView.setOnClickListener(new FolderClickListener(this,position));

    }

    @Override
    public int getItemCount() {
        return folders != null ? folders.size() : 0;
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
         public TextView name;
         public TextView count;

        public FolderViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            count = view.findViewById(R.id.duration);
            // Fills the adapter's application field, which FolderClickListener reads to launch
            // with an ad.
            application = (Live_BaseApplication) view.getContext().getApplicationContext();
        }
    }

}
