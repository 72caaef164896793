/*
 * Screen for writing a comment on a neighbourhood activity, or a reply to one of its comments,
 * with text, emoji and up to nine images. initData reads the launching intent to choose comment or
 * reply mode and the target ids, and initWidget wires the image grid, the media scanner, the
 * remaining-character counter and the emoji keyboard. Images from the album picker or the camera
 * arrive in onActivityResult and are appended to selectedImages, which the grid adapter reads
 * directly. Publishing runs onClick, then checkAndSubmit, then uploadAndSubmit, then
 * submitComment, with an image upload in between when images are present; success posts a locally
 * built comment on the event bus and leaves the screen.
 */
package cn.dordator.shequ.features.xiaoqu.events;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.GridImageAdapter;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.datamanage.XiaoQumanage;
import cn.dordator.shequ.emoji.EmojiKeyboardFragment;
import cn.dordator.shequ.emoji.Emojicon;
import cn.dordator.shequ.emoji.InputHelper;
import cn.dordator.shequ.emoji.OnEmojiClickListener;
import cn.dordator.shequ.features.Event.bean.detail.EventDetailComment;
import cn.dordator.shequ.multiimagepicker.BitmapUtils;
import cn.dordator.shequ.multiimagepicker.ImageEntity;
import cn.dordator.shequ.multiimagepicker.ImageMainActivity;
import cn.dordator.shequ.ui.PrivacyPolicyStorageUtils;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.utils.CameraUtils;
import cn.dordator.shequ.utils.DateUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.LsInputFilter;
import cn.dordator.shequ.utils.SimpleTextWatcher;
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
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

/**
 * Acts as its own listener for four roles: action-sheet item clicks, grid cell clicks, emoji
 * clicks and the image-upload result.
 */
