/*
 * Tells DiffUtil how two folder lists differ. Rows count as the same item when their paths are
 * equal. They count as unchanged when their id fields compare equal with ==.
 */
package app.loader;

import androidx.recyclerview.widget.DiffUtil;

import app.model.FolderInfo;

import java.util.List;

public class VideoDiffCallback extends DiffUtil.Callback {

    public final List<FolderInfo> oldList;
    public final List<FolderInfo> newList;

    public VideoDiffCallback(List<FolderInfo> oldList, List<FolderInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Throws NullPointerException if an old item's path is null.
        return oldList.get(oldItemPosition).path.equals(newList.get(newItemPosition).path);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).id == newList.get(newItemPosition).id;
    }
}
