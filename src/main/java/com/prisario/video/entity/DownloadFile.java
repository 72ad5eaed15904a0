/*
 * Holds one download's url, title, save path, date, state, progress and sizes, and passes it
 * between components as a Parcelable. Identity is the url alone: equals and hashCode ignore id and
 * every other field. Two records for the same url are therefore equal in sets and list lookups
 * even when their progress or state differs.
 */
package com.prisario.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DownloadFile implements Parcelable {
    /**
     * Has a setter but no getter here; it is still written to the parcel and printed by toString.
     */
    private int id;
    private String url;
    private String title;
    private String savePath;// 保存路径
    private long downloadDate;
    private int downloadState;// 下载状态
    private int progress;// 进度
    /**
     * totalSize and fileSize are separate longs that are both parceled; neither is computed in
     * this class.
     */
    private long totalSize;
    private long fileSize; //文件大小
    private int downloadType;

    /**
     * The read order must match writeToParcel exactly: id, url, title, savePath, downloadDate,
     * downloadState, progress, totalSize, fileSize, downloadType. Adding or reordering a field
     * means changing both methods.
     */
    protected DownloadFile(Parcel in) {
        id = in.readInt();
        url = in.readString();
        title = in.readString();
        savePath = in.readString();
        downloadDate = in.readLong();
        downloadState = in.readInt();
        progress = in.readInt();
        totalSize = in.readLong();
        fileSize = in.readLong();
        downloadType = in.readInt();
    }

    /**
     * Parcelable requires this field; createFromParcel reads fields in the same order
     * writeToParcel wrote them.
     */
    public static final Creator<DownloadFile> CREATOR = new Creator<DownloadFile>() {
        @Override
        public DownloadFile createFromParcel(Parcel in) {
            return new DownloadFile(in);
        }

        @Override
        public DownloadFile[] newArray(int size) {
            return new DownloadFile[size];
        }
    };

    public long getFileSize() {
        return fileSize;
    }

    public long getDownloadDate() {
        return downloadDate;
    }

    public int getProgress() {
        return progress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getTitle() {
        return title;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownloadDate(long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DownloadFile() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the flags are 0.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass instead of instanceof, so an instance of a subclass never equals a
        // DownloadFile.
        if (o == null || getClass() != o.getClass()) return false;
        DownloadFile that = (DownloadFile) o;
        return Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Built from url only, to stay consistent with equals.
        return Objects.hash(url);
    }

    @Override
    public String toString() {
        // Leaves out title, progress, totalSize, fileSize and downloadType.
        return "DownloadFile{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", savePath='" + savePath + '\'' +
                ", downloadDate=" + downloadDate +
                ", downloadState=" + downloadState +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null: Parcel.writeString accepts null and readString returns null for it.
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(savePath);
        dest.writeLong(downloadDate);
        dest.writeInt(downloadState);
        dest.writeInt(progress);
        dest.writeLong(totalSize);
        dest.writeLong(fileSize);
        dest.writeInt(downloadType);
    }
}
