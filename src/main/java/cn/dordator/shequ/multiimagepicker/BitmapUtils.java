/*
 * Static helpers that turn image files or MediaStore ids into reduced-size Bitmaps.
 * decodeBitmapFile halves each side and getImageThumbnail asks MediaStore for a mini thumbnail.
 * decodeScaledBitmap and decodeSampledFile first read only the image bounds, then pick a sample
 * size from them.
 */
package cn.dordator.shequ.multiimagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {
    public static Bitmap decodeBitmapFile(String path){
        return BitmapFactory.decodeFile(path, createDecodeOptions());
    }

    public static Options createDecodeOptions() {
        Options options = new Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // Each side is halved, so a 4000x3000 photo decodes as 2000x1500.
        options.inSampleSize = 2;

        return options;
    }

    public static Bitmap getImageThumbnail(Context ctx, long imageId)
            throws Exception {
        Options options = new Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        // 获取缩略图对象
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                ctx.getContentResolver(), imageId,
                MediaStore.Images.Thumbnails.MINI_KIND, options);
        // A null result from MediaStore becomes an exception; AsyncImageLoaderImpl catches it and
        // treats the image as not loaded.
        if (bitmap == null) {
            throw new Exception("照片生成失败");
        }
        return bitmap;
    }

    public static Bitmap decodeScaledBitmap(Context c, String path) {
        // 选择图片（大于800像素时缩小）
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);

        // 取宽高中较大的一个除以800作为缩小的倍数
        float sc = Math.max(options.outWidth, options.outHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inJustDecodeBounds = false;

        // Example: 2000x1500 gives 2000 / 800 = 2.5, truncated to sample size 2 (1000x750); if the
        // longer side is 800 or less, the default sample size applies and the image decodes at
        // full size.
        sc = sc / 800f;
        if (sc > 1)
            opts.inSampleSize = (int) sc;

        return BitmapFactory.decodeFile(path, opts);
    }
    /**
     * 读取本地图片文件并且压缩
     *
     * @return 返回压缩后的bitmap
     * @throws IOException
     */
    public static Bitmap decodeSampledFile(String path) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(
                new FileInputStream(new File(path)));

        Options options = new Options();
        // inJustDecodeBounds如果设置为true，仅仅返回图片实际的宽和高，宽和高是赋值给opts.outWidth，opts.outHeight；
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bufferedInputStream, null, options);
        // The bounds pass consumes the stream, so a fresh one is opened for the real decode.
        bufferedInputStream.close();
        bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(path)));

        int scree = 550;

        // Scale depends on width only: 1100 wide gives 2.0, so 2, and 1600 gives 2.91, so 3;
        // widths under 275 round to 0, which BitmapFactory treats as 1.
        options.inSampleSize = Math.round(options.outWidth / (float) scree);
        // 最终仅仅返回压缩后的图片
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;


        return BitmapFactory.decodeStream(bufferedInputStream, null, options);
    }
}
