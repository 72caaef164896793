/*
 * Binds tweet comments into list rows, or a single placeholder row when the first comment's id is
 * 0. bindItem refills each recycled row: it hides every image block, sets name, avatar, time,
 * emoji text and an optional reply box, then picks the single, double or grid image binder by
 * image count and wires the row's click handlers through bindActions. Good-state drawing reads the
 * shared goodIds list and goodEnabled flag; setGoodIds and setGoodEnabled do not refresh the list
 * themselves. Clicks go out through replyListener and imageListener, and each handler does nothing
 * while its listener is null.
 */
package cn.dordator.shequ.features.tweet.support;

import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.TweetComment;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.emoji.InputHelper;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.utils.Utils;

import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

/**
 * 动弹评论列表适配器
 */
public class TweetCommentListAdapter extends LsBaseListAdapter<TweetComment> {

	/**
	 * 动弹项中 listener 的接口类
	 * */
	public static interface TweetCommentReplyListener {
		public void onReplyClick(TweetComment comment);
		/**
		 * iscancle receives whether goodIds held the comment id just before the tap, as read in
		 * bindActions.
		 */
		public void onGoodClick(TweetComment tw, boolean iscancle);
		public void onUserClick(TweetComment tw);
	}

	public int position;

	public void setPosition(int position) {
		this.position = position;
		notifyDataSetChanged();
	}

	/**
	 * 动弹项中的图片点击接口类
	 * */
	public static interface TweetItemImageClickLisener {
		/**
		 * offset is the zero-based index of the tapped image within imageUrls, which holds full
		 * URLs for every image of the item.
		 */
		public void onImageClick(int offset, String[] imageUrls);

	}

	/**
	 * 设置监听器
	 * */
	public void setReplyListener(TweetCommentReplyListener listener) {
		this.replyListener = listener;
	}


	/**
	 * 设置图片点击监听器
	 * */
	public void setImageClickListener(TweetItemImageClickLisener listener) {
		this.imageListener = listener;
	}

	/**
	 * Loader fetched once from the application context in the constructor; the thumbnail binders
	 * all load through it.
	 */
	public final KJBitmap bitmap;
	public TweetCommentReplyListener replyListener;
	public TweetItemImageClickLisener imageListener;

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
	 * Two types keep the placeholder view and normal comment rows in separate recycling pools.
	 */
	@Override
	public int getViewTypeCount() {
		// 类型数设置为2
		return 2;
	}

	 /**
	  * Every row gets the same type, decided only by the first comment: id 0 there means type 0,
	  * the no-comment placeholder. b must hold at least one item, or get(0) throws.
	  */
	 @Override
	 public int getItemViewType(int position) {
	 // 第一条评论 id 为 0 时显示无评论提示
		 if (((List<TweetComment>) b).get(0).getId()!=0) {
			 return 1;
		 }
		 return 0;
	 }
	public List<Integer> getGoodIds() {
		return goodIds;
	}

	public boolean isGoodEnabled() {
		return goodEnabled;
	}

	/**
	 * When true, rows show the good icon and count; when false both are hidden and the reply
	 * button is pinned to the right.
	 */
	public boolean goodEnabled;

