/*
 * Offers camera, gallery and cancel, and turns the choice into a PictureSelector session for
 * images or a single video. The result goes to a MediaSelectListener as the type plus a list. The
 * factory methods store type, count and duration in the arguments, onCreate reads and clamps them,
 * and initView wires the three buttons to onClick. Camera and gallery first pass through a storage
 * permission request. A denial, the cancel button and a cancelled picker all report an empty list,
 * so setListener must be called before any of these outcomes.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dordator.shequ.R;
import cn.dordator.shequ.ui.PrivacyPolicyStorageUtils;
import cn.dordator.shequ.widget.imageengine.GlideEngine;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectFragmentDialog extends BaseDialogFragment {
    public static final String TYPE_KEY = "BUNDLE_KEY_TYPE";
    public static final String MAX_SELECT_PIC_COUNT_KEY = "BUNDLE_KEY_MAX_SELECT_PIC_COUNT";
    public static final String MAX_VIDEO_SECOND_KEY = "BUNDLE_KEY_MAX_VIDEO_SECOND";
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public int type = TYPE_IMAGE;
    /**
     * The value is 0 when no arguments exist at all; arguments that lack the key give 1.
     */
    public int maxSelectNum;
    public int maxVideoSecond = 60;
    public TextView tvCamera;
    public TextView tvGallery;
    public TextView tvCancel;
    public MediaSelectListener listener;

    /**
     * @param type           资源类型
     * @param maxSelectedNum 图片的话表示最多选择几个
     */
    public static MediaSelectFragmentDialog newInstance(int type, int maxSelectedNum) {
        // Uses a fixed 60-second recording limit.
        return newInstanceWithDuration(type, maxSelectedNum, 60);
    }

    /**
     * @param type           资源类型
     * @param maxSelectedNum 图片的话表示最多选择几个
     * @param maxSecond      视频的话表示最多录制多少秒的视频
     */
    public static MediaSelectFragmentDialog newInstanceWithDuration(int type, int maxSelectedNum, int maxSecond) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        bundle.putInt(MAX_SELECT_PIC_COUNT_KEY, maxSelectedNum);
        bundle.putInt(MAX_VIDEO_SECOND_KEY, maxSecond);
        MediaSelectFragmentDialog dialog = new MediaSelectFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.type = arguments.getInt(TYPE_KEY, TYPE_IMAGE);
            this.maxSelectNum = arguments.getInt(MAX_SELECT_PIC_COUNT_KEY, 1);
            this.maxVideoSecond = arguments.getInt(MAX_VIDEO_SECOND_KEY, 60);
        }
        // Clamps type into the range 1 to 2: zero or a negative value becomes TYPE_IMAGE, and 3 or
        // more becomes TYPE_VIDEO. This lets the image/video branches further down match one of
        // the two.
        if (this.type < 1) {
            this.type = 1;
        }
        if (this.type > 2) {
            this.type = 2;
        }
    }

    @Override
    public void initView(View view) {
        tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        tvGallery = (TextView) view.findViewById(R.id.tv_gallery);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        // The fragment itself is the click listener, so taps arrive in onClick, which tells the
        // buttons apart by view id.
        tvCamera.setOnClickListener(this);
        tvGallery.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Only the camera label depends on the type; the gallery and cancel labels come from the
        // layout.
        tvCamera.setText(this.type == TYPE_VIDEO ? "拍摄视频" : "拍摄照片");

    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the view id picks the action. The ids are read from
        // fields assigned in initView, so clicks must not arrive before initView.
        super.onClick(v);

        if (v.getId() == tvCamera.getId()) {
            requestCamera();
        } else if (v.getId() == tvGallery.getId()) {
            requestGallery();
        } else if (v.getId() == tvCancel.getId()) {
            cancelSelection();
        }
    }

    private void cancelSelection() {
        if (this.listener != null) {
            // Cancel reports an empty list instead of skipping the callback, so the caller is
            // still told when the dialog closes with nothing chosen.
            this.listener.onSelected(this.type, new ArrayList<>());
        }
        this.dismiss();
    }

    /**
     * 请求系统相册
     */
    private void requestGallery() {
        // The callback receives whether storage permission was granted. When granted, the type
        // picks the image or video gallery; when denied, an empty list is reported.
        PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this, aBoolean -> {
            if (aBoolean) {
                if (this.type == TYPE_IMAGE) {
                    pickImagesFromGallery();
                } else if (this.type == TYPE_VIDEO) {
                    pickVideoFromGallery();
                }
            } else {
                if (this.listener != null) {
                    this.listener.onSelected(this.type, new ArrayList<>());
                }
            }
            // Dismissal happens right after the picker starts, not when it returns. The picker's
            // result callbacks reach listener later through this same instance.
            this.dismiss();
        });
    }

    /**
     * 请求系统相机
     */
    private void requestCamera() {
        // Returns without any listener callback when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this, aBoolean -> {
            if (aBoolean) {
                if (this.type == TYPE_IMAGE) {
                    pickImageFromCamera();
                } else if (this.type == TYPE_VIDEO) {
                    recordVideoFromCamera();
                }
            } else {
                if (this.listener != null) {
                    this.listener.onSelected(this.type, new ArrayList<>());
                }
            }
            this.dismiss();
        });
    }

    private void pickImageFromCamera() {
        // Takes a photo with compression at quality 50 and a minimum compress size of 2048. The
        // result list is passed to the listener unchanged, and cancelling the camera reports an
        // empty list.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.getInstance())
                .maxSelectNum(this.maxSelectNum)
                .isCompress(true)//是否压缩
                .compressQuality(50)//压缩质量
                .minimumCompressSize(2048)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (MediaSelectFragmentDialog.this.listener != null) {
                            MediaSelectFragmentDialog.this.listener.onSelected(type, result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (MediaSelectFragmentDialog.this.listener != null) {
                            MediaSelectFragmentDialog.this.listener.onSelected(type, new ArrayList<>());
                        }
                    }
                });
    }

    private void recordVideoFromCamera() {
        // A non-positive limit becomes 180 seconds; for example, 0 gives 180 and 30 stays 30.
        int videoDuration = this.maxVideoSecond <= 0 ? 180 : this.maxVideoSecond;
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.getInstance())
                .maxSelectNum(this.maxSelectNum)
                .isCompress(true)//是否压缩
                .compressQuality(50)//压缩质量
                .minimumCompressSize(2048)
                .recordVideoSecond(videoDuration)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (MediaSelectFragmentDialog.this.listener != null) {
                            MediaSelectFragmentDialog.this.listener.onSelected(type, result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (MediaSelectFragmentDialog.this.listener != null) {
                            MediaSelectFragmentDialog.this.listener.onSelected(type, new ArrayList<>());
                        }
                    }
                });
    }

    /**
     * 选择图片，禁止拍照
     */
    private void pickImagesFromGallery() {
        // Opens the gallery without its camera entry, capped at maxSelectNum images. It applies a
        // file size filter of 8192 and the same compression settings as the camera path.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(false)
                .imageEngine(GlideEngine.getInstance())
                .maxSelectNum(this.maxSelectNum)
                .isCompress(true)//是否压缩
                .filterMaxFileSize(8192)
                .compressQuality(50)//压缩质量
                .minimumCompressSize(2048)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (MediaSelectFragmentDialog.this.listener != null) {
                            MediaSelectFragmentDialog.this.listener.onSelected(type, result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (MediaSelectFragmentDialog.this.listener != null) {
                            MediaSelectFragmentDialog.this.listener.onSelected(type, new ArrayList<>());
                        }
                    }
                });
    }

    /**
     * 选择视频
     */
    private void pickVideoFromGallery() {
        // Exactly one video can be picked, because the minimum and maximum counts are both 1. The
        // maximum selectable length is one second above the recording limit and the minimum is 1.
        // A limit of 60 gives 61 with recording capped at 60, and a limit of 0 gives 181 with
        // recording capped at 180.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.getInstance())
                .isCamera(false)
                .isCompress(true)//是否压缩
                .maxVideoSelectNum(1)
                .maxSelectNum(1)
                .minVideoSelectNum(1)
                .videoMaxSecond(this.maxVideoSecond <= 0 ? 181 : this.maxVideoSecond + 1)
                .videoMinSecond(1)
                .recordVideoSecond(this.maxVideoSecond <= 0 ? 180 : this.maxVideoSecond)
                .isPreviewVideo(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (MediaSelectFragmentDialog.this.listener != null) {
                            MediaSelectFragmentDialog.this.listener.onSelected(type, result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (MediaSelectFragmentDialog.this.listener != null) {
                            MediaSelectFragmentDialog.this.listener.onSelected(type, new ArrayList<>());
                        }
                    }
                });
    }

    @Override
    public void updateDialogSize() {
        // Any exception, such as a missing dialog, is swallowed, leaving whatever settings were
        // applied before it.
        try {
            Window window = getDialog().getWindow();
            // Zero decor padding and MATCH_PARENT width stretch the window across the screen. The
            // height follows the content, and gravity puts the window at the bottom-left.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 由内容决定高度
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            window.setAttributes(lp);
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_medial_select;
    }

    public void setListener(MediaSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clamped type together with the chosen media, or an empty list when nothing was
     * chosen.
     */
    public interface MediaSelectListener {
        void onSelected(int type, List<LocalMedia> medias);
    }
}
