/*
 * AsyncTask that blurs the first bitmap argument on a background thread with RenderScript's
 * intrinsic blur at the constructor's radius, and returns a blurred copy while leaving the input
 * untouched. The RenderScript context and script are destroyed after one run, so each instance can
 * blur only one image.
 */
package android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private final RenderScript rs;
    private final ScriptIntrinsicBlur script;

    public BlurTask(Context context, float radius) {
        super();
        rs = RenderScript.create(context);
        script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25.
        script.setRadius(radius);

    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        try {
            return this.blurredImage(params[0]);
        } finally {
            script.destroy();
            rs.destroy();
        }
    }

    private Bitmap blurredImage(Bitmap img) {
        // The copy is mutable and keeps the source config; the U8_4 element matches four 8-bit
        // channels, as in ARGB_8888.
        Bitmap blurred = img.copy(img.getConfig(), true);
        Allocation input = Allocation.createFromBitmap(rs, blurred, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());

        script.setInput(input);
        script.forEach(output);
        // The blurred pixels overwrite the copy, and both allocations are then freed.
        output.copyTo(blurred);
        input.destroy();
        output.destroy();

        return blurred;
    }
}
