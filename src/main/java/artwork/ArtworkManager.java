package artwork;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.dialog.ArtworkManageDialog;
import executor.BackgroundExecutor;
import image.glide2.ImageLoadUtils;
import util.DebugConfig;
import util.FileUtil;
import util.IoUtils;

/**
 * Album art found on the net: the picture is downloaded into the artwork folder and becomes the
 * cover of the album of that name, as one chosen in the artwork dialog does.
 */
public class ArtworkManager {

    /**
     * Runs off the calling thread. A failed download leaves the cover as it was.
     */
    public static void setAlbumArt(final AlbumData album, final String url) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = ImageLoadUtils.createTempFile(false);
                if (download(url, file)) {
                    MediaSet set = new MediaSet();
                    set.setId(-5);
                    set.setName(album.getTitle());
                    ArtworkManageDialog.applyArtwork(ArtworkRequest.createForSet(set), file.getPath());
                } else {
                    FileUtil.delete(file);
                }
            }
        });
    }

    private static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            return IoUtils.copy(in, out, null, null) > 0;
        } catch (Exception e) {
            DebugConfig.logError("ArtworkManager", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.close(conn);
        }
    }
}
