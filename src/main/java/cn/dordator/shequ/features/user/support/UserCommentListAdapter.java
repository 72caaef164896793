/*
 * Binds each UserComment row: a read-only star bar at the comment's level, emoji-converted text,
 * the shop name, the formatted time and up to nine picture thumbnails. convert picks a picture
 * layout by count and hands off to bindSingleImage, bindDoubleImages or bindMultiImages. These
 * call bindImageClick for each shown cell, which forwards taps with the tapped index and every
 * picture URL. The image callback is checked while binding, so setImageClickListener has to run
 * before rows are bound for taps to reach it.
 */
package cn.dordator.shequ.features.user.support;

import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.user.UserComment;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.emoji.InputHelper;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.StarSeekBar;

import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;

public class UserCommentListAdapter extends LsBaseListAdapter<UserComment> {
    public final KJBitmap kjBitmap = AppContext.getAppContext().getKjBitmap();
    /**
     * This pair and the next two are passed to URLs.buildThumbUrl for the three-or-more, single
     * and double picture layouts, in that order.
     */
    public float[] multiImageSize = new float[]{80, 80};
    public float[] singleImageSize = new float[]{248, 248};
    public float[] doubleImageSize = new float[]{122, 122};

    public interface UserCommentItemImageClickLisener {
        public void onImageClick(int index, String[] imgUrls);
    }

    public UserCommentItemImageClickLisener imageClickListener;

    public UserCommentListAdapter(AbsListView view,
                                  Collection<UserComment> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    /**
     * Shows pictures 0 and 1 in the two-cell layout and hides the other layouts. It needs at least
     * two pictures.
     */
    private void bindDoubleImages(AdapterHolder itemHolder, UserComment comment) {
        itemHolder.getView(R.id.double_img_layout).setVisibility(View.VISIBLE);
        itemHolder.setImageByUrl(
                kjBitmap,
                R.id.icon10,
                URLs.buildThumbUrl(comment.getPictures()[0], doubleImageSize, 90,
                        2));
        itemHolder.setImageByUrl(
                kjBitmap,
                R.id.icon11,
                URLs.buildThumbUrl(comment.getPictures()[1], doubleImageSize, 90,
                        2));
        bindImageClick(itemHolder.getView(R.id.icon10), comment);
        bindImageClick(itemHolder.getView(R.id.icon11), comment);
        itemHolder.getView(R.id.sigle_img_layout).setVisibility(View.GONE);
        itemHolder.getView(R.id.multi_img_layout).setVisibility(View.GONE);
    }

    /**
     * Fills up to nine grid cells. Cell i uses android.R.id.icon1 + i for i of 0 and 1, then
     * R.id.icon3 + (i - 2), so the ids in each run are treated as consecutive. Pictures past the
     * ninth are not shown.
     */
    private void bindMultiImages(AdapterHolder itemHolder, UserComment comment) {
        int resId;

        itemHolder.getView(R.id.multi_img_layout).setVisibility(View.VISIBLE);
        for (int i = 0; i < 9; i++) {

            if (i < 2) {
                resId = android.R.id.icon1 + i;
            } else {
                resId = R.id.icon3 + i - 2;
            }

            // A cell past the picture count or with an empty entry is hidden. Later cells keep
            // their own index, which bindImageClick relies on to compute the tapped position.
            if (comment.getPictures().length > i && !TextUtils.isEmpty(comment.getPictures()[i])) {
                itemHolder.setImageByUrl(
                        kjBitmap,
                        resId,
                        URLs.buildThumbUrl(comment.getPictures()[i],
                                multiImageSize, 90,
                                2));
                bindImageClick(itemHolder.getView(resId), comment);
                itemHolder.getView(resId).setVisibility(View.VISIBLE);
            } else {
                itemHolder.getView(resId).setVisibility(View.GONE);
            }
        }
        itemHolder.getView(R.id.sigle_img_layout).setVisibility(View.GONE);
        itemHolder.getView(R.id.double_img_layout).setVisibility(View.GONE);

    }

    /**
     * Clears any listener left on a recycled view first. Without imageClickListener, the view ends
     * up with no tap handler.
     */
    private void bindImageClick(View v, final UserComment comment) {
        v.setOnClickListener(null);

        if (imageClickListener == null)
            return;

        int resId = v.getId();
        int clickIndex;
        // Maps the view id back to a picture index: icon1/icon2 to 0/1, icon3..icon9 to 2..8,
        // icon10/icon11 to 0/1, and icon0 or any other id to 0. Example: the grid cell for i = 6
        // is R.id.icon3 + 4, which yields 4 + 2 = 6.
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
        // Copied into a final local so the anonymous listener can capture it.
        final int finalClickIndex = clickIndex;
        // Holds URLs for every picture, empty ones included, so the index lines up with the array
        // passed to onImageClick.
        final String[] urls = new String[comment.getPictures().length];
        for (int i = 0; i < comment.getPictures().length; i++) {
            urls[i] = URLs.getFullUrl(comment.getPictures()[i]);

        }
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageClickListener != null)
                    imageClickListener.onImageClick(finalClickIndex, urls);
            }
        });
    }

    /**
     * Shows picture 0 in the single-image layout and hides the other two. It needs at least one
     * picture.
     */
    private void bindSingleImage(AdapterHolder itemHolder, UserComment comment) {
        itemHolder.getView(R.id.sigle_img_layout)
                .setVisibility(View.VISIBLE);
        itemHolder.setImageByUrl(
                kjBitmap,
                R.id.icon0,
                URLs.buildThumbUrl(comment.getPictures()[0], singleImageSize,
                        90, 2));
        bindImageClick(itemHolder.getView(R.id.icon0), comment);

        itemHolder.getView(R.id.double_img_layout).setVisibility(View.GONE);
        itemHolder.getView(R.id.multi_img_layout).setVisibility(View.GONE);
    }

    @Override
    public void convert(final AdapterHolder itemHolder, final UserComment comment, boolean isScrolling) {
        // setEditable(false) keeps the stars display-only, and the level comes from the comment.
        StarSeekBar starSeekBar = (StarSeekBar) itemHolder.getView(R.id.wd_stat_seek_bar);
        starSeekBar.setStarLevel(comment.getLevel()).setEditable(false);

        Spannable span = InputHelper.replaceContentWithEmoji(AppContext.getAppContext().getResources(), comment.getText());
        TextView txt_content = (TextView) itemHolder.getView(R.id.txt_content);
        txt_content.setText(span);
        itemHolder.setText(R.id.shop_name, comment.getShopName());
        // The timestamp is concatenated into a string because the formatter takes a string.
        itemHolder.setText(R.id.tv_pub_time, Utils.formatTimestampToMinute(comment.getTime() + ""));
        // A count of 1, 2 or 3+ picks the image layout. With zero pictures, all three layouts are
        // hidden.
        if (comment.getPictures().length == 1) { // 单列
            bindSingleImage(itemHolder, comment);
        } else if (comment.getPictures().length == 2) {
            bindDoubleImages(itemHolder, comment);
        } else if (comment.getPictures().length >= 3) {
            bindMultiImages(itemHolder, comment);
        } else {
            itemHolder.getView(R.id.sigle_img_layout).setVisibility(View.GONE);
            itemHolder.getView(R.id.double_img_layout).setVisibility(View.GONE);
            itemHolder.getView(R.id.multi_img_layout).setVisibility(View.GONE);
        }

    }

    /**
     * Rows that are already bound keep their old handlers, so a rebind is needed before taps reach
     * the new listener.
     */
    public void setImageClickListener(UserCommentItemImageClickLisener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }
}
