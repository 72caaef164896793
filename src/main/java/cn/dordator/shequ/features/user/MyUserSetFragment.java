/*
 * Shows the signed-in user's profile settings and lets the user edit gender, marriage status and
 * avatar, or open sub-pages for the other fields. initViews connects a media scanner and requests
 * "my/home"; requestData parses the reply into a UserCenter and onDataLoaded binds it to the
 * views. Edits go through UserManager.updateProfile, and on success the local userCenter is
 * changed and re-posted on the "user_changed_tag" event bus, where userProfileChanged rebinds it
 * or reloads from the server. The avatar path runs action sheet, storage permission, picker or
 * camera, then a 200x200 crop, then upload. sheetType, selectedImages, cameraFile and cropUri
 * carry state between these steps.
 */
package cn.dordator.shequ.features.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.Task.UpdateUserProfileTask;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.UserToken;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.fragment.UserCenter.UserCenter;
import cn.dordator.shequ.multiimagepicker.ImageEntity;
import cn.dordator.shequ.multiimagepicker.ImageMainActivity;
import cn.dordator.shequ.ui.PrivacyPolicyStorageUtils;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.LsSimpleDisplayFragment;
import cn.dordator.shequ.utils.CameraUtils;
import cn.dordator.shequ.utils.DateUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.SimpleBackPage;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.RoundImageView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 个人设置
 */
