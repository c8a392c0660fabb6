/*
 * Handles taps on a video row's overflow button by building a popup from R.menu.detailvideopopup,
 * anchored to that row's extraButton, with icons forced visible. Chosen items go to a
 * VideoMenuActionListener tied to the same adapter and position. That listener performs the
 * delete, share or properties action.
 */
package app.video;

import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import videoplayer.allformat.videoplayer.R;

public class VideoItemMenuListener implements View.OnClickListener {
    public final int position;
    public final VideoListAdapter.VideoViewHolder holder;
    public final VideoListAdapter adapter;

    public VideoItemMenuListener(VideoListAdapter adapter, VideoListAdapter.VideoViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Show the item's popup menu anchored to its overflow button
        MenuBuilder menu = new MenuBuilder(adapter.context);
        MenuInflater inflater = new MenuInflater(adapter.context);
        inflater.inflate(R.menu.detailvideopopup, menu);
        // The false argument makes this a regular popup rather than an overflow-only menu; its
        // style comes from the theme's popupMenuStyle attribute.
        MenuPopupHelper popupHelper = new MenuPopupHelper(adapter.context, menu, holder.extraButton, false, androidx.appcompat.R.attr.popupMenuStyle, 0);
        popupHelper.setForceShowIcon(true);
        // Without this callback, choosing an item would not reach the delete, share or properties
        // handling.
        menu.setCallback(new VideoMenuActionListener(adapter, position));
        // tryShow() shows the popup; a false result is treated as having no anchor view.
        if (!popupHelper.tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }
}
