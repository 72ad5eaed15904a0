/*
 * Finds a removable volume through reflection on the platform's hidden VolumeInfo and DiskInfo
 * classes and on StorageManager.getVolumes. Both lookups walk the volumes in order, skip those
 * without a disk and stop at the first match with a non-null path. On any exception they return
 * their initial value: "" for the path and {0, 0} for the space. formatSpaceText turns that pair
 * into display text.
 */
package app.media.util2;

import android.content.Context;
import android.os.storage.StorageManager;
import android.text.format.Formatter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import util.DebugConfig;

/**
 * 使用反射调用storage相关功能
 */
public abstract class StorageVolumes {

    /** 获取外置 USB 或 SD 卡路径 */
    public static String getVolumePath(Context context, boolean isUsb) {
        // Stays empty when no volume matches or when any step throws.
        String path = "";
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class storageVolumeClazz = Class.forName("android.os.storage.VolumeInfo");
            Class<?> diskInfoClazz = Class.forName("android.os.storage.DiskInfo");
            Class<?> storageManagerClazz = Class.forName("android.os.storage.StorageManager");
            Method getVolumes = storageManagerClazz.getMethod("getVolumes");
            Method getDiskMethod = storageVolumeClazz.getMethod("getDisk");
            Method getPathMethod = storageVolumeClazz.getMethod("getPath");
            Method isUsbMethod = diskInfoClazz.getMethod("isUsb");
            Method isSdMethod = diskInfoClazz.getMethod("isSd");
            List<Object> storageVolumeList = (List<Object>) getVolumes.invoke(storageManager);
            for (int i = 0; i < storageVolumeList.size(); i++) {
                Object storageVolume = storageVolumeList.get(i);
                Object diskInfo = getDiskMethod.invoke(storageVolume);
                if (diskInfo != null) {
                    boolean isSd = (boolean) isSdMethod.invoke(diskInfo);
                    boolean diskIsUsb = (boolean) isUsbMethod.invoke(diskInfo);
                    File pathFile = (File) getPathMethod.invoke(storageVolume);
                    // Asking for USB matches a disk that is USB or is not SD. Asking otherwise
                    // matches a disk that is not USB or is SD. So with isUsb true, an SD card that
                    // is not USB is skipped, but a disk reporting neither flag matches.
                    if (isUsb == diskIsUsb || (!isUsb == isSd)) {
                        // A matching volume without a path does not end the search.
                        if (pathFile != null) {
                            path = pathFile.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /** 获取空间使用情况 */
    public static long[] getVolumeSpace(Context context, boolean isUsb) {
        // Index 0 holds the used bytes and index 1 the total bytes. Both stay 0 when nothing
        // matches.
        long[] used_total = new long[2];
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class storageVolumeClazz = Class.forName("android.os.storage.VolumeInfo");
            Class<?> diskInfoClazz = Class.forName("android.os.storage.DiskInfo");
            Class<?> storageManagerClazz = Class.forName("android.os.storage.StorageManager");
            Method getVolumes = storageManagerClazz.getMethod("getVolumes");
            Method getDiskMethod = storageVolumeClazz.getMethod("getDisk");
            Method getPathMethod = storageVolumeClazz.getMethod("getPath");
            Method isUsbMethod = diskInfoClazz.getMethod("isUsb");
            Method isSdMethod = diskInfoClazz.getMethod("isSd");
            List<Object> storageVolumeList = (List<Object>) getVolumes.invoke(storageManager);
            for (int i = 0; i < storageVolumeList.size(); i++) {
                Object storageVolume = storageVolumeList.get(i);
                Object diskInfo = getDiskMethod.invoke(storageVolume);
                if (diskInfo != null) {
                    ((Boolean) isSdMethod.invoke(diskInfo)).booleanValue();
                    boolean diskIsUsb = (boolean) isUsbMethod.invoke(diskInfo);
                    File pathFile = (File) getPathMethod.invoke(storageVolume);
                    // Only the USB flag is compared here, so asking for non-USB matches the first
                    // non-USB disk, whether SD or not.
                    if (isUsb == diskIsUsb) {
                        if (pathFile != null) {
                            // Used space is total minus usable space, so 64000 total and 40000
                            // usable give 24000 used. Space that the app cannot use counts as
                            // used.
                            used_total[0] = pathFile.getTotalSpace() - pathFile.getUsableSpace(); // 已使用
                            used_total[1] = pathFile.getTotalSpace();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return used_total;
    }

    /**
     * Expects at least two entries, as returned by getVolumeSpace, and formats each in the
     * platform's size units as "used / total".
     */
    public static String formatSpaceText(Context context, long[] used_total) {
        return Formatter.formatFileSize(context, used_total[0]) + " / " + Formatter.formatFileSize(context, used_total[1]);
    }

}
