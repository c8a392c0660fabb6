package app.loader;

import b.s.d.n;

import app.video.player.model.FolderInfo;

import java.util.List;

/**
 * Compares two folder lists by index. Both lists are held by reference, not copied.
 */
public class VideoDiffCallback extends n.b_2 {

    public final List<FolderInfo> oldList;
    public final List<FolderInfo> newList;

    public VideoDiffCallback(List<FolderInfo> oldList, List<FolderInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        // Matches entries by path. A null path in the old list throws.
        return oldList.get(oldItemPosition).path.equals(newList.get(newItemPosition).path);
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).id == newList.get(newItemPosition).id;
    }
}
