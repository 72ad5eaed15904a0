/*
 * Builds a query for type = 1 rows of mediatbl whose folder_path equals the folder given at
 * construction, and binds that path as the only argument. The show = 1 filter is added unless
 * ignoreShow is set.
 */
package media.query;

public class FolderVideoQuery extends MediaItemCursorQuery {
    private String folderPath;
    private boolean ignoreShow;

    public FolderVideoQuery(String floderPath, boolean ignoreShow) {
        this.ignoreShow = ignoreShow;
        this.folderPath = floderPath;
    }

    @Override
    public String[] getArgs() {
        return new String[]{
                folderPath
        };
    }

    @Override
    public String getSql() {
        String sql = "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,width,height,show,audio_sync_offset,audio_track_index,decode_type,lrc,lrc_offset,lrc_position,lrc_margin,media_from from mediatbl where ";
        if (ignoreShow) {
            return sql + " type = 1 and folder_path = ? ";
        }
        return sql + "show = 1 and type = 1 and folder_path = ? ";
    }
}
