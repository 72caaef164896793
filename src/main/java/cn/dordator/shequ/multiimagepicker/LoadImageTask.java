/*
 * Holds one pending image load: the file path, a list position and the callback that receives the
 * bitmap. deliver hands the bitmap, with the path, to the callback. setEntity also replaces the
 * path with the entity's own path, so the two stay in sync.
 */
package cn.dordator.shequ.multiimagepicker;

import android.graphics.Bitmap;

public class LoadImageTask {

    public ImageEntity entity;
    public String path;
    public Integer position;
    public AsyncImageLoaderImpl.ImageCallback callback;

    public LoadImageTask(String path, Integer position, AsyncImageLoaderImpl.ImageCallback callback) {
        this.path = path;
        this.callback = callback;
        this.position = position;
    }

    public void deliver(Bitmap image) {
        callback.onImageLoaded(image, path);
    }

    public AsyncImageLoaderImpl.ImageCallback getCallback() {
        return callback;
    }

    public Integer getPosition() {
        return position;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public String getPath() {
        return path;
    }

    public void setCallback(AsyncImageLoaderImpl.ImageCallback callback) {
        this.callback = callback;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setEntity(ImageEntity entity) {
        // The entity's path overwrites any path given to the constructor.
        this.path = entity.getPath();
        this.entity = entity;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
