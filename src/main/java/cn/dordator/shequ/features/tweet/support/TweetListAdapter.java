/*
 * Binds tweets into list rows. Each bind hides every image block, fills medals, avatar, name,
 * relative time and emoji text, and picks a single, double or grid image binder by image count. It
 * then sets the good and comment labels and their click handlers. Good state comes from the
 * application's tweet star array as well as the tweet's own star count. An optional comment line
 * shows getUserIdText and getContent in two colors, and compact mode clamps the text and hides the
 * action bar.
 */
package cn.dordator.shequ.features.tweet.support;

import android.app.Activity;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Tweet;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.emoji.InputHelper;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.utils.DateUtils;
import cn.dordator.shequ.widget.MedalLinearLayout;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

/**
 * 动弹列表适配器
 */
public class TweetListAdapter extends LsBaseListAdapter<Tweet> {

	/**
	 * Tells the single good/comment listener which of the two buttons was tapped.
	 */
	public static enum TWEET_GOOD_COMMENT_TYPE {
		GOOD, COMMENT
	}

	/**
	 * 动弹项中 listener 的接口类
	 * */
	public static interface TweetItemGoodCommentListener {
		public void onGoodCommentClick(TWEET_GOOD_COMMENT_TYPE type, Tweet tw);
	}

	/**
	 * 动弹项中 listener 的接口类
	 * */
	public static interface DownArrowListener {
		public void onDownArrowClick(Tweet tw);
	}

	/**
	 * 动弹项中的图片点击接口类
	 * */
	public static interface TweetItemImageClickLisener {
		public void onImageClick(int offset, String[] imageUrls);

	}

	/**
	 * 设置监听器
	 * */
	public void setGoodCommentListener(TweetItemGoodCommentListener listener) {
		this.goodCommentListener = listener;
	}
	public void setDownArrowListener(DownArrowListener listener) {
		this.downArrowListener = listener;
	}

	/**
	 * 设置图片点击监听器
	 * */
	public void setImageClickListener(TweetItemImageClickLisener listener) {
		this.imageListener = listener;
	}

	/**
	 * Loader fetched once in the constructor and used for the avatar and every thumbnail in this
	 * adapter.
	 */
	public final KJBitmap bitmap;
	public TweetItemGoodCommentListener goodCommentListener;
	public DownArrowListener downArrowListener;
	public TweetItemImageClickLisener imageListener;
	/**
	 * Read at the end of bindItem; while false, bindItem leaves max lines, the quick bar and the
	 * down arrow as the layout or an earlier bind left them.
	 */
	public boolean compactMode = false;
	/**
	 * 该适配器在Activity中使用 把它传递过来来供显示
	 */
	public Activity activity;

	/**
	 * 多图缩略图的大小
	 * */
	public float[] thumbMulti = { 80, 80 };
	/**
	 * 独图缩略图的大小
	 * */
	public float[] thumbSingle = { 248, 248 };
	/**
	 * 两图缩略图的大小
	 * */
	public float[] thumbDouble = { 122, 122 };

	/**
	 * activity is kept for medal binding and for the dp-to-pixel step in bindItem.
	 */
	public TweetListAdapter(AbsListView view, Collection<Tweet> mDatas, int itemLayoutId, Activity activity) {
		super(view, mDatas, itemLayoutId);
		this.bitmap = AppContext.getAppContext().getKjBitmap();
		this.activity = activity;
	}

