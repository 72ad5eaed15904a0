/*
 * Supplies MediaListParser with an unparameterized mediatbl select: with includeHidden set it
 * keeps every type = 0 row, otherwise only rows that also have show = 1. The SQL matches the
 * default in MediaMapQuery, which returns a path-keyed map instead of a list.
 */
package app.media.query2;

public class MusicQuery extends MediaListParser {

    private boolean includeHidden;

    public MusicQuery(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    @Override
    public String[] getArgs() {
        return null;
    }

    @Override
    public String getSql() {
        return includeHidden ? "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0"
                : "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where show = 1 and type = 0";
    }

}
