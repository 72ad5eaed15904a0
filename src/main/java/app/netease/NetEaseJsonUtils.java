/*
 * Parses the service's search and lyric JSON with org.json and narrows search results to the songs
 * wanted. Both parsers catch every exception and log it through DebugConfig. After an exception,
 * parseLyric returns null and parseSongs returns the songs it had built so far. filterSongs either
 * picks one best match by score or keeps every partial match. Matching is case-insensitive, and
 * songs lacking a title or artist are skipped.
 */
package app.netease;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.DebugConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NetEaseJsonUtils {


    //根据音乐名、作者和完全匹配要求过滤并查找音乐
    public static List<NetEaseSong> filterSongs(List<NetEaseSong> songs, String musicName, String artist, boolean fullMatch) {
        if (songs == null || songs.size() == 0) { //没有匹到任何数据
            return songs;
        }
        List<NetEaseSong> list = new ArrayList<>();
        if (musicName == null || artist == null) {
            return list;
        }
        musicName = musicName.toLowerCase();
        artist = artist.toLowerCase();
        Iterator<NetEaseSong> iterator = songs.iterator();
        // Scores are 3 for exact title and artist, 2 for a title containing the name with an exact
        // artist, 1 for an exact title with an artist containing the wanted one, and -1 otherwise.
        // Example for "rain" by "a": "Rain" by "A&B" scores 1, and "Rain Song" by "A" scores 2.
        // Only a strictly higher score replaces the best, so ties keep the earliest song. Since
        // maxScore starts at 0, a list with only -1 songs gives an empty result.
        if (fullMatch) { //完全匹配，返回匹配度最高的歌曲
            NetEaseSong bestSong = null;
            int maxScore = 0;
            while (iterator.hasNext()) {
                NetEaseSong song = iterator.next();
                if (song.getTitle() == null || song.getArtist() == null) {
                    continue;
                }
                String curTitle = song.getTitle().toLowerCase();
                String curArtist = song.getArtist().toLowerCase();
                int score;
                if (curTitle.equals(musicName) && curArtist.equals(artist)) {
                    score = 3;
                } else if (curTitle.contains(musicName) && curArtist.equals(artist)) {
                    score = 2;
                } else if (curTitle.equals(musicName) && curArtist.contains(artist)) {
                    score = 1;
                } else {
                    score = -1;
                }
                if (score > maxScore) {
                    maxScore = score;
                    bestSong = song;
                }
            }
            if (bestSong != null) {
                list.add(bestSong);
            }
            return list;
        }
        // A song is kept if either its title or its artist matches, so an empty artist string
        // keeps every song that has a title and artist.
        while (iterator.hasNext()) {
            NetEaseSong song = iterator.next();
            if (song.getTitle() == null || song.getArtist() == null) {
                continue;
            }
            String curTitle = song.getTitle().toLowerCase();
            String curArtist = song.getArtist().toLowerCase();
            if (curTitle.contains(musicName) || curArtist.contains(artist)) {
                list.add(song);
            }
        }
        return list;
    }

    /**
     * Returns lrc.lyric. optString gives an empty string when "lrc" exists but has no "lyric" key,
     * and null is returned when "lrc" is absent or the JSON fails to parse.
     */
    public static String parseLyric(String json) {
        try {
            JSONObject rootJsonObj = new JSONObject(json);
            JSONObject lyricObj = rootJsonObj.optJSONObject("lrc");
            if (lyricObj == null) {
                return null;
            }
            return lyricObj.optString("lyric");
        } catch (Exception e) {
            DebugConfig.logError("JsonUtils", e);
        }
        return null;
    }

    /**
     * Reads result.songs. A missing "result" or "songs", or an empty array, gives an empty list.
     */
    public static List<NetEaseSong> parseSongs(String json) {
        List<NetEaseSong> songs = new ArrayList<>();
        try {
            JSONObject rootJsonObj = new JSONObject(json);
            JSONObject resultObj = rootJsonObj.optJSONObject("result");
            if (resultObj == null) {
                return songs;
            }
            JSONArray songArray = resultObj.optJSONArray("songs");
            if (songArray == null || songArray.length() == 0) {
                return songs;
            }
            for (int i = 0; i < songArray.length(); i++) {
                JSONObject songJsonObj = songArray.getJSONObject(i);
                NetEaseSong song = new NetEaseSong();
                song.setMusicId(songJsonObj.optLong("id"));
                song.setTitle(songJsonObj.optString("name"));
                song.setDuration(songJsonObj.optLong("duration"));
                // Artist names are joined with "&", so artists X and Y become "X&Y", which
                // filterSongs then matches by contains. A song with no artists keeps a null artist
                // and is later skipped by filterSongs.
                JSONArray artistArray = songJsonObj.optJSONArray("artists");
                if (artistArray != null && artistArray.length() > 0) {
                    StringBuilder artists = new StringBuilder();
                    for (int j = 0; j < artistArray.length(); j++) {
                        JSONObject artistObj = artistArray.getJSONObject(j);
                        artists.append(artistObj.optString("name"));
                        if (j < artistArray.length() - 1) {
                            artists.append("&");
                        }
                    }
                    song.setArtist(artists.toString());
                }
                // A missing id reads as 0 through optLong, and such entries are dropped.
                if (song.getMusicId() != 0) {
                    songs.add(song);
                }
            }
        } catch (Exception e) {
            DebugConfig.logError("JsonUtils", e);
        }
        return songs;
    }

}
