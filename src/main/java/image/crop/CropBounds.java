/*
 * Holds a source and target rectangle with a start and end scale for a crop. Fields are set only
 * in the constructor. The getters hand back the stored RectF objects themselves, so changing a
 * returned rectangle changes it for every reader.
 */
package image.crop;

import android.graphics.RectF;

/**
 * 图片裁剪时的边界
 */
public class CropBounds {

    private RectF sourceRect;
    private RectF targetRect;
    private float startScale;
    private float endScale;

    public CropBounds(RectF sourceRect, RectF targetRect, float startScale, float endScale) {
        this.sourceRect = sourceRect;
        this.targetRect = targetRect;
        this.startScale = startScale;
        this.endScale = endScale;
    }

    public RectF getSourceRect() {
        return sourceRect;
    }

    public float getEndScale() {
        return endScale;
    }

    public RectF getTargetRect() {
        return targetRect;
    }

    public float getStartScale() {
        return startScale;
    }


}
