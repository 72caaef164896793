package cn.dordator.shequ.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照时相机写入的图片文件
 */
public class CameraUtils {

    /**
     * 新建一个空的jpg文件，放在应用的图片目录（外部存储不可用时为缓存目录）
     */
    public static File createImageFile(Context context) throws IOException {
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = new File(context.getCacheDir(), "camera");
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("无法创建目录 " + storageDir);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
