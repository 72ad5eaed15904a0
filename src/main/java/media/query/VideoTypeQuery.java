/*
 * Supplies MediaItemCursorQuery with SQL that selects video rows of mediatbl, choosing the text by
 * the typeOnly flag given at construction.
 */
package media.query;

/**
 * Both modes return only type = 1 rows. Neither SQL has placeholders, so getArgs is null.
 */
public class VideoTypeQuery extends MediaItemCursorQuery {
    /**
     * This flag is fixed at construction, and getSql reads it on each call.
     */
    private boolean typeOnly;

    public VideoTypeQuery(boolean typeOnly) {
        this.typeOnly = typeOnly;
    }

    @Override
    public String[] getArgs() {
        return null;
    }

    @Override
    public String getSql() {
        // In this branch, type = 1 is the only condition, so every show value is returned.
        if (typeOnly)
            return "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,width,height,show,audio_sync_offset,audio_track_index,decode_type,lrc,lrc_offset,lrc_position,lrc_margin,media_from from mediatbl where type = 1";
        return "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,width,height,show,audio_sync_offset,audio_track_index,decode_type,lrc,lrc_offset,lrc_position,lrc_margin,media_from from mediatbl where type = 1 and type = 1";
    }
}
