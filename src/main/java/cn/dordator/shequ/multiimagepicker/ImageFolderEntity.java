/*
 * Groups one folder's images under its name and path, in the order addImage receives them.
 */
package cn.dordator.shequ.multiimagepicker;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderEntity {

    /** 文件夹内的图片列表 */
    public List<ImageEntity> images = new ArrayList<ImageEntity>();

    /** 文件夹的名称 */
    public String name;

    /** 文件夹在文件系统中的路径 */
    public String path;

    public void addImage(ImageEntity entity) {
        images.add(entity);
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * Requires at least one image; on an empty list get(0) throws IndexOutOfBoundsException.
     */
    public ImageEntity getFirstImage() {
        return images.get(0);
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
