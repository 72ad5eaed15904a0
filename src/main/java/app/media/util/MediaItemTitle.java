/*
 * Returns an item's title. When the show-suffix setting is on, it adds the file extension taken
 * from the source data for selected items or from the path otherwise.
 */
package app.media.util;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.util2.VideoPlayerPrefs;

import util.FileUtil;

/**
 * 媒体标题显示助手：按“显示文件后缀”设置决定视频/音频标题是否附带扩展名。
 */
public abstract class MediaItemTitle {
    public static String displayTitle(MediaItem mediaItem) {
        if (mediaItem == null) {
            return "unknown";
        }
        if (!VideoPlayerPrefs.getInstance().isShowSuffix()) {
            return mediaItem.getTitle2();
        }
        return mediaItem.getTitle2() + FileUtil.getExtension(
                mediaItem.isSelected() ? mediaItem.getSourceData() : mediaItem.getPath2(), true);
    }
}
