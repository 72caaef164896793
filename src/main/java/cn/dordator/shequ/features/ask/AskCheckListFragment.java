/*
 * Shows a paged list of content awaiting audit, for one of four content kinds picked with selector
 * buttons, and lets the user tick entries and accept or reject them in a batch. loadPage sends the
 * current type and page number to the audit list endpoint, fetchListData parses the reply, and
 * onRefreshFinished syncs the select-all label. Accepting goes confirm dialog, then submitAudit.
 * Rejecting goes confirm dialog, then reason dialog, then submitAudit. The shared type field
 * drives list requests, the adapter's display mode, audit submissions and detail clicks. Page 1 is
 * reloaded after a successful audit or an event on the update tag.
 */
package cn.dordator.shequ.features.ask;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.ask.AskCheckList;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.ask.support.AskCheckListAdapter;
import cn.dordator.shequ.features.ask.support.AskHelpPresenter;
import cn.dordator.shequ.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.ui.fragmentdialog.AskCheckFragmentDialog;
import cn.dordator.shequ.ui.fragmentdialog.BaseDialogFragment;
import cn.dordator.shequ.ui.fragmentdialog.CommonDialogFragment;
import cn.dordator.shequ.ui.fragmentdialog.CommonTip2Fragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.widget.CustomSelectedTextView;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 问答内容审核列表
 */
public class AskCheckListFragment extends LsBaseListRecyclerViewFragment<AskCheckList.AskCheck> implements AskCheckListAdapter.OnAskCheckedListener {

	@BindView(id = R.id.tv_check_num)
	public TextView mTvCheckNum;
	@BindView(id = R.id.btn_data_ask, click = true)
	public CustomSelectedTextView mCstvAsk;
	@BindView(id = R.id.btn_data_comment, click = true)
	public CustomSelectedTextView mCstvComment;
	@BindView(id = R.id.btn_data_reply, click = true)
	public CustomSelectedTextView mCstvReply;
	@BindView(id = R.id.btn_data_reply_to_reply, click = true)
	public CustomSelectedTextView mCstvReplyToReply;
	@BindView(id = R.id.cb_select, click = true)
	public ImageView mIvSelectAll;
	@BindView(id = R.id.btn_op_refuse, click = true)
	public Button mBtnOpRefuse;
	@BindView(id = R.id.btn_op_accept, click = true)
	public Button mBtnOpAccept;

	/**
	 * Content kinds, sent as the "type" request parameter and passed to the adapter as its mode.
	 */
	public static final int TYPE_ASK = 1;//提问
	public static final int TYPE_COMMENT = 2;//解答
	public static final int TYPE_REPLY = 3;//追问
	public static final int TYPE_REPLY_TO_REPLY = 4;//追问回复

