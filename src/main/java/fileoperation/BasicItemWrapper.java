package fileoperation;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import app.storage.FileUtils;

/**
 * Moves a media item's file to the path in its title(). Under scoped storage the content is copied
 * to the target and the source deleted.
 */
public class BasicItemWrapper extends RenameOperation {

    public BasicItemWrapper(MediaItem item) {
        super(item);
    }

    @Override
    protected boolean renameMedia(Context context, OperationTask foTask) {
        File source = new File(getSourcePath());
        File dest = new File(((MediaItem) fileTask).title());
        try {
            dest.getParentFile().mkdirs();
            if (!dest.exists() && !dest.createNewFile()) return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return FileUtils.copyOrMoveFile(context, source, dest, true, foTask) != null;
    }
}
