/*
 * Turns a mixed list of image sources into nine-grid beans. Each element is resolved to one path
 * or URL string, and only non-empty results become a NineGridBean, so the output keeps the input
 * order but may be shorter than the input. Picker media go through localPath's chain of fallbacks.
 */
package cn.dordator.shequ.utils;

import android.text.TextUtils;

import cn.dordator.shequ.bean.ask.AskMediaBean;

import com.luck.picture.lib.entity.LocalMedia;
import com.lwkandroid.widget.ninegridview.NineGridBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格数据转换：把图片地址、问答的媒体或相册选中的图片转成九宫格的数据
 */
public class NineGridUtil {

    /**
     * 列表元素可以是图片地址(String)、AskMediaBean或LocalMedia，其余元素和空地址跳过；null列表得到空列表
     */
    public static List<NineGridBean> toNineGridBeans(List<?> items) {
        // A new list is returned on every call, including for null input, so callers never receive
        // null.
        List<NineGridBean> beans = new ArrayList<>();
        if (items == null) {
            return beans;
        }
        for (Object item : items) {
            String url = null;
            if (item instanceof String) {
                url = (String) item;
            } else if (item instanceof AskMediaBean) {
                url = ((AskMediaBean) item).getImageUrl();
            } else if (item instanceof LocalMedia) {
                url = localPath((LocalMedia) item);
            }
            if (!TextUtils.isEmpty(url)) {
                beans.add(new NineGridBean(url));
            }
        }
        return beans;
    }

    /**
     * 依次取压缩图、原图、Android Q副本，最后为原始路径，前一个为空时才用后一个
     */
    private static String localPath(LocalMedia media) {
        // A compressed item starts from its compress path and any other item from its real path.
        // For example, an uncompressed item with an empty real path falls through to the Android Q
        // copy, then to getPath.
        String path = media.isCompressed() ? media.getCompressPath() : media.getRealPath();
        if (TextUtils.isEmpty(path)) {
            path = media.getAndroidQToPath();
        }
        if (TextUtils.isEmpty(path)) {
            path = media.getPath();
        }
        return path;
    }
}
