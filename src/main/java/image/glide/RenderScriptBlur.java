package image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur through RenderScript's intrinsic, which takes radii up to 25. Throws
 * RSRuntimeException when RenderScript cannot do it (for example a bitmap that is not ARGB_8888).
 */
public abstract class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript renderScript = RenderScript.create(context);
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation out = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(out);
            out.copyTo(output);
            return output;
        } finally {
            renderScript.destroy();
        }
    }
}
