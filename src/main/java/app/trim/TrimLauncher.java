/*
 * Starts trimming a media item to an output path by running a TrimTask on the calling thread.
 */
package app.trim;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.mediaplayer.entity.MediaItem;

public class TrimLauncher {
    public void cut(MediaItem mediaItem, String path, long startMs,long endMs, VTAFfmpegServiceWrapper.CutCallback callback){
        // run() is called directly, so no new thread is started here.
        TrimTask task=new TrimTask(mediaItem,path,startMs,endMs,callback);
        task.run();
    }
}
