/*
 * Base activity for the picker screens. It keeps the picker state in static fields so every screen
 * sees the same selection and the same browse list with its start index. submit turns the current
 * selection into the activity result and clears it. reset clears all state and closes the screen.
 * saveCacheDir writes a bitmap to a file and reports whether it succeeded.
 */
package cn.dordator.shequ.multiimagepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 该activity主要用于存储常量
 */
public class ImagesBaseActivity extends FragmentActivity {
    /**
     * Cap on how many images a subclass lets the user select.
     */
    public static final int MAX_COUNT = 9;

    /** 选择图片界面的最终目标 存放选择好了的图片对象* */
    public static List<ImageEntity> selectedImages = new ArrayList<ImageEntity>();

    /** 用于显示手机中的图片* */
    public static List<ImageEntity> previewImages = new ArrayList<ImageEntity>();
    /**
     * Index in previewImages where a non-preview PreviewActivity opens.
     */
    public static int currentIndex = 0;
    public static boolean modified = false;

    public Context activity;

    private String createCachePath() {
        String stringBuffer;

        // The file name is the current time in milliseconds plus ".jpg", under the app's cache
        // directory.
        stringBuffer = System.currentTimeMillis() + ".jpg";
        return getCacheDir().getPath() + "/" + stringBuffer;
    }

    public void reset() {
        currentIndex = 0;
        selectedImages.clear();
        previewImages.clear();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
    }

    /**
     * 保存指定的图片到指定路径
     *
     * @param path   要保存的路径
     * @param bitmap 要保存的图片对象
     * @return true保存成功 false保存失败
     */
    public boolean saveCacheDir(String path, Bitmap bitmap) {
        // 存储图片
        boolean success = false;
        File f = new File(path);
        try {
            if (f.exists()) {
                f.deleteOnExit();
            }
            f.createNewFile();

            FileOutputStream fOut = new FileOutputStream(f);
            // PNG is lossless, so Android ignores the quality value of 80 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
            fOut.flush();
            fOut.close();
            // Reached only if creating, writing and closing the file all finished without an
            // IOException.
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * 提交选择的图片
     */
    public void submit() {
        // The entries are copied before the static list is cleared; otherwise the result would be
        // empty.
        ArrayList<ImageEntity> imageItems = new ArrayList<ImageEntity>();

        // 添加选中至列表中
        for (int i = 0; i < selectedImages.size(); i++) {
            imageItems.add(selectedImages.get(i));
        }
        // reset selection
        selectedImages.clear();

        // An empty selection gives RESULT_CANCELED with no data; otherwise the list is returned
        // under the "result" extra.
        if (imageItems.size() > 0) {
            final Intent intent = new Intent();
            intent.putParcelableArrayListExtra("result", imageItems);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }

        // finish
        finish();
    }
}
