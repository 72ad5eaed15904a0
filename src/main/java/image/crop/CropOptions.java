/*
 * Carries the settings for one crop job: output width and height, compress format and quality,
 * source and target paths, and a GridIndex callback object. Everything except the two URIs is
 * fixed at construction. The output and thumbnail URIs start null and are filled only through
 * their setters, so readers get null until those are called.
 */
package image.crop;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 图片裁剪配置类
 */
public class CropOptions {

    private int width;
    private int height;

    private Bitmap.CompressFormat format;
    private int quality;
    private String sourcePath;
    private String targetPath;
    /**
     * Null until setOutputUri is called; the constructor does not set it.
     */
    private Uri outputUri;
    private Uri thumbUri;

    /**
     * Stored and returned unchanged by getCallback; nothing in this class calls into it.
     */
    private GridIndex callback;

    public CropOptions(int width, int height, Bitmap.CompressFormat format, int quality, String sourcePath, String targetPath, GridIndex callback) {
        super();
        this.width = width;
        this.height = height;
        this.format = format;
        this.quality = quality;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.callback = callback;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public GridIndex getCallback() {
        return callback;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }


}