public class XiaoquEventPubFragment extends BaseFragment implements
		ActionSheetDialog.OnSheetItemClickListener,
		AdapterView.OnItemClickListener, OnEmojiClickListener,
		Utils.uploadImgCallback {
	public static final int PAGE_SIZE = 10;
	/**
	 * Caps selectedImages; the album picker is told only the remaining slots, while the grid
	 * adapter is given the literal 9 separately.
	 */
	public static final int MAX_IMAGE_COUNT = 9;
	/**
	 * initData compares the intent's "type" extra against this; any other value, including a
	 * missing extra read as 0, is handled as a reply.
	 */
	public static final int TYPE_ACTIVITY_COMMENT = 4181;
	public static final int TYPE_ACTIVITY_REPLY = 4182;
	/**
	 * Request codes double as the action argument of requestPermissionAndOpen and must match what
	 * onActivityResult tests.
	 */
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_ALBUM = 0;
	public static final int RESULT_CAMERA = 1;
	/**
	 * Set by openCamera before the camera starts and read back in onActivityResult, so it must
	 * survive until the result returns.
	 */
	public File photoFile;
	@BindView(id = R.id.et_content)
	public EditText mEtInput;
	@BindView(id = R.id.rl_input_manager)
	public View rl_input_manager;
	@BindView(id = R.id.img_container)
	public GridView mImgContainer;
	@BindView(id = R.id.cb_select)
	public CheckBox mCbSync;
	@BindView(id = R.id.ll_sync)
	public LinearLayout mLlSync;
	@BindView(click = true, id = R.id.tv_clear)
	public TextView mTvClear;
	@BindView(click = true, id = R.id.ib_picture)
	public ImageView mIvPic;
	@BindView(click = true, id = R.id.ib_emoji_keyboard)
	public ImageButton mIbEmoji;
	@BindView(id = R.id.ll_content)
	public LinearLayout ll_content;
	public MediaScannerConnection mediaScannerConnection;
	public GridImageAdapter imageAdapter;
	public final EmojiKeyboardFragment emojiKeyboardFragment = new EmojiKeyboardFragment();
	/**
	 * The same list instance is handed to the grid adapter, so changes here only show after
	 * notifyDataSetChanged.
	 */
	public List<ImageEntity> selectedImages = new ArrayList<ImageEntity>();
	/**
	 * Drives both the on-screen countdown and the length check in checkAndSubmit, which measures
	 * trimmed text.
	 */
	public static final int MAX_TEXT_LENGTH = 365;
	/**
	 * Raised before a scan and cleared by the scanner client's onScanCompleted or by the
	 * 1.5-second timeout in onActivityResult.
	 */
	public boolean scanning = false;
	public int type;
	public int id;
	public int commentId;
	public String nickname;
	public String replyContent;
	public long replyTime;
	/**
	 * Sent to the server as 1 or 0 in the "sync" parameter.
	 */
	public boolean syncEnabled = false;

	// 生成压缩图片并保存于缓存目录
	private String compressImageToCache(String filePath) {
		// For "/sdcard/DCIM/a.png" this gives fileName "a.jpg", exName "png" and a cache path
		// ending "upload/a.jpg"; the path needs a dot after its last slash, otherwise substring
		// throws.
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
				filePath.lastIndexOf("."))
				+ ".jpg";
		String exName = filePath.substring(filePath.lastIndexOf(".") + 1,
				filePath.length());
		String dirName = parentActivity.getCacheDir().getPath() + "/upload"; // 缓存目录

		File file = new File(dirName);
		if (!file.exists()) {
			// mkdir creates only the last level, relying on the app cache directory already
			// existing.
			file.mkdir();
		}
		String cachePath = dirName + "/" + fileName;
		// A decode or save failure is only printed, and the cache path is still returned, so
		// callers cannot tell whether the file was written.
		try {
			Bitmap bm = BitmapUtils.decodeSampledFile(filePath);
			FileUtils.saveBitmap(bm, cachePath, exName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cachePath;
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "New Picture");
		values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
		values.put("mime_type", "image/jpeg");
		try {
			// If the capture file cannot be created the camera is never launched.
			photoFile = CameraUtils.createImageFile(getActivity());
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		if (Build.VERSION.SDK_INT >= 24) {
			// the camera app is granted the capture file through its content Uri alone
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// getUriForFile throws IllegalArgumentException unless a FileProvider is registered
			// under this authority and covers the file's directory.
			Uri uri = FileProvider.getUriForFile(AppContext.getAppContext(),
					"cn.dordator.shequ.fileProvider", photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} else {
			// Before API 24 a plain file Uri is passed to the camera.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		try {
			// Any failure to start the chooser, such as no camera app, becomes a toast instead of
			// a crash.
			startActivityForResult(Intent.createChooser(intent, null),
					REQUEST_CAMERA);
		} catch (Exception ex) {
			showToastAt("您的设备不支持拍照功能", -1, Gravity.CENTER);
		}
	}

	// 打开相册选择图片
	private void openAlbum() {
		Intent intent = new Intent(parentActivity, ImageMainActivity.class);
		// With 3 images already chosen the picker is allowed 6 more.
		int remained = MAX_IMAGE_COUNT - selectedImages.size();
		intent.putExtra("select_image_count", remained);
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	// 清空输入框
	private void clearInput() {
		mEtInput.setText("");
	}

	// 检查输入，若符合要求则上传发帖
	private void checkAndSubmit() {
		String content = mEtInput.getText().toString().trim();
		// Blank or whitespace-only input just refocuses the field with no message, even though the
		// publish button is enabled by any character.
		if (TextUtils.isEmpty(content)) {
			mEtInput.requestFocus();
			return;
		}
		int inputLength = content.length();
		if (inputLength <= 0) {
			showToastAt("内容不可为空", -1, Gravity.CENTER);
		} else if (inputLength > MAX_TEXT_LENGTH) {
			showToastResource(R.string.tweet_too_long, -1, Gravity.CENTER);
		} else {
			// The loading dialog opened here is closed only by onRequestFinish in submitComment's
			// callback.
			showLoadingDialog();
			uploadAndSubmit();
		}
	}

	// 发布评论，检查返回状态并作相应处理
	private void submitComment(final String images) {
		final String submitImages = images;
		final Map<String, Object> params = new HashMap<String, Object>();
		// Holds the upload result string, or "" when there are no images.
		params.put("pics", images);
		// The text is sent untrimmed, although the length check was made on the trimmed text.
		params.put("text", mEtInput.getText().toString());
		params.put("sync", syncEnabled ? 1 : 0);
		final HttpCallBack callBack = new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				try {
					CommonHttpPostResponse responseOfComment = Parser
							.parseCommonResponse(t);
					if (responseOfComment.getCode() == 0) {// 提示
						EventDetailComment comment = new EventDetailComment();
						showToast2("评论成功");
						// Splitting "a.jpg,,b.jpg" keeps a.jpg and b.jpg; "" splits to one empty
						// piece, which is dropped, giving an empty picture list.
						String[] images = submitImages.split(",");
						ArrayList<String> datas = new ArrayList<String>();
						for (int i = 0; i < images.length; i++) {
							if (!StringUtils.isEmpty(images[i])) {
								datas.add(images[i]);
							}
						}
						// In reply mode the quoted comment is rebuilt from the intent extras read
						// in initData.
						if (type != TYPE_ACTIVITY_COMMENT) {
							comment.getReplyTo().setNickname(nickname);
							comment.getReplyTo().setContent(replyContent);
							comment.getReplyTo().setTime(replyTime);
						}
						comment.setPics(datas);
						comment.setAvatar(UserManager.getAvatar());
						comment.setNickname(UserManager.getRealNameOrDefault());
						comment.setXq(UserManager.getCachedDefaultXiaoQu()
								.getName());
						comment.setText(mEtInput.getText().toString()
								.trim());
						// The server-style timestamp is in seconds, not milliseconds.
						comment.setTime(System.currentTimeMillis() / 1000);
						// Listeners subscribed to the "COMMENT" tag receive the new comment to
						// show it without reloading, then this screen closes.
						EventBus.getDefault().post(
								new AndroidBUSBean(comment, 1), "COMMENT");
						goBack();
					} else if (responseOfComment.getCode() == 10) {
						showToast2("您尚未登录");
					} else if (responseOfComment.getCode() == 20) {
						showToast2("您非本小区用户");
					} else if (responseOfComment.getCode() == 30) {
						showToast2("您非认证用户");
					} else if (responseOfComment.getCode() == 51) {
						showToast2("内容过短");
					} else if (responseOfComment.getCode() == 52) {
						showToast2("内容过长");
					} else if (responseOfComment.getCode() == 53) {
						showToast2("已发过相同内容(同一用户5分钟内不能提交完全相同的内容)");
					}
				} catch (JSONException e) {
					// A response that fails to parse is routed into this callback's own onFailure,
					// which shows the generic failure toast.
					onFailure(-2, "评论失败");
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				showToast2("数据提交失败，请稍候重试");
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onRequestFinish() {
				// Runs after success or failure, so the loading dialog from checkAndSubmit is
				// always dismissed.
				hideWaitDialog2();
				super.onRequestFinish();
			}
		};
		// Comments go to the activity given by id; replies also carry commentId to name the
		// comment being answered.
		if (type == TYPE_ACTIVITY_COMMENT) {
			XiaoQumanage
					.addActivityComment(httpClient, this.id, params, callBack);
		} else {
			XiaoQumanage.addActivityCommentReply(httpClient, this.id,
					this.commentId, params, callBack);
		}
	}

	// 弹出相册或拍照的选择窗口
	private void showPhotoSourceSheet() {
		// Items are added album first, camera second, and onClick(int) maps them as indices 1 and
		// 2.
		new ActionSheetDialog(parentActivity).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this)
				.show();

	}

	/**
	 * 有图片时先上传图片，否则直接提交评论。
	 */
	private void uploadAndSubmit() {
		if (selectedImages.size() <= 0) {
			submitComment("");
		} else {
			// The upload reports back through onUploadResult, which then submits the comment.
			Utils.uploadImages(parentActivity, BaseFragment.httpClient,
					selectedImages, this);
		}
	}

	@Override
	public void onUploadResult(final String result) {
		// submitComment reads the EditText and its callback shows toasts, so it is posted to the
		// UI thread.
		parentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				submitComment(result);
			}
		});
	}

	@Override
	public void onEmojiClick(Emojicon emojicon) {
		// Emoji from the keyboard fragment go through the separate listener set in initWidget.
		InputHelper.input(mEtInput, emojicon);
	}

	public void requestPermissionAndOpen(int action) {
		if (action == REQUEST_ALBUM) {
			// Both actions ask for storage permission; a denial leaves the screen unchanged with
			// no message.
			PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(
					getActivity(), this, isGranted -> {
						if (isGranted) {
							openAlbum();
						}
					});

		} else if (action == REQUEST_CAMERA) {
			PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(
					getActivity(), this, isGranted -> {
						if (isGranted) {
							openCamera();
						}
					});

		}
	}

	@Override
	public void initData() {
		// Must run before submitComment, since it fixes the mode and the ids used for the request.
		type = parentActivity.getIntent().getIntExtra("type", 0);
		if (type == TYPE_ACTIVITY_COMMENT) {
			// Comment mode needs only the activity id, under the "DATA" extra.
			id = parentActivity.getIntent().getIntExtra("DATA", 0);
		} else {
			id = parentActivity.getIntent().getIntExtra("EVENTID", 0);
			commentId = parentActivity.getIntent().getIntExtra("COMMENTID", 0);
			nickname = parentActivity.getIntent().getStringExtra("NICKNAME");
			replyContent = parentActivity.getIntent()
					.getStringExtra("RECONTENT");
			replyTime = parentActivity.getIntent()
					.getLongExtra("RETIME", 0);
		}
		super.initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imgIntent) {
		// A cancelled picker or camera returns here without reaching the superclass handler.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == REQUEST_ALBUM) {
			if (imgIntent == null)
				return;
			// The picker must return its choices under "result"; a missing list would throw in the
			// loop.
			ArrayList<ImageEntity> list = imgIntent
					.getParcelableArrayListExtra("result");
			for (ImageEntity i : list) {
				selectedImages.add(i);
			}
			imageAdapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_CAMERA) {
			File file = photoFile;
			// A missing or zero-length capture file means no photo was taken; an empty file is
			// deleted.
			if (file == null || !file.exists()) {
				return;
			}
			if (file.length() <= 0) {
				file.delete();
				return;
			}
			scanning = true;
			// The scan registers the photo with the media store so that its id can be looked up
			// below.
			mediaScannerConnection.scanFile(file.getAbsolutePath(), null);
			// 等待媒体扫描完成，最多约1.5秒
			long st = DateUtils.getCurrentMillis();
			// Busy-waits on the calling thread with sleep(0) until onScanCompleted clears the flag
			// or 1500 ms pass.
			while (scanning) {
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (DateUtils.getTimeDifference(st) > 1500) {
					scanning = false;
					break;
				}

			}
			ImageEntity item = new ImageEntity();
			item.setPath(file.getAbsolutePath());
			item.setDisplayName(file.getAbsolutePath());
			// The id is looked up by path only after the scan has finished or timed out.
			item.setId(ImageUtils.getImageIdByPath(parentActivity,
					photoFile.getAbsolutePath()));
			selectedImages.add(item);
			imageAdapter.notifyDataSetChanged();
		}
		if (selectedImages.size() > 0) {
			mImgContainer.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, imgIntent);
	}

	@Override
	public void onClick(int index) {
		// Index 1 is the first sheet item (album) and 2 the second (camera).
		if (index == 1) {
			requestPermissionAndOpen(REQUEST_ALBUM);
		} else if (index == 2) {
			requestPermissionAndOpen(REQUEST_CAMERA);
		}
	}

	@Override
	public void onDestroy() {
		hideSoftInput();
		// The connection opened in initWidget is released here and the field cleared.
		mediaScannerConnection.disconnect();
		mediaScannerConnection = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long rowId) {
		// A position equal to the image count is the cell after the last image, which opens the
		// photo source sheet.
		if (position == selectedImages.size()) {
			if (selectedImages.size() >= MAX_IMAGE_COUNT) {
				showToast2("最多只能上传9张图片");
				return;
			}
			hideSoftInput();
			showPhotoSourceSheet();
		} else {

			// compressImageToCache rewrites the cached compressed copy at its fixed path, and that
			// file is then deleted.
			String tempFile = selectedImages.get(position).getPath();
			tempFile = compressImageToCache(tempFile);
			File f = new File(tempFile);
			if (f.exists()) {
				f.delete();
			}
			// Removing from the shared list shifts later images down; the grid is hidden once it
			// empties.
			selectedImages.remove(position);
			imageAdapter.notifyDataSetChanged();
			if (selectedImages.size() > 0) {
				mImgContainer.setVisibility(View.VISIBLE);
			} else {
				mImgContainer.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void initWidget(View parentView) {
		// The window resizes around the keyboard and opens with the keyboard shown.
		parentActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Publish stays disabled until the text watcher sees at least one character.
		getTitleBuilder().setRightText("发布").setRightTextEnabled(false);
		// Shares selectedImages with the adapter and passes the nine-image limit.
		imageAdapter = new GridImageAdapter(mImgContainer, selectedImages,
				R.layout.v_img_pick_show_item, parentActivity, 9);
		mImgContainer.setAdapter(imageAdapter);
		mImgContainer.setOnItemClickListener(this);

		// The client's only job is clearing the scanning flag when a scan finishes.
		mediaScannerConnection = new MediaScannerConnection(parentActivity,
				new MediaScannerConnection.MediaScannerConnectionClient() {

					@Override
					public void onMediaScannerConnected() {

					}

					@Override
					public void onScanCompleted(String path, Uri uri) {
						scanning = false;
					}

				});
		mediaScannerConnection.connect();

		mEtInput.setFilters(new InputFilter[] { new LsInputFilter() });
		mEtInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text, even spaces, enables publishing.
				if (s.length() > 0) {
					getTitleBuilder().setRightTextEnabled(true);
				} else {
					getTitleBuilder().setRightTextEnabled(false);
				}
				// At 370 characters the counter reads "-5" and turns the highlight colour.
				mTvClear.setText(
						MAX_TEXT_LENGTH - s.length() + "");
				if (MAX_TEXT_LENGTH - s.length() < 0) {
					mTvClear.setTextColor(
							getResources().getColor(R.color.high_light));
				} else {
					mTvClear.setTextColor(
							getResources().getColor(R.color.main_gray));
				}
				super.onTextChanged(s, start, before, count);
			}
		});
		mTvClear.setText(MAX_TEXT_LENGTH + "");
		// Puts the emoji keyboard into its layout slot; its listener inserts emoji and handles
		// backspace in the input.
		getFragmentManager().beginTransaction()
				.replace(R.id.emoji_keyboard_fragment, emojiKeyboardFragment)
				.commit();
		emojiKeyboardFragment.setOnEmojiClickListener(new OnEmojiClickListener() {
			@Override
			public void onEmojiClick(Emojicon emoji) {
				InputHelper.input(mEtInput, emoji);
			}

			@Override
			public void onDeleteButtonClick(View v) {
				InputHelper.backspace(mEtInput);
			}
		});

		super.initWidget(parentView);

		// Prefills the input from the "CONTENT" extra, which must be a String when present.
		mEtInput.setText(parentActivity.getIntent().getSerializableExtra (
				"CONTENT")==null?"":
				(String) parentActivity.getIntent().getSerializableExtra(
						"CONTENT"));

	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		// The title bar's right text is the publish button.
		if (vid == getTitleBuilder().getRightViewId()) {
			// 点击发布按钮
			hideSoftInput();
			checkAndSubmit();
		} else if (vid == R.id.ib_picture) {
			if (selectedImages.size() >= MAX_IMAGE_COUNT) {
				showToast2("最多只能上传9张图片");
				return;
			}
			hideSoftInput();
			showPhotoSourceSheet();
		} else if (vid == R.id.tv_clear) {
			clearInput();
		} else if (vid == mIbEmoji.getId()) {
			// Toggles between the emoji keyboard and the system soft keyboard.
			if (!emojiKeyboardFragment.isShown()) {
				emojiKeyboardFragment.show();
				emojiKeyboardFragment.onShown();
			} else {
				emojiKeyboardFragment.hide();
				emojiKeyboardFragment.showSoftInput(mEtInput);
			}
		}
		super.onClick(v);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_xiaoqueventcomment_pub;
	}

	/**
	 * Deletion from the emoji keyboard is handled by the listener set in initWidget, so this
	 * implementation does nothing.
	 */
	@Override
	public void onDeleteButtonClick(View v) {

	}
}
