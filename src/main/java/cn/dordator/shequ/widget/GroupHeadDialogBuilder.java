/*
 * A dialog that shows a group-buy leader's name, join time and avatar, all taken from the first
 * list entry. Below that it shows either the member list or, when there is only one member, a
 * single invitation or result button chosen by status. Construction inflates and fills the layout.
 * setClickListeners must be called to wire the buttons, and setInputCallback must supply a
 * callback before the invitation or result button is tapped. Every click ends by dismissing the
 * dialog.
 */
package cn.dordator.shequ.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.features.groupBuy.neq.bean.GroupBuySucessDetail;
import cn.dordator.shequ.features.groupBuy.neq.support.GroupUserDialogAdapter;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

/**
 * 显示拼团团长及成员信息的对话框
 */
public class GroupHeadDialogBuilder extends Dialog implements DialogInterface,
        View.OnClickListener {

	/**
	 * Must be set through setInputCallback before the invitation or result button is clicked,
	 * because onClick calls it directly.
	 */
	public InputContentCallback inputCallback, altInputCallback;
	public View contentView;
	public TextView invitationView;
	public TextView headNameView;
	public TextView groupTimeView;
	public RoundedImageView posterView;
	public BaseActivity activity;
	public ListView userListView;
	/**
	 * Shared bitmap loader, taken from the application context when the dialog is created.
	 */
	public KJBitmap kjBitmap = AppContext.getAppContext().getKjBitmap();
	public TextView resultView;
	public ImageView closeView;

	public GroupHeadDialogBuilder(Context context, ArrayList<GroupBuySucessDetail.GroupLeaderInfo> list, int status) {
		this(context, R.style.dialog_untran, list, status);
		initView(context,list, status);
	} 

    /**
     * Expects a non-empty list, since the first entry is read as the leader. With fewer than two
     * entries the list view is hidden: status 1 shows the invitation button and any other status
     * shows the result button. With two or more entries, every entry goes to the list adapter.
     */
    private void initView(Context context,ArrayList<GroupBuySucessDetail.GroupLeaderInfo> list, int status) {
		contentView = View.inflate(context, R.layout.group_head_dialog_layout,
				null);
		userListView = (ListView) contentView.findViewById(R.id.user_list);
		closeView = ((ImageView) contentView.findViewById(R.id.iv_close));
		this.invitationView = ((TextView) contentView.findViewById(R.id.tv_invitation));
		headNameView = ((TextView) contentView.findViewById(R.id.head_name));
		groupTimeView = ((TextView) contentView.findViewById(R.id.group_time));
		posterView = ((RoundedImageView) contentView.findViewById(R.id.item_poster));
		resultView = ((TextView) contentView.findViewById(R.id.tv_fail_success));

		headNameView.setText(list.get(0).getUserName());
        groupTimeView.setText(list.get(0).getJoinTime());

		// activity is null unless the dialog was built with a BaseActivity context.
		ImageUtils.displayImage(activity, posterView, list.get(0).getAvatar());
		setContentView(contentView);
		if(list.size() < 2){
          	if(status == 1){
                invitationView.setVisibility(View.VISIBLE);
			}else{
          		resultView.setVisibility(View.VISIBLE);
			}

			userListView.setVisibility(View.GONE);
		}else{
          	invitationView.setVisibility(View.GONE);
			GroupUserDialogAdapter dialogAdapter = new GroupUserDialogAdapter(context,list);
			userListView.setAdapter(dialogAdapter);
		}
        // More than five entries fix the list at 400 pixels tall. Shorter lists keep the height
        // given in the layout.
        if(list.size() > 5){
           userListView.getLayoutParams().height = 400;
        }

	}

	public void setInputCallback(InputContentCallback callback) {
		this.inputCallback = callback;
	}
	/**
	 * Returns the dialog so calls can be chained, e.g. builder.setClickListeners().show().
	 */
	public GroupHeadDialogBuilder setClickListeners() {

		invitationView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		resultView.setOnClickListener(this);
		return this;
	}
	@Override
	public void onClick(View v) {
		// The invitation and result cases hand off to the callback. The isShowing check below then
		// dismisses the dialog after any click, including the close button, whose dismiss has
		// already run.
		switch (v.getId()) {
            case R.id.tv_invitation:
                inputCallback.onInvitationClick();
            break;
            case R.id.tv_fail_success:
                inputCallback.onResultClick();
                break;
			case R.id.iv_close:
				dismiss();
				break;
            default:
                break;
        }
        if (isShowing()) {
            dismiss();
        }
    }

	/**
	 * Sets activity before inflating, so the avatar load in initView gets the hosting activity
	 * when there is one.
	 */
	public GroupHeadDialogBuilder(Context context,int theme, ArrayList<GroupBuySucessDetail.GroupLeaderInfo> list, int loc) {
		super(context,theme);
		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		}
		initView(context,list,loc);
	}

	public interface InputContentCallback {
		public void onInvitationClick();
        public void onResultClick();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wrap-content width and height let the window size itself to the inflated layout instead
		// of using the theme's default size.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(lp);
	}

	@Override
	public void show() {
		super.show();
	}
}
