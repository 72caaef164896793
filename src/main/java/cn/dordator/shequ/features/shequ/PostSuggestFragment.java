/*
 * Collects a name, phone, text of up to 500 characters and up to nine images for a suggestion,
 * then posts them to a community or property endpoint picked by the "type" intent extra. Images
 * come from a picker activity or the camera, each opened only after a storage permission request,
 * and are kept in selectedImages, a list shared with the grid adapter. On submit the fields are
 * checked and the button is disabled. Any images are uploaded first, and the upload callback
 * passes the returned string to submitSuggest; with no images an empty string is sent. Name and
 * phone are saved in per-user preferences on submit and read back when the view is built.
 */
package cn.dordator.shequ.features.shequ;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.GridImageAddAdapter;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.datamanage.SheQuManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.multiimagepicker.ImageEntity;
import cn.dordator.shequ.multiimagepicker.ImageMainActivity;
import cn.dordator.shequ.ui.PrivacyPolicyStorageUtils;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.utils.CameraUtils;
import cn.dordator.shequ.utils.DateUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.ActionSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class PostSuggestFragment extends BaseFragment implements
        ActionSheetDialog.OnSheetItemClickListener, AdapterView.OnItemClickListener, Utils.uploadImgCallback {
    /**
     * Request codes used with startActivityForResult and also passed to requestStorageAccess,
     * whose switch matches the literal values 0 and 1.
     */
    public static final int REQUEST_PICK_IMAGE = 0;
    public static final int REQUEST_CAMERA = 1;
    /**
     * Content longer than this is rejected in validateAndSubmit: 500 characters pass, 501 fail.
     */
    public static final int MAX_CONTENT_LENGTH = 500;
    public static final int DEFAULT_LIMIT = 10;
    /**
     * Caps selectedImages; the picker is told how many remain, e.g. with 3 already selected it is
     * asked for 6.
     */
    public static final int MAX_IMAGE_COUNT = 9;
    @BindView(id = R.id.edt_suggest_user)
    public EditText mEdtUser;
    @BindView(id = R.id.et_content)
    public EditText mEdtContent;
    @BindView(id = R.id.edt_suggest_phone)
    public EditText mEdtPhone;
    @BindView(id = R.id.img_container)
    public GridView mImgContainer;
    @BindView(id = R.id.btn_post_suggest, click = true)
    public Button mBtnPostSuggest;
    public boolean isShequ;
    public int shequId;
    /**
     * Base preference name; readIntentExtras appends the scope and the user id, so each user and
     * each of the two scopes keeps its own saved name and phone.
     */
    public String prefName = "post_suggest_info";
    public GridImageAddAdapter imageAdapter;
    /**
     * Capture target created in openCamera and read back in onActivityResult once the camera
     * returns.
     */
    public File cameraFile;
    public MediaScannerConnection mediaScanner;
    /**
     * Set before a media scan and cleared by onScanCompleted or by the 1.5 second timeout in
     * onActivityResult.
     */
    public boolean scanPending = false;
    /**
     * Shared with GridImageAddAdapter, so every change here is followed by notifyDataSetChanged.
     */
    public List<ImageEntity> selectedImages = new ArrayList<ImageEntity>();

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // If the capture file cannot be created, the camera is not launched.
        try {
            cameraFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // the camera app is granted the capture file through its content Uri alone
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // From Android N on, the output is passed as a content Uri from the FileProvider
            // authority; older versions get a plain file Uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AppContext.getAppContext(), "cn.dordator.shequ.fileProvider", cameraFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }

        try {

            // Any exception while launching the chooser is shown as a toast saying the device
            // cannot take photos.
            startActivityForResult(
                    Intent.createChooser(intent, null), REQUEST_CAMERA);
        } catch (Exception e) {
            showToastAt("您的设备不支持拍照功能", -1, 17);
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(parentActivity, ImageMainActivity.class);
        intent.putExtra("select_image_count", (MAX_IMAGE_COUNT - selectedImages.size()));
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Runs the matching action only after storage permission is granted; a denial does nothing,
     * and codes other than 0 and 1 are ignored.
     */
    private void requestStorageAccess(int requestCode) {
        switch (requestCode) {
            case 0:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this, hasAllowPermission -> {
                    if (hasAllowPermission) {
                        openImagePicker();
                    }
                });
                break;
            case 1:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this, hasAllowPermission -> {
                    if (hasAllowPermission) {
                        openCamera();
                    }
                });
                break;
        }

    }

    /**
     * Checks run in order (name present, content length, phone format, content present), and the
     * first failure shows a toast and returns before any loading dialog appears.
     */
    private void validateAndSubmit() {
        if (StringUtils.isEmpty(mEdtUser.getText())) {
            showToast2("请输入姓名");
            return;
        }
        if (mEdtContent.getText().length() > MAX_CONTENT_LENGTH) {
            showToast2("输入内容必须小于500字符");
            return;
        }
        if (!StringUtils.isPhone(mEdtPhone.getText())) {
            showToast2("请输入联系方式");
            return;
        }
        if (StringUtils.isEmpty(mEdtContent.getText())) {
            showToast2("请输入内容");
            return;
        }
        if (!StringUtils.isPhone(mEdtPhone.getText())) {
            showToast2("请输入正确联系方式");
            return;
        }

        // The loading dialog shown here is hidden in onRequestFinish of the request callback.
        showLoadingDialog();
        submitWithImages();
    }

    /**
     * Receives the upload result string, or "" when there are no images; name and phone are saved
     * before the request, so they persist even if the post fails.
     */
    private void submitSuggest(String pictures) {
        Map<String, Object> params = new HashMap<String, Object>();
        saveUserInfo(mEdtUser.getText().toString(), mEdtPhone.getText()
                .toString());
        params.put("name", mEdtUser.getText().toString());
        params.put("phone", mEdtPhone.getText().toString());
        params.put("text", mEdtContent.getText().toString());
        params.put("pics", pictures);
        // isShequ and shequId decide which endpoint and community the suggestion goes to.
        SheQuManage.postSuggestionScoped(httpClient, isShequ, shequId, params,
                new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // Re-enables the button that submitWithImages disabled, so the user can
                        // retry.
                        showToast2("数据提交失败，请稍候重试");
                        mBtnPostSuggest.setEnabled(true);
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onRequestFinish() {
                        hideWaitDialog2();
                        super.onRequestFinish();
                    }

                    @Override
                    public void onSuccess(String t) {
                        CommonHttpPostResponse result = null;
                        try {
                            result = Parser.parseCommonResponse(t);
                            // A code of 0 clears the upload cache directory on a background
                            // thread, broadcasts so listeners can refresh, and leaves the page;
                            // any other code shows the response data and re-enables the button.
                            if (result.getCode() == 0) {
                                showToast2("意见提交成功");
                                AppContext.getAppContext().getBackgroundThreadPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String uploadPath = parentActivity.getCacheDir().getPath() + "/upload";
                                        File imageFile = new File(uploadPath);
                                        if (imageFile.exists()) {
                                            imageFile.delete();
                                        }
                                    }
                                });
                                Intent intent = new Intent("cn.dordator.sehqu.update.xqsuggest");
                                parentActivity.sendBroadcast(intent);
                                goBack();
                            } else {
                                showToast2(result.getData().toString());
                                mBtnPostSuggest.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed takes the same path as a network
                            // failure: a toast and a re-enabled button.
                            onFailure(-2, "意见提交失败");
                            e.printStackTrace();
                        }
                        super.onSuccess(t);

                    }

                    ;

                });
    }

    private void saveUserInfo(String name, String phone) {
        PreferenceHelper.write(parentActivity, prefName, "name", name);
        PreferenceHelper.write(parentActivity, prefName, "phone", phone);
    }

    /**
     * Stored values are used only when both name and phone are non-empty; otherwise both fields
     * are filled from the current account's real name and mobile.
     */
    private void restoreUserInfo() {
        if (StringUtils.isEmpty(PreferenceHelper.readString(parentActivity,
                prefName, "name"))
                || StringUtils.isEmpty(PreferenceHelper
                .readString(parentActivity, prefName, "phone"))) {
            mEdtUser.setText(UserManager.getRealNameOrDefault());
            mEdtPhone.setText(UserManager.getMobile());
        } else {
            mEdtUser.setText(PreferenceHelper.readString(parentActivity,
                    prefName, "name"));
            mEdtPhone.setText(PreferenceHelper.readString(parentActivity,
                    prefName, "phone"));
        }
    }

    private void showPickSheet() {
        new ActionSheetDialog(parentActivity).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片",
                        ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("拍照",
                        ActionSheetDialog.SheetItemColor.Blue, this).show();
    }

    /**
     * Disables the button before any network work to block repeat submits; an empty image list
     * skips the upload.
     */
    private void submitWithImages() {
        mBtnPostSuggest.setEnabled(false);
        if (selectedImages.size() <= 0) {
            submitSuggest("");
            return;
        }
        Utils.uploadImages(parentActivity, httpClient, selectedImages, this);
    }

    @Override
    public void onUploadResult(final String data) {
        // Hops to the UI thread because submitSuggest reads the text fields and toggles the
        // button.
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitSuggest(data);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_post_suggest;
    }

    @Override
    public void readIntentExtras() {
        // A "type" of true selects the community scope, and false or missing selects property; a
        // missing "id" gives 0.
        this.isShequ = parentActivity.getIntent().getBooleanExtra("type", false);
        this.shequId = parentActivity.getIntent().getIntExtra("id", 0);
        // 社区和物业的意见按用户分开存储
        if (isShequ) {
            prefName += "_shequ_" + UserManager.getUserId();
        } else
            prefName += "_wuye_" + UserManager.getUserId();
        super.readIntentExtras();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_PICK_IMAGE) {
            if(data == null) {
                return;
            }
            // The picker returns its choices under "result", and they are appended after the
            // images already selected.
            ArrayList<ImageEntity> images = data.getParcelableArrayListExtra("result");
            for(ImageEntity image : images) {
                selectedImages.add(image);
            }
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CAMERA) {
            if (!cameraFile.exists()) {
                return;
            }
            String imagePath = cameraFile.toString();
            if (imagePath.length() <= 0) {
                cameraFile.delete();
                return;
            }

            // The photo is scanned so that ImageUtils.getImageIdByPath can find it; the loop polls
            // until onScanCompleted clears scanPending or 1500 ms pass.
            scanPending = true;
            mediaScanner.scanFile(cameraFile.getAbsolutePath(), null);
            // 等待媒体扫描完成，最多等待1.5秒
            long start = DateUtils.getCurrentMillis();
            while (scanPending) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (DateUtils.getTimeDifference(start) > 1500) {
                    scanPending = false;
                    break;
                }
            }
            ImageEntity entity = new ImageEntity();

            // The absolute file path serves as both the path and the display name.
            entity.setPath(cameraFile.getAbsolutePath());
            entity.setDisplayName(cameraFile.getAbsolutePath());
            entity.setId(ImageUtils.getImageIdByPath(
                    parentActivity, cameraFile.getAbsolutePath()));
            selectedImages.add(entity);
            imageAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(int which) {
        // Sheet item 1 leads to the gallery picker and item 2 to the camera, matching the order in
        // which showPickSheet adds them.
        switch (which) {
            case 1:
                requestStorageAccess(REQUEST_PICK_IMAGE);
                break;
            case 2:
                requestStorageAccess(REQUEST_CAMERA);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Releases the scanner connected in initView.
        mediaScanner.disconnect();
        mediaScanner = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The cell at position equal to the list size is the trailing add cell. With two images,
        // tapping position 0 or 1 removes that image and deletes its cached upload copy, while
        // tapping position 2 opens the picker sheet.
        if (position != selectedImages.size()) {
            final String cacheFile = Utils.cacheImageForUpload(
                    parentActivity, selectedImages.get(position).getPath(),
                    false);
            File imageFile = new File(cacheFile);
            if (imageFile.exists()) {
                imageFile.delete();
            }
            selectedImages.remove(position);
            imageAdapter.notifyDataSetChanged();
            return;
        }
        // The add cell opens the sheet only while fewer than nine images are selected; otherwise
        // it shows a limit toast.
        if (selectedImages.size() < MAX_IMAGE_COUNT) {
            hideSoftInput();
            showPickSheet();
        } else
            showToast2("最多只能上传9张图片");
    }

    @Override
    public void initView(View root) {
        restoreUserInfo();
        GridImageAddAdapter adapter = imageAdapter = new GridImageAddAdapter(
                mImgContainer, selectedImages,
                R.layout.v_img_pick_show_item, parentActivity,
                MAX_IMAGE_COUNT);
        mImgContainer.setAdapter(adapter);
        mImgContainer.setOnItemClickListener(this);
        // The scanner is connected here so onActivityResult can scan camera output; its client
        // only clears scanPending when a scan completes.
        mediaScanner = new MediaScannerConnection(parentActivity,
                new MediaScannerConnection.MediaScannerConnectionClient() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        scanPending = false;
                    }

                    @Override
                    public void onMediaScannerConnected() {
                    }
                });
        mediaScanner.connect();
        super.initView(root);
    }

    @Override
    public void onViewClick(View v) {
        // Only the submit button is handled here; other clicks go straight to the base class.
        if (v.getId() == mBtnPostSuggest.getId()) {
            validateAndSubmit();
        }
        super.onViewClick(v);
    }
}
