/*
 * Static entry points for the download table: each method builds one query or task object, hands
 * it to the shared DbManager's runInTransaction, and unwraps the DbResult value. A null value
 * becomes false, an empty list or null, so the list-returning methods never hand back a null list.
 */
package app.download.data;

import app.database.DbManager;
import app.database.DbResult;
import app.sort.SortMode;
import com.prisario.video.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadDao {

    public static boolean deleteDownloads(final List list) {
        DbResult rs = DbManager.getInstance().runInTransaction(new DeleteDownloadsTask(list));
        // The value is unboxed only when it is non-null, so an operation that produced no value
        // reports false instead of throwing.
        return rs.getValue() == null ? false : (boolean) rs.getValue();
    }

    public static boolean insertDownloads(final List list) {
        DbResult rs = DbManager.getInstance().runInTransaction(new InsertDownloadsTask(list));
        return rs.getValue() == null ? false : (boolean) rs.getValue();
    }

    public static boolean updateDownloadState(DownloadFile df) {
        DbResult rs = DbManager.getInstance().runInTransaction(new UpdateDownloadStateTask(df));
        return rs.getValue() == null ? false : (boolean) rs.getValue();
    }

    public static List getFinishedDownloads() {
        DbResult rs = DbManager.getInstance().runInTransaction(new FinishedDownloadsQuery());
        return rs.getValue() == null ? new ArrayList() : (List) rs.getValue();
    }

    public static List getErroredDownloads() {
        // Returns only rows whose download_state is 4, newest first, through
        // DownloadsByStateQuery.
        DbResult rs = DbManager.getInstance().runInTransaction(new DownloadsByStateQuery());
        return rs.getValue() == null ? new ArrayList() : (List) rs.getValue();
    }

    public static List getUnfinishedDownloads() {
        DbResult rs = DbManager.getInstance().runInTransaction(new UnfinishedDownloadsQuery());
        return rs.getValue() == null ? new ArrayList() : (List) rs.getValue();
    }

    public static DownloadFile getDownloadByUrl(String url) {
        DbResult rs = DbManager.getInstance().runInTransaction(new DownloadByUrlQuery(url));
        return rs.getValue() == null ? null : (DownloadFile) rs.getValue();
    }

    public static List getVideoList() {
        DbResult rs = DbManager.getInstance().runInTransaction(new VideoListQuery());
        // The list is sorted in place, so the list returned below is the sorted one; sorting is
        // skipped when create yields null or the query gave no value.
        SortMode mode = SortMode.create(1, -1);
        if (null != mode && null != rs.getValue()) {
            mode.sort((List) rs.getValue());
        }
        return rs.getValue() == null ? new ArrayList() : (List) rs.getValue();
    }

    public static boolean updatePath(String oldPath, String newPath) {
        DbResult rs = DbManager.getInstance().runInTransaction(new UpdatePathTask(oldPath, newPath));
        return rs.getValue() == null ? false : (boolean) rs.getValue();
    }
}
