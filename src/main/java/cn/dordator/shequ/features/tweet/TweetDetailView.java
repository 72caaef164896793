/*
 * Renders the post header shown above the comment list: author avatar and name, publish time,
 * emoji-rendered text, reply and praise counts, and one of three image layouts chosen by image
 * count. setTweet stores the post and rebuilds every field. The update methods change a single
 * count on the stored post and its label. Tapping the avatar or name opens the author's neighbor
 * page, and tapping an image opens a preview of all the post's images, starting at the tapped one.
 */
package cn.dordator.shequ.features.tweet;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Tweet;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.emoji.InputHelper;
import cn.dordator.shequ.ui.ImagePreviewActivity;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;

public class TweetDetailView extends LinearLayout implements View.OnClickListener {
	public Tweet tweet;
	public int imageIndex;
	/**
	 * Image loader taken from the application context, used for the avatar and every post image.
	 */
	public KJBitmap bitmapLoader = AppContext.getAppContext().getKjBitmap();
	/**
	 * Sizes passed to the thumbnail URL builder: the grid uses 80, the two-image layout 122, and a
	 * single image 248.
	 */
	public float[] thumbSize = new float[] { 80, 80 };
	public float[] largeImageSize = new float[] { 248, 248 };
	public float[] mediumImageSize = new float[] { 122, 122 };
	/**
	 * Stored because openNeighborDetail casts it to Activity, so this view must be built with an
	 * Activity context.
	 */
	public Context context;

	public TweetDetailView(Context context) {
		this(context, null);
	}

