/*
 * Binds each UserTweet row of a list: nickname, formatted time, emoji-converted text, up to nine
 * image thumbnails, like and comment counts, and a down-arrow button. convert runs for each row
 * and picks one of three image layouts by the tweet's tag count, handing off to bindSingleImage,
 * bindDoubleImages or bindMultiImages, which each call bindImageClick for every cell they show.
 * Taps go to three optional callbacks held in public fields. The like, comment and arrow callbacks
 * are looked up when the tap happens. The image callback is checked while binding, so it must be
 * set before rows are bound.
 */
package cn.dordator.shequ.features.user.support;

import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.userMange.UserTweet;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.emoji.InputHelper;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.utils.Utils;

import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;

public class NeighborTweetsListAdapter extends LsBaseListAdapter<UserTweet> {
    /**
     * Shared image loader taken from the application context and used for every thumbnail load in
     * this adapter.
     */
    public final KJBitmap kjBitmap = AppContext.getAppContext().getKjBitmap();
    /**
     * This pair and the next two are passed to URLs.buildThumbUrl for the three-or-more, single
     * and double image layouts respectively.
     */
    public float[] multiImageSize = new float[]{80, 80};
    public float[] singleImageSize = new float[]{248, 248};
    public float[] doubleImageSize = new float[]{122, 122};

    /**
     * Set only by hideDownArrow. convert reads it to hide the arrow button, and no code here
     * clears it or makes the arrow visible again.
     */
    public boolean downArrowHidden = false;

    /**
     * Tells the good/comment callback which button was tapped: GOOD comes from btn_good and
     * COMMENT from btn_comment.
     */
    public enum UserTweet_GOOD_COMMENT_TYPE {
        GOOD, COMMENT
    }

    public interface UserTweetItemGoodCommentListener {
        public void onGoodCommentClick(UserTweet_GOOD_COMMENT_TYPE type, UserTweet tweet);
    }

    // 点击一个邻居圈九宫格图片的监听
    // index表示点击的第几张，imgUrls表示所有的图片地址
    public interface UserTweetItemImageClickLisener {
        public void onImageClick(int index, String[] imgUrls);
    }

    // 下向箭头的监听
    public interface DownArrowListener {
        public void onDownArrowClick(UserTweet userTweet);
    }

    /**
     * All three callbacks are optional. Each click handler checks for null, so rows bind and
     * respond to taps with none set.
     */
    public UserTweetItemGoodCommentListener goodCommentListener;
    public UserTweetItemImageClickLisener imageClickListener;
    public DownArrowListener downArrowListener;

