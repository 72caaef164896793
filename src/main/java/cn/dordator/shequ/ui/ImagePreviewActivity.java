/*
 * Full-screen image pager that opens at a chosen index, shows a "current/total" counter, and can
 * save the current image to storage or remove it from an event's photo list. Callers start it
 * through the static launchers, which put either a URL array or a serialized event object into the
 * intent. initData turns those extras into the images array before initWidget wires the pager and
 * its adapter. The position field is shared state: onPageSelected updates it, and deletePhoto,
 * saveImage and the ownership check all index images or photos with it. After a removal, onStop
 * posts the event object under the "PHOTOLIST" EventBus tag.
 */
package cn.dordator.shequ.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.RecyclingPagerAdapter;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.SuccessBean;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.xiaoquEvents.EventsExtras;
import cn.dordator.shequ.common.KJHTTPFactory;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.datamanage.XiaoQumanage;
import cn.dordator.shequ.features.Event.bean.detail.EventDetail;
import cn.dordator.shequ.features.Event.bean.detail.EventPhoto;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.widget.HackyViewPager;
import cn.dordator.shequ.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequ.widget.photoview.PhotoView;
import cn.dordator.shequ.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;
import org.simple.eventbus.EventBus;

public class ImagePreviewActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * URLs are passed on unchanged, so callers must already supply full URLs. The cast for the
	 * transition requires context to be an Activity, and it runs after startActivity.
	 */
	public static void showImagePrivew(Context context, int index,
			String[] images) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(BUNDLE_KEY_IMAGES, images);
		intent.putExtra(BUNDLE_KEY_INDEX, index);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.in_from_small2big_, R.anim.in_from_nochange);
	}

	public static void showImagePrivew(Context context, int index,
			ArrayList<String> images) {
		// Unlike the String[] overload, each entry is expanded with URLs.getFullUrl. An empty list
		// gives a pager with no pages.
		String[] pics = new String[images.size()];
		for (int i = 0; i < images.size(); i++) {
			pics[i] = URLs.getFullUrl(images.get(i));
		}
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(BUNDLE_KEY_IMAGES, pics);
		intent.putExtra(BUNDLE_KEY_INDEX, index);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.in_from_small2big_, R.anim.in_from_nochange);
	}

	// 跳转到对应图片界面，如果允许删除则增加删除按钮
	public static void showImagePrivew(Context context, int index,
			boolean deletable, EventDetail details,boolean showExtras) {
		// The images extra is left unset here. initData therefore falls through to building URLs
		// from the serialized object's photos, and it does that only when the object is an
		// EventDetail. Unlike the URL launchers, this one applies no transition.
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(BUNDLE_KEY_PHOTOS, details);
		intent.putExtra(BUNDLE_KEY_DELETE, deletable);
		intent.putExtra(BUNDLE_KEY_INDEX, index);
		intent.putExtra(BUNDLE_KEY_EXTRAS, showExtras);
		context.startActivity(intent);
	}
	
	// 跳转到对应图片界面，如果允许删除则增加删除按钮
		public static void showImagePrivew(Context context, int index,
				boolean deletable, EventsExtras details,boolean showExtras) {
			// Same as the EventDetail overload except for the declared type of the serialized
			// photos extra.
			Intent intent = new Intent(context, ImagePreviewActivity.class);
			intent.putExtra(BUNDLE_KEY_PHOTOS, details);
			intent.putExtra(BUNDLE_KEY_DELETE, deletable);
			intent.putExtra(BUNDLE_KEY_INDEX, index);
			intent.putExtra(BUNDLE_KEY_EXTRAS, showExtras);
			context.startActivity(intent);
		}


	// 跳转到对应图片界面，如果允许删除则增加删除按钮
	public static void showImagePrivew(Context context, int index,
			boolean deletable, EventsExtras details) {
		// No extras flag is written, so initData reads false and the name/time panel stays
		// invisible.
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(BUNDLE_KEY_PHOTOS, details);
		intent.putExtra(BUNDLE_KEY_DELETE, deletable);
		intent.putExtra(BUNDLE_KEY_INDEX, index);
		context.startActivity(intent);
	}

	/**
	 * Bitmap loader taken from AppContext in initData when unset; every adapter page loads through
	 * it.
	 */
	protected KJBitmap kjBitmap;

	@BindView(id = R.id.view_pager)
	private HackyViewPager mViewPager;

	@BindView(id = R.id.tv_img_index, click = false)
	private TextView mTvImgIndex;

	@BindView(id = R.id.top)
	private RelativeLayout top;

	@BindView(id = R.id.iv_save, click = true)
	private ImageView mIvSave;

	@BindView(id = R.id.iv_delete, click = true)
	private ImageView mIvDelete;


	@BindView(id = R.id.iv_back, click = true)
	private ImageView mIvBack;

	@BindView(id = R.id.ll_iamge_extras)
	private LinearLayout mLlImageExtras;

	@BindView(id = R.id.tv_name)
	private TextView mTvName;

	@BindView(id = R.id.tv_time)
	private TextView mTvTime;

	private ImagePageAdapter adapter;
	private String[] images; // 图片url集合
	/**
	 * Read once in initData and used only for the first page shown; position tracks the page after
	 * that.
	 */
	private int index = 0;// 由哪个位置点击跳转过来的
	private int position = 0;// 当前图片索引
	private KJHttp http;

	private boolean deletable = false;
	private boolean showExtras = false;
	private Handler handler = new Handler();
	public static final String BUNDLE_KEY_INDEX = "bundle_key_index";
	public static final String BUNDLE_KEY_PHOTOS = "bundle_key_photos";
	public static final String BUNDLE_KEY_IMAGES = "bundle_key_images";
	public static final String BUNDLE_KEY_DELETE = "bundle_key_delete";
	public static final String BUNDLE_KEY_EXTRAS = "bundle_key_extras";


	/**
	 * Set only when the photos extra is an EventDetail. deletePhoto reads its activity id,
	 * onPageSelected reads its photo list, and onStop posts it.
	 */
	private EventDetail detail; // 由EventDetail推送过来的

	/**
	 * Set on confirming a removal. While true, onStop posts the event object to the photo list
	 * listeners.
	 */
	protected boolean changed;// 判断是否修改过

	/**
	 * Kept parallel to images: photos.get(i) describes images[i], and the removal and restore
	 * paths rebuild images from this list.
	 */
	private ArrayList<EventPhoto> photos;

	/**
	 * photos must be loaded and position must be inside it. It is reached only through
	 * updateDeleteButton after deletable is true and photos is loaded, because && short-circuits.
	 */
	private boolean isCurrentPhotoOwner() {
		return UserManager.getUserId() == photos.get(position).getUid();
	}

	private void updateDeleteButton() {
		// Visible only when the launcher allowed deletion, photos came from an EventDetail, and
		// the current user uploaded the page's photo. onPageSelected calls this, so the button
		// follows each page change.
		if (deletable && photos != null && isCurrentPhotoOwner()) {
			mIvDelete.setVisibility(View.VISIBLE);
			return;
		}
		mIvDelete.setVisibility(View.GONE);
		return;
	}
	
	private void updateExtrasVisibility(){
		if(showExtras){
			mLlImageExtras.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the panel's space in the layout.
			mLlImageExtras.setVisibility(View.INVISIBLE);
		}
	}

	// 删除图片对话框
	private void deletePhoto() {

		// Removal is optimistic. Confirming removes the photo locally and redraws the pager before
		// the server answers. The failure paths put the photo back.
		NiftyDialogBuilder.showTwoButtonDialog(this, "确定要删除该图片?", "取消",
				null, "删除", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String pic_url = images[position];
						changed = true;
						// remove returns the removed photo, which the callbacks keep so they can
						// reinsert it if the request fails.
						final EventPhoto photo = photos.remove(position);
						String[] urls2 = new String[photos.size()];

						for (int i = 0; i < photos.size(); i++) {
							urls2[i] = "https://community.example" + photos.get(i).getPic();
						}
						images = urls2;
						// A fresh adapter is set, and setCurrentItem lets ViewPager clamp the old
						// index to the new count. Reading it back stores the clamped value.
						// Example: with 3 photos, removing index 2 leaves 2, and setCurrentItem(2)
						// lands on 1.
						adapter = new ImagePageAdapter(images);
						mViewPager.setAdapter(adapter);
						mViewPager.setCurrentItem(position);
						position = mViewPager.getCurrentItem();

						// This branch runs only when the list is now empty. Otherwise
						// getCurrentItem is below the count, so position is at most length-1.
						if (position > urls2.length - 1) {
							mTvImgIndex
									.setText((urls2.length - 1) + "/"
											+ images.length);
						} else {
							mTvImgIndex.setText((position + 1) + "/"
									+ images.length);

						}

						// 调用接口删除图片
						XiaoQumanage.addActivityPhoto(http, detail.getActivity()
								.getId(), photo.getId() + "",
								new HttpCallBack() {
									@Override
									public void onFailure(int errorNo, String strMsg) {

										// Reinserts at the current position, or appends when
										// position is past the end of the shortened list.
										if (position > photos.size() - 1) {
											photos.add(photo);
										} else {
											photos.add(position, photo);

										}

										String[] urls3 = new String[photos
												.size()];
										for (int i = 0; i < photos.size(); i++) {
											urls3[i] = photos.get(i).getPic();
										}
										if (photos.size() == 0) {
											showWaitDialog();
										}
										images = urls3;
										// Swaps the array in the existing adapter. The later
										// notifyDataSetChanged makes the pager re-read getCount.
										adapter.setUrls(images);
										mTvImgIndex.setText((position + 1) + "/"
												+ images.length);
										showToast("图片删除失败，错误码:" + errorNo);
										adapter.notifyDataSetChanged();

										super.onFailure(errorNo, strMsg);
									}

									@Override
									public void onRequestFinish() {
										super.onRequestFinish();
									}

									@Override
									public void onSuccess(String t) {
										// The request completed at HTTP level. The response body
										// is still parsed for a server-reported error.
										hideWaitDialog();
										super.onSuccess(t);
										JSONObject jo;
										try {
											jo = new JSONObject(t);
											SuccessBean sb = new SuccessBean();
											sb.parseEntity(jo);
											// After a successful removal of the last photo, the
											// activity closes.
											if (photos.size() == 0) {
												finish();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} catch (NetRequestException e) {

											// A NetRequestException from parseEntity means the
											// server rejected the removal. The photo is restored
											// here the same way as in onFailure.
											if (position > photos.size() - 1) {
												photos.add(photo);
											} else {
												photos.add(position, photo);

											}
											String[] urls3 = new String[photos
													.size()];
											for (int i = 0; i < photos.size(); i++) {
												urls3[i] = photos.get(i)
														.getPic();
											}

											if (photos.size() == 0) {
												showWaitDialog();
											}
											if (photos.size() == 0) {
												finish();
											}
											images = urls3;
											adapter.setUrls(images);
											mTvImgIndex.setText((position + 1)
													+ "/" + images.length);
											adapter.notifyDataSetChanged();

											// Shows the message carried by the exception's error
											// object.
											e.getError().showToast(
													ImagePreviewActivity.this);
											e.printStackTrace();
										}


									}
								});
					}
				});

	}

	// 保存图片
	private void saveImage() {
		// position is read when the save button is tapped. The file name is the URL's last path
		// segment, so for "x/y/b.jpg" the image is written to "<sdcard>/<package name>/b.jpg".
		final String pic_url = images[position];
		http.download(
				FileUtils.getSDCardPath()
						+ "/"
						+ AppContext.getAppContext().getPackageName()
						+ "/"
						+ pic_url.substring(pic_url.lastIndexOf("/") + 1),
				URLs.getFullUrl(pic_url), new HttpCallBack() {

					/**
					 * 下载进度
					 */
					@Override
					public void onLoading(long byteCount, long totalSize) {
						super.onLoading(byteCount, totalSize);
					}

					/**
					 * 开始下载
					 */
					@Override
					public void onRequestStart() {
						// Shown as soon as the download request starts, before any bytes arrive.
						showToast("图片即将下载，请耐心等候");
						super.onRequestStart();
					}

					/**
					 * 文件保存成功
					 */
					@Override
					public void onSuccess(byte[] t) {
						showToast("文件已经成功下载至"
								+ AppContext.getAppContext().getPackageName()
								+ "/"
								+ pic_url.substring(pic_url.lastIndexOf("/") + 1));
						super.onSuccess(t);
					}

					/**
					 * 下载失败回调
					 */
					@Override
					public void onFailure(int errorNo, String strMsg) {
						showToast("图片下载失败，错误码:" + errorNo);
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onRequestFinish() {
						super.onRequestFinish();
					}

				});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_image_preview;
	}

	@Override
	public void initData() {
		// The URL array extra takes precedence. Only when it is absent is the serialized
		// EventDetail unpacked, which sets detail and photos; both deletion and the extras panel
		// depend on them.
		index = getIntent().getIntExtra(BUNDLE_KEY_INDEX, 0);

		deletable = getIntent().getBooleanExtra(BUNDLE_KEY_DELETE, false);
		images = getIntent().getStringArrayExtra(BUNDLE_KEY_IMAGES);
		showExtras = getIntent().getBooleanExtra(BUNDLE_KEY_EXTRAS, false);

		if (images == null) {
			if (getIntent().getSerializableExtra(BUNDLE_KEY_PHOTOS) instanceof EventDetail) {
				detail = (EventDetail) getIntent().getSerializableExtra(
						BUNDLE_KEY_PHOTOS);
				// This cast requires getPhotos to return an ArrayList.
				photos = (ArrayList<EventPhoto>) detail.getPhotos();
				String[] urls2 = new String[photos.size()];
				for (int i = 0; i < photos.size(); i++) {
					urls2[i] = "https://community.example" + photos.get(i).getPic();
				}
				images = urls2;
			}

		}

		// The HTTP client and bitmap loader are created only when still null.
		if (http == null)
			http = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
		if (kjBitmap == null)
			kjBitmap = AppContext.getAppContext().getKjBitmap();

		super.initData();
	}

	@Override
	public void initWidget() {
		adapter = new ImagePageAdapter(images);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(index);
		// Called directly because ViewPager reports a selection only when the item changes.
		// Without this, opening at index 0 would leave the counter and buttons unset.
		onPageSelected(index);
		updateExtrasVisibility();
		
		updateDeleteButton();
		
		super.initWidget();

		// 顶部栏下移一个状态栏的高度
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// If the status_bar_height resource is not found, the value stays -1 and becomes the
			// top margin.
			int statusBarHeight = -1;
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(
						resourceId);
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top.getLayoutParams();
			// Pushes the top bar below the status bar, which onCreate makes transparent.
			layoutParams.setMargins(0, statusBarHeight, 0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor2(getResources().getColor(R.color.transparent));
	}

	@Override
	public void onDestroy() {
		// Cancels pending download and removal requests when the screen is destroyed.
		if (http != null)
			http.cancelAll();
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The parameter shadows the field, so this.position is needed to store it.
		this.position = position;
		if (images != null && images.length > 0) {
			if (mTvImgIndex != null) {
				mTvImgIndex.setText((this.position + 1) + "/" + images.length);

			}
		}
		updateDeleteButton();
		updateExtrasVisibility();
		// Name and upload time come from detail's photo list at the same index as the page.
		if(showExtras && detail != null){
			mTvName.setText(detail.getPhotos().get(position).getNickName());
			mTvTime.setText(detail.getPhotos().get(position).getCreatedAt()+" 上传");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Posting in onStop lets the photo list screen refresh after the preview has been left.
		if (changed) {
			EventBus.getDefault().post(new AndroidBUSBean(detail, 1), "PHOTOLIST");
		}
	}

	/**
	 * Reached from a tap on any page's photo. It closes with the shrink animation, the reverse of
	 * the launch transition.
	 */
	public void singleClick() {
		finish();
		overridePendingTransition(R.anim.in_from_nochange,
				R.anim.in_from_big2small);
	}

	@Override
	public void widgetClick(View v) {
		// Handles views bound with click = true: save, delete and back.
		switch (v.getId()) {
		case R.id.iv_save:
			saveImage();// 保存图片到本地
			break;
		case R.id.iv_delete:
			deletePhoto();// 删除照片
			break;
		case R.id.iv_back:
			exitActivity();// 退出图片
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}

	// Adapter章节

	public static class ViewHolder {
		/**
		 * Caches the item layout's views. They are stored as the view's tag so recycled views skip
		 * findViewById.
		 */
		public PhotoView photoView;
		public ProgressBar progressBar;

		public ViewHolder(View v) {
			photoView = (PhotoView) v.findViewById(R.id.scaleimageview);
			progressBar = (ProgressBar) v.findViewById(R.id.progress);
		}
	}

	public class ImagePageAdapter extends RecyclingPagerAdapter {
		/**
		 * Never null after the constructor. getCount also guards against setUrls(null).
		 */
		private String[] urls = new String[] {};

		public ImagePageAdapter(String[] urls) {
			this.urls = urls;
			if (this.urls == null) {
				this.urls = new String[] {};
			}
		}

		@Override
		public int getCount() {
			return urls == null ? 0 : urls.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// Inflates and tags a new item view only when the pager has no recycled view to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.v_image_preview_item, null);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// The tap listener is reattached on every bind, so recycled views also close the
			// screen on tap.
			mViewHolder.photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View arg0, float arg1, float arg2) {
					singleClick();
				}
			});

			final ProgressBar progressBar = mViewHolder.progressBar;

			// Requests a URL built by URLs.buildThumbUrl from the page's entry, sized to the
			// screen. The progress bar appears only when the load goes to the network (onDoHttp)
			// and is hidden on success. A failure leaves it as it was.
			kjBitmap.display(
					mViewHolder.photoView,
					URLs.buildThumbUrl(
							urls[position],
							new float[] {
									DensityUtils
											.dip2px(
													AppContext
															.getAppContext(),
													DensityUtils
															.getScreenW(ImagePreviewActivity.this)),
									20000 }, 1, 85, 1),
					DensityUtils.getScreenW(ImagePreviewActivity.this),
					DensityUtils.getScreenH(ImagePreviewActivity.this),
					new BitmapCallBack() {

						@Override
						public void onFailure(Exception e) {
							super.onFailure(e);

						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onDoHttp() {
							progressBar.setVisibility(View.VISIBLE);
							super.onDoHttp();
						}

						@Override
						public void onSuccess(Bitmap bitmap) {
							progressBar.setVisibility(View.GONE);
							super.onSuccess(bitmap);
						}
					});
			return convertView;
		}

		public String getUrl(int i) {
			// Throws ArrayIndexOutOfBoundsException for an index outside urls.
			return urls[i];
		}

		public String[] getUrls() {
			return urls;
		}

		public void setUrls(String[] urls) {
			// Does not notify the pager. Callers follow with notifyDataSetChanged, as the removal
			// restore paths do.
			this.urls = urls;
		}
	}

}
