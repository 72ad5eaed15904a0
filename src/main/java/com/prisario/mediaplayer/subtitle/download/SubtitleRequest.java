/*
 * Describes a subtitle search for one media item and turns it into lists of parameter maps, one
 * map per requested language. createHashQueries identifies the video by its byte size and the
 * SubtitleHasher fingerprint, while createQueries uses the free-text query; both map each Language
 * through LanguageCodes into sublanguageid. Requests are built with chained setters and travel
 * between components as Parcelables.
 */
package com.prisario.mediaplayer.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mediaplayer.entity.MediaItem;
import com.lb.country.Language;

import app.media.util2.LanguageCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字幕搜索条件
 */
public class SubtitleRequest implements Parcelable {

    public SubtitleRequest() {
    }

    /**
     * Returns null rather than an empty list when the file is 153,600 bytes or smaller or when
     * hashing fails. Otherwise it returns one map per language, all sharing the same size and hash
     * strings. Languages must be set before calling, because the loop iterates the list directly.
     */
    public ArrayList createHashQueries() {
        File file = new File(this.mediaItem.getPath2());
        long fileLength = file.length();
        if (fileLength <= 150 * 1024) {
            return null;
        }
        ArrayList queries = new ArrayList<>();
        String size = String.valueOf(fileLength);
        String hash = SubtitleHasher.computeHash(file);
        if (hash == null) {
            return null;
        }
        for (Language language : (List<Language>) languages) {
            Map<String, String> query = new HashMap<>();
            query.put("sublanguageid", LanguageCodes.toIso639Code(language.a()));
            query.put("moviebytesize", size);
            query.put("moviehash", hash);
            queries.add(query);
        }
        return queries;
    }

    /**
     * With two languages set, this returns two maps, each holding that language's code and the
     * same query text, which may be null.
     */
    public ArrayList createQueries() {
        ArrayList queries = new ArrayList<>();
        for (Language language : (List<Language>) languages) {
            Map<String, String> query = new HashMap<>();
            query.put("sublanguageid", LanguageCodes.toIso639Code(language.a()));
            query.put("query", this.query);
            queries.add(query);
        }
        return queries;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters return this so a request can be built in one chain.
     */
    public SubtitleRequest setLanguages(List languages) {
        this.languages = languages;
        return this;
    }

    public SubtitleRequest setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        return this;
    }

    public SubtitleRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public SubtitleRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    private MediaItem mediaItem;
    private String title;
    private List languages;
    private String query;

    /**
     * Restores mediaItem, languages and query in the order writeToParcel wrote them; title is not
     * parcelled, so it comes back null.
     */
    protected SubtitleRequest(Parcel in) {
        mediaItem = (MediaItem) in.readParcelable(MediaItem.class.getClassLoader());
        languages = in.createTypedArrayList(Language.CREATOR);
        query = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SubtitleRequest request = (SubtitleRequest) o;

        if (mediaItem != null ? !mediaItem.equals(request.mediaItem) : request.mediaItem != null) {
            return false;
        }
        return query != null ? query.equals(request.query) : request.query == null;

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.mediaItem, flags);
        out.writeTypedList(languages);
        out.writeString(query);
    }


    public static final Creator<SubtitleRequest> CREATOR = new Creator<SubtitleRequest>() {
        @Override
        public SubtitleRequest createFromParcel(Parcel source) {
            return new SubtitleRequest(source);
        }

        @Override
        public SubtitleRequest[] newArray(int size) {
            return new SubtitleRequest[size];
        }
    };
}
