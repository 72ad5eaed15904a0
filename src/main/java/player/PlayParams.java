/*
 * Value holder for the settings a player is built from: source path, decode and start options,
 * speed, volume, flags, size and output surface. The no-argument constructor fills defaults and
 * delegates to the full constructor. Setters cover only some fields, and MediaPlayerWrapper reads
 * just path, decode, start time and surface. equals, hashCode and toString cover all fourteen
 * fields, so two instances are equal only when every field matches.
 */
package player;

import kotlin.jvm.internal.Intrinsics;

import android.view.Surface;

public final class PlayParams {
    private boolean isNet;
    private String path;
    private long decode;
    private float speed;
    private long startTime;
    private float volume;
    private boolean removeSound;
    private boolean isLoop;
    private boolean autoPlay;
    private boolean audioDisable;
    private int width;
    private int height;
    private Surface surface;
    private boolean isMurging;

    public PlayParams() {
        // Defaults: not net, empty path, decode -1, speed 1, start 0, volume 1, every flag false,
        // size 0 by 0 and no surface.
        this(false, "", -1, 1f
                , 0, 1f, false,
                false, false, false, 0,
                0, null, false);
    }


    public final void setNet(boolean isNet) {
        this.isNet = isNet;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        // Rejects null, which keeps path non-null so hashCode can call path.hashCode without a
        // check.
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }

    public final long getDecode() {
        return decode;
    }

    public final void setDecode(long decode) {
        this.decode = decode;
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setVolume(float volume) {
        this.volume = volume;
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final Surface getSurface() {
        return surface;
    }

    public final void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Floats go through Float.compare, so NaN equals NaN while 0.0 and -0.0 differ;
     * Intrinsics.areEqual treats two null surfaces as equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PlayParams)) {
            return false;
        } else {
            PlayParams params = (PlayParams) other;
            if (isNet != params.isNet) {
                return false;
            } else if (!Intrinsics.areEqual(path, params.path)) {
                return false;
            } else if (decode != params.decode) {
                return false;
            } else if (Float.compare(speed, params.speed) != 0) {
                return false;
            } else if (startTime != params.startTime) {
                return false;
            } else if (Float.compare(volume, params.volume) != 0) {
                return false;
            } else if (removeSound != params.removeSound) {
                return false;
            } else if (isLoop != params.isLoop) {
                return false;
            } else if (autoPlay != params.autoPlay) {
                return false;
            } else if (audioDisable != params.audioDisable) {
                return false;
            } else if (width != params.width) {
                return false;
            } else if (height != params.height) {
                return false;
            } else if (!Intrinsics.areEqual(surface, params.surface)) {
                return false;
            } else {
                return isMurging == params.isMurging;
            }
        }
    }

    /**
     * Folds the fields in the order equals checks them, multiplying by 31 at each step; floats use
     * their raw bits, consistent with Float.compare. With defaults the first step is 1237 * 31 + 0
     * = 38347, since false hashes to 1237 and the empty path to 0.
     */
    public int hashCode() {
        int fieldHash = Boolean.hashCode(isNet);
        int partial = fieldHash * 31 + path.hashCode();
        fieldHash = Long.hashCode(decode);
        int result = (partial * 31 + fieldHash) * 31 + Float.floatToIntBits(speed);
        fieldHash = Long.hashCode(startTime);
        result = (result * 31 + fieldHash) * 31 + Float.floatToIntBits(volume);
        fieldHash = Boolean.hashCode(removeSound);
        // The byte 31 is the same multiplier, used once for the step that adds the surface.
        byte multiplier = 31;
        partial = (result * 31 + fieldHash) * 31;
        fieldHash = Boolean.hashCode(isLoop);
        result = (partial + fieldHash) * 31;
        fieldHash = Boolean.hashCode(autoPlay);
        int audioDisableHash = Boolean.hashCode(audioDisable);
        // A null surface contributes 0, consistent with equals treating two nulls as equal.
        fieldHash = (((((result + fieldHash) * 31 + audioDisableHash) * 31 + width) * 31 + height) * multiplier + (surface == null ? 0 : surface.hashCode())) * 31 + Boolean.hashCode(isMurging);
        return fieldHash;
    }

    public String toString() {
        return "PlayParams(isNet=" + isNet + ", path=" + path + ", decode=" + decode + ", speed=" + speed + ", startTime=" + startTime + ", volume=" + volume + ", removeSound=" + removeSound + ", isLoop=" + isLoop + ", autoPlay=" + autoPlay + ", audioDisable=" + audioDisable + ", width=" + width + ", height=" + height + ", surfac=" + surface + ", isMurging=" + isMurging + ")";
    }

    public PlayParams(boolean isNet, String path, long decode, float speed, long startTime, float volume,
                      boolean removeSound, boolean isLoop, boolean autoPlay, boolean audioDisable, int width,
                      int height, Surface surface, boolean isMurging) {
        // The path must be non-null; every other argument is stored as given, without range
        // checks.
        Intrinsics.checkNotNullParameter(path, "path");
        this.isNet = isNet;
        this.path = path;
        this.decode = decode;
        this.speed = speed;
        this.startTime = startTime;
        this.volume = volume;
        this.removeSound = removeSound;
        this.isLoop = isLoop;
        this.autoPlay = autoPlay;
        this.audioDisable = audioDisable;
        this.width = width;
        this.height = height;
        this.surface = surface;
        this.isMurging = isMurging;
    }
}
