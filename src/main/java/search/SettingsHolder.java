package search;

import android.content.Intent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityOnlineLyric;
import com.prisario.music.activity.base.BaseActivity;

import app.http.HttpResult;
import app.lyric.view.LyricDecorator;
import app.lyric.view.LyricTimeDecorator;
import app.netease.NetEaseCloudHelper;

/**
 * What the lyric features share: the decorator drawn over a scrolled lyric, the online lyric
 * lookup and the online lyric search screen.
 */
public abstract class SettingsHolder {

    public static LyricDecorator getDecorator() {
        return new LyricTimeDecorator();
    }

    /**
     * Looks the song up online (NetEaseCloudHelper) and fetches the lyric of the best match; data
     * is the lyric text on success.
     */
    public static HttpResult queryLyric(String title, String artist, long timeout) {
        return NetEaseCloudHelper.findBestSong(title, artist, timeout);
    }

    /**
     * Opens the online lyric search for the item, searching for name.
     */
    public static void showNetSearch(BaseActivity activity, MediaItem item, String name) {
        Intent intent = new Intent(activity, ActivityOnlineLyric.class);
        intent.putExtra("musicName", name);
        intent.putExtra("music", item);
        activity.startActivity(intent);
    }
}
