package app.video;

import android.view.MenuInflater;
import android.view.View;

import b.b.p.i.g;
import b.b.p.i.l;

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
        g popup = new g(adapter.context);
        MenuInflater i = new MenuInflater(adapter.context);
        i.inflate(R.menu.detailvideopopup, popup);
        l itemList = new l(adapter.context, popup, thumbnail.extraButton, false, b.b.a_2.popupMenuStyle, 0);
        itemList.d(true);
        // Menu actions act on the position captured when this row was bound.
        popup.e = new VideoMenuActionListener(adapter, position);
        // g() shows the popup; a false result is treated as having no anchor view.
        if (!itemList.g()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }
}
