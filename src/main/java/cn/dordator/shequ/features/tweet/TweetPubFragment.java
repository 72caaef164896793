/*
 * Composes and publishes a post for the selected community: text typed with an emoji keyboard, up
 * to nine images from an album picker or the camera, and a push or pull type chosen with two radio
 * buttons. The send button in the title bar runs validateAndPublish, which trims and length-checks
 * the text, shows a wait dialog and calls uploadImages. With no images it calls postTweet directly
 * with an empty string. Otherwise Utils.uploadImages reports back through onUploadResult, which
 * hands the returned guids to postTweet on the UI thread. selectedImages is shared by the grid
 * adapter, the picker and camera results and item clicks, and its size caps further picking.
 * tweetType is read from the activity intent in initData and then changed by onCheckedChanged.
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
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.GridImageAdapter;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.datamanage.TweetManage;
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
import cn.dordator.shequ.utils.SimpleTextWatcher;
import cn.dordator.shequ.utils.UIHelper;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.ActionSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.Request;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class TweetPubFragment extends BaseFragment implements
		ActionSheetDialog.OnSheetItemClickListener, AdapterView.OnItemClickListener,
		OnEmojiClickListener, Utils.uploadImgCallback,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Used both to reject text in validateAndPublish and for the remaining-characters counter in
	 * mTvClear, which shows this limit minus the current length, e.g. 360 after five characters.
	 */
	public static final int MAX_TWEET_LENGTH = 365;
	@BindView(click = true, id = R.id.ib_picture)
	public ImageView mIvPic;
	@BindView(click = true, id = R.id.ib_emoji_keyboard)
	public ImageButton mIbEmoji;

	@BindView(id = R.id.et_content)
	public EditText mEtInput;
	@BindView(id = R.id.img_container)
	public GridView mImgContainer;
	@BindView(click = true, id = R.id.tv_clear)
	public TextView mTvClear;
	@BindView(click = true, id = R.id.rb_pull)
	public RadioButton rbPull;
	@BindView(click = true, id = R.id.rb_push)
	public RadioButton rbPush;
	@BindView(id = R.id.ll_content)
	public LinearLayout ll_content;
	@BindView(id = R.id.rl_input_manager)
	public View rl_input_manager;

	/**
	 * These two codes serve as request codes for startActivityForResult and as the argument to
	 * requestMediaPermission.
	 */
	public static final int REQUEST_PICK_IMAGE = 0; // 相册选择
	public static final int REQUEST_CAMERA = 1; // 拍摄图片
	/**
	 * The value 9 is also written out directly in the limit checks of onItemClick and widgetClick.
	 */
	public static final int MAX_IMAGE_COUNT = 9; // 最多允许传送的图片数量
	// 表情键盘
	public final EmojiKeyboardFragment emojiKeyboard = new EmojiKeyboardFragment();

	/**
	 * Assigned in openCamera before the camera is launched and read back in onActivityResult for
	 * REQUEST_CAMERA.
	 */
	public File captureFile; // 拍摄照片存储路径
	public MediaScannerConnection mediaScanner; // 媒体库连接对象
	/**
	 * Set to true just before scanFile and cleared either by onScanCompleted or by the 1.5-second
	 * timeout loop in onActivityResult.
	 */
	public boolean scanPending = false; // 是否有一次尚未完成的扫描

	/**
	 * The grid adapter is built over this same list, so every add or remove must be followed by
	 * notifyDataSetChanged.
	 */
	public List<ImageEntity> selectedImages = new ArrayList<ImageEntity>();

	public GridImageAdapter imageAdapter;
	public static final int TYPE_DEFAULT =1;
	/**
	 * Intent extra key for the initial tweetType; when it is absent, TYPE_PULL is used.
	 */
	public static final String EXTRA_TYPE="type";

	public static final int TYPE_PULL = 1; // 拉
	/**
	 * Holds TYPE_PULL (1) or the literal 2 for push, and is sent with the post in postTweet.
	 */
	public int tweetType ; //推拉
	public String cachedText;
	public Request<byte[]> imageRequest;

    @Override
	public int getLayoutId() {
		return R.layout.fragment_tweet_pub;
	}

	@Override
	public void onDeleteButtonClick(View view) {
	}

	/**
	 * On every global layout this moves rl_input_manager so it ends 48dp above the bottom of the
	 * visible frame, e.g. a frame height of 1200px, 48dp = 144px at density 3, and a bar height of
	 * 100px give a top of 956.
	 */
	private void listenKeyboardLayout(final View view) {
		ViewTreeObserver observer = view.getViewTreeObserver();// 得到一个ViewTreeObserver观察者
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				view.getWindowVisibleDisplayFrame(rect);
				// 将输入管理栏放到可见区域的底部
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					// android 3.0 及以上
					rl_input_manager.setTop(
							rect.height() - DensityUtils.dip2px(parentActivity, 48f)
									- rl_input_manager.getHeight());
				} else {
					// android 3.0 以下
					LinearLayout.LayoutParams mglp = (LinearLayout.LayoutParams) rl_input_manager
							.getLayoutParams();
					// The older path shifts the bar through its top margin, using the same formula
					// as setTop.
					mglp.setMargins(mglp.leftMargin, rect.height()
							- DensityUtils.dip2px(parentActivity, 48f)
							- rl_input_manager.getHeight(), mglp.rightMargin,
							mglp.bottomMargin);
					rl_input_manager.setLayoutParams(mglp);
				}
				view.invalidate();
			}
		});
	}

	/**
	 * Creates the output file first, then passes its Uri to the capture intent: a FileProvider
	 * content Uri with read/write grant flags on N and above, a plain file Uri below that. If the
	 * file cannot be created, nothing is launched.
	 */
	private void openCamera() {
		Intent inttake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 拍照
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "New Picture");
		values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try {
			captureFile = CameraUtils.createImageFile(getActivity());
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// the camera app is granted the capture file through its content Uri alone
			inttake.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			inttake.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AppContext.getAppContext(),
					"cn.dordator.shequ.fileProvider",captureFile));
		} else {
			inttake.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));

		}
		try {
			// Launched through a chooser; any exception, such as no camera app being present,
			// shows a toast instead.
			startActivityForResult(Intent.createChooser(inttake, null), REQUEST_CAMERA);
		}catch (Exception e){
			showToastAt("您的设备不支持拍照功能",-1,Gravity.CENTER);

		}
	}

	private void openImagePicker() {
		Intent intent = new Intent(parentActivity,ImageMainActivity.class);
		// Passes the remaining slots, e.g. with 3 images already selected the picker may return at
		// most 6.
		intent.putExtra("select_image_count",MAX_IMAGE_COUNT -selectedImages.size());
		startActivityForResult(intent,REQUEST_PICK_IMAGE);
	}

	// 清空按钮
	private void clearInput() {
		mEtInput.setText("");
	}

	// 检查规则
	private void validateAndPublish() {
		// Trimming means whitespace-only input counts as empty, which only moves focus to the
		// field.
		final String text = mEtInput.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			// 内容为空时让文本框获得焦点
			mEtInput.requestFocus();
            return;
		}else{
			if (text.length() < 1) {
				showToastResource(R.string.tweet_too_short,-1,Gravity.CENTER);
				return;
			}
			// Exactly 365 characters still passes; 366 or more is rejected with a toast.
			if (text.length()> MAX_TWEET_LENGTH){
				showToastAt("输入内容必须小于"+MAX_TWEET_LENGTH+"个字符",-1,Gravity.CENTER);
				return;
			}
		}
		// The dialog is hidden in postTweet's onRequestFinish.
		showWaitDialogWithText("发布中…");
		uploadImages();

	}
	//发送Tweet到服务器
	private void postTweet(String pics){
		Map<String,Object> params =new HashMap<>();
		params.put("pics",pics);
		// The text is read again from the field at send time rather than taken from the validated
		// copy.
		params.put("text",mEtInput.getText().toString().trim());
		// Posts to the community selected in AppContext, with the current tweetType and the
		// XIAOQU_TWEET kind.
		TweetManage.filterTweetsByType(httpClient, AppContext.getAppContext().getSelectedXiaoQu().getId(), tweetType, TweetManage.TWEET_TYPE.XIAOQU_TWEET, params, new HttpCallBack() {
			/**
			 * 数据传输失败时调用此方法
			 *
			 * @param errorNo
			 * @param strMsg
			 */
			@Override
			public void onFailure(int errorNo, String strMsg) {
				showToast("数据提交失败，请稍候重试");
				super.onFailure(errorNo, strMsg);
			}

			/**
			 * 数据传输完成时调用此方法
			 */
			@Override
			public void onRequestFinish() {
				hideWaitDialog2();
				super.onRequestFinish();
			}

			/**
			 * 数据传输成功时调用此方法
			 *
			 * @param t
			 */
			@Override
			public void onSuccess(String t) {
				try {
					CommonHttpPostResponse commonHttpPostResponse = Parser
							.parseCommonResponse(t);
					// Code 0 means success; any other code shows the response data as a toast.
					if (commonHttpPostResponse.getCode() == 0) {
						showToast("话题发布成功");
						// Deletes the upload cache path on the background pool so file I/O stays
						// off the UI thread.
						AppContext.getAppContext().getBackgroundThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								String path = parentActivity.getCacheDir().getPath() + "/upload";
								File file = new File(path);
								if (file.exists()){
									file.delete();
								}

							}
						});

						// Tells listeners to refresh the tweet list before this screen closes.
						Intent intent = new Intent("cn.dordator.sehqu.update.tweetlist");
						parentActivity.sendBroadcast(intent);
						goBack();

					} else {
						showToast(commonHttpPostResponse.getData().toString());
					}

				} catch (JSONException e) {
					// A parse error goes through onFailure, so the user sees the same failure
					// toast as for a network error.
					onFailure(-2,"话题发布失败");
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});

	}

    private void showPickSheet() {
		new ActionSheetDialog(parentActivity).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this).show();
	}

	private void uploadImages() {
		//没有图片的
		if (selectedImages.size() <=0){
			postTweet("");
			return;
		}
		Utils.uploadImages(parentActivity, httpClient,selectedImages,this);
	}

	@Override
	public void onUploadResult(final String guids) {
		parentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				postTweet(guids);
			}
		});


	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position,
							long id) {
		// A position equal to the list size is treated as the add slot, e.g. with 3 images
		// positions 0 to 2 are images and 3 opens the pick sheet. Any other position removes that
		// image.
		if (position == selectedImages.size()) {
			if (selectedImages.size() >= 9) {
				showToast("最多只能上传9张图片");
				return;
			}
			hideSoftInput();
			showPickSheet();
		} else {
			// Deletes the cached upload copy of the image before removing it from the list.
			String saveFileName = Utils.cacheImageForUpload(parentActivity,
					selectedImages.get(position).getPath(), false);
			File file = new File(saveFileName);
			if (file.exists()) {
				file.delete();
			}
			selectedImages.remove(position);
			imageAdapter.notifyDataSetChanged();
			// Hides the grid once the last image is removed.
			if (selectedImages.size() > 0) {
				mImgContainer.setVisibility(View.VISIBLE);
			} else {
				mImgContainer.setVisibility(View.GONE);
			}
		}
	}



	@Override
	public void onClick(int which) {
		// Case 1 requests the album and case 2 the camera, matching the order in which
		// showPickSheet adds its two items.
		switch (which) {
			case 1:
				requestMediaPermission(REQUEST_PICK_IMAGE);
				break;
			case 2:
				requestMediaPermission(REQUEST_CAMERA);
				break;
			default:
				break;
		}
	}

    public void requestMediaPermission(int code) {
        // Both actions ask for storage permission first and run only when the callback reports it
        // granted; a denial does nothing.
        switch (code) {
            case REQUEST_PICK_IMAGE:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this, storage -> {
                    if (storage) {
                        openImagePicker();
                    }
                });

                break;
            case REQUEST_CAMERA:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this, storage -> {
                    if (storage) {
                        openCamera();
                    }
                });
                break;
        }
    }

	@Override
	public void onEmojiClick(Emojicon emojicon) {
		InputHelper.input(mEtInput, emojicon);
	}

	@Override
	public void initData() {
		super.initData();
		tweetType = getActivityIntent().getIntExtra(EXTRA_TYPE,TYPE_PULL);
	}

	@Override
	public void onDestroy() {
		// Disconnects the scanner that initWidget created and connected.
		mediaScanner.disconnect();
		mediaScanner = null;
		super.onDestroy();
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result returns early and also skips super.onActivityResult.
		if (resultCode != Activity.RESULT_OK) {
			// 用户取消时不做处理
			return;
		}
		if (requestCode == REQUEST_PICK_IMAGE) {
			if (data == null) {
				return;
			}
			final ArrayList<ImageEntity> selectList = data
					.getParcelableArrayListExtra("result");
			// Picked images are appended after any already selected.
			for (ImageEntity image : selectList) {
				selectedImages.add(image);
			}
			imageAdapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_CAMERA) {
			// 拍照成功后处理存储卡上的图片文件
			if (!captureFile.exists()) {/* 强制存在此文件才可使用 */
				return;
			}
			if (captureFile.toString().length() <= 0) {
				captureFile.delete();
				return;
			}

			// 添加到媒体库，扫描完成时回调会清除scanPending
			scanPending = true;
			mediaScanner.scanFile(captureFile.getAbsolutePath(), null);
			long scanTimeout = DateUtils.getCurrentMillis();

			// 等待媒体库处理完当前要处理的图片，超时继续运行
			while (scanPending) {
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				long currentMillis = DateUtils.getTimeDifference(scanTimeout);
				if (currentMillis > 1500L) { // 超时为1.5秒
					scanPending = false;
					break; // 超时
				}
			}



			// 将拍摄的图片加入已选图片
			ImageEntity imageEntity = new ImageEntity();
			// Both the path and the display name get the absolute file path.
			imageEntity.setPath(captureFile.getAbsolutePath());
			imageEntity.setDisplayName(captureFile.getAbsolutePath());
			long imageId = ImageUtils.getImageIdByPath(parentActivity,
					captureFile.getAbsolutePath());
			imageEntity.setId(imageId);
			selectedImages.add(imageEntity);
			imageAdapter.notifyDataSetChanged();

		}
		// Shows the grid as soon as any image is selected, whichever request produced the result.
		if (selectedImages.size() > 0) {
			mImgContainer.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initWidget(View contentView) {
		// Opens the soft keyboard at start and resizes the window around it.
		parentActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//初始化标题右边的发送按钮
		getTitleBuilder().setRightText("发送").setRightTextEnabled(false);
		//初始化GrideView
		imageAdapter = new GridImageAdapter(
				mImgContainer, selectedImages,
				R.layout.v_img_pick_show_item, parentActivity,MAX_IMAGE_COUNT);
		mImgContainer.setAdapter(imageAdapter);
		mImgContainer.setOnItemClickListener(this);
		// 图片数据扫描对象，用于拍摄完毕后的图片扫描并添加到系统相册数据库
		mediaScanner = new MediaScannerConnection(parentActivity,
				new MediaScannerConnection.MediaScannerConnectionClient() {
					@Override
					public void onMediaScannerConnected() {
					}

					@Override
					public void onScanCompleted(String path, Uri uri) {
						// 扫描完成时调用此方法
						scanPending = false; // 不管完成或是失败，当一次扫描结束后进行状态标识的修改
					}
				});
		// 连接到媒体上
		mediaScanner.connect();
		//设置输入框的Filter
		mEtInput.setFilters(new InputFilter[] { new LsInputFilter() });
		//注册文本变化监听事件
		mEtInput.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Send is enabled for any non-empty text. The counter goes negative past the limit
				// and then switches to the highlight color, e.g. 370 characters shows -5.
				if (!StringUtils.isEmpty(s)) {
					getTitleBuilder().setRightTextEnabled(true);
				} else {
					getTitleBuilder().setRightTextEnabled(false);
				}
				mTvClear.setText(""+(MAX_TWEET_LENGTH - s.length()));
				if (MAX_TWEET_LENGTH -s.length() <0){
					mTvClear.setTextColor(AppContext.getAppContext().getResources().getColor(R.color.high_light));
				}else{
					mTvClear.setTextColor(AppContext.getAppContext().getResources().getColor(R.color.main_gray));
				}
				super.onTextChanged(s, start, before, count);

			}

		});
		mTvClear.setText(String.valueOf(MAX_TWEET_LENGTH));

		// Places the emoji keyboard fragment into its container in this layout.
		getFragmentManager().beginTransaction()
				.replace(R.id.emoji_keyboard_fragment, emojiKeyboard)
				.commit();

		emojiKeyboard.setOnEmojiClickListener(new OnEmojiClickListener() {

			@Override
			public void onEmojiClick(Emojicon emojicon) {
				InputHelper.input(mEtInput, emojicon);
			}

			@Override
			public void onDeleteButtonClick(View backspace) {
				InputHelper.backspace(mEtInput);
			}
		});

		super.initWidget(contentView);
		//没有传入内容时使用第一个话题标签
		String content;
		// The initial text comes from the "CONTENT" extra. When that is empty, the first
		// discussion tag is wrapped in '#' marks, e.g. tag "news" becomes "#news#", and the cursor
		// is moved to the end.
		if (parentActivity.getIntent().getSerializableExtra("CONTENT") == null) {
			content = "";
		} else {
			content = (String) parentActivity.getIntent()
					.getSerializableExtra("CONTENT");
		}
		if (StringUtils.isEmpty(content)) {
			Iterator<String> iterator = AppContext
					.getAppContext().getmDiscussThreadTagArray()
					.iterator();
			if (iterator != null && iterator.hasNext()) {
				String tag = iterator.next();
				if (!StringUtils.isEmpty(tag)) {
					content = "#" + tag + "#";
				}
			}
		}
		if (!StringUtils.isEmpty(content)) {
			mEtInput.setText(content);
			if (content.endsWith("#")) {
				mEtInput.setSelection(mEtInput.getText().length());
			}
		}

		// Listeners are attached before setChecked, so the initial check runs onCheckedChanged and
		// draws the selection icon.
		rbPush.setOnCheckedChangeListener(this);
		rbPull.setOnCheckedChangeListener(this);

        // Values other than 1 and 2 leave both buttons unchecked.
        switch (tweetType){
            case TYPE_PULL:
                rbPull.setChecked(true);
                break;
            case 2:
                rbPush.setChecked(true);
        }

	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// The checked button gets the select icon on its right; a button that becomes unchecked
		// has its drawables cleared.
		if (b) {
			switch (compoundButton.getId()) {
				case R.id.rb_push:
					tweetType = 2;
					break;
				case R.id.rb_pull:
					tweetType = TYPE_PULL;
					break;
			}

			UIHelper.setCompoundDrawable(parentActivity, compoundButton,
					R.drawable.icon_tweet_select, 15, 10, UIHelper.Position.RIGHT);
		}else{
			compoundButton.setCompoundDrawables(null,null,null,null);
		}
	}

	@Override
	public void widgetClick(View view) {
		int id = view.getId();
		// The title's right view is the send button.
		if (id == getTitleBuilder().getRightViewId()) {
			hideSoftInput();
			validateAndPublish();
		}else if (id == R.id.ib_picture) {
			if (selectedImages.size() >= 9) {
				showToast("最多只能上传9张图片");
				return;
			}
			hideSoftInput();
			showPickSheet();
			//清空按钮
		}else if (id == R.id.tv_clear) {
			clearInput();
			// 表情按钮
		}else if (id == mIbEmoji.getId()) {
			// Toggles between the emoji keyboard and the soft keyboard, so only one of them is
			// shown at a time.
			if (emojiKeyboard.isShowing()) {
				emojiKeyboard.hideEmojiKeyboard();
				emojiKeyboard.showSoftKeyboard(mEtInput);
			} else {
				emojiKeyboard.showEmojiKeyboard();
				emojiKeyboard.hideSoftKeyboard();
			}
		}

		super.widgetClick(view);
	}


}
