/*
 * Collects an event's name, address, headcount, start and end times, visibility and a cover image,
 * and posts them through XiaoQumanage.publishActivity. The cover runs through a chain of activity
 * results: the action sheet asks for storage permission, opens the picker or the camera, puts
 * exactly one ImageEntity into selectedImages, and then startCamera launches the system crop.
 * setImageData then decodes, scales, caches and previews the crop. Detail text and images come
 * back from a separate page over EventBus with the INITIATE tag. The fields coverUrl, detail,
 * attachedImages and outputUri carry state between these callbacks and submitEvent.
 */
package cn.dordator.shequ.features.xiaoqu.events;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.SuccessBean;
import cn.dordator.shequ.bean.error.Error;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.datamanage.XiaoQumanage;
import cn.dordator.shequ.multiimagepicker.ImageEntity;
import cn.dordator.shequ.multiimagepicker.ImageMainActivity;
import cn.dordator.shequ.ui.PrivacyPolicyStorageUtils;
import cn.dordator.shequ.ui.base.SimpleBaseFragment;
import cn.dordator.shequ.utils.CameraUtils;
import cn.dordator.shequ.utils.DateUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.BabushkaText;
import cn.dordator.shequ.widget.ColorPhrase;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Form for starting a neighbourhood event. The cover image is picked or photographed, cropped to
 * 3:1 and scaled to 720x240. On submit the cover is uploaded first, then any detail images, and
 * then the event is posted from onUploadResult.
 */
public class XiaoQuEventsInitiateFragment extends SimpleBaseFragment implements ActionSheetDialog.OnSheetItemClickListener, Utils.uploadImgCallback {
    /**
     * EventBus tag that acceptEventBus subscribes to; other pages post with it to reach this form.
     */
    public static final String INITIATE_TAG = "INITIATE";
    /**
     * Request codes that tell results apart in onActivityResult; the pick and camera codes also
     * select the branch in openPickerWithPrivacyCheck.
     */
    public static final int REQUEST_PICK_IMAGE = 0x0;
    public static final int REQUEST_CAMERA = 0x1;
    public static final int REQUEST_CROP = 2;
    @BindView(id = R.id.initiate_et_name)
    public EditText initiateEtName;
    @BindView(id = R.id.initiate_et_address)
    public EditText initiateEtAddress;
    @BindView(id = R.id.initiate_et_num)
    public EditText initiateEtNum;
    @BindView(id = R.id.initiate_et_star_time)
    public TextView initiateETStarTime;
    @BindView(id = R.id.initiate_et_end_time)
    public TextView initiateETEndTime;
    @BindView(id = R.id.initiate_box_info, click = true)
    public View initiateBoxInfo;
    @BindView(id = R.id.initiate_box_pic, click = true)
    public View initiateBoxPic;
    @BindView(id = R.id.initiate_im)
    public ImageView initiateIm;
    @BindView(id = R.id.rb_box)
    public RadioGroup rbBox;
    @BindView(id = R.id.rb_self)
    public RadioButton rbSelf;
    @BindView(id = R.id.rb_all)
    public RadioButton rbAll;
    @BindView(id = R.id.rb_line)
    public View rbLine;
    @BindView(id = R.id.rb_viewfroup)
    public ViewGroup rbViewfroup;
    @BindView(id = R.id.initiate_box_content)
    public BabushkaText initiateBoxContent;
    @BindView(id = R.id.tv_description)
    public TextView mTvDescription;
    @BindView(id = R.id.initiate_box_star, click = true)
    public View initiateBoxStar;
    @BindView(id = R.id.initiate_box_end, click = true)
    public View initiateBoxEnd;
    /**
     * Remote cover address set by the cover upload callback in submitEvent and read by
     * onUploadResult when posting.
     */
    public String coverUrl;
    /**
     * Detail text received through EventBus type 4; submitEvent refuses to post while it is empty.
     */
    public String detail;
    /**
     * Chosen start time in milliseconds, 0 until the start dialog returns; the end dialog checks
     * its choice against it.
     */
    public long startTimeMillis;
    /**
     * First the crop destination on external storage, then replaced by the cached scaled file in
     * setImageData; submitEvent uploads the file at its path.
     */
    public Uri outputUri;
    /**
     * Scaled cover shown in the preview; recycled when a new crop replaces it and in onDestroy.
     */
    public Bitmap croppedBitmap;
    /**
     * Detail images from EventBus, uploaded after the cover has succeeded.
     */
    public ArrayList<ImageEntity> attachedImages;
    /**
     * Connected in initWidget and disconnected in onDestroy; its completion callback clears
     * scanning.
     */
    public MediaScannerConnection mediaScanner;
    /**
     * Holds the single picked or photographed image; startCamera and setImageData act only when it
     * has exactly one entry.
     */
    public ArrayList<ImageEntity> selectedImages;
    public File cameraFile;
    /**
     * Raised before a media scan and lowered by onScanCompleted or by the 1500 ms timeout in
     * onActivityResult.
     */
    public boolean scanning = false;
    /**
     * Sheet index for the first item added in showPickWayDialog (album); the second item, the
     * camera, arrives as 2.
     */
    public static final int SHEET_ITEM_ALBUM = 1;
    public Uri sourceUri;

