/*
 * Lets the user choose between express delivery and one of the pickup points carried by the
 * PreviewOrder in the activity intent, then returns that choice to the calling activity. initData
 * copies the order's express fee text, pickup list and preset index into fields. initView then
 * builds a list header holding the express row and, when pickup points exist, a section label, and
 * attaches AdressAdapter. The shared state is selectedIndex: a negative value means express,
 * otherwise it indexes takeSelfList, and both the header checkbox and every row checkbox are
 * redrawn from it. The confirm button packs the choice into the result intent, and tapping a phone
 * number opens a sheet whose item callback dials it.
 */
package cn.dordator.shequ.features.fresh;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.fresh.order.PreviewOrder;
import cn.dordator.shequ.bean.fresh.order.TakeSelf;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.utils.PhoneUtils;
import cn.dordator.shequ.utils.ViewHolderUtil;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.BabushkaText;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class ProductTakeSelfFragment extends BaseFragment implements
		ActionSheetDialog.OnSheetItemClickListener {
	/**
	 * Extra keys: EXTRA_ORDER carries the serialized PreviewOrder in, and the other four carry the
	 * selection back out in the result intent.
	 */
	public static final String EXTRA_ORDER = "data";
	public static final String EXTRA_ADDRESS = "address";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_SELECT = "select";
	public static final String EXTRA_SHOP = "shop";
	/**
	 * Handed to setResult as the result code when the user confirms.
	 */
	public static final int REQUEST_CODE_CONFIRM = 1003;
	public static final int RESULT_CODE_OK = 103;
	@BindView(id = R.id.content_listview)
	public ListView mLvAddress;

	/**
	 * Starts empty so getCount and the header check in initView still work when no order or
	 * address list arrives; initData replaces it with the order's list.
	 */
	public List<TakeSelf> takeSelfList = new ArrayList<TakeSelf>();
	// 快递方式的说明文字
	public String deliveryContent;
	// 当前选择自提点的索引，小于0表示选择快递方式
	public int selectedIndex = -1;

	/**
	 * Checkbox on the express row. It is not clickable itself, so it only changes when the express
	 * row or a pickup row is tapped.
	 */
	public CheckBox noDeliveryCheckBox;
public PreviewOrder previewOrder;
	@BindView(id = R.id.btn_confirm, click = true)
	public Button mBtnConfirm;
	/**
	 * Created in initView; the header and row click listeners call notifyDataSetChanged on it so
	 * every visible row rebinds from selectedIndex.
	 */
	public AdressAdapter adressAdapter;
	

	@Override
	public void initData() {
		
		// When the extra is absent this is null, and the field defaults stay: express selected and
		// an empty pickup list.
		previewOrder = (PreviewOrder) getActivityIntent()
				.getSerializableExtra(EXTRA_ORDER);
		// All three fields are taken only when the address list is present, so an order without
		// one leaves selectedIndex at -1 and deliveryContent null, even if it has an express fee.
		if (previewOrder != null && previewOrder.getAddresses() != null) {
			this.deliveryContent = previewOrder.getExpressFee();
			this.takeSelfList = previewOrder.getAddresses();
			this.selectedIndex = previewOrder.getSelectedIndex();
		}
		super.initData();
	}

	/**
	 * Phones of the pickup point whose number was last tapped; filled when the sheet is built and
	 * read by onClick to dial the chosen entry.
	 */
	public List<String> phoneList;

	@Override
	public void onClick(int which) {
		// The sheet item index is treated as 1-based: with three phones, which values 1 to 3 dial
		// phoneList.get(0) to get(2), and any other value does nothing.
		if (which <= phoneList.size() && which >= 1) {
			PhoneUtils.dialPhone(phoneList.get(which - 1), parentActivity);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView(View root) {
		// The header is built in code as a vertical container: the express row first, then the
		// pickup section label when there are pickup points.
		LinearLayout contentView = new LinearLayout(parentActivity);
		contentView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout shunfeng = new LinearLayout(parentActivity);
		shunfeng.setBackgroundColor(AppContext.getAppContext().getResources()
				.getColor(R.color.white));
		shunfeng.setPadding(0, DensityUtils.dip2px(parentActivity, 10),
				0, DensityUtils.dip2px(parentActivity, 10));
		shunfeng.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout leftContainer = new RelativeLayout(parentActivity);
		noDeliveryCheckBox = new CheckBox(parentActivity);
		noDeliveryCheckBox.setButtonDrawable(R.drawable.checkbox_selector);
		// The initial check state mirrors selectedIndex, so an order preset to -1 starts with
		// express checked.
		if (selectedIndex < 0) {
			noDeliveryCheckBox.setChecked(true);
		} else {
			noDeliveryCheckBox.setChecked(false);
		}
		noDeliveryCheckBox.setClickable(false);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(parentActivity, 25), DensityUtils.dip2px(
						parentActivity, 25));
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		leftContainer.addView(noDeliveryCheckBox, rlp);
		leftContainer.setPadding(DensityUtils.dip2px(parentActivity, 10), 0,
				DensityUtils.dip2px(parentActivity, 10), 0);
		shunfeng.addView(leftContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView textView0 = new TextView(parentActivity);
		// The span builder joins the express label with deliveryContent, drawing the fee text at
		// size 12 in the gray text color so it reads as a note after the label.
		SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(
				parentActivity, noDeliveryCheckBox);
		simplifySpanBuild.appendNormalText("快递方式  ").appendSpecialUnit(
				new SpecialTextUnit(deliveryContent).setTextSize(12).setTextColor(
						getResources().getColor(R.color.gray_text)));
		textView0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView0.setTextColor(AppContext.getAppContext().getResources()
				.getColor(R.color.main_black));
		textView0.setText(simplifySpanBuild.build());
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		shunfeng.addView(textView0, linearParams);
		// Tapping anywhere on the express row selects express. -1 matches no row position, so the
		// refresh unchecks every pickup row.
		shunfeng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = -1;
				noDeliveryCheckBox.setChecked(true);
				adressAdapter.notifyDataSetChanged();
			}
		});
		contentView
				.addView(shunfeng, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		// The pickup label is added only when there is at least one pickup point; with an empty
		// list the header holds just the express row.
		if (takeSelfList.size() > 0) {
			TextView textView = new TextView(parentActivity);
			SimplifySpanBuild simplifySpanBuild0 = new SimplifySpanBuild(
					parentActivity, textView);
			simplifySpanBuild0.appendNormalText("自提点选择  ").appendSpecialUnit(
					new SpecialTextUnit("无需付配送费，到指定地点提货。").setTextSize(12).setTextColor(
							getResources().getColor(R.color.gray_text)));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setTextColor(AppContext.getAppContext().getResources()
					.getColor(R.color.main_black));
			textView.setText(simplifySpanBuild0.build());
			textView.setPadding(DensityUtils.dip2px(parentActivity, 10),
					DensityUtils.dip2px(parentActivity, 10), DensityUtils
							.dip2px(parentActivity, 10), 0);
			contentView.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// The header takes ListView position 0, but the positions passed to getView and stored in
		// selectedIndex count pickup points only, starting at 0.
		mLvAddress.addHeaderView(contentView);
		adressAdapter = new AdressAdapter();
		mLvAddress.setAdapter(adressAdapter);
		mLvAddress.setDivider(null);

		super.initView(root);
	}

	/**
	 * Adapter over takeSelfList. Each row shows a pickup point's name, address, times, days and
	 * phones, and is checked when its position equals selectedIndex.
	 */
	public class AdressAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return takeSelfList.size();
		}

		@Override
		public TakeSelf getItem(int position) {
			return takeSelfList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, and a reused view still carries its previous text, check state
			// and listeners, so each of these is set again on every bind below.
			if (convertView == null) {
				convertView = View.inflate(parentActivity,
						R.layout.v_take_self, null);
			}
			CheckBox chkTake = (CheckBox) ViewHolderUtil.get(convertView,
					R.id.cb_take);

			// When selectedIndex is in range exactly one row matches; with -1 all rows are
			// unchecked.
			if (position == selectedIndex) {
				chkTake.setChecked(true);
			} else {
				chkTake.setChecked(false);
			}
			final TakeSelf takeSelf = getItem(position);
			((TextView) ViewHolderUtil.get(convertView, R.id.tv_take_name)).setText(takeSelf.getName());
			if (StringUtils.isEmpty("")) {
				ViewHolderUtil.get(convertView,
						R.id.tv_take_distance).setVisibility(View.GONE);
				((TextView) ViewHolderUtil.get(convertView, R.id.tv_take_distance)).setText("");
			} else {
				ViewHolderUtil.get(convertView,
						R.id.tv_take_distance).setVisibility(View.VISIBLE);
				((TextView) ViewHolderUtil.get(convertView, R.id.tv_take_distance)).setText("");
			}
			((TextView) ViewHolderUtil.get(convertView, R.id.tv_take_distance)).setText("");
			((TextView) ViewHolderUtil.get(convertView, R.id.tv_take_address)).setText(takeSelf.getAddress());
			BabushkaText babushkaText = (BabushkaText) ViewHolderUtil.get(
					convertView, R.id.tv_take_time);
			// reset clears pieces left over from a recycled row before new ones are added; display
			// then renders the new pieces.
			babushkaText.reset();
			// Times are joined with hyphens in main black: the entries 08:00 and 20:00 become
			// 08:00-20:00, and a single entry gets no hyphen.
			for (int i = 0; i < takeSelf.getTimes().size(); i++) {
				babushkaText.addPiece(new BabushkaText.Piece.Builder(takeSelf.getTimes().get(i)).textColor(
						AppContext.getAppContext().getResources()
								.getColor(R.color.main_black)).build());
				if (i < takeSelf.getTimes().size() - 1) {
					babushkaText.addPiece(new BabushkaText.Piece.Builder("-").textColor(
							AppContext.getAppContext().getResources()
									.getColor(R.color.main_black)).build());
				}
			}
			// Days follow in gray inside parentheses, separated by 、. For days A and B the pieces
			// are four spaces and (, A, 、, B, ). An empty day list adds nothing, not even the
			// parentheses.
			for (int i = 0; i < takeSelf.getDays().size(); i++) {
				if (i == 0) {
					babushkaText.addPiece(new BabushkaText.Piece.Builder("    (").textColor(
							AppContext.getAppContext().getResources()
									.getColor(R.color.gray_text)).build());
				}
				babushkaText.addPiece(new BabushkaText.Piece.Builder(takeSelf.getDays().get(i)).textColor(
						AppContext.getAppContext().getResources()
								.getColor(R.color.gray_text)).build());
				if (i == takeSelf.getDays().size() - 1) {
					babushkaText.addPiece(new BabushkaText.Piece.Builder(")").textColor(
							AppContext.getAppContext().getResources()
									.getColor(R.color.gray_text)).build());
				} else {
					babushkaText.addPiece(new BabushkaText.Piece.Builder("、").textColor(
							AppContext.getAppContext().getResources()
									.getColor(R.color.gray_text)).build());
				}
			}
			babushkaText.display();
			// Phones are joined with a spaced slash only for display; the click handler below
			// works on the list itself, not on this string.
			String phones = "";
			for (int i = 0; i < takeSelf.getPhones().size(); i++) {
				phones += takeSelf.getPhones().get(i);
				if (i < takeSelf.getPhones().size() - 1) {
					phones += "  /  ";
				}
			}
			((TextView) ViewHolderUtil.get(convertView,
					R.id.tv_take_phone)).setText(phones);
			ViewHolderUtil.get(convertView,
					R.id.tv_take_phone).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is shown only when this pickup point has at least one phone;
					// otherwise the tap does nothing.
					if (takeSelf.getPhones() != null
							&& takeSelf.getPhones().size() > 0) {
						ActionSheetDialog sheetBuilder = new ActionSheetDialog(
								parentActivity).builder();
						sheetBuilder.setCancelable(true).setCanceledOnTouchOutside(true);
						// phoneList is set before the sheet shows, so onClick dials from this
						// pickup point's numbers. Each number is added with this fragment as the
						// item listener.
						phoneList = takeSelf.getPhones();
						for (int i = 0; i < phoneList.size(); i++) {
							sheetBuilder
									.addSheetItem(phoneList.get(i),
											ActionSheetDialog.SheetItemColor.Blue,
											ProductTakeSelfFragment.this);
						}
						sheetBuilder.show();
					}
				}
			});
			// Tapping a row selects that pickup point: the refresh rechecks rows from the new
			// selectedIndex, and the express checkbox is unchecked.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedIndex = position;
					adressAdapter.notifyDataSetChanged();
					noDeliveryCheckBox.setChecked(false);
					
				}
			});
			return convertView;
		}
	}

	@Override
	public void onViewClick(View v) {
		// Only the confirm button builds a result; every click still reaches the base class
		// afterwards.
		if (v.getId() == mBtnConfirm.getId()) {
			Intent intent = new Intent();
			// EXTRA_SELECT always carries the raw index, and EXTRA_SHOP carries the order's shop
			// id as a string.
			intent.putExtra(EXTRA_SELECT, selectedIndex);
			intent.putExtra(EXTRA_SHOP, "" + previewOrder.getShopId());
			// For express, the address is -1 and the content is the fee text. For a pickup point,
			// they are its id and name.
			if (selectedIndex < 0) {
				intent.putExtra(EXTRA_ADDRESS, -1);
				intent.putExtra(EXTRA_CONTENT, deliveryContent);
			} else {
				TakeSelf takeSelf = takeSelfList.get(selectedIndex);
				intent.putExtra(EXTRA_ADDRESS, takeSelf.getId());
				intent.putExtra(EXTRA_CONTENT, takeSelf.getName());
			}
			// The result is set before goBack runs, so it is already in place when this screen is
			// left.
			parentActivity.setResult(REQUEST_CODE_CONFIRM, intent);
			goBack();
		}
		super.onViewClick(v);
	}

	@Override
	public int getLayoutId() {

		return R.layout.fragment_take_self;
	}
}
