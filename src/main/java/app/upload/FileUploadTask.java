/*
 * Stores every argument of LsFileUtil.uploadFile in final fields so the upload can be handed off
 * as a Runnable; run() makes that one call, passing the listener along.
 */
package app.upload;

import cn.dordator.shequ.utils.LsFileUtil;

import java.io.File;
import java.util.List;

public final class FileUploadTask implements Runnable {
    public final File file;
    public final String fileName;
    public final List paths;
    public final int uploadType;
    public final List urls;
    public final int mode;
    public final LsFileUtil.OnFileUploadFinishedListener listener;

    /**
     * Both lists are kept by reference, not copied, so changes the caller makes before run() are
     * seen by the upload.
     */
    public FileUploadTask(File file, String fileName, List paths, int uploadType, List urls, int mode, LsFileUtil.OnFileUploadFinishedListener listener) {
        this.file = file;
        this.fileName = fileName;
        this.paths = paths;
        this.uploadType = uploadType;
        this.urls = urls;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        LsFileUtil.uploadFile(file, fileName, paths, uploadType, urls, mode, listener);
    }
}
