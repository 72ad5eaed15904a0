/*
 * Runs lyric fetches and song searches on a background executor, then posts each result back to
 * the main thread for the listener. loadLyric records the song it asked for in currentSong.
 * onLyricFetched delivers a lyric only when its song still matches currentSong, then clears it.
 * Both background tasks skip the network call when the request gate reports stopped, and detach
 * resets that gate and drops the listener.
 */
package app.netease;

import executor.BackgroundExecutor;
import app.http.HttpResult;

import java.util.List;

import common.util.MainThreadExecutor;
import app.util.RequestGate;

public class LyricLoader {

    private final RequestGate requestGate = new RequestGate();

    public void loadLyric(NetEaseSong musicInfo) {
        // A repeat request for the song already in flight is ignored. equals compares the music id
        // only. currentSong is cleared when its result arrives, so the same song can be requested
        // again afterwards.
        if (musicInfo.equals(currentSong)) {
            return;
        }
        currentSong = musicInfo;
        BackgroundExecutor.getExecutor().execute(() -> {
            fetchLyricAsync(musicInfo);
        });
    }


    public void searchSongs(String musicName, String artist) {
        BackgroundExecutor.getExecutor().execute(() -> searchSongsAsync(musicName, artist));
    }

    private LyricCallback listener;

    public void detach() {
        listener = null;
        requestGate.reset();
    }

    public void setListener(LyricCallback listener) {
        this.listener = listener;
    }

    public interface LyricCallback {

        void onSongsFound(List<NetEaseSong> songs);

        void onLyricFound(NetEaseSong song, String lyric);

    }

    private NetEaseSong currentSong;


    /**
     * Reads currentSong once so both checks see the same value; a lyric whose song is no longer
     * current is dropped and leaves currentSong untouched.
     */
    private void onLyricFetched(NetEaseSong song, HttpResult response) {
        NetEaseSong curSong = currentSong;
        if (song.equals(curSong)) {
            currentSong = null;
        }
        if (listener != null && song.equals(curSong)) {
            listener.onLyricFound(song, (String) response.data);
        }
    }

    private void fetchLyricAsync(NetEaseSong song) {
        if (requestGate.isStopped()) {
            return;
        }
        // 20 * 1000 is in the same milliseconds that findBestSong measures its budget with.
        HttpResult resp = NetEaseCloudHelper.fetchLyric(song, 20 * 1000);
        // Hands the result to the main thread, so currentSong checks and listener calls happen
        // there.
        MainThreadExecutor.getInstance().runOnMainThread(() -> onLyricFetched(song, resp));
    }

    private void onSongsFetched(HttpResult response) {
        if (listener != null) {
            listener.onSongsFound((List<NetEaseSong>) response.data);
        }
    }


    /**
     * Runs a non-strict search (fullMatch false), so the listener receives every partial match
     * rather than a single best song.
     */
    private void searchSongsAsync(String musicName, String artist) {
        if (requestGate.isStopped()) {
            return;
        }
        //非严格的检索歌曲，
        HttpResult resp = NetEaseCloudHelper.searchSongs(musicName, artist, false, 20 * 1000);
        MainThreadExecutor.getInstance().runOnMainThread(() -> onSongsFetched(resp));
    }
}
