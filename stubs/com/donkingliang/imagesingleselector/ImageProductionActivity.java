// Stand-in for the image selector library's gallery screen (com.donkingliang.imagesingleselector, not served by any registry): lists the device's photos and videos, newest first.
package com.donkingliang.imagesingleselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.donkingliang.imagesingleselector.entry.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per MediaStore photo or video (name, date, video length); a tap opens it in a viewer.
 */
public class ImageProductionActivity extends Activity {
    final List<Image> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addImages(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        addImages(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        images.sort((x, y) -> Long.compare(y.b, x.b));
        List<String> rows = new ArrayList<>();
        for (Image image : images) {
            String row = image.name + "\n" + DateFormat.format("yyyy-MM-dd HH:mm", image.b * 1000L);
            rows.add(image.duration > 0 ? row + "  " + image.duration / 1000 + " s" : row);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(images.get(position).path)));
            } catch (ActivityNotFoundException e) {
                // no viewer on this device
            }
        });
        setContentView(list);
    }

    private void addImages(Uri uri, boolean video) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            images.add(new Image(ContentUris.withAppendedId(uri, cursor.getLong(0)).toString(),
                    cursor.getLong(2), cursor.getString(1), video ? cursor.getLong(3) : 0L));
        }
        cursor.close();
    }
}
