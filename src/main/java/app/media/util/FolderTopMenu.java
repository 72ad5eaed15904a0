/*
 * Builds the six entries of the folder screen's top menu as RowInfo rows in a fixed order. Each
 * row gets an id from 0 to 5, a localized title and a vector icon. A new list is built on each
 * call and returned as a raw List, so callers receive it unchecked.
 */
package app.media.util;

import android.content.Context;

import app.model.RowInfo;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public abstract class FolderTopMenu {

    public static List buildMenuItems(Context context) {
        List<RowInfo> listRowInfo = new ArrayList<>();
        listRowInfo.add(RowInfo.create(0, context.getResources().getString(R.string.recent_play), R.drawable.vector_folder_top_recent_play));
        listRowInfo.add(RowInfo.create(1, context.getResources().getString(R.string.video_left_menu_privacy), R.drawable.vector_folder_top_privacy));
        listRowInfo.add(RowInfo.create(2, context.getResources().getString(R.string.input_video_stream_title), R.drawable.vector_folder_top_network));
        listRowInfo.add(RowInfo.create(3, context.getResources().getString(R.string.video_left_menu_theme), R.drawable.vector_folder_top_video_theme));
        listRowInfo.add(RowInfo.create(4, context.getResources().getString(R.string.video_cleaner), R.drawable.vector_folder_top_clean));
        listRowInfo.add(RowInfo.create(5, context.getResources().getString(R.string.video_to_mp3), R.drawable.vector_folder_top_mp3_convert));
        return listRowInfo;
    }
}