	/**
	 * Must be non-null whenever goodEnabled is true, because binding and the good click handlers
	 * call contains on it. setGoodIds stores the caller's list itself, so later changes to that
	 * list show on the next bind.
	 */
	public List<Integer> goodIds;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call for the placeholder, and convertView is not
		// reused. Its height is 150 dp in pixels, e.g. 300 px at density 2.0.
		if (getItemViewType(position) == 0) {
			TextView tv=new TextView(this.context);
			tv.setText("还没有人评论");
			tv.setBackgroundResource(R.color.white);
			tv.setTextSize(16);
			tv.setTextColor(Color.parseColor("#aeaeae"));
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(parent.getContext(), 150));
			tv.setLayoutParams(params);
			return tv;
		}else {
			return super.getView(position, convertView, parent);
		}
	}

	public void setGoodIds(List<Integer> ids) {
		this.goodIds = ids;
	}

	public void setGoodEnabled(boolean enabled) {
		this.goodEnabled = enabled;
	}

	/**
	 * bitmap is taken once here and reused for every thumbnail in this adapter.
	 */
	public TweetCommentListAdapter(AbsListView view, Collection<TweetComment> mDatas, int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
		this.bitmap = AppContext.getAppContext().getKjBitmap();
	}

	@Override
	public void appendItems(List<TweetComment> items) {
		super.appendItems(items);
	}

	@Override
	public void bindItem(AdapterHolder holder, final TweetComment comment, boolean isSelected) {
		// Rows are recycled, so all three image blocks are hidden first. With zero images they
		// stay hidden; with one or more, exactly one binder below shows its block.
		holder.getView(R.id.sigle_img_layout).setVisibility(View.GONE);
		holder.getView(R.id.double_img_layout).setVisibility(View.GONE);
		holder.getView(R.id.multi_img_layout).setVisibility(View.GONE);
		holder.setText(R.id.user_name,comment.getNickname());

		// Both branches set the ALIGN_PARENT_RIGHT rule on iv_comment_reply, removing it with 0 or
		// adding it with TRUE, because a recycled row may still carry either state from its last
		// bind.
		if(this.goodEnabled){
			holder.getView(R.id.iv_good).setVisibility(View.VISIBLE);
			holder.getView(R.id.iv_good_num).setVisibility(View.VISIBLE);
			if (goodIds.contains(comment.getId())){
				holder.getView(R.id.iv_good).setBackgroundResource(R.drawable.icon_good);
			}else {
				holder.getView(R.id.iv_good).setBackgroundResource(R.drawable.icon_nogood);
			}
			// The count shown is getReplyCount, left blank when it is 0 or less; e.g. 3 shows "3"
			// and 0 shows nothing.
			holder.setText(R.id.iv_good_num,comment.getReplyCount()>0?""+comment.getReplyCount():"");
			((RelativeLayout.LayoutParams)holder.getView(R.id.iv_comment_reply).getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
		}else{
			holder.getView(R.id.iv_good).setVisibility(View.GONE);
			holder.getView(R.id.iv_good_num).setVisibility(View.GONE);
			((RelativeLayout.LayoutParams)holder.getView(R.id.iv_comment_reply).getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);//居右边

		}
		holder.setImageByUrl(AppContext.getAppContext().getKjBitmap(), R.id.user_avatar,
				URLs.getAvatarUrl(comment.getAvatar()));
		holder.setText(R.id.tv_news_pub_time,
				Utils.formatTimestampDayMinute(comment.getTime()));

		String text = comment.getContent();
		// displayEmoji turns the content into a Spannable, which is set on txt_content below.
		Spannable span = InputHelper.displayEmoji(AppContext.getAppContext().getResources(), text);
		// The reply box appears only when getAddress is non-empty; it takes its name from
		// getAddress, its time from getDistrict formatted to day and minute, and its text from
		// getCity.
		if (!StringUtils.isEmpty(comment.getAddress())){
			holder.getView(R.id.lv_reply_box).setVisibility(View.VISIBLE);
			holder.setText(R.id.user_name_reply,comment.getAddress());
			holder.setText(R.id.tv_news_pub_time_reply,Utils.formatTimestampDayMinute(comment.getDistrict()));
			holder.setText(R.id.txt_content_reply,comment.getCity());
		}else{
			holder.getView(R.id.lv_reply_box).setVisibility(View.GONE);
		}

		((TextView) holder.getView(R.id.txt_content)).setText(span);	// 单张图片
		// The binder is chosen by image count: 1, 2, or 3 and more. Each binder hides the other
		// two blocks again, and getImages must not be null.
		if (comment.getImages().size() == 1) {
			bindSingleImage(holder, comment);
		}
		// 两张图片
		else if (comment.getImages().size() == 2) {
			bindTwoImages(holder, comment);
		}
		// 最多九张图片
		else if (comment.getImages().size() >= 3) {
			bindMultiImages(holder, comment);
		}


		// Handlers are rebound on every bind so that a recycled view acts on this row's comment
		// and not on an earlier one.
		bindActions(holder, comment);


	}

	/**
	 * The reply button, avatar, name, good icon and good count each get a fresh listener that
	 * captures this comment; avatar and name both lead to onUserClick.
	 */
	private void bindActions(AdapterHolder holder, final TweetComment comment) {
		holder.getView(R.id.iv_comment_reply).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (replyListener!=null)
							replyListener.onReplyClick(comment);
					}
				}
		);
		holder.getView(R.id.user_avatar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (replyListener!=null){
							replyListener.onUserClick(comment);
						}
					}
				});
		holder.getView(R.id.user_name).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (replyListener!=null){
							replyListener.onUserClick(comment);
						}
					}
				});
		holder.getView(R.id.iv_good).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (replyListener!=null){
							// The listener gets whether goodIds held the id before the call. The
							// icon and count are then redrawn from goodIds as it stands after the
							// call: if it holds the id, the count rises by one, e.g. 4 to 5;
							// otherwise it falls by one and shows blank at 0. The comment object
							// is changed in place, so the new count survives a rebind.
							replyListener.onGoodClick(comment,goodIds.contains(comment.getId()));
							if (goodIds.contains(comment.getId())){
								holder.getView(R.id.iv_good).setBackgroundResource(R.drawable.icon_good);
								comment.setReplyCount(1+comment.getReplyCount());

								holder.setText(R.id.iv_good_num,""+comment.getReplyCount());
							}else {
								comment.setReplyCount(comment.getReplyCount()-1);
								holder.setText(R.id.iv_good_num,comment.getReplyCount()>0?""+comment.getReplyCount():"");

								holder.getView(R.id.iv_good).setBackgroundResource(R.drawable.icon_nogood);
							}
						}
					}
				}
		);
		holder.getView(R.id.iv_good_num).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (replyListener!=null){
							// Tapping the number runs the same toggle as tapping the good icon.
							replyListener.onGoodClick(comment,goodIds.contains(comment.getId()));
							if (goodIds.contains(comment.getId())){
								holder.getView(R.id.iv_good).setBackgroundResource(R.drawable.icon_good);
								comment.setReplyCount(1+comment.getReplyCount());

								holder.setText(R.id.iv_good_num,""+comment.getReplyCount());
							}else {
								comment.setReplyCount(comment.getReplyCount()-1);
								holder.setText(R.id.iv_good_num,comment.getReplyCount()>0?""+comment.getReplyCount():"");

								holder.getView(R.id.iv_good).setBackgroundResource(R.drawable.icon_nogood);
							}

						}
					}
				}
		);
	}

	/**
	 * Clears any listener a recycled view kept from another row, then returns early while
	 * imageListener is null, which leaves the image unclickable.
	 */
	private void bindImageClick(View v, final TweetComment comment) {
		v.setOnClickListener(null);
		if (imageListener == null) {
			return;
		}
		int offset = 0;
		// Maps the view id to the image index: icon0, icon1 and icon10 give 0, icon2 and icon11
		// give 1, icon3 to icon9 give 2 to 8, and any other id keeps 0.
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
		// Full URLs for all images go to the listener, not only the tapped one; e.g. tapping icon4
		// in a four-image comment passes offset 3 and a four-element array.
		final String[] urls = new String[comment.getImages().size()];
		for (int i = 0; i < comment.getImages().size(); i++) {
			urls[i] = URLs.getFullUrl(comment.getImages().get(i));
		}
		// Copied to a final local so the anonymous listener can capture it.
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
	private void bindTwoImages(AdapterHolder holder, TweetComment comment) {
		// Reads images 0 and 1, so the list must hold at least two entries; the size check in
		// bindItem ensures that.
		holder.getView(R.id.double_img_layout)
				.setVisibility(View.VISIBLE);
		holder.setImageByUrl(bitmap, R.id.icon10,
				URLs.buildThumbUrl(comment.getImages().get(0),
						thumbDouble, 90, 2));
		holder.setImageByUrl(bitmap, R.id.icon11,
				URLs.buildThumbUrl(comment.getImages().get(1),
						thumbDouble, 90, 2));
		bindImageClick(holder.getView(R.id.icon10), comment);
		bindImageClick(holder.getView(R.id.icon11), comment);
		holder.getView(R.id.sigle_img_layout).setVisibility(View.GONE);
		holder.getView(R.id.multi_img_layout).setVisibility(
				View.GONE);
	}

	/**
	 * 绑定数张图片
	 * */
	private void bindMultiImages(AdapterHolder holder, TweetComment comment) {
		holder.getView(R.id.multi_img_layout)
				.setVisibility(View.VISIBLE);
		// Cells are a third of the list's width, which the grid fills, so a 330 px list gives 110 px
		// squares. The grid's own width is still 0 in a row that has not been laid out with it shown.
		int width = listView.getWidth() / 3;
		// Walks all nine grid cells. The first two ids are android.R.id.icon1 plus i and the rest
		// are R.id.icon3 plus i minus 2, so those ids must be consecutive; e.g. i = 4 gives icon5,
		// which bindImageClick maps to offset 4.
		for (int i = 0; i < 9; i++) {
			int id = 0;
			if (i < 2) {
				id = android.R.id.icon1 + i;
			} else {
				id = R.id.icon3 + (i - 2);
			}
			// Cells past the image count or with an empty path are hidden, so five images show
			// cells 0 to 4 and hide 5 to 8. An empty path in the middle hides only that cell.
			if (comment.getImages().size()> i
					&& !TextUtils.isEmpty(comment.getImages().get(i))) {
				holder.setImageByUrl(bitmap, id, URLs.buildThumbUrl(
						comment.getImages().get(i), thumbMulti, 90, 2));
				bindImageClick(holder.getView(id), comment);
				holder.getView(id).setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width,width)));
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
	private void bindSingleImage(AdapterHolder holder, TweetComment comment) {
		// Shows image 0 only, sized with thumbSingle at 248 by 248.
		holder.getView(R.id.sigle_img_layout).setVisibility(View.VISIBLE);
		holder.setImageByUrl(bitmap, R.id.icon0,
				URLs.buildThumbUrl(comment.getImages().get(0), thumbSingle, 90, 2));
		bindImageClick(holder.getView(R.id.icon0), comment);

		holder.getView(R.id.double_img_layout)
				.setVisibility(View.GONE);
		holder.getView(R.id.multi_img_layout).setVisibility(View.GONE);
	}

}