public class MyUserSetFragment extends LsSimpleDisplayFragment implements
        ActionSheetDialog.OnSheetItemClickListener {

    @BindView(id = R.id.tv_user_avatar_modiy)
    public TextView mModifyAvatr;
    @BindView(id = R.id.user_avatar)
    public RoundImageView mRivUserAvatar;
    @BindView(id = R.id.tv_nc)
    public TextView mTvUserName;
    @BindView(id = R.id.tv_phone)
    public TextView mTvPhone;
    @BindView(id = R.id.tv_sex)
    public TextView mTvSex;
    @BindView(id = R.id.tv_favorite)
    public TextView mTvFavorite;
    @BindView(id = R.id.tv_hy)
    public TextView mTvHy;
    @BindView(id = R.id.tv_single)
    public TextView mTvSingle;
    @BindView(id = R.id.tv_bind_account)
    public TextView mTvBindAccount;
    @BindView(id = R.id.ll_bind_account, click = true)
    public LinearLayout llBindAccount;
    @BindView(id = R.id.btn_logout, click = true)
    public Button mBtnLogout;

    @BindView(id = R.id.ll_hy, click = true)
    public LinearLayout mLlHy;
    @BindView(id = R.id.ll_address, click = true)
    public LinearLayout mLlAddress;
    @BindView(id = R.id.ll_nc, click = true)
    public LinearLayout mLlNc;
    @BindView(id = R.id.ll_password, click = true)
    public LinearLayout mLlPassword;
    @BindView(id = R.id.ll_sex, click = true)
    public LinearLayout mLlSex;
    @BindView(id = R.id.ll_favorite, click = true)
    public LinearLayout mLlFavorite;
    @BindView(id = R.id.ll_phone, click = true)
    public LinearLayout mLlPhone;
    @BindView(id = R.id.ll_single, click = true)
    public LinearLayout mLlSingle;
    @BindView(id = R.id.cl_avatar, click = true)
    public ConstraintLayout mClTopAvatar;
    /**
     * Capture target created by openCamera and read back in the REQUEST_CAMERA branch of
     * onActivityResult.
     */
    public File cameraFile;
    /**
     * Connected in initViews and disconnected in onDestroy; the camera branch uses it to register
     * a new photo before looking up its id.
     */
    public MediaScannerConnection mediaScanner;
    /**
     * Output location of the running crop, set in cropSelectedImage; the REQUEST_CROP result
     * uploads the file at this Uri's path.
     */
    public Uri cropUri;
    public final KJBitmap kjBitmap = AppContext.getAppContext()
            .getKjBitmap();
    /**
     * Last profile parsed or edited. It is null until the first successful load, and the edit
     * callbacks and click handlers dereference it.
     */
    public UserCenter userCenter = null;
    /** 选择类型：1性别 2婚姻 3照片 */
    public int sheetType = 1;
    public static final int REQUEST_PICK = 0;
    public static final int REQUEST_RESERVED = 4;
    public static final int REQUEST_CAMERA = 1;
    public static final int SHEET_TYPE_DEFAULT = 1;
    public static final int REQUEST_CROP = 2;
    public static final int REQUEST_TAGS = 3;
    /**
     * Images waiting to be cropped. cropSelectedImage proceeds only when it holds exactly one, and
     * the list is replaced with an empty one after an upload or a failed crop start.
     */
    public List<ImageEntity> selectedImages = new ArrayList<ImageEntity>();
    /**
     * Set before a scan starts and cleared by onScanCompleted or by the 1500 ms timeout in
     * onActivityResult.
     */
    public boolean scanning = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_set;
    }

    @Override
    public void initViews(View view) {
        // The completion callback clears scanning, which is the flag the camera branch of
        // onActivityResult polls.
        mediaScanner = new MediaScannerConnection(parentActivity,
                new MediaScannerConnection.MediaScannerConnectionClient() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        scanning = false;
                    }

                    @Override
                    public void onMediaScannerConnected() {

                    }
                });
        // Connecting here lets scanFile be called later when a photo comes back from the camera.
        mediaScanner.connect();
        refreshData();
    }

    /**
     * Returns without a request when no user is logged in. Otherwise it fetches "my/home": a
     * failure sets the error layout to type 1, and a success hands the raw body to the base
     * class's loadData.
     */
    private void loadUserHome() {
        if (!UserManager.isLoggedIn())
            return;
        requestSimple("my/home", null, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                showNoError();
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                loadData(t);
            }
        });
    }

    private void onHomeLoadFailed(String t) {
    }


    /**
     * Parses the reply and keeps the result in userCenter. It then wraps the result under
     * "userset_bean", the key that onDataLoaded and userProfileChanged both look for. A parse
     * failure surfaces as HttpResponseResultException.
     */
    @Override
    public Map<String, Object> requestData(String responeString)
            throws HttpResponseResultException {
        userCenter = Parser.parseUserCenter(responeString);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userset_bean", userCenter);
        return map;
    }

    public void showNoError() {
        errorLayout.setErrorType(1);
    }

    /**
     * Binds only when the map holds a UserCenter under "userset_bean"; otherwise the views keep
     * their current text.
     */
    @Override
    public void onDataLoaded(Map<String, Object> data) {
        new UserCenter();
        if (data.containsKey("userset_bean")
                && data.get("userset_bean") instanceof UserCenter) {
            bindUserCenter((UserCenter) data.get("userset_bean"));
        }
    }

    @Override
    public void refreshData() {
        loadUserHome();
    }

    /**
     * Receives events posted on "user_changed_tag" once registerBroadcast has run. The refresh key
     * is posted with a null value, so containsKey rather than get is the test, and its presence
     * means reload from the server. A null bean fails instanceof, so nothing is rebound.
     */
    @Subscriber(mode = ThreadMode.POST, tag = "user_changed_tag")
    private void userProfileChanged(EventBusCommonBean AEBean) {
        Map<String, Object> map = AEBean.getParams();
        if (map.containsKey("userset_refresh")) {
            refreshData();
        } else {
            if (map.containsKey("userset_bean")
                    && map.get("userset_bean") instanceof UserCenter) {
                userCenter = (UserCenter) map.get("userset_bean");
                bindUserCenter(userCenter);
            }
        }

    }

    /**
     * Posts the current userCenter under "userset_bean". This fragment's own subscriber then
     * rebinds it, which is how a successful gender or marriage edit reaches the screen.
     */
    public void postUserChanged() {
        EventBusCommonBean emptyEventBusCommonBean = new EventBusCommonBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userset_bean", userCenter);
        emptyEventBusCommonBean.setParams(map);
        EventBus.getDefault().post(emptyEventBusCommonBean,
                "user_changed_tag");
    }

    /**
     * The Handler binds to the calling thread's looper. The event goes out 1000 ms later, after
     * logout has already finished the host activity.
     */
    public void postInitiatedSuccess() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AndroidBUSBean(3), "initiated_success");
            }
        }, 1000);
    }

    /**
     * Posts the refresh marker so subscribers reload their profile, then starts
     * UpdateUserProfileTask in the background.
     */
    public void postProfileRefresh() {
        EventBusCommonBean emptyEventBusCommonBean = new EventBusCommonBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userset_refresh", null);
        emptyEventBusCommonBean.setParams(map);
        EventBus.getDefault().post(emptyEventBusCommonBean,
                "user_changed_tag");
        UpdateUserProfileTask.getInstance().executeInBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * App data is cleared before the refresh event is posted, so subscribers reload after the
     * logout state is in place.
     */
    public void logoutAndNotify() {
        EventBusCommonBean emptyEventBusCommonBean = new EventBusCommonBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userset_refresh", null);
        emptyEventBusCommonBean.setParams(map);
        AppContext.getAppContext().logoutClearData();
        EventBus.getDefault()
                .post(emptyEventBusCommonBean, "user_changed_tag");
    }

    private static BaseActivity getHostActivity(MyUserSetFragment myUserSetFragment) {
        return myUserSetFragment.parentActivity;
    }

    /**
     * Handles every request code and then calls super. REQUEST_TAGS is acted on only with
     * RESULT_OK, while the pick branch checks only for null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAGS && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // Updates the tags locally and rewrites only the favourites line, without a full
            // rebind.
            ArrayList<String> list = data.getStringArrayListExtra("tags");
            userCenter.setTags(list);
            mTvFavorite.setText(userCenter.getTagsText());
        } else if (requestCode == REQUEST_PICK) {
            if (data == null) {
                return;
            }
            // Appends to any earlier selection. Cropping then runs only if the total is exactly
            // one.
            ArrayList<ImageEntity> images = data.getParcelableArrayListExtra("result");
            for (ImageEntity entityImage : images) {
                selectedImages.add(entityImage);
            }
            cropSelectedImage();
        } else if (requestCode == REQUEST_CAMERA) {
            // Needs RESULT_OK and a capture file that the camera actually wrote.
            if (resultCode != Activity.RESULT_OK || !cameraFile.exists()) return;
            if (cameraFile.toString().length() <= 0) {
                cameraFile.delete();
                return;
            }
            // The media-store id lookup below depends on the scan having indexed the new file. The
            // loop ends either on onScanCompleted or once more than 1500 ms have passed since
            // waitTimeStart.
            this.scanning = true;
            mediaScanner.scanFile(cameraFile.getAbsolutePath(), null);
            final long waitTimeStart = DateUtils.getCurrentMillis();
            // 等待媒体扫描完成，最多 1.5 秒
            while (this.scanning) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (DateUtils.getTimeDifference(waitTimeStart) > 1500) {
                    this.scanning = false;
                    break;
                }
            }
            // Wraps the capture as an ImageEntity so it takes the same crop path as a picked
            // image.
            ImageEntity entityImage = new ImageEntity();
            entityImage.setPath(cameraFile.getAbsolutePath());
            entityImage.setDisplayName(cameraFile.getAbsolutePath());
            entityImage.setId(ImageUtils.getImageIdByPath(parentActivity, cameraFile.getAbsolutePath()));
            selectedImages.add(entityImage);
            cropSelectedImage();
        } else if (requestCode == REQUEST_CROP) {
            // cropUri is a file Uri, so getPath yields the filesystem path that uploadAvatar
            // expects.
            if (cropUri == null) return;
            uploadAvatar(cropUri.getPath());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing unless exactly one image is selected, so zero or several images return
     * silently. The source Uri is a FileProvider content Uri from API 24 on and a file Uri below
     * that. The output is a fresh file named after the current millis under the "upload" folder of
     * external storage. The extras ask for a 1:1, 200x200 JPEG written to cropUri instead of
     * returned as data.
     */
    public void cropSelectedImage() {
        if (selectedImages.size() != 1) return;
        Uri originalUri;
        ImageEntity entityImage = selectedImages.get(0);
        if (Build.VERSION.SDK_INT >= 24) {
            originalUri = FileProvider.getUriForFile(AppContext.getAppContext(), "cn.dordator.shequ.fileProvider", new File(entityImage.getPath()));
        } else {
            originalUri = Uri.fromFile(new File(entityImage.getPath()));
        }
        String filePath = Environment.getExternalStorageDirectory()
                + "/upload";
        File folder = new File(filePath);
        // mkdir creates only the "upload" folder itself; its parent is the external storage root.
        if (!folder.exists()) {
            folder.mkdir();
        }
        cropUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "/upload/"
                + System.currentTimeMillis() + ".jpg"));
        // 裁剪图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置源文件&设置裁剪图片 uri

        intent.setDataAndType(originalUri, "image/*");
        intent.putExtra("crop", "true");
        // 设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 设置裁剪区域的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // 设置输出路径
        intent.putExtra("output", cropUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The grants let the crop activity read the content Uri that wraps the source image.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // Emptying the selection lets the next picker launch allow one image again.
            setSelectedImages(new ArrayList<ImageEntity>());
            showToastAt("您的设备不支持裁剪功能", -1, Gravity.CENTER);
        }
        return;
    }

    /**
     * Creates the capture file first, and returns without launching if that throws. Below API 24
     * the camera gets a plain file Uri. Any failure to start the chooser ends in a toast instead
     * of a crash.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION,
                "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            cameraFile = CameraUtils.createImageFile(this.getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            // Same FileProvider rule as in cropSelectedImage: from API 24 on, the camera app
            // receives a content Uri, and is granted the capture file through it alone.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri photoURI = FileProvider.getUriForFile(AppContext.getAppContext(), "cn.dordator.shequ.fileProvider", cameraFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(cameraFile));
        }
        try {
            startActivityForResult(Intent.createChooser(cameraIntent, null),
                    REQUEST_CAMERA);
        } catch (Exception e) {
            showToastAt("您的设备不支持拍照功能", -1, Gravity.CENTER);
        }
    }

    /**
     * Asks the picker for 1 minus the current selection size. An empty list gives 1, and a
     * leftover image gives 0.
     */
    private void openImagePicker() {
        Intent imagePickerIntent = new Intent(parentActivity, ImageMainActivity.class);
        imagePickerIntent.putExtra("select_image_count",1-selectedImages.size());
        startActivityForResult(imagePickerIntent, REQUEST_PICK);
    }

    /**
     * The dialog passes only an index, so its meaning comes from sheetType, which the show*Sheet
     * method that opened the dialog set. Any value other than 1 or 2 is routed to the photo
     * handler.
     */
    @Override
    public void onClick(int which) {
        if (sheetType == 1) {
            setGender(which);
        } else if (sheetType == 2) {
            setMarriage(which);
        } else {
            onPhotoSheetClick(which);
        }
    }

    /**
     * Disconnects the scanner opened in initViews before the base class tears down.
     */
    @Override
    public void onDestroy() {
        mediaScanner.disconnect();
        mediaScanner = null;
        super.onDestroy();
    }

    /**
     * The photo sheet's indexes start at 1: item 1 is the album and item 2 is the camera. Both
     * first pass the storage permission check, and any other index is ignored.
     */
    public void onPhotoSheetClick(int which) {
        switch (which) {
            case 1:
                checkStoragePermission(REQUEST_PICK);
                break;
            case 2:
                checkStoragePermission(REQUEST_CAMERA);
                break;
        }
    }

    /**
     * Sends the sheet index as "marry". 1 to 3 match the three items of showMarriageSheet and the
     * labels bindUserCenter shows. onRequestFinish hides the dialog after either outcome, and the
     * local field changes only after the server accepts.
     */
    public void setMarriage(final int marry) {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("marry", marry);
        UserManager.updateProfile(httpClient, map, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast2("数据提交失败，请稍候重试");
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onRequestFinish() {
                hideWaitDialog2();
                super.onRequestFinish();
            }

            @Override
            public void onSuccess(String t) {
                userCenter.setMarry(marry);
                postUserChanged();
            }

        });
    }

    /**
     * Sends the sheet index as "gender". With 1-based indexes, the first item gives 1, which
     * bindUserCenter shows as 男. The local field and the event change only on success.
     */
    public void setGender(final int gender) {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gender", gender);
        UserManager.updateProfile(httpClient, map, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast2("数据提交失败，请稍候重试");
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onRequestFinish() {
                hideWaitDialog2();
                super.onRequestFinish();
            }

            @Override
            public void onSuccess(String t) {
                userCenter.setGender(gender);
                postUserChanged();
            }

        });
    }

    /**
     * sheetType must be set before the dialog shows so that onClick routes the chosen index to
     * setGender.
     */
    private void showGenderSheet() {
        sheetType = 1;
        new ActionSheetDialog(parentActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, this).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, this)
                .show();
    }

    /**
     * Item order must stay in step with the 1 to 3 cases in bindUserCenter, because the index is
     * stored as the value.
     */
    private void showMarriageSheet() {
        sheetType = 2;
        new ActionSheetDialog(parentActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("单身", ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("二人世界", ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("三口之家", ActionSheetDialog.SheetItemColor.Blue, this).show();
    }

    /**
     * sheetType 3 sends the chosen index to onPhotoSheetClick.
     */
    private void showAvatarSheet() {
        sheetType = 3;
        new ActionSheetDialog(parentActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this).show();
    }

    /**
     * Registering this fragment lets userProfileChanged receive posts, including the ones this
     * fragment sends itself.
     */
    @Override
    public void registerBroadcast() {
        EventBus.getDefault().register(this);
        super.registerBroadcast();
    }

    @Override
    public void unRegisterBroadcast() {
        EventBus.getDefault().unregister(this);
        super.unRegisterBroadcast();
    }

    /**
     * Each view is checked in its own if against the clicked id. Logout runs only while a valid
     * token exists. It shows the loading dialog, clears the user cache when isSpecialXiaoQuSet
     * holds, and then invalidates the token. The callback hides the dialog, signs the analytics
     * profile off, schedules the delayed event and finishes the host activity.
     */
    @Override
    public void onViewClick(View v) {
        int tempId = v.getId();
        if (tempId == mBtnLogout.getId() && UserToken.getValidToken() != null) {
            // 登出
            showLoadingDialog();
            if (UserManager.isSpecialXiaoQuSet()) {
                UserManager.clearUserCache(UserManager.getUserId());
            }
            if (UserToken.getValidToken() != null)
                UserToken.getValidToken().invalidate(new UserToken.excuteLoginOut() {

                    @Override
                    public void onLoggedOut() {
                        hideWaitDialog2();
                        //登出时，调用
                        MobclickAgent.onProfileSignOff();
                        postInitiatedSuccess();
                        getHostActivity(MyUserSetFragment.this).finish();
                    }
                });
        }

        if (tempId == mClTopAvatar.getId()) {
            showAvatarSheet();
        }

        // The nickname and phone pages receive the whole userCenter, each under its own key.
        if (tempId == mLlNc.getId()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("user_name", userCenter);
            LsSimpleBackActivity.showSimpleBackActivity(parentActivity, map,
                    SimpleBackPage.USESETNC);
        }
        if (tempId == mLlPhone.getId()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("user_phone", userCenter);
            LsSimpleBackActivity.showSimpleBackActivity(parentActivity, map,
                    SimpleBackPage.USEHPHONE);
        }
        if (tempId == mLlPassword.getId()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ORIGIN", 1);
            LsSimpleBackActivity.showSimpleBackActivity(parentActivity, map,
                    SimpleBackPage.USESETPASSWORD);
        }
        if (tempId == mLlAddress.getId()) {
            LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null,
                    SimpleBackPage.USEADDRESSLIST);
        }
        if (tempId == mLlSex.getId()) {
            showGenderSheet();
        }

        if (tempId == mLlHy.getId()) {
            showMarriageSheet();
        }

        // Opened for a result, so the chosen tags come back through the REQUEST_TAGS branch of
        // onActivityResult.
        if (tempId == mLlFavorite.getId()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userEntity", userCenter);
            LsSimpleBackActivity.showForResultSimpleBackActiviry(this,
                    map, SimpleBackPage.USEHOBBYMANAGER, REQUEST_TAGS);
        }

        // This page is started through an explicit Intent carrying the page value, not through
        // showSimpleBackActivity.
        if (tempId == mLlSingle.getId()) {
            Intent intent = new Intent(parentActivity, LsSimpleBackActivity.class);
            intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.USESETSINGLE.getValue());
            parentActivity.showActivity(parentActivity, intent);
        }
    }

    /**
     * Colours are reset to black first because an earlier bind may have turned them grey. Gender 1
     * shows 男, 0 shows the grey placeholder, and any other value shows 女. Marry 1 to 3 get their
     * labels, and 0 or any other value gets the grey placeholder.
     */
    private void bindUserCenter(UserCenter userCenter) {
        String url = URLs.withAvatarSize(userCenter.getAvatar(), "big");
        kjBitmap.display(mRivUserAvatar, url);
        mTvUserName.setText(userCenter.getNickname());
        mTvPhone.setText(userCenter.getPhone());
        mTvSex.setTextColor(parentActivity.getResources().getColor(R.color.main_black));
        mTvSex.setText(userCenter.getGender() == 1 ? "男" : "女");
        if (userCenter.getGender() == 0) {
            mTvSex.setText("请选择");
            mTvSex.setTextColor(parentActivity.getResources().getColor(R.color.gray));
        }
        mTvHy.setTextColor(parentActivity.getResources().getColor(R.color.main_black));
        switch (userCenter.getMarry()) {
            case 0: {
                mTvHy.setText("请选择");
                mTvHy.setTextColor(parentActivity.getResources().getColor(R.color.gray));
            }
            break;
            case 1: {
                mTvHy.setText("单身");
            }
            break;
            case 2: {
                mTvHy.setText("二人世界");
            }
            break;
            case 3: {
                mTvHy.setText("三口之家");
            }
            break;
            default: {
                mTvHy.setText("请选择");
                mTvHy.setTextColor(parentActivity.getResources().getColor(R.color.gray));
            }
        }

        mTvFavorite.setText(userCenter.getTagsText());
        mTvSingle.setText(userCenter.getNote());
        // A null third-party login means unbound. Otherwise the linked nickname is kept in the
        // view's tag.
        String bindText =
                userCenter.getThirdLogin() == null ? "点击绑定" : "已绑定";
        mTvBindAccount.setText(bindText);
        mTvBindAccount.setTag(userCenter.getThirdLogin() == null ? null : userCenter.getThirdLogin().getNickname());
    }

    /**
     * An empty or null path is ignored. The file is sent under "avatar". After either outcome the
     * selection is emptied. On success the avatar time is saved for the current user id and a
     * profile refresh is posted, which reloads this page.
     */
    private void uploadAvatar(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("avatar", file);
        showLoadingDialog();
        UserManager.updateProfile(httpClient, map, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast2("数据提交失败，请稍候重试");
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onRequestFinish() {
                hideWaitDialog2();
                setSelectedImages(new ArrayList<ImageEntity>());
                super.onRequestFinish();
            }

            @Override
            public void onSuccess(String t) {
                Utils.saveAvatarTime(getUploadActivity(MyUserSetFragment.this),UserManager.getUserId());
                postProfileRefresh();
            }

        });
    }

    private static BaseActivity getUploadActivity(MyUserSetFragment myUserSetFragment) {
        return myUserSetFragment.parentActivity;
    }

    /**
     * Replaces the list reference instead of clearing the old list.
     */
    private void setSelectedImages(List<ImageEntity> list) {
        this.selectedImages = list;
    }

    /**
     * Both routes first request storage permission. A granted result opens the camera or the
     * picker, while a denial or any other code does nothing.
     */
    private void checkStoragePermission(int code) {
        switch (code) {
            case REQUEST_CAMERA:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this, result -> {
                    if (result) {
                        openCamera();
                    }
                });
                break;
            case REQUEST_PICK:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this, result -> {
                    if (result) {
                        openImagePicker();
                    }
                });
                break;
        }
    }
}