    /**
     * Type 3 closes the hosting activity; type 4 replaces both the detail image list and the
     * detail text. Other types are ignored.
     */
    @Subscriber(tag = INITIATE_TAG)
    private void acceptEventBus(AndroidBUSBean mange) {
        switch (mange.getType()) {
            case 3:
                finishParentActivity();
                break;
            case 4:
                attachedImages = mange.getList();
                detail = (String) mange.getData();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_xiaoqu_events_initiate;
    }

    @Override
    public void initData() {
        // Allocated once; later results clear and refill this list rather than replace it.
        selectedImages = new ArrayList<>();
        super.initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, photo or crop returns here, before the super call, leaving the
        // previous cover in place.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data == null)
                return;
            selectedImages.clear();
            // The picker returns its choices under "result"; pickImage limits it to one, and
            // startCamera only proceeds with exactly one.
            selectedImages.addAll(data.getParcelableArrayListExtra("result"));
            if (selectedImages.size() > 0) {
                // 调用startCamera裁切
                startCamera();
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // A cancelled capture can leave no file or an empty one; an empty file is removed so
            // it is not scanned.
            if (cameraFile == null || !cameraFile.exists()) {
                return;
            }
            if (cameraFile.length() <= 0) {
                cameraFile.delete();
                return;
            }
            // 把照片插入到媒体数据库
            scanning = true;
            mediaScanner.scanFile(cameraFile.getAbsolutePath(), null);
            // 等待媒体库扫描完成，最多1.5秒
            long starTime = DateUtils.getCurrentMillis();
            // Spins on the calling thread until the scan callback clears the flag or 1500 ms have
            // passed since starTime, so that the media id lookup below can find the new photo.
            while (scanning) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (DateUtils.getTimeDifference(starTime) > 1500) {
                    scanning = false;
                    break;
                }
            }

            // The photo is both path and thumbnail; its id comes from the media store, which is
            // why the scan wait comes first.
            ImageEntity e = new ImageEntity();
            e.setPath(cameraFile.getAbsolutePath());
            e.setThumbnailPath(cameraFile.getAbsolutePath());
            e.setId(ImageUtils.getImageIdByPath(parentActivity, cameraFile.getAbsolutePath()));
            selectedImages.clear();
            selectedImages.add(e);
            if (selectedImages.size() > 0) {
                startCamera();
            }
        } else if (requestCode == REQUEST_CROP) {
            // The crop was asked for with return-data false, so setImageData reads the file at
            // outputUri rather than this intent.
            setImageData(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(int which) {
        switch (which) {
            case SHEET_ITEM_ALBUM:
                openPickerWithPrivacyCheck(REQUEST_PICK_IMAGE);
                break;
            case 2:
                openPickerWithPrivacyCheck(REQUEST_CAMERA);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the scanner and the preview bitmap, then removes the cache upload folder that
        // saveBitmap writes into.
        mediaScanner.disconnect();
        mediaScanner = null;
        if (null != croppedBitmap) {
            croppedBitmap.recycle();
        }
        //删除缓存图片
        String cachePath = parentActivity.getCacheDir().getPath() + "/upload";
        File file2 = new File(cachePath);
        if (file2.exists()) {
            file2.delete();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the form leaves the foreground.
        Utils.hideSoftInput(parentActivity);
    }

    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        // The title bar's right button submits; each tap stamps the view with the current time and
        // only submits when Utils.isFastDoubleClick reports no rapid repeat.
        getTitleBuilder().setRightText("提交");
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(System.currentTimeMillis());
                if (!Utils.isFastDoubleClick(v)) {
                    submitEvent();
                }
            }
        });
        // Only the completion callback matters here; it ends the wait loop in onActivityResult.
        mediaScanner = new MediaScannerConnection(parentActivity, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                scanning = false;
            }

            @Override
            public void onMediaScannerConnected() {
            }
        });
        mediaScanner.connect();

