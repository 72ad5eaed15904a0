package media.query;

/**
 * Only rows with type = 1 and show = 4; the SQL has no placeholders, so getArgs is null.
 */
public class ShowFourVideoQuery extends MediaItemCursorQuery {
    @Override
    public String[] getArgs() {
        return null;
    }

    @Override
    public String getSql() {
        return "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,width,height,show,audio_sync_offset,audio_track_index,decode_type,lrc,lrc_offset,lrc_position,lrc_margin,media_from from mediatbl where type = 1 and show = 4";
    }
}
