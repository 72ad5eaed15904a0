/*
 * Supplies MediaListParser with one mediatbl select whose only placeholder is bound to the folder
 * path. With musicOnly set it keeps type = 0 rows of that folder; otherwise it keeps rows with
 * show = 0 and type = 1.
 */
package app.media.query2;

public class FolderQuery extends MediaListParser {
    private String folderPath;
    private boolean musicOnly;

    public FolderQuery(String folderPath, boolean musicOnly) {
        this.musicOnly = musicOnly;
        this.folderPath = folderPath;
    }

    @Override
    public String[] getArgs() {
        return new String[]{folderPath};
    }

    @Override
    public String getSql() {
        // Both selects list the same columns, so the inherited readList maps either result the
        // same way.
        return musicOnly ? "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where  type = 0 and folder_path = ? "
                : "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where show = 0 and type = 1 and folder_path = ? ";
    }
}
