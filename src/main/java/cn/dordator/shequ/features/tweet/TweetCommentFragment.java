/*
 * Screen for writing a comment or reply on a tweet or a discussion, with text, emoji and up to
 * nine images. readIntentArgs picks the target from the intent's type and ids, and initView wires
 * up the emoji keyboard, the image grid, a media scanner and a watcher that enables the title-bar
 * send button only while there is text. Sending checks the text, uploads any images through
 * Utils.uploadImages, and then hands the returned picture string to publishTweetComment or
 * publishDiscussComment. Those post it together with the text and close the screen when the
 * response code is zero. Images come from an album picker, after a storage permission request, or
 * from the camera; camera shots go through the media scanner before joining imageList, which the
 * grid adapter shares.
 */
package cn.dordator.shequ.features.tweet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.GridImageAdapter;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.DiscussComment;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.datamanage.SheQuManage;
import cn.dordator.shequ.datamanage.TweetManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.emoji.EmojiKeyboardFragment;
import cn.dordator.shequ.emoji.Emojicon;
import cn.dordator.shequ.emoji.InputHelper;
import cn.dordator.shequ.emoji.OnEmojiClickListener;
import cn.dordator.shequ.multiimagepicker.ImageEntity;
import cn.dordator.shequ.multiimagepicker.ImageMainActivity;
import cn.dordator.shequ.ui.PrivacyPolicyStorageUtils;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.utils.CameraUtils;
import cn.dordator.shequ.utils.DateUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.LsInputFilter;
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
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