	/**
	 * Currently shown content kind; starts as TYPE_ASK and is changed only through selectType.
	 */
	public int type = TYPE_ASK;
	public AskHelpPresenter presenter;
	/**
	 * The adapter this fragment builds in createAdapter, kept so its mode can be switched and its
	 * check callback is wired to this fragment.
	 */
	public AskCheckListAdapter adapter2;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_ask_check;
	}


	@Override
	public void initData() {
		super.initData();
		presenter = new AskHelpPresenter(parentActivity);
	}

	@Override
	public void initWidget(View view) {
		super.initWidget(view);
		// The select-all image starts selected here, although no entries have loaded yet;
		// onRefreshFinished corrects it after a successful load.
		mIvSelectAll.setSelected(true);
	}

	@Override
	public void widgetClick(View view) {
		super.widgetClick(view);
		if (view == mCstvAsk) {
			selectType(TYPE_ASK);
		} else if (view == mCstvComment) {
			selectType(TYPE_COMMENT);
		} else if (view == mCstvReply) {
			selectType(TYPE_REPLY);
		} else if (view == mCstvReplyToReply) {
			selectType(TYPE_REPLY_TO_REPLY);
		} else if (view == mIvSelectAll) {
			// Toggles from the icon's own selected flag, so a second tap undoes the first.
			selectAll(!mIvSelectAll.isSelected());
		} else if (view == mBtnOpAccept) {
			confirmBatchAudit("accept");
		} else if (view == mBtnOpRefuse) {
			confirmBatchAudit("reject");
		}
	}

	private void selectType(int selectType) {
		// Tapping the already active kind does nothing, so no reload is triggered.
		if (selectType == type) {
			return;
		}
		type = selectType;
		mCstvAsk.setIsSelected(selectType == TYPE_ASK);
		mCstvComment.setIsSelected(selectType == TYPE_COMMENT);
		mCstvReply.setIsSelected(selectType == TYPE_REPLY);
		mCstvReplyToReply.setIsSelected(selectType == TYPE_REPLY_TO_REPLY);
		// The old kind's rows are cleared before requesting page 1, so entries of the previous
		// kind are not shown under the new selector.
		emptyLayout.setErrorType(2);
		if (adapter != null) {
			adapter.clear();
		}
		adapter2.setMode(type);
		loadPage(1);
		// Selection is reset because ticks belonged to rows of the previous kind.
		mIvSelectAll.setSelected(false);
		mTvCheckNum.setText("全选");
	}

	private void confirmBatchAudit(String actionType) {
		// With no loaded rows the tap is silently ignored, with no toast or dialog.
		if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
			StringBuilder ids = new StringBuilder();
			int auditCount = 0;
			for (AskCheckList.AskCheck askCheck : adapter.getData()) {
				if (askCheck.isChecked()) {
					// Builds a comma-joined id list with a trailing comma: checked ids 12 and 15
					// give "12,15," with auditCount 2.
					ids.append(askCheck.getId());
					ids.append(",");
					auditCount++;
				}
			}
			// An empty builder means nothing was ticked, so the user is prompted and no dialog
			// opens.
			if (TextUtils.isEmpty(ids)) {
				showToast2("请选择要审核的内容");
				return;
			}
			// Copied into an effectively final local so it can be used when building the dialog
			// message.
			int finalAuditCount = auditCount;
			CommonDialogFragment commonTip2Fragment = CommonDialogFragment.newInstance("温馨提示",
					"accept".equalsIgnoreCase(actionType) ? ("是否通过这些内容（" + finalAuditCount + "条）的审核") : ("是否驳回这些内容（" + finalAuditCount + "条）的审核"), "取消", "确定");
			commonTip2Fragment.setOnConfirmListener((dialog, isConfirm) -> {
				if (isConfirm) {
					if ("accept".equalsIgnoreCase(actionType)) {
						// Accept goes straight to the server with an empty reason; reject first
						// collects a reason in showRefuseDialog.
						submitAudit(ids.toString(), type, actionType, "");
					} else {
						// 拒绝
						showRefuseDialog(ids.toString(), type, actionType);
					}
				}
			});
			commonTip2Fragment.show(parentActivity.getSupportFragmentManager(), "ask tip dialog");
		}
	}

	private boolean isAllChecked() {
		boolean isAllChecked = true;
		// An empty or missing list counts as not all checked, so the label never shows a count of
		// zero rows.
		if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
			for (AskCheckList.AskCheck askCheck : adapter.getData()) {
				if (!askCheck.isChecked()) {
					isAllChecked = false;
					break;
				}
			}
		} else {
			isAllChecked = false;
		}
		return isAllChecked;
	}

	private void setAllChecked(boolean isChecked) {
		if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
			for (AskCheckList.AskCheck askCheck : adapter.getData()) {
				askCheck.setChecked(isChecked);
			}
			// Full refresh so every row redraws its checkbox after the bulk change.
			adapter.notifyDataSetChanged();
		}
	}

	private void showRefuseDialog(String ids, int mode, String actionType) {
		AskCheckFragmentDialog askCheckFragmentDialog = AskCheckFragmentDialog.newInstance();
		// The submission waits for the reason entered in the dialog; mode and ids are captured at
		// confirm time, not reread from the fields.
		askCheckFragmentDialog.setCheckListener(reason -> submitAudit(ids, mode, actionType, reason));
		askCheckFragmentDialog.show(parentActivity.getSupportFragmentManager(), "ask refuse dialog");
	}

	private void submitAudit(String ids, int mode, String actionType, String reason) {
		presenter.auditContent(ids, mode, actionType, reason, (isSuc, msg) -> {
			if (isSuc) {
				// On success the list is reloaded from page 1, so audited entries drop out; the
				// result dialog appears whether or not the call succeeded.
				loadPage(1);
			}
			// When the server returns this specific message, it is replaced with a text naming the
			// action and a count of zero.
			if ("该内容已完成审核".equalsIgnoreCase(msg)) {
				msg = "accept".equalsIgnoreCase(actionType) ? "已通过该内容的审核，条数为：0" : "已驳回该内容的审核，条数为：0";
			}
			BaseDialogFragment baseDialogFragment = CommonTip2Fragment.newInstance("温馨提示", msg, "我知道了");
			baseDialogFragment.setCancelOutside(false);
			baseDialogFragment.show(parentActivity.getSupportFragmentManager(), "ask dialog");
		});
	}

	// 全选
	private void selectAll(boolean select) {
		setAllChecked(select);
		updateSelectAllState(select);
	}

	/**
	 * Passing true still shows the row count only if every row is actually ticked: five rows all
	 * ticked give the label with 5, otherwise the plain label.
	 */
	private void updateSelectAllState(boolean select) {
		mIvSelectAll.setSelected(select);
		String str = "全选";
		if (!select) {
			mTvCheckNum.setText(str);
		} else {
			boolean isAllChecked = isAllChecked();
			str = isAllChecked ? "全选（" + adapter.getData().size() + "条）" : "全选";
			mTvCheckNum.setText(str);
		}
	}

	@Override
	public void loadPage(final int p) {
		Map<String, Object> params = new HashMap<>();
		params.put("type", type);
		params.put("page", p);
		// Success hands the raw response to loadCachedData; failure calls onLoadError.
		requestSimple("/ask/audit/list", params, true, new CommonHttpCallback() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				onLoadError();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				loadCachedData(t);
			}
		});
	}

	/**
	 * Event-bus hook; any post on this tag reloads page 1 of the current kind on the main thread.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "update_ask_check_lis")
	private void listUpdate(EventBusCommonBean bean) {
		loadPage(1);
	}

	@Override
	public void onRefreshFinished(boolean isSuccess) {
		super.onRefreshFinished(isSuccess);
		if (isSuccess) {
			// After each successful load, the select-all icon and label are recomputed from the
			// new rows' check flags.
			updateSelectAllState(isAllChecked());
		}
	}

	@Override
	public ListEntityImpl<AskCheckList.AskCheck> fetchListData(String response) throws HttpResponseResultException {
		return Parser.parseEntity(new AskCheckList(), response);
	}

	@Override
	public void onEntityClick(View itemView, AskCheckList.AskCheck entity, int postion) {
		if (presenter != null) {
			// Only asks and comments open a detail screen; taps on the two reply kinds do nothing.
			if (type == TYPE_ASK) {
				presenter.showCheckDetail(entity.getId());
			} else if (type == TYPE_COMMENT) {
				presenter.showCommentDetail(entity.getId());
			}
		}
	}

	@Override
	public void onChecked(boolean allSelected) {
		// A single untick clears select-all; a tick selects it only once every row is ticked.
		if (!allSelected) {
			updateSelectAllState(false);
		} else {
			updateSelectAllState(isAllChecked());
		}
	}

	@Override
	public LsBaseRecyclerViewAdapter<AskCheckList.AskCheck> createAdapter() {
		// Built with an empty list and the current type; loaded rows are supplied later.
		adapter2 = new AskCheckListAdapter(recyclerView.getRecyclerView(), new ArrayList<>(), type);
		adapter2.setOnAskCheckedListener(this);
		return adapter2;
	}

	//注册相应的广播
	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		// Registration lets listUpdate receive events, and it must be paired with the unregister
		// below.
		EventBus.getDefault().register(this);
	}

	//反注册相应的广播
	@Override
	public void unRegisterBroadcast() {
		super.unRegisterBroadcast();
		EventBus.getDefault().unregister(this);
	}


}
