package cn.dordator.shequ.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Media store calls kept in one place for ImageUtils.
 */
public class MethodsCompat {

    /**
     * The media store's thumbnail of the image with this id; kind is MINI_KIND or MICRO_KIND.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind,
            BitmapFactory.Options options) {
        return MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind, options);
    }
}
