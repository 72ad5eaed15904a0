/*
 * Holds shared constants: two folders under external storage, request codes, a debug flag and
 * intent extra keys.
 */
package app.media.util2;

import android.os.Environment;

public abstract class VideoCacheConfig {
    /**
     * Both paths are built once, at class initialization, from the external storage directory at
     * that moment.
     */
    public static final String VIDEO_CACHE_DIR = Environment.getExternalStorageDirectory().toString() + "/VideoPlayerCache";
    public final static String VIDEO_CUT_DIR = Environment.getExternalStorageDirectory().toString() + "/DCIM/VideoPlayerCut";

    /**
     * These codes, the debug flag and the extra keys are non-final, so any code can reassign them.
     */
    public static int requestCodeMain = 12300;
    public static int requestCodeDelete = 10003;
    public static int requestCodeShare = 10006;
    public static int requestCodeEdit = 10008;
    public static int requestCodeFirst = 10010;
    public static int requestCodeSecond = 10009;
    public static int requestCodeThird = 10011;

    public static boolean debugFlag = false;

    public static String EXTRA_HIDE_MEDIA = "intent_key_hide_media";
    public static String EXTRA_HIDE_MEDIAS = "intent_key_hide_medias";


}
