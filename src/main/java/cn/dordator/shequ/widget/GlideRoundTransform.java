/*
 * A Glide bitmap transformation that center-crops the source to the requested size, then paints it
 * through a BitmapShader into a rounded rectangle whose corner radius is fixed in dp when the
 * transformation is built. Glide calls transform to produce the pixels. equals, hashCode and
 * updateDiskCacheKey let Glide treat two instances with the same radius as the same transformation
 * when it caches results.
 */
package cn.dordator.shequ.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels: the dp value given to the constructor times the system display
     * density. For example, 8 dp at density 2.0 gives 16 px.
     */
    public final float radius;
    public final String transformationId = "com. bumptech.glide.transformations.FillSpace";
    /**
     * Identifier bytes fed into the disk cache key ahead of the radius. Key.CHARSET is the charset
     * Glide uses for key strings.
     */
    public final byte[] transformationIdBytes = transformationId.getBytes(Key.CHARSET);

    public GlideRoundTransform(int radius) {
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Draws the source onto an ARGB_8888 bitmap of the same size taken from the pool. The CLAMP
     * shader maps source pixels one to one, so the rounded rectangle only trims the corners. A
     * null source is returned as is.
     */
    private Bitmap toRoundedBitmap(BitmapPool pool,Bitmap bitmap){
        if (bitmap == null) return bitmap;
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundTransform) {
            GlideRoundTransform other = (GlideRoundTransform) o;
            return radius == other.radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines a fixed seed with the radius hash, which keeps it consistent with equals, since
        // equals compares only the radius.
        return Util.hashCode(-853012345,Util.hashCode(radius));
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Center-cropping first makes the bitmap exactly outWidth by outHeight, so the corners are
        // rounded at the final size rather than at the source size.
        return toRoundedBitmap(pool,TransformationUtils.centerCrop(pool,toTransform,outWidth,outHeight));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key holds the id bytes followed by the radius written as a four-byte int, so cached
        // results are kept apart per radius.
        messageDigest.update(transformationIdBytes);
        messageDigest.update(
                ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt((int) radius).array()
                       );
    }

}
