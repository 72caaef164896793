/*
 * Shows an event's photos as a grid of square cells a quarter of the screen wide, and lets users
 * add photos from the gallery or camera and remove their own. The event arrives as an EventsExtras
 * in the activity intent; initData shows its photo list at once and then replaces it with the list
 * from listActivityPhotos. Adding runs showPhotoSourceDialog, onClick, a storage permission check,
 * then the picker or camera; onActivityResult collects the images in selectedImages,
 * Utils.uploadImages uploads them, and onUploadResult hands the returned path to uploadPhotos,
 * which prepends the new photos. A long press toggles mode, which getView reads to show delete
 * buttons, and list changes are posted on the event bus under the PHOTO tag.
 */
package cn.dordator.shequ.features.xiaoqu.events;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.xiaoquEvents.EventsExtras;
import cn.dordator.shequ.bean.xiaoquEvents.Photo;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.datamanage.XiaoQumanage;
import cn.dordator.shequ.multiimagepicker.ImageEntity;
import cn.dordator.shequ.multiimagepicker.ImageMainActivity;
import cn.dordator.shequ.ui.ImagePreviewActivity;
import cn.dordator.shequ.ui.PrivacyPolicyStorageUtils;
import cn.dordator.shequ.ui.base.SimpleBaseFragment;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.utils.CameraUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.utils.ViewHolderUtil;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.dialog.NiftyDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 活动相册
 */
