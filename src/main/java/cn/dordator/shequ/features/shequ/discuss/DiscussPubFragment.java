/*
 * Composes and publishes a discussion post with a title, a body, up to nine images from the
 * gallery or camera, one category tag, an optional location and an "own xiaoqu" flag. A publish
 * tap runs submitPost, which validates the texts; uploadThenPost either posts at once or uploads
 * the images, and onUploadResult then calls postDiscussContent. On success, postDiscussContent
 * broadcasts "update_discuzz" and closes the page. imageEntities is one list shared by the grid
 * adapter, the picker and camera results, tap-to-remove and the upload. The emoji listener adjusts
 * the length limits, and both the text watcher and submitPost read them.
 */
package cn.dordator.shequ.features.shequ.discuss;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.GridImageAdapter;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.datamanage.SheQuManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.emoji.EmojiKeyboardFragment;
import cn.dordator.shequ.emoji.Emojicon;
import cn.dordator.shequ.emoji.InputHelper;
import cn.dordator.shequ.emoji.OnEmojiClickListener;
import cn.dordator.shequ.multiimagepicker.ImageEntity;
import cn.dordator.shequ.multiimagepicker.ImageMainActivity;
import cn.dordator.shequ.ui.LsSearchLocationActivity;
import cn.dordator.shequ.ui.PrivacyPolicyStorageUtils;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.CameraUtils;
import cn.dordator.shequ.utils.DateUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.LsInputFilter;
import cn.dordator.shequ.utils.SimpleTextWatcher;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.flowlayout.FlowLayout;
import cn.dordator.shequ.widget.flowlayout.TagAdapter;
import cn.dordator.shequ.widget.flowlayout.TagFlowLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The host activity sees this fragment through several roles. It is the action-sheet listener for
 * the image source choice, the grid's item-click handler, an emoji listener, the image-upload
 * callback and the location-refresh listener.
 */
public class DiscussPubFragment extends BaseFragment implements ActionSheetDialog.OnSheetItemClickListener, AdapterView.OnItemClickListener, OnEmojiClickListener, Utils.uploadImgCallback, AppContext.RefreshLocationListener {
    // 拍照、本地选择图片请求返回码
    public static final int REQUEST_PICK_IMAGE = 0;
    /**
     * The two request codes keep pick and capture results apart in onActivityResult.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Intent extra holding the 1-based position of the tag to preselect in setupTagFlow. It is not
     * a tag id.
     */
    public static final String EXTRA_SELECT_POSITION = "selectPosition";
    /**
     * The cap is checked before opening the source sheet, in the grid's add cell and in the count
     * passed to the picker, and it is also given to the adapter.
     */
    public static final int MAX_IMAGE_COUNT = 9;
    @BindView(id = R.id.img_container)
    public GridView mImgContainer;
    @BindView(id = R.id.tv_clear, click = true)
    public TextView mTvClear;
    @BindView(id = R.id.et_title)
    public EditText mEtTitle;
    @BindView(id = R.id.et_content)
    public EditText mEtInput;
    @BindView(id = R.id.ib_picture, click = true)
    public ImageView mIvPic;
    @BindView(id = R.id.flag_box)
    public TagFlowLayout mFlagBox;
    @BindView(id = R.id.rl_content)
    public LinearLayout rl_content;
    @BindView(id = R.id.ib_emoji_keyboard, click = true)
    public ImageButton mIbEmoji;
    @BindView(id = R.id.ll_location, click = true)
    public View locationBox;
    @BindView(id = R.id.tv_location)
    public TextView tvLocation;
    @BindView(id = R.id.tv_my)
    public TextView mTvMy;
    @BindView(id = R.id.cb_self_xiaoqu)
    public CheckBox cbSelfXiaoqu;
    @BindView(id = R.id.rl_pub_my_box)
    public View rlPubMyBox;
    @BindView(id = R.id.rl_input_manager)
    public View rl_input_manager;
    @BindView(id = R.id.scrooll)
    public ScrollView scrooll;
    /**
     * Set by getLocationSuccess or by a map-screen event, and null when locating failed.
     * postDiscussContent reads it to decide whether latlng and address are sent.
     */
    public LsSearchLocationActivity.LocationDate selectedLocation;
    // 选择图片容器
    public GridImageAdapter imageAdapter;
    // 相片保存的临时文件
    public File cameraFile;
    // 媒体库扫描工具，用于刷新媒体库
    public MediaScannerConnection mediaScanner;
    // 是否正在扫描相片目录
    public boolean scanning = false;
    // 正文最大字数
    public int maxContentLength = 2000;
    /**
     * Read from the intent in initData, which runs before initWidget passes it to setupTagFlow.
     */
    public int selectPosition;