    public NeighborTweetsListAdapter(AbsListView view, Collection<UserTweet> mDatas,
                                     int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    /**
     * Fills the two-image layout from tags 0 and 1 and hides the other two layouts. It needs at
     * least two tags, since both indexes are read directly.
     */
    private void bindDoubleImages(AdapterHolder itemHolder, UserTweet tweet) {
        itemHolder.getView(R.id.double_img_layout).setVisibility(View.VISIBLE);
        itemHolder.setImageByUrl(
                kjBitmap,
                R.id.icon10,
                URLs.buildThumbUrl(tweet.getTags()[0], doubleImageSize, 90,
                        2));
        itemHolder.setImageByUrl(
                kjBitmap,
                R.id.icon11,
                URLs.buildThumbUrl(tweet.getTags()[1], doubleImageSize, 90,
                        2));
        bindImageClick(itemHolder.getView(R.id.icon10), tweet);
        bindImageClick(itemHolder.getView(R.id.icon11), tweet);
        itemHolder.getView(R.id.sigle_img_layout).setVisibility(View.GONE);
        itemHolder.getView(R.id.multi_img_layout).setVisibility(View.GONE);
    }

    /**
     * Fills the nine-cell grid. Cell i maps to android.R.id.icon1 + i for i below 2 and to
     * R.id.icon3 + (i - 2) after that, so the arithmetic treats each run of ids as consecutive.
     * Tags past the ninth are not shown.
     */
    private void bindMultiImages(AdapterHolder itemHolder, UserTweet tweet) {
        int resId;
        itemHolder.getView(R.id.multi_img_layout).setVisibility(View.VISIBLE);
        for (int i = 0; i < 9; i++) {

            // Example: i = 1 gives android.R.id.icon1 + 1, and i = 5 gives R.id.icon3 + 3.
            if (i < 2) {
                resId = android.R.id.icon1 + i;
            } else {
                resId = R.id.icon3 + i - 2;
            }

            // A cell past the tag count or with an empty tag is hidden. Later cells keep their own
            // index, so a cell's position always matches its tag index, which bindImageClick
            // depends on.
            if (tweet.getTags().length > i && !TextUtils.isEmpty(tweet.getTags()[i])) {
                itemHolder.setImageByUrl(
                        kjBitmap,
                        resId,
                        URLs.buildThumbUrl(tweet.getTags()[i],
                                multiImageSize, 90,
                                2));
                bindImageClick(itemHolder.getView(resId), tweet);
                itemHolder.getView(resId).setVisibility(View.VISIBLE);
            } else {
                itemHolder.getView(resId).setVisibility(View.GONE);
            }
        }
        itemHolder.getView(R.id.sigle_img_layout).setVisibility(View.GONE);
        itemHolder.getView(R.id.double_img_layout).setVisibility(View.GONE);

    }

    /**
     * Attaches the image-tap handler to one thumbnail view. The listener is cleared first so a
     * recycled view never keeps a handler from an earlier row. If imageClickListener is null, the
     * view is left with no handler.
     */
    private void bindImageClick(View v, final UserTweet tweet) {
        v.setOnClickListener(null);

        if (imageClickListener == null)
            return;

        // Recovers the tag index from the view id by inverting the binding mapping. icon1/icon2
        // give 0/1, icon3..icon9 give 2..8, icon10/icon11 give 0/1, and icon0 or any other id
        // gives 0. Example: R.id.icon3 + 3 yields 3 + 2 = 5.
        int resId = v.getId();
        final int clickIndex;
        switch (resId) {
            case android.R.id.icon1:
            case android.R.id.icon2:
                clickIndex = resId - android.R.id.icon1;

                break;
            case R.id.icon3:
            case R.id.icon4:
            case R.id.icon5:
            case R.id.icon6:
            case R.id.icon7:
            case R.id.icon8:
            case R.id.icon9:
                clickIndex = resId - R.id.icon3 + 2;
                break;
            case R.id.icon0:
                clickIndex = 0;
                break;
            case R.id.icon10:
            case R.id.icon11:
                clickIndex = resId - R.id.icon10;
                break;
            default:
                clickIndex = 0;
                break;
        }
        // Holds full URLs for every tag, including empty ones and any past the ninth, so the index
        // computed above addresses the same position in this array.
        final String[] urls = new String[tweet.getTags().length];
        for (int i = 0; i < tweet.getTags().length; i++) {
            urls[i] = URLs.getFullUrl(tweet.getTags()[i]);

        }
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked again at tap time, so a listener cleared after binding is not called.
                if (imageClickListener != null)
                    imageClickListener.onImageClick(clickIndex, urls);
            }
        });
    }

    /**
     * Shows tag 0 in the single-image layout and hides the other two. It needs at least one tag.
     */
    private void bindSingleImage(AdapterHolder itemHolder, UserTweet tweet) {
        itemHolder.getView(R.id.sigle_img_layout)
                .setVisibility(View.VISIBLE);
        itemHolder.setImageByUrl(
                kjBitmap,
                R.id.icon0,
                URLs.buildThumbUrl(tweet.getTags()[0], singleImageSize,
                        90, 2));
        bindImageClick(itemHolder.getView(R.id.icon0), tweet);

        itemHolder.getView(R.id.double_img_layout).setVisibility(View.GONE);
        itemHolder.getView(R.id.multi_img_layout).setVisibility(View.GONE);
    }

    /**
     * Called for each visible row, including recycled views, so any view state set conditionally
     * here must be reset on every call.
     */
    @Override
    public void convert(final AdapterHolder itemHolder, final UserTweet tweet, boolean isScrolling) {
        // Hiding all three image layouts first means a tweet with zero tags shows none, and a
        // recycled row never keeps the previous tweet's layout.
        itemHolder.getView(R.id.sigle_img_layout).setVisibility(
                View.GONE);
        itemHolder.getView(R.id.double_img_layout).setVisibility(
                View.GONE);
        itemHolder.getView(R.id.multi_img_layout).setVisibility(
                View.GONE);
        itemHolder.getView(R.id.user_name).setVisibility(View.VISIBLE);
        itemHolder.getView(R.id.tv_news_pub_time)
                .setVisibility(View.VISIBLE);
        itemHolder.setText(R.id.user_name, tweet.getNickname());
        // The timestamp is concatenated into a string because the formatter takes a string.
        itemHolder.setText(R.id.tv_news_pub_time, Utils.formatTimestampToMinute(tweet.getTime() + ""));

        Spannable span = InputHelper.replaceContentWithEmoji(AppContext.getAppContext().getResources(), tweet.getText());
        TextView tvContent = (TextView) itemHolder.getView(R.id.txt_content);
        tvContent.setText(span);

        // A tag count of 1, 2 or 3+ picks the layout. With zero tags, all layouts stay hidden from
        // the reset above.
        if (tweet.getTags().length == 1) { // 单列
            bindSingleImage(itemHolder, tweet);
        } else if (tweet.getTags().length == 2) {
            bindDoubleImages(itemHolder, tweet);
        } else if (tweet.getTags().length >= 3) {
            bindMultiImages(itemHolder, tweet);
        }

        // 点击展开按钮的点击监听
        itemHolder.getView(R.id.ib_down_arrow).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (downArrowListener != null)
                            downArrowListener.onDownArrowClick(tweet);
                    }
                });

        // btn_good:赞

        itemHolder.setText(R.id.txt_good,
                tweet.getStars() == 0 ? "赞" : tweet.getStars() + "");// 这里是赞的数量
        // Each bind replaces the listener, so the captured tweet is always the one currently shown
        // in this row.
        itemHolder.getView(R.id.btn_good).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goodCommentListener != null)
                            goodCommentListener.onGoodCommentClick(
                                    UserTweet_GOOD_COMMENT_TYPE.GOOD, tweet);
                    }
                });

        // If this tweet's id is in the app-wide starred list, the filled icon is shown, and a
        // stored count of 0 or less is displayed as count + 1. For example, 0 becomes "1" instead
        // of "赞". A positive count keeps the text set above.
        if (AppContext.getAppContext().getTweetStarsArray().contains(tweet.getId())) {
            if (tweet.getStars() <= 0)
                itemHolder.setText(R.id.txt_good, (tweet.getStars() + 1) + "");// 这里是赞的数量
            itemHolder.setImageResource(R.id.iv_good, R.drawable.ico_trail_good_selected);
        } else {
            itemHolder.setImageResource(R.id.iv_good, R.drawable.ico_trail_good);
        }

        // Zero comments shows the word 评论 instead of a number, matching how the like count is
        // shown.
        itemHolder.setText(R.id.txt_comment,
                tweet.getComments() == 0 ? "评论" : tweet.getComments() + "");
        itemHolder.getView(R.id.btn_comment).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goodCommentListener != null)
                            goodCommentListener.onGoodCommentClick(
                                    UserTweet_GOOD_COMMENT_TYPE.COMMENT, tweet);
                    }
                });

        // This only hides the arrow. When the flag is false, the arrow keeps whatever visibility
        // the layout or an earlier bind left.
        if (downArrowHidden) {
            itemHolder.getView(R.id.ib_down_arrow).setVisibility(
                    View.GONE);
        }

    }

    public void setDownArrowListener(DownArrowListener downArrowListener) {
        this.downArrowListener = downArrowListener;
    }

    public void setGoodCommentListener(
            UserTweetItemGoodCommentListener goodCommentListener) {
        this.goodCommentListener = goodCommentListener;
    }

    public void setImageClickListener(UserTweetItemImageClickLisener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Takes effect for rows as they are next bound through convert.
     */
    public void hideDownArrow() {
        this.downArrowHidden = true;
    }
}
