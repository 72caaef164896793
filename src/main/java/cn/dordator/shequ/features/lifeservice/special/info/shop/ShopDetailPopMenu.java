/*
 * Builds a full-width popup menu with message, index and record entries. Each entry opens a link
 * through LinkUtils and then closes the popup. The constructor stores the links and the comment
 * count before calling initViews, because initViews reads those fields to wire the clicks and fill
 * the count badge.
 */
package cn.dordator.shequ.features.lifeservice.special.info.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.utils.LinkUtils;

public class ShopDetailPopMenu extends PopupWindow{

	public Activity activity;
    public  View contentView;
	public String messageLink;
	public String recordLink;
	public String commentCount;

	public ShopDetailPopMenu(Activity activity,String messageLink, String recordLink,String commentCount) {
		this.activity = activity;
		this.messageLink = messageLink;
		this.recordLink=recordLink;
		this.commentCount=commentCount;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_shop_detail_menu, null);
		
		// Only the width is used; the popup spans the display width and is as tall as its content.
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		
		// 设置弹出窗体的View
		this.setContentView(contentView);
		initViews(contentView);

		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
        // Focusable and outside-touchable, together with the background set below, let a tap
        // outside the popup close it.
        this.setOutsideTouchable(true);
		
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	
	private void openIndex(){
		// A fixed in-app link, unlike the message and record links, which come from the
		// constructor.
		LinkUtils.openLinkUrl(activity, "lsapp://contents/index");
	}
	private void initViews(View contentView) {
		// Tapping the container area around the menu dismisses the popup.
		contentView.findViewById(R.id.cl_container).setOnClickListener(v -> dismiss());
		// An entry's icon and text share one listener, which opens the link first and then
		// dismisses.
		View.OnClickListener messageLsn = v-> {
				openMessage();
				dismiss();
			};
			View.OnClickListener indexLsn= v->{
				openIndex();
				dismiss();
			};
			View.OnClickListener recordLsn = v-> {
				openRecord();
				dismiss();
			};
			
	
		contentView.findViewById(R.id.iv_msg).setOnClickListener(messageLsn);
		contentView.findViewById(R.id.tv_msg).setOnClickListener(messageLsn);
		TextView commentCountTv =(TextView) contentView.findViewById(R.id.tv_comment_count);
		commentCountTv.setText(commentCount);
		// The badge hides for a null or empty count and for "0". For example, "3" is shown and "0"
		// is hidden.
		commentCountTv.setVisibility("0".equalsIgnoreCase(commentCount)||TextUtils.isEmpty(commentCount)?View.GONE:View.VISIBLE);
		contentView.findViewById(R.id.iv_index).setOnClickListener(indexLsn);
		contentView.findViewById(R.id.tv_index).setOnClickListener(indexLsn);
		contentView.findViewById(R.id.iv_record).setOnClickListener(recordLsn);
		contentView.findViewById(R.id.tv_record).setOnClickListener(recordLsn);
		// 拦截菜单区域的点击，避免关闭弹窗
		contentView.findViewById(R.id.cl_menu).setOnClickListener(v -> {
		});
	}
    private void openRecord(){
        LinkUtils.openLinkUrl(activity, recordLink);
    }
	
	private void openMessage() {
		LinkUtils.openLinkUrl(activity, messageLink);
	}


}
