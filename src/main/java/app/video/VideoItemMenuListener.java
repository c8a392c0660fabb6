package app.video;

import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import videoplayer.allformat.videoplayer.R;

/**
 * Builds a fresh popup menu on each tap, anchored to the row's extra button.
 */
public class VideoItemMenuListener implements View.OnClickListener {
    public final int position;
    public final VideoListAdapter.VideoViewHolder thumbnail;
    public final VideoListAdapter adapter;

    public VideoItemMenuListener(VideoListAdapter adapter, VideoListAdapter.VideoViewHolder thumbnail, int position) {
        this.adapter = adapter;
        this.thumbnail = thumbnail;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Show the item's popup menu anchored to its overflow button
        MenuBuilder popup = new MenuBuilder(adapter.context);
        MenuInflater i = new MenuInflater(adapter.context);
        i.inflate(R.menu.detailvideopopup, popup);
        MenuPopupHelper itemList = new MenuPopupHelper(adapter.context, popup, thumbnail.extraButton, false, androidx.appcompat.R.attr.popupMenuStyle, 0);
        itemList.setForceShowIcon(true);
        // Menu actions act on the position captured when this row was bound.
        popup.setCallback(new VideoMenuActionListener(adapter, position));
        // tryShow() shows the popup; a false result is treated as having no anchor view.
        if (!itemList.tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }
}
