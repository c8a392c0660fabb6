/*
 * Runs the action picked from a video row's popup menu, using the adapter's videos list at the
 * position fixed when the row was bound. Delete opens a confirmation dialog; on confirm it removes
 * the MediaStore entry, deletes the file if it remains, drops the row from filteredVideos and
 * refreshes the list. Share sends the file through a chooser as a FileProvider content URI.
 * Properties shows name, duration, size, path and date in a dialog. Handled items return true and
 * other ids return false.
 */
package app.video;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.model.MediaItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;

import java.io.File;

import videoplayer.allformat.videoplayer.R;

public class VideoMenuActionListener implements MenuBuilder.Callback {
    public final int position;
    public final VideoListAdapter adapter;

    public VideoMenuActionListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {

    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.delete:
                final Dialog dialog = new Dialog(adapter.context);
                dialog.setContentView(R.layout.delete_dailog);
                // Full width spreads the dialog across the screen, and the transparent window
                // background lets the layout's own background show instead of the default frame.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button cancel = dialog.findViewById(R.id.cancle);
                Button delete = dialog.findViewById(R.id.delete);
                delete.setOnClickListener(v -> {
                    MediaItem video = adapter.videos.get(position);
                    String[] selectionArgs = {new File(video.path).getAbsolutePath()};
                    ContentResolver contentResolver = adapter.context.getContentResolver();
                    // Targets the external files collection and matches rows whose DATA column
                    // equals the file's absolute path, passed as a selection argument rather than
                    // built into the query text.
                    Uri filesUri = MediaStore.Files.getContentUri("external");
                    contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
                    // A store that kept the file leaves it to be deleted here.
                    if (new File(video.path).exists()) {
                        new File(video.path).delete();
                    }
                    // Removes from filteredVideos, which getItemCount reads; while it is the same
                    // object as videos, the entry leaves videos too.
                    adapter.filteredVideos.remove(position);
                    adapter.notifyItemRangeRemoved(position, 1);
                    // Rebinds rows from the removed position onward so their listeners capture the
                    // new positions; for example, after index 2 is deleted, the item that was at 3
                    // is rebound as 2.
                    adapter.notifyItemRangeChanged(position, adapter.filteredVideos.size(), null);
                    dialog.dismiss();
                    Toast.makeText(adapter.context, "Successfully Deleted", Toast.LENGTH_SHORT).show();
                });
                // Cancel only closes the dialog; nothing is deleted unless the delete button is
                // pressed.
                cancel.setOnClickListener(v -> dialog.dismiss());
                dialog.show();
                return true;

            case R.id.share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                // Other apps read the video through the app's FileProvider, as the player shares it.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(adapter.context, "videoplayer.allformat.videoplayer.provider", new File(adapter.videos.get(position).path)));
                // The name goes in both the text and subject extras, so a receiving app that reads
                // either one gets it.
                intent.putExtra(Intent.EXTRA_TEXT, adapter.videos.get(position).name);
                intent.putExtra(Intent.EXTRA_SUBJECT, adapter.videos.get(position).name);
                adapter.context.startActivity(Intent.createChooser(intent, "Share Video"));
                return true;

            case R.id.properties:
                final Dialog propertiesDialog = new Dialog(adapter.context);
                propertiesDialog.setContentView(R.layout.properties_dialog);
                propertiesDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                propertiesDialog.getWindow().setGravity(Gravity.CENTER);
                propertiesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button btn_ok = propertiesDialog.findViewById(R.id.btn_ok);

                TextView tv_filename = propertiesDialog.findViewById(R.id.filename);
                TextView tv_duration = propertiesDialog.findViewById(R.id.videoDuration);
                TextView tv_size = propertiesDialog.findViewById(R.id.fileSize);
                TextView tv_location = propertiesDialog.findViewById(R.id.fileLocation);
                TextView tv_create_date = propertiesDialog.findViewById(R.id.createdDate);
                // All five fields are shown as stored on the MediaItem, with no formatting applied
                // here.
                tv_filename.setText(adapter.videos.get(position).name);
                tv_duration.setText(adapter.videos.get(position).duration);
                tv_size.setText(adapter.videos.get(position).size);
                tv_location.setText(adapter.videos.get(position).path);
                tv_create_date.setText(adapter.videos.get(position).date);
                btn_ok.setOnClickListener(v -> propertiesDialog.dismiss());
                propertiesDialog.show();
                return true;

            default:
                // Ids other than delete, share and properties are reported as not handled.
                return false;
        }
    }
}
