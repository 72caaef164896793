package cn.dordator.shequ.multiimagepicker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The image picker that the compose pages start for a result. The extra "select_image_count"
 * caps how many images may be ticked (9 when absent). It lists the phone's images newest first,
 * all of them or one folder at a time, ticks them in the grid, previews them in PreviewActivity,
 * and returns the ticked ImageEntity list as the parcelable array extra "result" with RESULT_OK
 * (RESULT_CANCELED when nothing was ticked or the page was left).
 */
public class ImageMainActivity extends ImagesBaseActivity {

	private static final int REQUEST_PREVIEW = 1001;

	public GridView gridView;
	public TextView titleView;
	public TextView folderView;
	public TextView previewView;
	public TextView sendView;
	public ImageShowAdapter imageAdapter;
	public ImageFolderAdapter folderAdapter;
	public ImageFolderWindows folderWindows;
	public final List<ImageFolderEntity> folders = new ArrayList<ImageFolderEntity>();
	public int maxCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The selection lists are shared by the picker pages: each pick starts empty.
		currentIndex = 0;
		selectedImages.clear();
		previewImages.clear();
		maxCount = getIntent().getIntExtra("select_image_count", MAX_COUNT);
		if (maxCount <= 0) {
			maxCount = MAX_COUNT;
		}
		setContentView(buildContentView());

		imageAdapter = new ImageShowAdapter(this, gridView, selectedImages, maxCount);
		imageAdapter.setImagePost(new ImagePost() {
			@Override
			public void onPost() {
				updateButtons();
			}
		});
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				previewImages.clear();
				previewImages.addAll(imageAdapter.getImageList());
				currentIndex = position;
				openPreview(false);
			}
		});
		updateButtons();
		loadImages();
	}

	private View buildContentView() {
		int barHeight = dp(48);
		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(Color.BLACK);

		RelativeLayout titleBar = new RelativeLayout(this);
		titleBar.setId(View.generateViewId());
		titleBar.setBackgroundColor(Color.parseColor("#333333"));
		TextView back = newBarText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(back, backParams);
		titleView = newBarText("图片");
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(titleView, titleParams);
		sendView = newBarText("完成");
		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleBar.addView(sendView, sendParams);
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
		titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		root.addView(titleBar, titleBarParams);

		LinearLayout bottomBar = new LinearLayout(this);
		bottomBar.setId(View.generateViewId());
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setBackgroundColor(Color.parseColor("#CC333333"));
		folderView = newBarText("所有图片");
		folderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFolders(v);
			}
		});
		bottomBar.addView(folderView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		previewView = newBarText("预览");
		previewView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		previewView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selectedImages.isEmpty()) {
					openPreview(true);
				}
			}
		});
		bottomBar.addView(previewView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(bottomBar, bottomParams);

		gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(dp(2));
		gridView.setVerticalSpacing(dp(2));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		gridParams.addRule(RelativeLayout.BELOW, titleBar.getId());
		gridParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
		root.addView(gridView, gridParams);
		return root;
	}

	/** Reads the images from the media store off the main thread, then shows them. */
	private void loadImages() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ImageFolderEntity> loaded = queryFolders();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						folders.clear();
						folders.addAll(loaded);
						showFolder(0);
					}
				});
			}
		}).start();
	}

	/** The first folder holds every image; the others hold the images of one directory each. */
	private List<ImageFolderEntity> queryFolders() {
		ImageFolderEntity all = new ImageFolderEntity();
		all.setName("所有图片");
		all.setPath("/");
		Map<String, ImageFolderEntity> byDir = new LinkedHashMap<String, ImageFolderEntity>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					ImageEntity.PROJECTION, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(2);
				if (path == null || !new File(path).exists()) {
					continue;
				}
				ImageEntity entity = new ImageEntity();
				entity.setId(cursor.getLong(0));
				entity.setDisplayName(cursor.getString(1));
				entity.setPath(path);
				entity.setSize(cursor.getLong(3));
				all.addImage(entity);
				File dir = new File(path).getParentFile();
				String dirPath = dir == null ? "/" : dir.getAbsolutePath();
				ImageFolderEntity folder = byDir.get(dirPath);
				if (folder == null) {
					folder = new ImageFolderEntity();
					folder.setPath(dirPath);
					folder.setName(dir == null ? "/" : dir.getName());
					byDir.put(dirPath, folder);
				}
				folder.addImage(entity);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		List<ImageFolderEntity> result = new ArrayList<ImageFolderEntity>();
		result.add(all);
		result.addAll(byDir.values());
		return result;
	}

	private void showFolder(int index) {
		if (index < 0 || index >= folders.size()) {
			return;
		}
		ImageFolderEntity folder = folders.get(index);
		folderView.setText(folder.getName());
		imageAdapter.replaceImages(folder.getImages());
		gridView.setSelection(0);
		if (folderAdapter != null) {
			folderAdapter.setSelectedIndex(index);
		}
	}

	private void showFolders(View anchor) {
		if (folders.isEmpty()) {
			return;
		}
		if (folderWindows == null) {
			ListView listView = new ListView(this);
			listView.setBackgroundColor(Color.WHITE);
			folderAdapter = new ImageFolderAdapter(this);
			folderAdapter.setListView(listView);
			// Folders without images have no first image to show.
			List<ImageFolderEntity> shown = new ArrayList<ImageFolderEntity>();
			for (ImageFolderEntity folder : folders) {
				if (folder.getImageCount() > 0) {
					shown.add(folder);
				}
			}
			folderAdapter.setFolders(shown);
			listView.setAdapter(folderAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ImageFolderEntity folder = folderAdapter.getItem(position);
					showFolder(folders.indexOf(folder));
					folderAdapter.setSelectedIndex(position);
					folderWindows.dismiss();
				}
			});
			folderWindows = new ImageFolderWindows(this, listView);
			folderWindows.adjustHeight(folderAdapter.getCount());
		}
		View bar = (View) anchor.getParent();
		folderWindows.showAt(bar, Gravity.BOTTOM | Gravity.LEFT, 0, bar.getHeight());
	}

	private void openPreview(boolean selectedOnly) {
		Intent intent = new Intent(this, PreviewActivity.class);
		intent.putExtra("preview", selectedOnly);
		intent.putExtra("select_image_count", maxCount);
		startActivityForResult(intent, REQUEST_PREVIEW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PREVIEW) {
			return;
		}
		if (resultCode == RESULT_OK && data != null && data.hasExtra("result")) {
			// Sent from the preview: its list is the answer of this page too.
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		// The preview may have ticked or cleared images.
		imageAdapter.notifyDataSetChanged();
		updateButtons();
	}

	@Override
	public void onBackPressed() {
		selectedImages.clear();
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	private void updateButtons() {
		int count = selectedImages.size();
		sendView.setText(count > 0 ? String.format("完成(%d/%d)", count, maxCount) : "完成");
		sendView.setEnabled(count > 0);
		previewView.setText(count > 0 ? String.format("预览(%d)", count) : "预览");
		previewView.setEnabled(count > 0);
	}

	private TextView newBarText(String text) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(dp(12), 0, dp(12), 0);
		return view;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
