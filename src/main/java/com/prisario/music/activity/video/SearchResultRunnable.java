/*
 * Reapplies a finished SearchTask's keyword on its activity, posted through MainThreadHandler
 * after filtering.
 */
package com.prisario.music.activity.video;

class SearchResultRunnable implements Runnable {
    final  SearchTask task;

    SearchResultRunnable(SearchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.applySearch(this.task.keyword);
    }
}
