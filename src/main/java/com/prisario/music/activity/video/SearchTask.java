/*
 * Filters ActivitySelectMedia's full audio and video lists by keyword on an executor thread, then
 * posts a SearchResultRunnable through MainThreadHandler so applySearch shows the matches.
 * Matching is a case-insensitive substring test on getTitle2, and an item whose title is null
 * never matches.
 */
package com.prisario.music.activity.video;

import com.prisario.mediaplayer.entity.MediaItem;

import common.MainThreadHandler;

class SearchTask implements Runnable {
    final  ActivitySelectMedia activity;
    final String keyword;

    SearchTask(ActivitySelectMedia activitySelectMedia, String keyword) {
        this.activity = activitySelectMedia;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        // Results go straight into the activity's shared lists, which are cleared first; for
        // example, the keyword "Live" keeps titles "live set" and "ALIVE".
        this.activity.filteredAudios.clear();
        this.activity.filteredVideos.clear();
        for (int i = 0; i < this.activity.audios.size(); i++) {
            MediaItem mediaItem = (MediaItem) this.activity.audios.get(i);
            if (mediaItem.getTitle2() != null && mediaItem.getTitle2().toLowerCase().contains(this.keyword.toLowerCase())) {
                this.activity.filteredAudios.add(mediaItem);
            }
        }
        for (int i = 0; i < this.activity.videos.size(); i++) {
            MediaItem mediaItem = (MediaItem) this.activity.videos.get(i);
            if (mediaItem.getTitle2() != null && mediaItem.getTitle2().toLowerCase().contains(this.keyword.toLowerCase())) {
                this.activity.filteredVideos.add(mediaItem);
            }
        }
        MainThreadHandler.getInstance().post(new SearchResultRunnable(this));
    }
}
