/*
 * Loads bitmaps for image paths off the UI thread and keeps them in a path-keyed cache of soft
 * references on one lazily created shared instance. showImage tags the ImageView with the path,
 * then shows either a cached bitmap or a placeholder. On a miss, loadBitmap starts a
 * LoadImageAsync unless that path is already pending. When decoding finishes, onPostExecute clears
 * the pending mark, caches the result and passes it to LoadImageTask.deliver; the ImageCallback
 * built in showImage then looks the view up again by tag.
 */
package cn.dordator.shequ.multiimagepicker;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.utils.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

public class AsyncImageLoaderImpl {
    public static final String TAG = "AsyncImageLoaderImpl";
    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure; a cleared
     * entry counts as a miss and is reloaded.
     */
    public HashMap<String, SoftReference<Bitmap>> cache;
    /**
     * Paths with a decode in flight, so a second task is not started for the same path while the
     * first runs.
     */
    public Vector<String> pendingUrls;

    public static AsyncImageLoaderImpl instance;

    public AsyncImageLoaderImpl() {
        cache = new HashMap<String, SoftReference<Bitmap>>();
        pendingUrls = new Vector<String>();
    }

    /**
     * Creates the shared loader on first call; the cache and pending list live on this one
     * instance.
     */
    public static AsyncImageLoaderImpl getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoaderImpl();
        }
        return instance;
    }

    public static void showImage(final ImageView imageView,
                                 final ImageEntity entity, int defaultImage, final View parentView) {
        final String path = entity.getPath();
        // The tag records which path this view currently shows; the callback relies on it to find
        // the right view after list rows are recycled.
        imageView.setTag(path);

        LoadImageTask task = new LoadImageTask(path, null,
                new ImageCallback() {

                    @Override
                    public void onImageLoaded(Bitmap bitmap, String localFile) {
                        // With no parent to search, the bitmap goes straight into the view it was
                        // requested for.
                        if (parentView == null) {
                            imageView.setImageBitmap(bitmap);
                            return;
                        }

                        // Searching by tag skips delivery when the row has since been rebound to
                        // another path, because no view then carries the old tag.
                        ImageView targetView = (ImageView) parentView.findViewWithTag(localFile);
                        if (targetView != null) {
                            imageView.setScaleType(ScaleType.CENTER_CROP);
                            targetView.setImageBitmap(bitmap);
                        }
                    }
                });
        task.setEntity(entity);

        // Non-null only on a cache hit; on a miss a background load may start and null comes back.
        Bitmap cached = getInstance().loadBitmap(task);
        if (cached == null) {
            // A defaultImage of 0 means no placeholder, so the view is cleared.
            if (defaultImage == 0) {
                imageView.setImageBitmap(null);
            } else {
                imageView.setScaleType(ScaleType.CENTER);
                imageView.setImageResource(defaultImage);
            }
        } else {
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setImageBitmap(cached);
        }
    }

    public Bitmap loadBitmap(LoadImageTask task) {
        String url = task.getPath();
        // A key can remain after its soft reference is cleared; that case falls through to a
        // reload.
        if (cache.containsKey(url)) {
            SoftReference<Bitmap> sr = cache.get(url);
            Bitmap d = sr.get();
            if (d != null)
                return d;
        }

        // Only the first miss for a path starts a task; later misses return null until
        // onPostExecute removes the path.
        if (!pendingUrls.contains(url)) {
            pendingUrls.add(url);
            // The argument is not read by doInBackground.
            new LoadImageAsync(task).execute(0);
        }

        return null;
    }

    public class LoadImageAsync extends AsyncTask<Object, Void, Bitmap> {
        public LoadImageTask task;

        public LoadImageAsync(LoadImageTask task) {
            this.task = task;
        }

        @Override
        public Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;
            String localFile = task.getPath();

            if (task.getEntity() != null) {
                try {
                    bitmap = BitmapUtils.getImageThumbnail(AppContext.getAppContext(), task.getEntity().getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bitmap = BitmapUtils.decodeBitmapFile(localFile);
            }

            // Rotation is looked up from the file at the task path in both branches.
            if (bitmap != null)
                bitmap = ImageUtils.rotateBitmapByExif(localFile, bitmap);

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            pendingUrls.remove(task.getPath());

            if (result == null) {
                return;
            }

            cache.put(task.getPath(), new SoftReference<Bitmap>(result));
            task.deliver(result);
        }

    }

    /**
     * Receives the decoded bitmap together with the path it was loaded for.
     */
    public interface ImageCallback {
        public void onImageLoaded(Bitmap image, String path);
    }
}