public class TweetCommentFragment extends BaseFragment implements ActionSheetDialog.OnSheetItemClickListener,
        AdapterView.OnItemClickListener, Utils.uploadImgCallback {

    /**
     * The four type codes decide which ids readIntentArgs reads and which publish method and
     * endpoint are used; the two tweet codes route to TweetManage and the others to SheQuManage.
     */
    public static final int TYPE_TWEET_COMMENT = 4097;
    public static final int TYPE_TWEET_REPLY = 4098;
    public static final int TYPE_DISCUSS_COMMENT = 4099;
    public static final int TYPE_DISCUSS_REPLY = 4100;

    /**
     * Upper bound on imageList, checked before offering a new image source in both onViewClick and
     * onItemClick, and also passed to the grid adapter.
     */
    public static final int MAX_IMAGE_COUNT = 9;

    /**
     * Serves both as the startActivityForResult request code and as the selector value in
     * onImageSourceSelected, so REQUEST_PICK_IMAGE and REQUEST_CAMERA must stay distinct.
     */
    public static final int REQUEST_PICK_IMAGE = 0;
    public static final int REQUEST_CAMERA = 1;
    /**
     * submitComment rejects a length equal to or above this, so the longest accepted text is 364
     * characters.
     */
    public static final int MAX_TEXT_LENGTH = 365;
    public static final int EVENT_TYPE_ADD = 1;

    @BindView(id = R.id.ll_content)
    public LinearLayout ll_content;

    @BindView(id = R.id.emoji_keyboard_fragment)
    public FrameLayout mEmojiKeyboard;

    @BindView(id = R.id.ll_bottom)
    public LinearLayout mLlBottom;

    @BindView(id = R.id.et_content)
    public EditText mEtInput;

    @BindView(id = R.id.rl_input_manager)
    public View rl_input_manager;

    @BindView(click = true, id = R.id.ib_picture)
    public ImageView mIvPic;

    @BindView(id = R.id.img_container)
    public GridView mImgContainer;

    @BindView(click = true, id = R.id.ib_emoji_keyboard)
    public ImageButton mIbEmoji;
    /**
     * Set by readIntentArgs from the "type" extra and defaults to 0 when that extra is absent;
     * every later branch compares it against the TYPE_ constants.
     */
    public int type;
    public int tweetId;
    public int xiaoquId;
    /**
     * Read only for the two reply types; for plain comments it stays 0 and is not sent.
     */
    public int commentId;
    public int shequId;
    public int discussId;

    public final EmojiKeyboardFragment emojiKeyboard = new EmojiKeyboardFragment();
    public GridImageAdapter imageAdapter;
    /**
     * This same list instance is handed to GridImageAdapter, so every add or remove here must be
     * followed by imageAdapter.notifyDataSetChanged() for the grid to match.
     */
    public List<ImageEntity> imageList = new ArrayList<ImageEntity>();
    public MediaScannerConnection mediaScanner;
    /**
     * Created by openCamera just before the capture intent is launched and read back in
     * onActivityResult for REQUEST_CAMERA, so it only holds a meaningful value between those two
     * calls.
     */
    public File cameraFile;
    /**
     * Shared flag between onActivityResult, which sets it and waits on it, and the scanner's
     * onScanCompleted callback, which clears it.
     */
    public boolean scanPending = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tweet_comment;
    }

    /**
     * 监听键盘的弹出
     *
     * @param v
     */
    private void listenKeyboardLayout(final View v) {
        final View activityRootView = v;
        // Keeps rl_input_manager placed against the visible window frame. Its top becomes the
        // frame height, minus the DensityUtils.dip2px value for 48, minus the bar's own height.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onGlobalLayout() {
                // 检测键盘的最新状态
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);

                // Below Honeycomb there is no setTop, so the same offset is applied as the bar's
                // top margin instead and the layout params are reassigned so the change takes
                // effect.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    rl_input_manager
                            .setTop(r.height() - DensityUtils.dip2px(parentActivity, 48.0F) - rl_input_manager.getHeight());
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_input_manager
                            .getLayoutParams();
                    params.setMargins(params.leftMargin, r.height()
                            - DensityUtils.dip2px(parentActivity, 48.0F) - rl_input_manager.getHeight(),
                            params.rightMargin, params.bottomMargin);
                    rl_input_manager.setLayoutParams(params);
                }

                v.invalidate();
            }
        });
    }

    @Override
    public void initView(View view) {
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, and STATE_VISIBLE asks
        // for the keyboard to show as soon as the screen appears.
        parentActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Send starts disabled; the TextWatcher below is what later enables it.
        getTitleBuilder().setRightText("发送").setRightTextEnabled(false);
        imageAdapter = new GridImageAdapter(mImgContainer, this.imageList, R.layout.v_img_pick_show_item,
                parentActivity, MAX_IMAGE_COUNT);
        mImgContainer.setAdapter(imageAdapter);
        mImgContainer.setOnItemClickListener(this);
        // The scanner is connected here and disconnected in onDestroy; its onScanCompleted
        // callback is what ends the wait loop in onActivityResult.
        mediaScanner = new MediaScannerConnection(parentActivity,
                new MediaScannerConnection.MediaScannerConnectionClient() {

                    @Override
                    public void onMediaScannerConnected() {
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        scanPending = false;
                    }
                });
        mediaScanner.connect();
        // The emoji keyboard fragment is placed in its container before the listener is attached,
        // and both of its callbacks edit mEtInput at the cursor through InputHelper.
        getFragmentManager().beginTransaction().replace(R.id.emoji_keyboard_fragment, emojiKeyboard).commit();
        emojiKeyboard.setOnEmojiClickListener(new OnEmojiClickListener() {

            @Override
            public void onDeleteButtonClick(View v) {
                InputHelper.backspace(mEtInput);
            }

            @Override
            public void onEmojiClick(Emojicon item) {
                InputHelper.input(mEtInput, item);
            }
        });

        mEtInput.setFilters(new InputFilter[]{new LsInputFilter()});
        // 是否可以评论
        mEtInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button follows whether the field is empty, so deleting the last
                // character disables it again.
                if (StringUtils.isEmpty(s)) {
                    getTitleBuilder().setRightTextEnabled(false);
                } else {
                    getTitleBuilder().setRightTextEnabled(true);
                }

            }
        });

        super.initView(view);
        // The prefill runs after the TextWatcher is registered, so a non-empty CONTENT extra
        // immediately enables send.
        mEtInput.setText(parentActivity.getIntent().getSerializableExtra("CONTENT") == null ? ""
                : (String) parentActivity.getIntent().getSerializableExtra("CONTENT"));

    }

    @Override
    public void readIntentArgs() {
        type = parentActivity.getIntent().getIntExtra("type", 0);
        // Any type other than the two tweet codes, including the default 0, reads shequ_id and
        // discuss_id instead of the tweet ids.
        if (type == TYPE_TWEET_COMMENT || type == TYPE_TWEET_REPLY) {
            xiaoquId = parentActivity.getIntent().getIntExtra("xiaoqu_id", 0);
            tweetId = parentActivity.getIntent().getIntExtra("tweet_id", 0);
        } else {
            shequId = parentActivity.getIntent().getIntExtra("shequ_id", 0);
            discussId = parentActivity.getIntent().getIntExtra("discuss_id", 0);
        }

        if (type == TYPE_TWEET_REPLY || type == TYPE_DISCUSS_REPLY) {
            commentId = parentActivity.getIntent().getIntExtra("comment_id", 0);
        }
        super.readIntentArgs();
    }

    @Override
    public void onViewClick(View v) {
        // The title bar's right view is the send button; clicks on it go to submitComment, which
        // does the validation.
        if (v.getId() == getTitleBuilder().getRightViewId()) {
            submitComment();
        } else if (v.getId() == R.id.ib_emoji_keyboard) {

            // The emoji panel and the soft keyboard are swapped, so only one of the two is open
            // after each tap.
            if (!emojiKeyboard.isEmojiKeyboardShown()) {
                emojiKeyboard.showEmojiKeyboard();
                emojiKeyboard.hideSoftKeyboard();


            } else {
                emojiKeyboard.hideEmojiKeyboard();
                emojiKeyboard.showSoftKeyboard(mEtInput);
            }
        } else if (v.getId() == R.id.ib_picture) {
            // For example, with nine images already attached the source dialog is not shown and
            // only the toast appears.
            if (imageList.size() >= MAX_IMAGE_COUNT) {
                showToast2("最多只能上传9张图片");
                return;
            }
            // 上传图片
            hideSoftInput();
            showImageSourceDialog();
        }
        super.onViewClick(v);
    }

    /**
     * 提交评论
     */
    private void submitComment() {

        // The empty check runs before the length check, and only a text that passes both shows the
        // wait dialog that onRequestFinish later hides.
        if (StringUtils.isEmpty(mEtInput.getText().toString())) {
            showToast2("请输入评论内容");
            return;
        }
        if (mEtInput.getText().length() >= MAX_TEXT_LENGTH) {
            showToast2("输入内容必须小于" + MAX_TEXT_LENGTH + "字符");
            return;
        }

        showWaitDialogWithText("发布中…");
        publishComment();
    }

    private void publishDiscussComment(final String str) {
        final Map<String, Object> params = new HashMap<>();
        // "pics" carries the upload result string unchanged, or "" when no images were attached.
        params.put("pics", str);
        params.put("text", mEtInput.getText().toString());
        HttpCallBack postCommentCb = new HttpCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    // A zero code counts as success; any other code shows the response's data
                    // field as the error text.
                    CommonHttpPostResponse commonResp = Parser.parseCommonResponse(jsonStr);
                    if (commonResp.getCode() == 0) {
                        showToast2("评论发布成功");
                        parentActivity.setResult(Activity.RESULT_OK);
                        DiscussComment newComment = new DiscussComment();
                        // The picture string is split on commas and empty pieces are dropped; for
                        // example "a.jpg,,b.jpg" gives [a.jpg, b.jpg], and "" gives an empty list.
                        String[] arr = str.split(",");
                        ArrayList<String> arrayList = new ArrayList<>();
                        for (int i = 0; i < arr.length; i++) {
                            if (!StringUtils.isEmpty(arr[i])) arrayList.add(arr[i]);
                        }
                        newComment.setImages(arrayList);
                        newComment.setAvatar(UserManager.getAvatar());
                        newComment.setNickname(UserManager.getRealNameOrDefault());
                        newComment.setReportCount(0);
                        newComment.setTime(mEtInput.getText().toString());
                        // Seconds since the epoch, truncated to int.
                        newComment.setCreateTime((int) (System.currentTimeMillis() / 1000));
                        // The locally built comment goes out on the EventBus under the
                        // "Event_DISCUSS_COMMENT" tag with the value 1, which is the same value as
                        // EVENT_TYPE_ADD.
                        AndroidBUSBean androidBUSBean = new AndroidBUSBean(newComment, 1);
                        EventBus.getDefault().post(androidBUSBean, "Event_DISCUSS_COMMENT");
                        goBack();
                    } else {
                        showToast2(commonResp.getData().toString());
                    }
                } catch (JSONException e) {
                    // A parse error is turned into the normal failure path so the user sees the
                    // same failure toast; super.onSuccess still runs afterwards.
                    onFailure(-2, "评论发布失败，请稍候重试");
                    e.printStackTrace();
                }
                super.onSuccess(jsonStr);
            };

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast2("评论发布失败，请稍候重试");
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onRequestFinish() {
                // Runs whether the request succeeded or failed, so the "发布中…" dialog from
                // submitComment is always dismissed here.
                hideWaitDialog2();
                super.onRequestFinish();
            }
        };

        // Only the two discussion types send a request here; the comment id is added only for
        // replies.
        if (type == TYPE_DISCUSS_COMMENT) {// 评论主贴
            SheQuManage.postDiscussComment(httpClient, shequId, discussId, params, postCommentCb);
        } else if (type == TYPE_DISCUSS_REPLY) {// 回复
            SheQuManage.postDiscussCommentReply(httpClient, shequId, discussId, commentId, params, postCommentCb);
        }
    }

    private void publishTweetComment(final String str) {
        final Map<String, Object> params = new HashMap<>();
        params.put("pics", str);
        params.put("text", mEtInput.getText().toString());
        HttpCallBack postCommentCb = new HttpCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    CommonHttpPostResponse commonResp = Parser.parseCommonResponse(jsonStr);
                    if (commonResp.getCode() == 0) {
                        showToast2("评论发布成功");
                        parentActivity.setResult(Activity.RESULT_OK);
                        goBack();
                    } else {
                        showToast2(commonResp.getData().toString());
                    }
                } catch (JSONException e) {
                    onFailure(-2, "评论发布失败，请稍候重试");
                    e.printStackTrace();
                }
                super.onSuccess(jsonStr);
            };

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast2("评论发布失败，请稍候重试");
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onRequestFinish() {
                hideWaitDialog2();
                super.onRequestFinish();
            }
        };
        // TYPE_TWEET_COMMENT posts through queryTweetComments and TYPE_TWEET_REPLY through
        // listCommentReplies, each with the same params map and callback.
        if (type == TYPE_TWEET_COMMENT) {// 评论主贴
            TweetManage.queryTweetComments(httpClient, xiaoquId, tweetId, params, postCommentCb);
        } else if (type == TYPE_TWEET_REPLY) {// 回复
            TweetManage.listCommentReplies(httpClient, xiaoquId, tweetId, commentId, params, postCommentCb);
        }
    }

    private void showImageSourceDialog() {
        // The album item is added first and the camera item second; onClick receives the choice
        // back through this fragment as the listener.
        new ActionSheetDialog(parentActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this).show();
    }

    @Override
    public void onClick(int which) {
        // 1 and 2 are taken as the two sheet items in the order showImageSourceDialog adds them,
        // and are translated into the request-code values onImageSourceSelected expects.
        switch (which) {
            case 1:
                onImageSourceSelected(REQUEST_PICK_IMAGE);
                break;
            case 2:
                onImageSourceSelected(REQUEST_CAMERA);
                break;
            default:
                break;
        }
    }

    private void publishComment() {
        // With images attached, publishing waits for the upload to finish and continues in
        // onUploadResult; without images it posts at once with an empty picture string.
        if (imageList.size() > 0) {
            Utils.uploadImages(parentActivity, httpClient, imageList, this);
        } else {
            if (type == TYPE_TWEET_COMMENT || type == TYPE_TWEET_REPLY) {
                publishTweetComment("");
            } else {
                publishDiscussComment("");
            }
            return;
        }
    }

    @Override
    public void onUploadResult(final String str) {
        // The upload result is moved onto the UI thread before the publish method runs, because
        // that method reads mEtInput and its callbacks show toasts and dialogs.
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (type == TYPE_TWEET_COMMENT || type == TYPE_TWEET_REPLY) {
                    publishTweetComment(str);
                } else {
                    publishDiscussComment(str);
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early, so imageList is unchanged and
        // super.onActivityResult is not called.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (data == null) {
                    return;
                }
                // The picker returns its selection under "result"; the new entries are appended
                // after any images already attached.
                List<ImageEntity> imageEntities = data.getParcelableArrayListExtra("result");
                for (ImageEntity image : imageEntities) {
                    imageList.add(image);
                }
                imageAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CAMERA:
                // If the camera app did not write the file, nothing is added.
                if (!cameraFile.exists()) {
                    return;
                }

                if (cameraFile.toString().length() > 0) {
                    scanPending = true;
                    mediaScanner.scanFile(cameraFile.getAbsolutePath(), null);

                    // Ensure the result returns only after the file scan
                    // completes.
                    long startTime = DateUtils.getCurrentMillis();
                    // Busy-waits until onScanCompleted clears scanPending, with a time limit of
                    // 1500 ms measured from startTime; after that the image is added whether or
                    // not the scan finished.
                    while (scanPending) {
                        try {
                            Thread.sleep(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (DateUtils.getTimeDifference(startTime) > 1500) {
                            // a safe guard for the scan to complete
                            scanPending = false;
                            break;
                        }
                    }
                    ImageEntity imageEntity = new ImageEntity();
                    imageEntity.setPath(cameraFile.getAbsolutePath());
                    imageEntity.setDisplayName(cameraFile.getAbsolutePath());
                    // The MediaStore id is looked up only after the scan, because the lookup is by
                    // path and needs the file to be registered.
                    long id = ImageUtils.getImageIdByPath(parentActivity, cameraFile.getAbsolutePath());
                    imageEntity.setId(id);
                    imageList.add(imageEntity);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    cameraFile.delete();
                    return;
                }
                break;

            default:
                break;
        }
        // The grid is shown once there is at least one image; hiding it again is left to
        // onItemClick when the last image is removed.
        if (imageList.size() > 0) {
            mImgContainer.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // If the capture file cannot be created, the method returns without launching any
            // camera.
            cameraFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // From Android N onward the file is shared as a FileProvider content Uri under the
        // "cn.dordator.shequ.fileProvider" authority; older versions pass a plain file Uri
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // the camera app is granted the capture file through its content Uri alone
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(AppContext.getAppContext(),
                    "cn.dordator.shequ.fileProvider", cameraFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }

        // Any exception while launching is reported as the device not supporting photos.
        Intent chooser = Intent.createChooser(cameraIntent, null);
        try {
            startActivityForResult(chooser, REQUEST_CAMERA);
        } catch (Exception e) {
            showToastAt("您的设备不支持拍照功能", -1, Gravity.CENTER);
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(parentActivity, ImageMainActivity.class);
        // The picker is told how many slots are left; for example, with 3 images attached it may
        // return up to 6.
        intent.putExtra("select_image_count", 9 - imageList.size());
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }


    @Override
    public void onDestroy() {
        // Pairs with connect() in initView; the field is then cleared.
        mediaScanner.disconnect();
        mediaScanner = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the list size is treated as the add slot after the last image; for
        // example, with 3 images, positions 0 to 2 remove that image and position 3 opens the
        // source dialog.
        if (position == imageList.size()) {
            if (imageList.size() >= MAX_IMAGE_COUNT) {
                showToast2("最多只能上传9张图片");
                return;
            }
            // 添加图片
            hideSoftInput();
            showImageSourceDialog();
        } else {
            // The cached upload copy for this image path is found through
            // Utils.cacheImageForUpload and deleted before the entry is removed from imageList.
            String imgPath = Utils.cacheImageForUpload(parentActivity, imageList.get(position).getPath(),
                    false);
            File file = new File(imgPath);
            if (file.exists()) {
                file.delete();
            }
            imageList.remove(position);
            imageAdapter.notifyDataSetChanged();
            // The grid is hidden again once the last image is removed.
            if (imageList.size() > 0) {
                mImgContainer.setVisibility(View.VISIBLE);
            } else {
                mImgContainer.setVisibility(View.GONE);
            }
        }
    }

    public void onImageSourceSelected(final int which) {
        switch (which) {
            case REQUEST_PICK_IMAGE:
                // The album picker opens only when storage permission is granted; a denial does
                // nothing further, while the camera path opens without this request.
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(
                        getActivity(),
                        this,
                        granted -> {
                            if (granted) {
                                openImagePicker();
                            }
                        });
                break;
            case REQUEST_CAMERA:
                openCamera();
                break;
            default:
                return;
        }
    }

}
