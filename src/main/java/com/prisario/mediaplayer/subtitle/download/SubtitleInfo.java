/*
 * Holds the metadata of one downloadable subtitle (title, size, language, format, encoding, id and
 * download URL) and carries it across Android components as a Parcelable. Instances are built
 * empty and filled through the setters, or rebuilt from a Parcel by CREATOR, which reads the
 * fields back in the order writeToParcel wrote them.
 */
package com.prisario.mediaplayer.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {

    private String downloadUrl;
    private String title;
    private long size;
    private String language;
    private String languageName;
    private String format;
    private String encoding;
    private String id;

    /**
     * Reads fields in exactly the order writeToParcel writes them: title, size, language,
     * languageName, format, encoding, id, downloadUrl. Reordering only one side shifts every later
     * value into the wrong field.
     */
    protected SubtitleInfo(Parcel in) {
        title = in.readString();
        size = in.readLong();
        language = in.readString();
        languageName = in.readString();
        format = in.readString();
        encoding = in.readString();
        id = in.readString();
        downloadUrl = in.readString();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getFormat() {
        return format;
    }

    public String getLanguageName() {
        return languageName;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SubtitleInfo() {
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public String toString() {
        return "SubtitleInfo{" +
                "mTitle='" + title + '\'' +
                ", mSize=" + size +
                ", mLanguage='" + language + '\'' +
                ", mLanguageName='" + languageName + '\'' +
                ", mFormat='" + format + '\'' +
                ", mEncoding='" + encoding + '\'' +
                ", mId='" + id + '\'' +
                ", mDownloadUrl='" + downloadUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must mirror the Parcel constructor; a null string is written and read back as
        // null.
        out.writeString(this.title);
        out.writeLong(this.size);
        out.writeString(this.language);
        out.writeString(this.languageName);
        out.writeString(this.format);
        out.writeString(this.encoding);
        out.writeString(this.id);
        out.writeString(this.downloadUrl);
    }


    /**
     * Android looks up this static field by name to rebuild single instances and arrays.
     */
    public static final Creator<SubtitleInfo> CREATOR = new Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel source) {
            return new SubtitleInfo(source);
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };
}
