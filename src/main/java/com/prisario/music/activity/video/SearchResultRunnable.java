package com.prisario.music.activity.video;

/**
 * Applies the results on the main thread, using the keyword that produced them.
 */
class SearchResultRunnable implements Runnable {
    final  SearchTask task;

    SearchResultRunnable(SearchTask task2) {
        this.task = task2;
    }

    @Override
    public void run() {
        this.task.activity.applySearch(this.task.keyword);
    }
}