	@Override
	public void bindItem(AdapterHolder holder, Tweet tweet, boolean isSelected) {

		// A recycled row may still show an image block from its last tweet, so all three are
		// hidden before one binder shows its own.
		holder.getView(R.id.sigle_img_layout).setVisibility(View.GONE);
		holder.getView(R.id.double_img_layout).setVisibility(View.GONE);
		holder.getView(R.id.multi_img_layout).setVisibility(View.GONE);
		((MedalLinearLayout) holder.getView(R.id.user_medal)).bindWithHeight(context, activity, tweet.getMedals(),
				DensityUtils.dip2px(activity, 15));
		holder.setImageByUrl(bitmap, R.id.user_avatar, URLs.getAvatarUrl(tweet.getAvatar()));
		holder.setText(R.id.user_name, tweet.getNickname());
		// The time shows as a relative string from DateUtils.formatTimeAgo, followed by " 发布".
		holder.setText(R.id.tv_news_pub_time, DateUtils.formatTimeAgo(tweet.getTime()) + " 发布");

		String text = tweet.getText();
		Spannable span = InputHelper.displayEmoji(AppContext.getAppContext().getResources(), text);
		((TextView) holder.getView(R.id.txt_content)).setText(span);

		// 单张图片
		if (tweet.getImages().length == 1) {
			// getImages is an array here; lengths 1, 2 and 3 or more choose the binder, and length
			// 0 leaves every block hidden.
			bindSingleImage(holder, tweet);
		}
		// 两张图片
		else if (tweet.getImages().length == 2) {
			bindTwoImages(holder, tweet);
		}
		// 最多九张图片
		else if (tweet.getImages().length >= 3) {
			bindMultiImages(holder, tweet);
		}
		// Zero stars shows the word 赞 instead of a number; the star-array check below may replace
		// this text.
		holder.setText(R.id.txt_good, tweet.getStars() == 0 ? "赞" : tweet.getStars() + "");

		// Listeners are replaced on each bind so a recycled row acts on this tweet, and each does
		// nothing while its listener field is null.
		holder.getView(R.id.ib_down_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downArrowListener != null)
					downArrowListener.onDownArrowClick(tweet);
			}
		});

		holder.getView(R.id.btn_good).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goodCommentListener != null)
					goodCommentListener.onGoodCommentClick(TWEET_GOOD_COMMENT_TYPE.GOOD,
							tweet);
			}
		});

		// If the app's star array holds this tweet id, the icon turns selected and a star count of
		// 0 or less is shown as one more; e.g. 0 becomes "1", while a count of 5 stays "5".
		if (AppContext.getAppContext().getTweetStarsArray().contains(tweet.getId())) {
			if (tweet.getStars() <= 0)
				holder.setText(R.id.txt_good, (tweet.getStars() + 1) + "");
			holder.setImageResource(R.id.iv_good, R.drawable.ico_trail_good_selected);
		} else {
			holder.setImageResource(R.id.iv_good, R.drawable.ico_trail_good);
		}

		// Zero comments shows 评论 in place of a number.
		holder.setText(R.id.txt_comment, tweet.getComments() == 0 ? "评论" : tweet.getComments() + "");
		holder.getView(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goodCommentListener != null)
					goodCommentListener
							.onGoodCommentClick(TWEET_GOOD_COMMENT_TYPE.COMMENT, tweet);

			}
		});

		if (tweet.isLiked()) {
			holder.getView(R.id.tv_top_tweet).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.tv_top_tweet).setVisibility(View.GONE);
		}

		TextView tv=(TextView) holder.getView(R.id.comment);

		// With non-empty content, the line is built from the user id text plus ": " in name_blue,
		// then the content in main_gray, both at size 13.
		if (!StringUtils.isEmpty(tweet.getContent())) {
			tv.setVisibility(View.VISIBLE);

			SimplifySpanBuild spanBuild1 = new SimplifySpanBuild(
					AppContext.getAppContext(), tv);
			spanBuild1.appendSpecialUnit(
					new SpecialTextUnit(tweet.getUserIdText()+": ", AppContext.getAppContext()
							.getResources().getColor(R.color.name_blue),13));
			spanBuild1.appendSpecialUnit(
					new SpecialTextUnit(tweet.getContent(), AppContext.getAppContext()
							.getResources().getColor(R.color.main_gray),13));
			tv.setText(spanBuild1.build());
		} else {
			tv.setVisibility(View.GONE);
		}
		if (compactMode) {
			TextView txt_content = ((TextView) holder.getView(R.id.txt_content));
			txt_content.setMaxLines(3);
			holder.getView(R.id.trail_quickbar).setVisibility(View.GONE);
			holder.getView(R.id.ib_down_arrow).setVisibility(View.GONE);
		}

	}

	/**
	 * Nothing here refreshes the list, so rows already bound keep their full layout until they are
	 * bound again.
	 */
	public void enableCompactMode() {
		this.compactMode = true;
	}

	/**
	 * Drops a listener left by a recycled row, then returns early while imageListener is null.
	 */
	private void bindImageClick(View v, final Tweet tweet) {
		v.setOnClickListener(null);
		if (imageListener == null) {
			return;
		}
		int offset = 0;
		// Offsets follow the cell order used by the binders: icon0, icon1 and icon10 give 0, icon2
		// and icon11 give 1, icon3 to icon9 give 2 to 8, and unknown ids stay 0.
		switch (v.getId()) {
		case R.id.icon0:
			offset = 0;
			break;
		case android.R.id.icon1:
		case R.id.icon10:
			offset = 0;
			break;
		case android.R.id.icon2:
		case R.id.icon11:
			offset = 1;
			break;
		case R.id.icon3:
			offset = 2;
			break;
		case R.id.icon4:
			offset = 3;
			break;
		case R.id.icon5:
			offset = 4;
			break;
		case R.id.icon6:
			offset = 5;
			break;
		case R.id.icon7:
			offset = 6;
			break;
		case R.id.icon8:
			offset = 7;
			break;
		case R.id.icon9:
			offset = 8;
			break;
		}
		// The array keeps every image in order, so the offset indexes into it; e.g. a three-image
		// tweet tapped on icon3 sends offset 2 with three URLs.
		final String[] urls = new String[tweet.getImages().length];
		for (int i = 0; i < tweet.getImages().length; i++) {
			urls[i] = URLs.getFullUrl(tweet.getImages()[i]);
		}
		final int clickOffset = offset;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageListener != null) {
					imageListener.onImageClick(clickOffset, urls);
				}
			}
		});
	}

	/**
	 * 绑定两张图片
	 * */
	private void bindTwoImages(AdapterHolder holder, Tweet tweet) {
		holder.getView(R.id.double_img_layout).setVisibility(View.VISIBLE);
		holder.setImageByUrl(bitmap, R.id.icon10, URLs.buildThumbUrl(tweet.getImages()[0],
				thumbDouble, 90, 2));
		holder.setImageByUrl(bitmap, R.id.icon11, URLs.buildThumbUrl(tweet.getImages()[1],
				thumbDouble, 90, 2));
		bindImageClick(holder.getView(R.id.icon10), tweet);
		bindImageClick(holder.getView(R.id.icon11), tweet);
		holder.getView(R.id.sigle_img_layout).setVisibility(View.GONE);
		holder.getView(R.id.multi_img_layout).setVisibility(View.GONE);
	}

	/**
	 * 绑定数张图片
	 * */
	private void bindMultiImages(AdapterHolder holder, Tweet tweet) {
		holder.getView(R.id.multi_img_layout).setVisibility(View.VISIBLE);
		// Grid ids are computed by addition from android.R.id.icon1 and R.id.icon3, so each run
		// must be consecutive; cell sizes come from the layout, not from the list width.
		for (int i = 0; i < 9; i++) {
			int id = 0;
			if (i < 2) {
				id = android.R.id.icon1 + i;
			} else {
				id = R.id.icon3 + (i - 2);
			}
			// Hides cells beyond the array or with empty paths; e.g. four images show cells 0 to
			// 3.
			if (tweet.getImages().length > i
					&& !TextUtils.isEmpty(tweet.getImages()[i])) {
				holder.setImageByUrl(bitmap, id, URLs.buildThumbUrl(
						tweet.getImages()[i], thumbMulti, 90, 2));
				bindImageClick(holder.getView(id), tweet);
				holder.getView(id).setVisibility(View.VISIBLE);
			} else {
				holder.getView(id).setVisibility(View.GONE);
			}
		}
		holder.getView(R.id.sigle_img_layout).setVisibility(View.GONE);
		holder.getView(R.id.double_img_layout).setVisibility(View.GONE);
	}

	/**
	 * 绑定一张图片
	 * */
	private void bindSingleImage(AdapterHolder holder, Tweet tweet) {
		holder.getView(R.id.sigle_img_layout).setVisibility(View.VISIBLE);
		holder.setImageByUrl(bitmap, R.id.icon0,
				URLs.buildThumbUrl(tweet.getImages()[0], thumbSingle, 90, 2));
		bindImageClick(holder.getView(R.id.icon0), tweet);

		holder.getView(R.id.double_img_layout)
				.setVisibility(View.GONE);
		holder.getView(R.id.multi_img_layout).setVisibility(View.GONE);
	}
}