    // 添加表情键盘
    public final EmojiKeyboardFragment emojiKeyboardFragment = new EmojiKeyboardFragment();

    /**
     * The adapter receives this same list instance. Every add or remove here must be followed by
     * imageAdapter.notifyDataSetChanged() for the grid to match.
     */
    public List<ImageEntity> imageEntities = new ArrayList<ImageEntity>();

    // 正文最小字数
    public int minContentLength = 2;
    // 标题最大字数，插入表情时随之调整
    public int maxTitleLength = 30;

    /**
     * Set by the focus listener. It decides whether emoji go into the title or the body and which
     * field's limits the emoji listener adjusts.
     */
    public boolean titleFocused;

    /**
     * Category id sent as "tag". setupTagFlow overwrites it with the preselected tag's id, and tag
     * clicks change it after that.
     */
    public String selectedTag = "1";

    // 取消发布，有未提交内容时弹出确认框并返回true
    private boolean confirmDiscardIfDirty() {
        // Returns false only when there are no images and both trimmed texts satisfy
        // StringUtils.isEmpty, letting the caller close at once. Otherwise the sheet is shown and the
        // close is intercepted.
        if (imageEntities.size() <= 0 && StringUtils.isEmpty(mEtInput.getText().toString().trim())
                && StringUtils.isEmpty(mEtTitle.getText().toString().trim())) {
            return false;
        }
        // The sheet's only item closes the page. Dismissing the sheet leaves the draft in place.
        new ActionSheetDialog(parentActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("放弃发布", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                finishParentActivity();
            }
        }).show();
        return true;
    }

    /**
     * On every global layout, places the input bar so that its bottom sits 48dp above the bottom
     * of the visible window frame, keeping it above the soft keyboard. For example, with a visible
     * height of 1200px, 48dp = 144px at density 3 and a bar 100px tall, the top becomes 956px.
     */
    private void watchKeyboardVisibility(View view) {
        final View rootView = view;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(11)
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // From API 11 on, the view's top is moved directly. The older branch reaches
                    // the same position through the top margin.
                    rl_input_manager.setTop(r.height() - DensityUtils.dip2px(parentActivity, 48) - rl_input_manager.getHeight());
                } else {
                    // 低版本：通过修改外边距调整位置
                    LinearLayout.LayoutParams rlParam = (LinearLayout.LayoutParams) rl_input_manager.getLayoutParams();
                    rlParam.setMargins(rlParam.leftMargin, r.height() - DensityUtils.dip2px(parentActivity, 48) -
                                    rl_input_manager.getHeight(),
                            rlParam.rightMargin, rlParam.bottomMargin);
                    rl_input_manager.setLayoutParams(rlParam);
                }
                // Requests a redraw so the moved bar is painted at its new position.
                rootView.invalidate();
            }

        });
    }

    /**
     * Uses the cached tag map when it is present and non-empty. Otherwise it fills the map from
     * the bundled dissCate.json, keyed by "title" with "id" values, and a repeated title keeps the
     * last id.
     */
    public static Map<String, String> loadDiscussTagMap() {
        // 获取发帖分类，没有缓存时从本地文件 dissCate.json 读取
        Map<String, String> dicussTagMap = new HashMap<>();
        try {
            // The cached map is used as returned, so any entries put below go into that same map
            // object.
            dicussTagMap = AppContext.getAppContext().getmDiscussPubTagMap();
            if (dicussTagMap == null || dicussTagMap.size() <= 0) {
                String json = FileUtils.readFileFromAssets(AppContext.getAppContext(), "dissCate.json");
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    dicussTagMap.put(obj.getString("title"), obj.getString("id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dicussTagMap;
    }

    private void openCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 保存拍摄的相片
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // cameraFile is kept in a field because onActivityResult reads this same path after
            // the camera returns. If the file cannot be created, no camera is launched.
            cameraFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // From Android N on, the camera receives a FileProvider content URI under the
            // cn.dordator.shequ.fileProvider authority instead of a file URI.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AppContext.getAppContext(), "cn.dordator.shequ.fileProvider", cameraFile));
        } else {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }

        // 启动系统相机拍摄照片
        try {
            // A chooser is started with no title. If no app can handle the capture intent, the
            // exception becomes a toast instead of a crash.
            startActivityForResult(Intent.createChooser(takePictureIntent, null), REQUEST_TAKE_PHOTO);
        } catch (Exception e) { // 没有可处理拍照的应用时提示
            showToastAt("您的设备不支持拍照功能", -1, Gravity.CENTER);
            return;
        }

    }

    private void openImagePicker() {
        Intent intent = new Intent(parentActivity, ImageMainActivity.class);
        // Asks the picker only for the free slots, so the total stays within nine. For example,
        // with 3 images already chosen the picker may return at most 6.
        intent.putExtra("select_image_count", MAX_IMAGE_COUNT - imageEntities.size());
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }


    private void clearInput() {
        // Bound to the tv_clear view, which doubles as the remaining-character counter shown by
        // the text watcher.
        mEtInput.setText("");
    }

    /**
     * 提交发帖数据
     */
    private void submitPost() {
        String title;
        String content = mEtInput.getText().toString().trim();
        title = mEtTitle.getText().toString().trim();
        // The limit starts at 30 and grows by 3 for each emoji inserted into the title. For
        // example, a 32-character title passes only if at least one emoji was added, because then
        // the limit is 33.
        if (title.length() > maxTitleLength) {
            showToast2("标题不能超过30字");
            mEtTitle.requestFocus();
            return;
        }
        if (StringUtils.isEmpty(content)) {
            showToast2(getString(R.string.tweet_too_short));
            mEtInput.requestFocus();
            return;
        }
        // The limits here are the emoji-adjusted values. With two emoji in the body, the minimum
        // is 8 and the maximum is 2006.
        if (content.length() < minContentLength) {
            showToast2(getString(R.string.tweet_too_short));
            return;
        }
        if (content.length() > maxContentLength) {
            showToast2(getString(R.string.tweet_too_long));
            return;
        }

        // Blocks repeated taps while a post is in flight. The request callback's onRequestFinish() makes the
        // button clickable again.
        getTitleBuilder().getRightText().setClickable(false);
        showLoadingDialog();
        // Images, when present, are uploaded first, and the post itself is sent from the upload
        // callback.
        uploadThenPost();
    }

    /**
     * 发帖
     *
     * @param picsString 已上传图片的地址
     */
    private void postDiscussContent(String picsString) {
        Map<String, Object> params = new HashMap<>();
        // picsString is empty when there are no images; otherwise it is the upload result string
        // as returned.
        params.put("pics", picsString);
        if (selectedLocation != null) {
            // The name "不显示位置" acts as a sentinel: with it, neither latlng nor address is sent,
            // just as when no location is set.
            if (!selectedLocation.getName().equals("不显示位置")) {
                // Sent as one "latitude,longitude" string.
                params.put("latlng", selectedLocation.getPoint().getLatitude() + "," + selectedLocation.getPoint().getLongitude());
                params.put("address", selectedLocation.getName());
            }
        }
        params.put("tag", selectedTag);
        params.put("ismy", cbSelfXiaoqu.isChecked() ? 1 : 0);
        params.put("title", mEtTitle.getText().toString().trim());
        params.put("text", mEtInput.getText().toString().trim());
        // The post goes to the community currently selected in AppContext, not to one passed by
        // the caller.
        SheQuManage.postDiscuss(httpClient, AppContext.getAppContext().getSelectedXiaoQu().getId(), params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast2("数据提交失败，请稍候重试");
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onRequestFinish() {
                // Runs after both success and failure, so the publish button is re-enabled and the
                // loading dialog closed on either path.
                getTitleBuilder().getRightText().setClickable(true);
                hideWaitDialog2();
                super.onRequestFinish();
            }

            @Override
            public void onSuccess(String t) {
                CommonHttpPostResponse postResponse;
                try {
                    postResponse = Parser.parseCommonResponse(t);
                    // Only code 0 counts as published. For any other code the server's data field
                    // is shown as the message and the page stays open.
                    if (postResponse.getCode() == 0) {
                        showToast2("帖子发布成功");
                        // The cached upload directory is removed on the background pool so the UI
                        // thread does not wait on file deletion.
                        AppContext.getAppContext().getBackgroundThreadPool().execute(new Runnable() {

                            @Override
                            public void run() {
                                String uploadDirPath = parentActivity.getCacheDir().getPath() + "/upload";
                                File uploadDir = new File(uploadDirPath);
                                if (uploadDir.exists()) {
                                    uploadDir.delete();
                                }
                            }
                        });
                        EventBusCommonBean eventBusCommonBean = new EventBusCommonBean();
                        // Subscribers listening on the "update_discuzz" tag are notified of the
                        // new post before the page closes.
                        EventBus.getDefault().post(eventBusCommonBean, "update_discuzz");
                        finishParentActivity();
                    } else {
                        showToast2(postResponse.getData().toString());
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is routed through onFailure with code -2, so
                    // the user sees the same failure toast.
                    onFailure(-2, "帖子发布失败");
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }
        });
    }

    private void showImageSourceDialog() {
        // Items are added gallery first, then camera. The case numbers in onClick(int) follow this
        // order.
        new ActionSheetDialog(parentActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this).show();

    }


    @Override
    public void initData() {
        // Defaults to 1, which selects the first tag in setupTagFlow.
        selectPosition = getActivityIntent().getIntExtra(EXTRA_SELECT_POSITION, 1);
        super.initData();
    }

    @Override
    public void initWidget(View bodyView) {

        getTitleBuilder().setLeftText("取消");
        getTitleBuilder().getLeftImage().setVisibility(View.GONE);
        // 取消按钮点击事件
        getTitleBuilder().setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmDiscardIfDirty()) {
                    return;
                }
                finishParentActivity();
            }
        });
        // Publish starts disabled. The body text watcher enables it once the body reaches
        // minContentLength.
        getTitleBuilder().setRightText("发布").setRightTextEnabled(false);
        imageAdapter = new GridImageAdapter(mImgContainer, imageEntities, R.layout.v_img_pick_show_item, parentActivity, MAX_IMAGE_COUNT);
        imageAdapter.setShowAddButton(true);
        mImgContainer.setAdapter(imageAdapter);
        mImgContainer.setOnItemClickListener(this);
        // With no images the grid is one 90dp row, enough for the add cell.
        mImgContainer.getLayoutParams().height = DensityUtils.dip2px(parentActivity, 90);

        // Connected here and disconnected in onDestroy. It is used only to scan a freshly taken
        // photo, and its completion callback clears the scanning flag that onActivityResult polls.
        mediaScanner = new MediaScannerConnection(parentActivity, new MediaScannerConnection.MediaScannerConnectionClient() {
            // 扫描连接成功触发事件
            @Override
            public void onMediaScannerConnected() {

            }

            // 扫描完成触发事件
            @Override
            public void onScanCompleted(String path, Uri uri) {
                scanning = false;
            }
        });
        mediaScanner.connect();
        mTvClear.setVisibility(View.GONE);
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            // 输入进行时剩余字数提示
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                super.onTextChanged(s, start, count, after);
                // Publish is enabled while the body length is at or above the current minimum,
                // which the emoji listener raises by 3 for each body emoji.
                if (s.length() >= minContentLength) {
                    getTitleBuilder().setRightTextEnabled(true);
                } else {
                    getTitleBuilder().setRightTextEnabled(false);
                }
                // Shows the remaining count only near the end. With a maximum of 2000 and a
                // minimum of 2, a length of 1999 shows "1" and 2000 shows "0". Over the maximum,
                // the visibility is left as it was.
                if ((maxContentLength - s.length() >= 0)) {
                    if ((maxContentLength - s.length()) < minContentLength) {
                        mTvClear.setVisibility(View.VISIBLE);
                        mTvClear.setText("" + (maxContentLength - s.length()));
                    } else {
                        mTvClear.setVisibility(View.GONE);
                    }
                }

            }
        };
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-up of a hardware Enter is handled. The text is rebuilt through
                // InputHelper.displayEmoji with a newline appended, and the cursor moves to the
                // end. Returning true consumes the event; any other action falls through.
                if (event != null && (event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mEtInput.setText(InputHelper.displayEmoji(parentActivity.getResources(), mEtInput.getText()) + "\n");
                    mEtInput.setSelection(mEtInput.getText().length());
                    return true;
                } else {
                    return false;
                }
            }
        });
        mEtInput.addTextChangedListener(textWatcher);
        // Starts at the full maximum but stays hidden until the watcher finds fewer remaining
        // characters than the minimum.
        mTvClear.setText(String.valueOf(maxContentLength));

        mEtTitle.setFilters(new InputFilter[]{new LsInputFilter()});
        mEtInput.setFilters(new InputFilter[]{new LsInputFilter()});
        // The emoji keyboard fragment is placed in its container here, and its click listener, set
        // next, is the one that inserts emoji and adjusts the limits.
        getFragmentManager().beginTransaction().replace(R.id.emoji_keyboard_fragment, this.emojiKeyboardFragment).commit();
        emojiKeyboardFragment.setOnEmojiClickListener(new OnEmojiClickListener() {

            @Override
            public void onEmojiClick(Emojicon emojicon) {
                if (titleFocused) {
                    // Each emoji raises the focused field's limits by 3. For example, two emoji in
                    // the body move the body limits from 2 and 2000 to 8 and 2006, and leave the
                    // title limit at 30.
                    maxTitleLength += 3;
                } else {
                    maxContentLength += 3;
                    minContentLength += 3;
                }
                InputHelper.insertEmoji(titleFocused ? mEtTitle : mEtInput, emojicon);
            }

            @Override
            public void onDeleteButtonClick(View view) {
                // Mirrors the insert: each emoji that the press deletes lowers the focused field's
                // limits by 3; a plain character leaves them.
                int lowered = 3 * InputHelper.backspace(titleFocused ? mEtTitle : mEtInput);
                if (titleFocused) {
                    maxTitleLength -= lowered;
                } else {
                    maxContentLength -= lowered;
                    minContentLength -= lowered;
                }
            }
        });
        super.initWidget(bodyView);

        View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focusable) {
                if (focusable) {
                    // Whichever field gains focus decides the emoji target. The input bar is
                    // visible only while a field holds focus, and focusing a field closes the
                    // emoji keyboard.
                    titleFocused = view.getId() == R.id.et_title;
                    rl_input_manager.setVisibility(View.VISIBLE);
                    emojiKeyboardFragment.hideEmojiKeyBoard();
                } else {
                    rl_input_manager.setVisibility(View.GONE);
                }
            }
        };
        mEtTitle.setOnFocusChangeListener(myOnFocusChangeListener);
        mEtInput.setOnFocusChangeListener(myOnFocusChangeListener);

        // The checkbox does not toggle on its own. Taps on the surrounding row toggle it instead,
        // and it is enabled only for a verified role.
        cbSelfXiaoqu.setClickable(false);
        cbSelfXiaoqu.setEnabled(UserManager.roleVerified.equals(UserManager.getDefaultXiaoQuState()));
        if (!UserManager.roleVerified.equals(UserManager.getDefaultXiaoQuState())) {
            mTvMy.setText(mTvMy.getText() + "（去认证获得该权限）");
        }
        rlPubMyBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For unverified users, a tap on the row opens the related-xiaoqu list page
                // instead of toggling the flag.
                if (!UserManager.roleVerified.equals(UserManager.getDefaultXiaoQuState())) {
                    LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null, SimpleBackPage.USERRELATEDXQLIST);
                    return;
                }
                cbSelfXiaoqu.setChecked(!cbSelfXiaoqu.isChecked());
            }
        });

        // Allows a single selected tag and preselects the tag at selectPosition.
        setupTagFlow(selectPosition, loadDiscussTagMap(), 1);
        // The result arrives in getLocationSuccess. The listener is removed again in onDestroy.
        AppContext.getAppContext().refreshLocation(this, true, tvLocation);
        // Prefilling through setText fires the text watcher, so a prefilled body that is long
        // enough enables publish right away.
        mEtInput.setText(StringUtils.isEmpty(getActivityIntent().getStringExtra("CONTENT")) ? "" : getActivityIntent().getStringExtra("CONTENT"));

    }


    public void setupTagFlow(int selectedTagId, final Map<String, String> tags, int maxSelectCount) {
        // Tag order comes from the map's key set, and the 1-based position below indexes this
        // list. selectedTagId must lie between 1 and the tag count, or tagsName.get throws.
        final List<String> tagsName = new ArrayList<String>(tags.keySet());
        // Width is split into 4 equal tags per row after subtracting 80 from the value of
        // DensityUtils.getScreenW.
        final int tagWidth = (DensityUtils.getScreenW(parentActivity) - DensityUtils.dip2px(parentActivity, 80)) / 4;
        TagAdapter<String> taget = new TagAdapter<String>(tagsName) {

            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tvTag = new TextView(parentActivity);
                tvTag.setText(t);
                tvTag.setGravity(Gravity.CENTER);
                tvTag.setTextSize(12);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(tagWidth, DensityUtils.dip2px(parentActivity, 30));
                tvTag.setLayoutParams(params);
                // 设置间距
                params.setMargins(DensityUtils.dip2px(parentActivity, 10), DensityUtils.dip2px(parentActivity, 7), DensityUtils.dip2px(parentActivity, 10), DensityUtils.dip2px(parentActivity, 7));
                tvTag.setBackgroundResource(R.drawable.flag_select);
                XmlResourceParser colorStateList = parentActivity.getResources().getXml(R.drawable.flag_text_select);
                try {
                    // If the color state list cannot be built, the exception is ignored and the
                    // tag keeps its default text color.
                    tvTag.setTextColor(ColorStateList.createFromXml(parentActivity.getResources(), colorStateList));
                } catch (Exception e) {
                }
                return tvTag;
            }
        };
        mFlagBox.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Maps the clicked name back to its id through the same list, so position and name
                // stay aligned.
                selectedTag = tags.get(tagsName.get(position));
                return true;
            }
        });
        mFlagBox.setMaxSelectCount(maxSelectCount);
        mFlagBox.setAdapter(taget);
        int[] resultIds = new int[1];
        resultIds[0] = selectedTagId - 1;
        // The preselection uses the 0-based index, and selectedTag is set to match without waiting
        // for a click.
        taget.setSelectedList(resultIds);
        selectedTag = tags.get(tagsName.get(selectedTagId - 1));
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        // The right title view is the publish button. The soft keyboard is hidden before
        // validation runs.
        if (id == getTitleBuilder().getRightViewId()) {
            hideSoftInput();
            submitPost();
        } else if (id == R.id.ib_picture) {
            if (imageEntities.size() >= MAX_IMAGE_COUNT) {
                showToast2("最多只能上传9张图片");
                return;
            }
            hideSoftInput();
            showImageSourceDialog();
        } else if (id == R.id.tv_clear) {
            clearInput();
        } else if (id == R.id.ll_location) {
            // The place chosen on the map comes back through acceptMapData.
            LsSearchLocationActivity.openMap(parentActivity);
        } else if (id == mIbEmoji.getId()) {
            // Toggles between the emoji keyboard and the soft keyboard. Returning to the soft
            // keyboard always focuses the body field.
            if (!emojiKeyboardFragment.isShowEmojiKeyboard()) {
                emojiKeyboardFragment.hideSoftKeyboard();
                emojiKeyboardFragment.showEmojiKeyBoard();
            } else {
                emojiKeyboardFragment.hideEmojiKeyBoard();
                emojiKeyboardFragment.showSoftKeyboard((mEtInput));
            }
        }
        super.widgetClick(v);
    }

    @Override
    public void onEmojiClick(Emojicon emojicon) {
        // Always inserts into the body and leaves the length limits unchanged, unlike the emoji
        // fragment's own listener set in initWidget.
        InputHelper.insertEmoji(mEtInput, emojicon);
    }

    @Override
    public void onDeleteButtonClick(View view) {

    }

    @Override
    public void getLocationSuccess(boolean success, AMapLocation location) {
        // A successful fix becomes the post's location, using the POI name as its label. On
        // failure the location is cleared, so no latlng or address is sent.
        if (success) {
            // 赋值当前地址，后用于地址传递
            selectedLocation = new LsSearchLocationActivity.LocationDate(location.getPoiName(), location.getAddress(), new LatLonPoint(location.getLatitude(), location.getLongitude()));
            tvLocation.setText(selectedLocation.getName());
        } else {
            tvLocation.setText("暂无可用地址");
            selectedLocation = null;
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "CLOUD_ACCEPTMAP_DATA")
    public void acceptMapData(AndroidBUSBean busBean) {
        // Only events of type 4 carry a LocationDate. Other types on this tag are ignored.
        if (4 == busBean.getType()) {
            selectedLocation = (LsSearchLocationActivity.LocationDate) busBean.getEntity();
            tvLocation.setText(selectedLocation.getName());
        }
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        // acceptMapData receives map events only while the fragment is registered here.
        // unRegisterBroadcast removes it again.
        EventBus.getDefault().register(this);
    }


    @Override
    public void unRegisterBroadcast() {
        super.unRegisterBroadcast();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onClick(int which) {
        switch (which) {
            case 1: // 相册获取
                // Sheet item 1 maps to choice 0 (gallery) and item 2 to choice 1 (camera).
                handleSheetChoice(0);
                break;
            case 2:// 拍照
                handleSheetChoice(1);
                break;
            default:
                break;
        }

    }

    /**
     * 根据选择打开相册或相机
     **/
    public void handleSheetChoice(int which) {
        switch (which) {
            case 0: // 相册获取
                // Both sources first request storage permission. The picker or camera opens only
                // if it is granted, and a refusal does nothing.
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(
                        getActivity(),
                        this,
                        granted -> { if (granted) openImagePicker(); }
                );
                break;
            case 1:// 拍照
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(
                        getActivity(),
                        this,
                        granted -> { if (granted) openCamera(); }
                );
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position one past the last image is the adapter's add cell. Tapping it offers the
        // image source sheet while fewer than nine images are chosen.
        if (position == imageEntities.size()) {
            if (imageEntities.size() < MAX_IMAGE_COUNT) {
                hideSoftInput();
                showImageSourceDialog();
            } else {
                showToast2("最多只能上传9张图片");
            }
        } else {
            // Tapping an image removes it. Its cached upload copy, at the path from
            // Utils.cacheImageForUpload, is deleted first.
            String cacheImageForUpload = Utils.cacheImageForUpload(parentActivity, imageEntities.get(position).getPath(), false);
            File del = new File(cacheImageForUpload);
            if (del.exists()) {
                del.delete();
            }
            scrooll.scrollBy(0, 1);
            imageEntities.remove(position);
            imageAdapter.notifyDataSetChanged();
            // Rows are size / 4 + 1, each 90dp tall, with room for the add cell. For example, 3
            // images give 1 row and 4 images give 2 rows (four images plus the add cell), i.e.
            // 180dp.
            mImgContainer.getLayoutParams().height = (imageEntities.size() / 4 + 1) * DensityUtils.dip2px(parentActivity, 90);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_discuss_pub;
    }

    @Override
    public boolean handleBackPress() {
        // 返回true拦截页面关闭，否则不拦截
        if (confirmDiscardIfDirty()) {
            return true;
        }
        return super.handleBackPress();
    }

    @Override
    public void onDestroy() {
        // Pairs with the connect in initWidget.
        mediaScanner.disconnect();
        mediaScanner = null;
        // Stops location results from reaching this fragment after it is destroyed.
        AppContext.getAppContext().removeRefreshLocationListener(this);
        super.onDestroy();
    }

    /**
     * 处理拍照结果或者相册选择的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pick and capture results are ignored, leaving the image list
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data == null) {
                return;
            }
            // The picker returns its choices under "result", and they are appended after the
            // existing images.
            List<ImageEntity> selectedImagesFromSdcard = (List<ImageEntity>) data.<ImageEntity>getParcelableArrayListExtra("result");
            for (ImageEntity entity : selectedImagesFromSdcard) {
                imageEntities.add(entity);
            }

            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // A missing photo file means nothing was captured, so no entry is added.
            if (!this.cameraFile.exists()) {
                return;
            }

            // Starts a media scan of the new photo, then polls the flag until onScanCompleted
            // clears it or 1500 ms pass. This waiting gives the scan a chance to finish before the
            // image id is looked up by path.
            scanning = true;
            mediaScanner.scanFile(cameraFile.getAbsolutePath(), null);
            long currentMillis = DateUtils.getCurrentMillis();
            while (scanning) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                if (DateUtils.getTimeDifference(currentMillis) > 1500) {
                    scanning = false;
                    break;
                }
            }
            ImageEntity entity = new ImageEntity();
            entity.setPath(cameraFile.getAbsolutePath());
            entity.setDisplayName(cameraFile.getAbsolutePath());
            entity.setId(ImageUtils.getImageIdByPath(parentActivity, cameraFile.getAbsolutePath()));
            imageEntities.add(entity);
            imageAdapter.notifyDataSetChanged();
        }
        if (imageEntities.size() > 0) {
            // Same row formula as on removal. It runs for both request codes, and the grid is
            // shown once at least one image exists.
            mImgContainer.getLayoutParams().height = ((imageEntities.size() / 4) + 1) * DensityUtils.dip2px(parentActivity, 90);
            mImgContainer.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // request upload imgs
    private void uploadThenPost() {
        // With no images, the post is sent at once with an empty pics value and no upload.
        if (imageEntities.size() <= 0) {
            postDiscussContent("");
            return;
        }
        Utils.uploadImages(parentActivity, httpClient, imageEntities, this);
    }

    @Override
    public void onUploadResult(final String result) {
        // The upload result is handed to postDiscussContent on the UI thread, because that method
        // reads the input views and sends the post request.
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postDiscussContent(result);
            }
        });
    }
}