	public TweetDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the header layout into this view itself, so every findViewById below searches
		// that layout.
		inflate(getContext(), R.layout.v_tweet_header, this);
		this.context = context;
	}

	/**
	 * 渲染帖子内容
	 */
	private void renderTweet() {
		bitmapLoader.display(findViewById(R.id.user_avatar),
				URLs.getAvatarUrl(tweet.getAvatar()));
		findViewById(R.id.user_avatar).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						openNeighborDetail();
					}

				});
		findViewById(R.id.user_name).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openNeighborDetail();
			}
		});
		// All three image layouts are hidden first. A post with no images then shows none of them,
		// and a re-render drops the layout left by an earlier post.
		findViewById(R.id.sigle_img_layout).setVisibility(View.GONE);
		findViewById(R.id.double_img_layout).setVisibility(View.GONE);
		findViewById(R.id.multi_img_layout).setVisibility(View.GONE);
		((TextView) findViewById(R.id.user_name)).setText(tweet.getNickname());
		((TextView) findViewById(R.id.tv_news_pub_time)).setText(Utils.friendlyTime(tweet
				.getTime() + "")
				+ " 发布");
		Spannable span = InputHelper.displayEmoji(AppContext
				.getAppContext().getResources(), tweet.getText());
		((TextView) findViewById(R.id.txt_content)).setText(span);
		((TextView) findViewById(R.id.tv_comment_count)).setText("回复 "
				+ tweet.getComments());
		((TextView) findViewById(R.id.tv_good_count)).setText("赞 "
				+ tweet.getStars());
		// 通过图片数目确定显示的图片布局
		if (tweet.getImages().length == 1) {
			findViewById(R.id.sigle_img_layout).setVisibility(View.VISIBLE);
			bitmapLoader.display(findViewById(R.id.icon0), URLs.buildThumbUrl(
					tweet.getImages()[0], largeImageSize, 90, 2));
			findViewById(R.id.icon0).setOnClickListener(this);
			findViewById(R.id.double_img_layout).setVisibility(View.GONE);
			findViewById(R.id.multi_img_layout).setVisibility(View.GONE);
		} else if (tweet.getImages().length == 2) {
			findViewById(R.id.double_img_layout).setVisibility(View.VISIBLE);
			bitmapLoader.display(findViewById(R.id.icon10), URLs.buildThumbUrl(
					tweet.getImages()[0], mediumImageSize, 90, 2));
			bitmapLoader.display(findViewById(R.id.icon11), URLs.buildThumbUrl(
					tweet.getImages()[1], mediumImageSize, 90, 2));
			findViewById(R.id.icon10).setOnClickListener(this);
			findViewById(R.id.icon11).setOnClickListener(this);
			findViewById(R.id.sigle_img_layout).setVisibility(View.GONE);
			findViewById(R.id.multi_img_layout).setVisibility(View.GONE);
		} else if (tweet.getImages().length >= 3) {
			findViewById(R.id.multi_img_layout).setVisibility(View.VISIBLE);
			int id;
			// Walks nine fixed grid slots, hiding any slot past the image count or with an empty
			// path. For a post with 4 images, slots 0 to 3 are shown and slots 4 to 8 are hidden.
			for (int i = 0; i < 9; i++) {
				if (i < 2) {
					// Slot ids are computed by offset. This depends on android.R.id.icon1 and
					// icon2 being consecutive, and on R.id.icon3 through icon9 being consecutive.
					// For example, slot 4 uses R.id.icon3 + 2, the icon5 that onClick maps to
					// position 4.
					id = android.R.id.icon1 + i;
				} else
					id = R.id.icon3 + (i - 2);
				if (tweet.getImages().length > i
						&& !TextUtils.isEmpty(tweet.getImages()[i])) {
					bitmapLoader.display(findViewById(id), URLs.buildThumbUrl(
							tweet.getImages()[i], thumbSize, 90, 2));
					findViewById(id).setOnClickListener(this);
					findViewById(id).setVisibility(View.VISIBLE);
				} else
					findViewById(id).setVisibility(View.GONE);
			}
			findViewById(R.id.sigle_img_layout).setVisibility(View.GONE);
			findViewById(R.id.double_img_layout).setVisibility(View.GONE);
		}
		if(tweet.isLiked()){
			findViewById(R.id.tv_top_tweet).setVisibility(View.VISIBLE);
		}else{
		    findViewById(R.id.tv_top_tweet).setVisibility(View.GONE);
		}
	}

	private void openNeighborDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The author's uid is the only parameter passed to the neighbor page.
		params.put("user_id", tweet.getUid());
		LsSimpleBackActivity.showSimpleBackActivity((Activity) context,
				params, SimpleBackPage.USENEIGHBORDETAIL);

	}

	// 设置并渲染帖子
	public void setTweet(Tweet tweet) {
		this.tweet = tweet;
		renderTweet();
	}

	// 更新评论数目
	public void updateCommentCount(int commentCount) {
		// Requires setTweet to have run first, since it writes into the stored post. Only this
		// label changes; the rest of the header stays as rendered.
		this.tweet.setComments(commentCount);
		((TextView) findViewById(R.id.tv_comment_count)).setText("评论 "
				+ this.tweet.getComments());
	}

	// 更新点赞数目
	public void updateGoodCount(int goodCount) {
		this.tweet.setStars(goodCount);
		((TextView) findViewById(R.id.tv_good_count)).setText("赞 "
				+ this.tweet.getStars());
	}

	@Override
	public void onClick(View v) {
		// Ids not listed below fall back to the first image.
		int position = 0;
		switch (v.getId()) {
		case R.id.icon0:
		case android.R.id.icon1:
		case R.id.icon10:
			position = 0;
			break;
		case android.R.id.icon2:
		case R.id.icon11:
			position = 1;
			break;
		case R.id.icon3:
			position = 2;
			break;
		case R.id.icon4:
			position = 3;
			break;
		case R.id.icon5:
			position = 4;
			break;
		case R.id.icon6:
			position = 5;
			break;
		case R.id.icon7:
			position = 6;
			break;
		case R.id.icon8:
			position = 7;
			break;
		case R.id.icon9:
			position = 8;
			break;
		default:
			position = 0;
		}
		// Each path is expanded to a full URL in post order, so the index chosen above points at
		// the same image in the preview. For example, tapping icon11 in the two-image layout opens
		// the preview at the second image.
		String[] imageUrls = new String[tweet.getImages().length];
		for (int i = 0; i < tweet.getImages().length; i++) {
			imageUrls[i] = URLs.getFullUrl(tweet.getImages()[i]);
		}
		ImagePreviewActivity.showImagePrivew(getContext(), position, imageUrls);
	}
}