        // The reward notice is built from three pieces, with the middle one red at 1.2 times the
        // size, and is then hidden with GONE.
        initiateBoxContent.addPiece(new BabushkaText.Piece.Builder("成功发布活动即可获").textColor(Color.parseColor("#666666")).textSize(AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.font_size_12)).build());
        initiateBoxContent.addPiece(new BabushkaText.Piece.Builder("100积分").textColor(Color.parseColor("#ff4344")).textSize(AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.font_size_12)).textSizeRelative(1.2f).build());
        initiateBoxContent.addPiece(new BabushkaText.Piece.Builder("奖励!").textColor(Color.parseColor("#666666")).textSize(AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.font_size_12)).build());
        initiateBoxContent.display();
        initiateBoxContent.setVisibility(View.GONE);
        // 判断名字长度来调整控件大小
        if (UserManager.getRealNameOrDefault().length() > 6) {
            rbBox.setOrientation(RadioGroup.VERTICAL);
            rbLine.setVisibility(View.VISIBLE);
            rbViewfroup.getLayoutParams().height = DensityUtils.dip2px(parentActivity, 80);
        } else {
            rbBox.setOrientation(RadioGroup.HORIZONTAL);
            rbLine.setVisibility(View.GONE);
            rbViewfroup.getLayoutParams().height = DensityUtils.dip2px(parentActivity, 40);
        }
        // The "self" visibility option is labelled with the user's name; onUploadResult sends it
        // as "my".
        rbSelf.setText(UserManager.getRealNameOrDefault());

        // 设置文字颜色
        CharSequence text = ColorPhrase.from(AppContext.getAppContext().getResources().getString(R.string.event_texttwo)).withSeparator("[]").innerColor(AppContext.getAppContext().getResources().getColor(R.color.red)).outerColor(AppContext.getAppContext().getResources().getColor(R.color.vice_text_color)).format();
        mTvDescription.setText(text);
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        // Registration here and unregistration in unRegisterBroadcast bound the time during which
        // acceptEventBus receives posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.initiate_box_info:
                // The detail page gets the current images and text under LIST and CONTENT so that
                // it can show earlier entries; edits return through EventBus type 4.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("LIST", attachedImages);
                map.put("CONTENT", detail);
                SimpleBaseFragment.startSimpleBackActivity(parentActivity, map, SimpleBackPage.XIAOQUEVENTSPUB);
                break;
            case R.id.initiate_box_pic:
                showPickWayDialog();
                break;
            case R.id.initiate_box_star:
                // 选择时间
                DateUtils.showTimeDialog(parentActivity, 0, new DateUtils.ChoseDateListener() {
                    @Override
                    public void onDateSelected(long time) {
                        startTimeMillis = time;
                        initiateETStarTime.setTag(R.string.timetag, time);
                        initiateETStarTime.setText(DateUtils.formatTimestamp(time / 1000, "yyyy-MM-dd HH:mm "));
                    }
                });

                break;
            case R.id.initiate_box_end:
                // The end dialog opens at the chosen start time once the start field has text,
                // otherwise at 0.
                long timetag = 0;
                if (!StringUtils.isEmpty(initiateETStarTime.getText().toString())) {
                    timetag = startTimeMillis;
                }
                DateUtils.showTimeDialog(parentActivity, timetag, new DateUtils.ChoseDateListener() {
                    @Override
                    public void onDateSelected(long time) {
                        // The end must be strictly later: a start of 10:00 and an end of 10:00 is
                        // rejected, and a rejected choice leaves the earlier end text and tag
                        // unchanged.
                        if (startTimeMillis >= time) {
                            ToastUtils.showShortToast(parentActivity, "活动开始时间不能大于等于结束时间");
                        } else {
                            //time是毫秒时间戳
                            initiateETEndTime.setTag(R.string.timetag, time);
                            initiateETEndTime.setText(DateUtils.formatTimestamp(time / 1000, "yyyy-MM-dd HH:mm "));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 校验输入后上传封面并发布活动
     */
    private void submitEvent() {
        // Checks run in order and the first failure shows a toast and returns. The time check
        // compares the millisecond tags, not the displayed text, and the headcount check allows 0
        // but not negatives.
        final String name = initiateEtName.getText().toString();
        String address = initiateEtAddress.getText().toString();
        String num = initiateEtNum.getText().toString();
        String starTime = initiateETStarTime.getText().toString();
        String endTime = initiateETEndTime.getText().toString();
        Long startTag = (Long) initiateETStarTime.getTag(R.string.timetag);
        Long endTag = (Long) initiateETEndTime.getTag(R.string.timetag);
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showToast(parentActivity, "请输入活动名称");
            return;
        }
        if (StringUtils.isEmpty(address)) {
            ToastUtils.showToast(parentActivity, "请输入活动地址");
            return;
        }
        if (StringUtils.isEmpty(num)) {
            ToastUtils.showToast(parentActivity, "请输入活动人数");
            return;
        }
        if (StringUtils.isEmpty(starTime)) {
            ToastUtils.showToast(parentActivity, "请选择活动开始时间");
            return;
        }
        if (StringUtils.isEmpty(endTime)) {
            ToastUtils.showToast(parentActivity, "请输入活动结束时间");
            return;
        }
        if (startTag >= endTag) {
            ToastUtils.showToast(parentActivity, "活动结束时间必须大于开始时间");
            return;
        }
        if (Integer.parseInt(num) < 0) {
            ToastUtils.showToast(parentActivity, "活动人数不可少于0人");
            return;
        }
        // A cover must have been chosen, and only then is the detail text required; with no cover
        // the image message wins.
        if (selectedImages != null && selectedImages.size() > 0) {
            if (StringUtils.isEmpty(detail)) {
                ToastUtils.showToast(parentActivity, "请输入活动详情");
                return;
            }
        } else {
            ToastUtils.showToast(parentActivity, "活动图片没上传");
            return;
        }
        // The wait dialog stays up until a cover failure here or a callback of the publish request
        // hides it.
        showWaitDialogWithText("发布中");
        //封面图片上传
        Utils.uploadSingleImage(parentActivity, httpClient, outputUri.getPath(), new Utils.uploadImgCallback() {
            @Override
            public void onUploadResult(String path) {
                // An empty returned path counts as a failed cover upload and aborts before any
                // detail image is sent.
                if (StringUtils.isEmpty(path)) {
                    hideWaitDialog2();
                    ToastUtils.showToast(parentActivity, "封面上传失败请重试!");
                    return;
                }
                coverUrl = path;
                //上传详情区域图片
                if (null != attachedImages && attachedImages.size() > 0) {
                    Utils.uploadImages(parentActivity, httpClient, attachedImages, XiaoQuEventsInitiateFragment.this);
                } else {
                    XiaoQuEventsInitiateFragment.this.onUploadResult("");
                }
            }
        });
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            cameraFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            // A failure of this call aborts the capture, because cameraFile must exist for the
            // camera to write into.
            cameraFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // From API 24 the camera app must get the file as a FileProvider content Uri with read and
        // write grants; the authority string has to match the app's declared provider. Older
        // versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            // the camera app is granted the capture file through its content Uri alone
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //创建FileProvider
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(AppContext.getAppContext(),
                            "cn.dordator.shequ.fileProvider",
                            cameraFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        try {
            // Starting through a chooser; if no camera activity can be started, a centred toast is
            // shown instead.
            startActivityForResult(
                    Intent.createChooser(intent, null),
                    REQUEST_CAMERA);
        } catch (Exception e) {
            showToastAt("您的设备不支持拍照功能", -1, Gravity.CENTER);
        }
    }

    private void pickImage() {
        Intent intent = new Intent(parentActivity, ImageMainActivity.class);
        // Asks the in-app picker for one image, which matches the single-entry rule in startCamera
        // and setImageData.
        intent.putExtra("select_image_count", 1);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void unRegisterBroadcast() {
        super.unRegisterBroadcast();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 调用裁切的方法
     */
    public void startCamera() {
        // The crop source is the selected image (a content Uri from API 24, a file Uri before),
        // and the result is written to external storage as upload/<current millis>.jpg. The extras
        // request a 3:1 frame and 720x240 output, and return-data false makes the crop deliver
        // through outputUri only.
        if (selectedImages.size() != 1) {
            return;
        }
        ImageEntity image = selectedImages.get(0);
        if (Build.VERSION.SDK_INT >= 24) {
            //创建FileProvider
            sourceUri = FileProvider.getUriForFile(
                    AppContext.getAppContext(),
                    "cn.dordator.shequ.fileProvider",
                    new File(image.getPath()));
        } else {
            sourceUri = Uri.fromFile(new File(image.getPath()));
        }
        //创建Upload文件夹
        String uploadDir = Environment.getExternalStorageDirectory() + "/upload";
        File file = new File(uploadDir);
        if (!file.exists()) {
            // The upload folder must exist before the crop can write its output file into it.
            file.mkdir();
        }
        outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/upload/" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        //3:1
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 240);
        intent.putExtra("output", outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (Build.VERSION.SDK_INT >= 24) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(parentActivity, "您的设备不支持裁剪功能");
        }
    }

    /**
     * 缩放图片到指定宽高
     */
    public static Bitmap scaleBitmap(Bitmap bitMap, int width, int height) {
        //获取图片宽度
        int bitmapWidth = bitMap.getWidth();
        //获取图片高度
        int bitmapHeight = bitMap.getHeight();
        // Width and height are scaled separately, so the aspect ratio is not kept: a 900x300 crop
        // gives factors 0.8 and 0.8, while a 1000x300 one gives 0.72 and 0.8 and comes out
        // stretched vertically to 720x240.
        Matrix matrix = new Matrix();
        float scaleW = (float) width / bitmapWidth;
        float scaleH = (float) height / bitmapHeight;
        matrix.postScale(scaleW, scaleH);
        bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return bitMap;
    }

    /**
     * 选择图片方式
     */
    private void showPickWayDialog() {
        // The order of addSheetItem calls sets the indices that onClick receives: album first,
        // camera second.
        new ActionSheetDialog(parentActivity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue,
                        this)
                .addSheetItem(
                        "拍照", ActionSheetDialog.SheetItemColor.Blue,
                        this).show();
    }

    /**
     * 活动发布
     */
    @Override
    public void onUploadResult(String data) {
        // Reads the form again at posting time. The checked radio button maps to "all" or "my",
        // and no match sends an empty type. data is the detail image upload result, or "" when
        // there were none.
        final String name = initiateEtName.getText().toString();
        String address = initiateEtAddress.getText().toString();
        String num = initiateEtNum.getText().toString();
        String starTime = initiateETStarTime.getText().toString();
        String endTime = initiateETEndTime.getText().toString();
        int who_see = rbBox.getCheckedRadioButtonId();
        String tpye = "";
        switch (who_see) {
            case R.id.rb_all:
                tpye = "all";
                break;
            case R.id.rb_self:
                tpye = "my";
                break;
        }

        //发布信息
        XiaoQumanage.publishActivity(httpClient, name, address, num, starTime, endTime, tpye, coverUrl, detail, data, new JsonHttpCallBack() {
            @Override
            public void onError(Error error) {
                hideWaitDialog2();
                showToast2("数据提交失败，请稍候重试");
            }

            @Override
            public void handleResult(JSONObject data) {
                hideWaitDialog2();
                // SuccessBean.parseEntity throws NetRequestException for a server-reported
                // failure, whose error shows its own toast; only a clean parse opens the success
                // page and closes this one.
                SuccessBean successBean = new SuccessBean();
                try {
                    successBean.parseEntity(data);
                    showToast2("活动发布成功");
                    //创建成功链接
                    SimpleBaseFragment.startSimpleBackActivity(parentActivity, null, SimpleBackPage.XIAOQUEVENTSINITIATEDSUCCESS);
                    finishParentActivity();
                } catch (NetRequestException e) {
                    e.printStackTrace();
                    e.getError().showToast(parentActivity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setImageData(Intent data) {
        // Acts only when a crop destination exists and exactly one image is selected. The crop is
        // read back through the content resolver, the old preview bitmap is recycled, and the new
        // one is scaled to 720x240.
        if (outputUri == null) {
            return;
        }
        if (selectedImages.size() != 1) {
            return;
        }
        ImageEntity e = selectedImages.get(0);
        Bitmap decodeStream = null;
        try {
            decodeStream = BitmapFactory.decodeStream(parentActivity.getContentResolver().openInputStream(outputUri));
            // A crop that can't be read or decoded keeps the previous one shown; a new crop frees
            // the old bitmap.
            if (decodeStream == null) {
                return;
            }
            if (null != croppedBitmap) {
                croppedBitmap.recycle();
            }
            croppedBitmap = scaleBitmap(decodeStream, 720, 240);
            // Saved under the image's display name in the cache upload folder; outputUri is then
            // pointed at that file so that submitEvent uploads the scaled copy.
            e.setPath(saveBitmap(croppedBitmap, e.getDisplayName()));
            outputUri = android.net.Uri.fromFile(new File(e.getPath()));
            initiateIm.setImageBitmap(croppedBitmap);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 保存图片到缓存目录
     *
     * @param bmp      图片
     * @param filename 图片名字
     * @return 图片路径
     */
    public String saveBitmap(Bitmap bmp, String filename) {
        // The extension is everything after the last dot, so "cover.png" gives "png"; a name with
        // no dot gives -1 + 1 = 0 and the whole name becomes the extension.
        String extension = filename.substring(filename.lastIndexOf(".") + 1,
                filename.length());
        // The same cache folder that onDestroy removes; it is created on demand before writing.
        String cachePath = parentActivity.getCacheDir().getPath() + "/upload";
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = cachePath + "/" + filename;
        FileUtils.saveBitmap(bmp, fileName, extension);
        return fileName;
    }

    /**
     * 权限检测
     */
    public void openPickerWithPrivacyCheck(int code) {
        // Both routes ask for storage permission first and open the picker or the camera only when
        // it is granted; a refusal does nothing further.
        switch (code) {
            case REQUEST_PICK_IMAGE:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), XiaoQuEventsInitiateFragment.this, isSuccess -> {
                    if (isSuccess) {
                        pickImage();
                    }
                });
                break;
            case REQUEST_CAMERA:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), XiaoQuEventsInitiateFragment.this, isSuccess -> {
                    if (isSuccess) {
                        takePhoto();
                    }
                });
            default:
                break;
        }
    }
}