public class XiaoQuEventsPhotoList extends SimpleBaseFragment implements
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
        ActionSheetDialog.OnSheetItemClickListener, Utils.uploadImgCallback {
    /**
     * Request code for the camera intent; the gallery picker uses the literal 0, and
     * onActivityResult tells the two results apart by these values.
     */
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DELETE = 1;
    public static final int MAX_DAYS = 365;
    /**
     * Gap in dp subtracted from the screen width before initWidget splits the width into four
     * cells.
     */
    public static final int GRID_SPACING_DP = 10;
    /**
     * Cap on selectedImages: checkAndStartUpload refuses to start once it is reached, and
     * openGalleryPicker asks the picker only for the remaining slots.
     */
    public static final int MAX_PHOTO_COUNT = 9;
    @BindView(id = R.id.error_layout, click = true)
    public EmptyLayout error_layout;
    public EventsExtras eventsExtras;
    /**
     * List the grid shows; null until initData finds photos or the first successful upload adopts
     * eventsExtras.getPhotos().
     */
    public ArrayList<Photo> photos;
    /**
     * Square cell size, computed once in initWidget; getView reads its width for the image height
     * and the delete icon size.
     */
    public RelativeLayout.LayoutParams itemLayoutParams;
    public PhotoAdapter photoAdapter;
    @BindView(id = R.id.photo_box)
    public GridView photo_box;

    /**
     * Images picked or shot but not yet confirmed by the server; only a successful
     * addActivityPhoto reply clears them, so after a failed upload they stay here and are sent
     * again next time.
     */
    public List<ImageEntity> selectedImages = new ArrayList<>();
    /**
     * Set by openCamera before the camera starts and checked in onActivityResult, which deletes it
     * if it is empty.
     */
    public File cameraFile; // 拍照保存文件
    /**
     * Read by getView on every bind: MODE_NORMAL hides all delete buttons and MODE_DELETE shows
     * them on the current user's photos. A long press toggles it; an item tap or back press in
     * delete mode returns it to MODE_NORMAL.
     */
    public int mode = MODE_NORMAL;
    public HashMap<Integer, Photo> photoById = new HashMap<>();

    /**
     * Adapter over the fragment's photos field; it keeps no list of its own, so each change to
     * photos must be followed by notifyDataSetChanged.
     */
    public class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Photo getItem(int arg0) {
            return photos.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {
            // Views are reused, so every property below is set on each bind rather than only when
            // the view is inflated.
            if (convertView == null) {
                convertView = View.inflate(parentActivity, R.layout.item_events_photo, null);
            }
            ImageView item_img = (ImageView) ViewHolderUtil.get(convertView, R.id.item_img);
            ImageView item_delete = (ImageView) ViewHolderUtil.get(convertView, R.id.item_delete);
            // Height follows the width so each image cell is square.
            item_img.getLayoutParams().height = itemLayoutParams.width;
            // The delete icon is a third of the cell: a 262 px cell gives an 87 px square icon,
            // with integer division dropping the remainder.
            item_delete.getLayoutParams().width = itemLayoutParams.width / 3;
            item_delete.getLayoutParams().height = itemLayoutParams.width / 3;
            final Photo photo = getItem(pos);
            switch (mode) {
                case MODE_NORMAL:
                    // 正常模式下隐藏删除按钮，长按后进入删除模式
                    item_delete.setVisibility(View.GONE);
                    break;
                case MODE_DELETE:
                    // Only the uploader's own photos get a delete button; other photos fall to the
                    // else branch, which must hide the button again because a recycled view may
                    // still show it from another item.
                    if (photo.getUid() == UserManager.getUserId()) {
                        item_delete.setVisibility(View.VISIBLE);
                        // The listener is set again on each bind and captures this bind's final
                        // photo, so it acts on the photo now at this position, not the one the
                        // recycled view showed earlier.
                        item_delete.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                NiftyDialogBuilder.showTwoButtonDialog(parentActivity, "确定要删除该图片?", "取消", null,
                                        "删除", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                // The photo is removed and the title recounted
                                                // before the server replies. The list does not wait
                                                // for the delete request to succeed.
                                                photos.remove(photo);
                                                // The count is read from eventsExtras.getPhotos(),
                                                // the list that photos was assigned from, rather
                                                // than from photos itself.
                                                eventsExtras
                                                        .setPhotoCount(eventsExtras.getPhotos().size());
                                                getTitleBuilder().setTitle(
                                                        "活动相册(" + eventsExtras.getPhotoCount() + ")");
                                                photoAdapter.notifyDataSetChanged();
                                                // Sends the event id and the photo id as a string;
                                                // the callbacks only pass through to the defaults,
                                                // so the reply does not change the list or the
                                                // title.
                                                XiaoQumanage.addActivityPhoto(httpClient, eventsExtras.getId(), photo.getId()
                                                        + "", new HttpCallBack() {
                                                    @Override
                                                    public void onFailure(int errorNo, String strMsg) {
                                                        super.onFailure(errorNo, strMsg);
                                                    }

                                                    @Override
                                                    public void onRequestFinish() {
                                                        super.onRequestFinish();
                                                    }

                                                    @Override
                                                    public void onSuccess(String t) {
                                                        super.onSuccess(t);
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
                    } else {
                        item_delete.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            ImageUtils.displayImageSizedDp(parentActivity, item_img, itemLayoutParams.width, itemLayoutParams.height,
                    photo.getPic(), 90.0F, 2);
            return convertView;
        }

    }

    @Override
    public void initData() {
        super.initData();
        // The activity must put the EventsExtras under the key DATA before this fragment
        // initialises.
        eventsExtras = (EventsExtras) parentActivity.getIntent().getSerializableExtra("DATA");
        // Empty album: shows the no-data layout, which initWidget made clickable to start an
        // upload, and leaves photos and photoAdapter null for uploadPhotos to create.
        if (eventsExtras.getPhotos().size() <= 0) {
            error_layout.setNoDataContent("暂无活动图片，点击上传~");
            error_layout.setErrorType(3);
        } else {
            photos = eventsExtras.getPhotos();
            photoAdapter = new PhotoAdapter();
            photo_box.setAdapter(photoAdapter);
            // The photos from the extras are shown first; this request then refills the same list
            // object, so the adapter keeps pointing at it.
            XiaoQumanage.listActivityPhotos(httpClient, eventsExtras.getId(), new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    JSONObject result;
                    try {
                        result = new JSONObject(t);
                        Photo decodeResult = new Photo();
                        // Errors reported by checkResponse arrive as NetRequestException and are
                        // toasted below, while a JSON parse error is only logged.
                        BaseBean.checkResponse(result);
                        JSONArray items = result.optJSONArray("data");
                        // The list is cleared only after the reply passes the check, so a failed
                        // reply leaves the earlier photos on screen.
                        photos.clear();
                        for (int k = 0; k < items.length(); k++) {
                            Photo temp = new Photo();
                            temp.parseEntity(items.optJSONObject(k));
                            photos.add(temp);
                        }
                        photoAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NetRequestException e) {
                        e.getError().showToast(parentActivity);
                        e.printStackTrace();
                    }
                }
            });
        }
        // The title count comes from the extras' photoCount, not from the list size.
        getTitleBuilder().setTitle("活动相册(" + eventsExtras.getPhotoCount() + ")");
    }

    /**
     * Item order matters: onClick sends which 1 to the gallery path and which 2 to the camera
     * path.
     */
    private void showPhotoSourceDialog() {
        new ActionSheetDialog(parentActivity).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this)
                .show();
    }

    private void openGalleryPicker() {
        Intent intent = new Intent(parentActivity, ImageMainActivity.class);
        // Asks only for the slots left under the cap: with 2 images still pending from a failed
        // upload, the picker is told 7.
        intent.putExtra("select_image_count", MAX_PHOTO_COUNT - selectedImages.size());
        startActivityForResult(intent, 0);
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // The file is created before the intent starts; if that throws, the camera is not
            // launched and cameraFile keeps its previous value.
            cameraFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // From Android 7.0 a file Uri passed to another app is rejected, so the capture file is
        // shared as a FileProvider content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 兼容7.0适配相机方法
            // the camera app is granted the capture file through its content Uri alone
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AppContext.getAppContext(), "cn.dordator.shequ.fileProvider", cameraFile));

        } else {
            // Older versions take the plain file Uri directly.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        try {
            // Wrapped in a chooser; if no activity can handle it, the exception is caught and a
            // centred toast is shown instead.
            startActivityForResult(Intent.createChooser(cameraIntent, null), CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            showToastAt("您的设备不支持拍照功能", -1, Gravity.CENTER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and shots leave selectedImages untouched and start no upload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 0) {
            if (data == null) {
                return;
            }
            ArrayList<ImageEntity> selected = data.getParcelableArrayListExtra("result");
            // Picks are appended, so images left from a failed upload go out again together with
            // the new ones.
            for (ImageEntity image : selected) {
                selectedImages.add(image);
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            // No file, or a file already removed, means there is nothing to upload from the
            // camera.
            if (cameraFile == null || !cameraFile.exists()) {
                return;
            }
            // A zero-length file means the camera wrote nothing; it is deleted and no upload
            // starts.
            if (cameraFile.length() > 0) {
                ImageEntity image = new ImageEntity();
                image.setPath(cameraFile.getAbsolutePath());
                image.setDisplayName(cameraFile.getAbsolutePath());
                image.setId(ImageUtils.getImageIdByPath(parentActivity, cameraFile.getAbsolutePath()));
                selectedImages.add(image);
            } else {
                cameraFile.delete();
                return;
            }
        }
        // Both paths end here, and the whole selectedImages list is uploaded, not only the newest
        // image.
        uploadSelectedImages();
    }

    private void uploadSelectedImages() {
        showLoadingDialog();
        // Passes this fragment as the callback, so the result comes back through onUploadResult
        // with the uploaded path.
        Utils.uploadImages(parentActivity, httpClient, selectedImages, this);
    }

    @Override
    public void onUploadResult(final String path) {
        // uploadPhotos touches views, the title and dialogs, so it is posted to the main thread
        // whatever thread calls this method.
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadPhotos(path);
            }
        });
    }

    private void uploadPhotos(String path) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Registers the uploaded path with the event; the data array in the reply holds the new
        // photo records.
        XiaoQumanage.addActivityPhoto(httpClient, eventsExtras.getId(), path, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast2("数据提交失败，请稍候重试");
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onRequestFinish() {
                // The wait dialog is hidden in both onRequestFinish and onSuccess, so it closes on
                // failure as well as success.
                hideWaitDialog2();
                super.onRequestFinish();
            }

            @Override
            public void onSuccess(String t) {
                hideWaitDialog2();
                super.onSuccess(t);
                JSONObject result = null;
                Photo decodeResult;
                try {
                    result = new JSONObject(t);
                    decodeResult = new Photo();
                    BaseBean.checkResponse(result);
                    JSONArray items = result.optJSONArray("data");
                    for (int k = 0; k < items.length(); k++) {
                        Photo photo = new Photo();
                        photo.parseEntity(items.optJSONObject(k));
                        // Each record is inserted at index 0, so the reply's order is reversed at
                        // the head of the list: records A then B end up as B, A.
                        eventsExtras.getPhotos().add(0, photo);
                    }
                    // First upload to an empty album: initData left photos null, so it adopts the
                    // extras list, and an adapter is created below instead of being notified.
                    if (photos == null) {
                        photos = eventsExtras.getPhotos();
                    }
                    // Moves the empty layout off the type-3 no-data state set by initData and
                    // acceptEventBus.
                    error_layout.setErrorType(4);
                    eventsExtras.setPhotoCount(eventsExtras.getPhotos().size());
                    getTitleBuilder().setTitle("活动相册(" + eventsExtras.getPhotoCount() + ")");
                    if (photoAdapter == null) {
                        photoAdapter = new PhotoAdapter();
                        photo_box.setAdapter(photoAdapter);
                    } else {
                        photoAdapter.notifyDataSetChanged();
                    }
                    // Posts the updated extras under the PHOTO tag right away; onDestroy posts
                    // them again on exit.
                    EventBus.getDefault().post(new AndroidBUSBean(eventsExtras, 1), "PHOTO");
                    if (selectedImages != null) {
                        // Clearing here frees the nine slots that checkAndStartUpload counts
                        // against.
                        selectedImages.clear();
                    }
                    ToastUtils.showShortToastAlt(parentActivity, "图片上传成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NetRequestException e) {
                    e.getError().showToast(parentActivity);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(int which) {
        // which 1 goes to the gallery path and which 2 to the camera path; any other value does
        // nothing.
        switch (which) {
            case 1:
                requestPermissionAndPick(0);
                break;
            case 2:
                requestPermissionAndPick(1);
                break;
        }
    }

    /**
     * 权限检测后打开相册或者拍摄
     */
    public void requestPermissionAndPick(int which) {
        // Both paths go through the same storage permission request; if it is denied, nothing
        // opens and no message is shown here.
        switch (which) {
            case 0:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(),this, (granted) -> {
                    if(granted) {
                        openGalleryPicker();
                    }
                });
                break;
            case 1:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(),this, (granted) -> {
                    if(granted) {
                        openCamera();
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Posted on every destroy, even when nothing changed, so PHOTO subscribers always get the
        // final state of eventsExtras.
        EventBus.getDefault().post(new AndroidBUSBean(eventsExtras, 1), "PHOTO");
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // In delete mode a tap on any cell only leaves delete mode and does not open the preview.
        if (mode == MODE_DELETE) {
            mode = MODE_NORMAL;
            photoAdapter.notifyDataSetChanged();
            return;

        } else {
            // The preview gets the whole extras and the tapped position, not just the one photo.
            ImagePreviewActivity.showImagePrivew(parentActivity, arg2, true, eventsExtras, true);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
        // 长按进入管理状态
        if (eventsExtras.getJoinText().equals("已报名")) {
            // The toggle runs only when the join text equals "已报名"; otherwise the mode stays as it
            // is.
            if (mode == MODE_DELETE) {
                mode = MODE_NORMAL;
            } else {
                mode = MODE_DELETE;
            }
            photoAdapter.notifyDataSetChanged();
        }
        // Returning true consumes the long press in every case, so the grid does not also deliver
        // an item click.
        return true;
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        // Paired with the unregister in unRegisterBroadcast; acceptEventBus receives events only
        // while registered.
        EventBus.getDefault().register(this);
    }

    public File getCameraFile() {
        return cameraFile;
    }

    @Override
    public void unRegisterBroadcast() {
        super.unRegisterBroadcast();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "PHOTOLIST")
    public void acceptEventBus(AndroidBUSBean androidBUSBean) {
        // This local shadows the field: the photos are copied from the posted extras, but the
        // recount below uses this.eventsExtras.
        EventsExtras eventsExtras = (EventsExtras) androidBUSBean.getEntity();
        if (eventsExtras != null) {
            // Refilling in place keeps the adapter pointing at the same list.
            photos.clear();
            photos.addAll(eventsExtras.getPhotos());
            this.eventsExtras.setPhotoCount(this.eventsExtras.getPhotos().size());
            getTitleBuilder().setTitle("活动相册(" + this.eventsExtras.getPhotoCount() + ")");
            photoAdapter.notifyDataSetChanged();
            // Shows the no-data layout again when the posted list has emptied the album.
            if (this.eventsExtras.getPhotos().size() <= 0) {
                error_layout.setNoDataContent("暂无活动图片，点击上传~");
                error_layout.setErrorType(3);
            }
        }
    }

    @Override
    public boolean handleBackPress() {
        // Back in delete mode only leaves delete mode and is consumed; otherwise the base class
        // decides.
        if (mode == MODE_DELETE) {
            mode = MODE_NORMAL;
            photoAdapter.notifyDataSetChanged();
            return true;
        }
        return super.handleBackPress();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_xiaoqu_events_photo;
    }

    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        getTitleBuilder().setRightText("上传")
                .setRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkAndStartUpload();
                    }
                });
        error_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkAndStartUpload();
            }
        });
        // On a 1080 px screen at density 3 the 10 dp gap is 30 px.
        int margin = DensityUtils.dip2px(AppContext.getAppContext(), GRID_SPACING_DP);
        int screenWidth = DensityUtils.getScreenW(parentActivity);
        // Continuing that example, each cell is (1080 − 30) / 4 = 262 px wide, and the same value
        // is used for the height.
        int width = (screenWidth - margin) / 4;
        itemLayoutParams = new RelativeLayout.LayoutParams(width, width);
        photo_box.setOnItemClickListener(this);
        photo_box.setOnItemLongClickListener(this);
    }

    private void checkAndStartUpload() {
        // 仅对参加活动的用户和活动发布者开放
        if (AppContext.getAppContext().getmJoinEventArray().contains(eventsExtras.getId()) || eventsExtras.getUid() == UserManager.getUserId()) {
            // Counts only images still pending in selectedImages; photos already in the album do
            // not count toward the cap.
            if (selectedImages.size() < MAX_PHOTO_COUNT) {
                hideSoftInput();
                showPhotoSourceDialog();
            } else {
                showToast2("最多只能上传" + MAX_PHOTO_COUNT + "张图片");
            }
        } else {
            ToastUtils.showShortToastAlt(parentActivity, "该功能仅对参加活动用户开放");
        }
    }
}
