/*
 * Shows and submits the sign-up form for a neighbourhood event whose EventDetail arrives as the
 * "DATA" extra of the hosting activity's intent. initData reads that detail. initWidget then uses
 * the event's field string to decide which input boxes are shown and which are required, adds one
 * input row per custom field, and sets up the price area for the event's pay mode. The
 * required/visible flags and customEditTexts filled in initWidget are read again by submitJoin, so
 * initWidget must have run before submit is tapped. submitJoin validates the form, builds the
 * request map and sends it; a pay-mode-2 reply opens the payment page, while any other success
 * posts bus events and opens the success page.
 */
package cn.dordator.shequ.features.xiaoqu.events;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.SuccessBean;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.xiaoquEvents.EventsMember;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.datamanage.XiaoQumanage;
import cn.dordator.shequ.features.Event.bean.detail.EventDetail;
import cn.dordator.shequ.features.Event.bean.detail.EventDetail.EventDetailInner.ExtraName;
import cn.dordator.shequ.features.Event.bean.detail.EventHongBao;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.SimpleBaseFragment;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.ChooseHongbaoDialog;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 加入一呼百应Fragment
 */
public class XiaoQuEventsJoinFragment extends SimpleBaseFragment {

	@BindView(id = R.id.join_box_name)
	public LinearLayout nameBox;
	@BindView(id = R.id.join_box_price)
	public LinearLayout mPriceBox;
	@BindView(id = R.id.join_box_endprice)
	public LinearLayout joinBoxEndprice;
	@BindView(id = R.id.join_box_hongbaoselect, click = true)
	public LinearLayout joinBoxHongbaoselect;
	@BindView(id = R.id.join_box_phone)
	public LinearLayout phoneBox;
	@BindView(id = R.id.join_box_qq)
	public LinearLayout qqBox;
	@BindView(id = R.id.join_box_email)
	public LinearLayout emailBox;
	@BindView(id = R.id.join_box_xiaoqu)
	public LinearLayout xiaoquBox;
	@BindView(id = R.id.join_box_gender)
	public LinearLayout genderBox;
	@BindView(id = R.id.join_box_remark)
	public LinearLayout remarkBox;
    @BindView(id=R.id.join_box_selfdefined)
	public LinearLayout joinBoxSelfdefined;
	@BindView(id = R.id.join_et_name)
	public EditText name;
    @BindView(id = R.id.join_et_price)
    public EditText joinEtPrice;
    @BindView(id = R.id.join_et_endprice)
    public EditText joinEtEndprice;
    @BindView(id = R.id.et_box_hongbaoselect)
    public TextView etBoxHongbaoselect;
    @BindView(id = R.id.tv_box_hongbaoselect)
    public TextView tvBoxHongbaoselect;
	@BindView(id = R.id.join_et_phone)
	public EditText phone;
	@BindView(id = R.id.join_et_qq)
	public EditText qq;
	@BindView(id = R.id.join_et_email)
	public EditText email;
	@BindView(id = R.id.join_et_xiaoqu)
	public EditText xiaoqu;
	@BindView(id = R.id.join_remark)
	public EditText remark;
	@BindView(id = R.id.from_radio_gender)
	public RadioGroup genderRadioGroup;
	@BindView(id = R.id.join_box_marriage, click = true)
	public RelativeLayout marriageBox;
	@BindView(id = R.id.join_rg_unmarriage)
	public RadioGroup jmarriage;
	@BindView(id = R.id.join_submit, click = true)
	public TextView submit;

	/**
	 * Set once in initWidget from matchFieldAndShow; each flag decides both validation and whether
	 * the matching parameter is sent by submitJoin.
	 */
	public boolean nameRequired;
	public boolean phoneRequired;
	public boolean qqRequired;
	public boolean emailRequired;
	public boolean genderVisible;
	public boolean marriageVisible;
	public boolean xiaoquRequired;
	public boolean remarkRequired;
	public EventDetail eventDetail;
	public static final String joinTag="JOIN";
	/**
	 * Coupons from eventDetail, narrowed in setupHongbaoSelector to those usable at the event
	 * price; only filled in pay mode 2.
	 */
	public List<EventHongBao> hongbaoList;
	public ChooseHongbaoDialog hongbaoDialog;//选择红包dialog
	public ArrayList<String> marriageOptions = new ArrayList<String>();
	/**
	 * One EditText per custom field, tagged with its parameter key and display label so submitJoin
	 * can validate and name it.
	 */
	public ArrayList<EditText> customEditTexts = new ArrayList<EditText>();
	public EventHongBao selectedHongbao;
	/**
	 * Position returned by the coupon dialog, or -1 when nothing is chosen; submitJoin sends it
	 * only when it is above zero.
	 */
	public int selectedHongbaoIndex=-1;//选中的红包的id
	/**
	 * 广播接收器，收到结束通知时关闭页面
	 */
	@Subscriber(tag = joinTag)
	private void acceptEventBus(AndroidBUSBean androidBUS) {
		// Only type 3 closes the page; any other type on this tag is ignored.
		if (androidBUS.getType() == 3) {
			finishParentActivity();
		} 
	}
	/**
	 * Same type-3 close rule, for the tag that submitJoin and onActivityResult post to after a
	 * join.
	 */
	@Subscriber(tag = "XIAOQUEVENTALL")
	private void acceptEventBusfinsh(AndroidBUSBean androidBUS) {
		if (androidBUS.getType() == 3) {
			finishParentActivity();
		} 
	}
	/**
	 * Same type-3 close rule for the single-event tag.
	 */
	@Subscriber(tag = "XIAOQUEVENT")
	private void acceptEventBusSinglefinsh(AndroidBUSBean androidBUS) {
		if (androidBUS.getType() == 3) {
			finishParentActivity();
		} 
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_xiaoqu_events_join;
	}

	@Override
	public void initData() {
		super.initData();
		eventDetail = (EventDetail) parentActivity.getIntent()
				.getSerializableExtra("DATA");
	}

	/**
	 * Reports whether key occurs in fields and, if it does, whether it is mandatory; when v is
	 * given it is shown on a match and hidden otherwise. The character two places before the match
	 * start is a flag: "2" means optional (shown but false returned), anything else means
	 * required. Example: a match starting at index 6 reads the flag at index 4. key is compiled as
	 * a regex, and a match must start at index 2 or later for the substring to be valid.
	 */
	public boolean matchFieldAndShow(String key, String fields, View v) {
		Pattern pattern = Pattern.compile(key);
		Matcher matcher = pattern.matcher(fields);
		boolean found = matcher.find();
		
		if (v != null) {
			v.setVisibility(found ? View.VISIBLE : View.GONE);
		}
		
		if (found) {
		    String typeFlag = fields.substring(matcher.start() - 2, matcher.start() - 1);
		    if ("2".equals(typeFlag)) {
		        return false;
		    } else {
		       return true;
		    }
            
		}
		
		return false;
	}

	@Override
	public void initWidget(View view) {
		super.initWidget(view);

		String fields = eventDetail.getActivity().getFieldsCombine();

		// Prefill the name from the per-user preference that submitJoin writes, falling back to
		// the account's real name when nothing was saved.
		nameRequired = matchFieldAndShow("name", fields, nameBox);
	    if(nameRequired){
	    	String nameSave=PreferenceHelper.readString(parentActivity, "userlastverifydate"+UserManager.getUserId(), "joinname");
	        if(StringUtils.isEmpty(nameSave)){
	        	name.setText(UserManager.getRealNameOrDefault());
	        }else {
	        	name.setText(nameSave);
			}
	   }
		phoneRequired = matchFieldAndShow("mobile", fields, phoneBox);
		if(phoneRequired){
		    // Phone is prefilled the same way: the saved value wins, otherwise the account mobile.
		    String phoneSave=	PreferenceHelper.readString(parentActivity, "userlastverifydate"+UserManager.getUserId(),"joinphone");
		    phone.setText(UserManager.getMobile());
			if(StringUtils.isEmpty(phoneSave)){
				phone.setText(UserManager.getMobile());
			}else {
				phone.setText(phoneSave);
			}
         }
		qqRequired = matchFieldAndShow("qq", fields, qqBox);
		emailRequired = matchFieldAndShow("email", fields, emailBox);
		// The second term keeps an optional box counted: with flag "2" matchFieldAndShow returns
		// false but has already made the box VISIBLE, so the gender choice is still sent.
		genderVisible = matchFieldAndShow("gender", fields, genderBox) || genderBox.getVisibility() == View.VISIBLE;
		xiaoquRequired = matchFieldAndShow("xiaoqu", fields, xiaoquBox);
		// Same reasoning as gender: an optional marriage box still counts as visible and its
		// choice is sent.
		marriageVisible = matchFieldAndShow("marry", fields, marriageBox) || marriageBox.getVisibility() == View.VISIBLE;
		remarkRequired = matchFieldAndShow("note", fields, remarkBox);
		marriageOptions.add("未婚");
		marriageOptions.add("已婚未育");
		marriageOptions.add("已婚已育");
		if (xiaoquRequired) {
			xiaoqu.setText(UserManager.getCachedDefaultXiaoQu().getName());
		}
        ArrayList<ExtraName> extraNames= (ArrayList<ExtraName>) eventDetail.getActivity().getExtraNames();
		// Custom fields are added after the standard ones and appear in joinBoxSelfdefined.
		addExtraNameFields(extraNames);
		// Pay mode 1 charges points and mode 2 charges money with an optional coupon; zero or
		// below hides the price box entirely.
		if(eventDetail.getActivity().getPayMode()>0) {
			if (eventDetail.getActivity().getPayMode() == 1) {
				mPriceBox.setVisibility(View.VISIBLE);
				joinBoxHongbaoselect.setVisibility(View.GONE);
				joinBoxEndprice.setVisibility(View.GONE);
				// The price is cut to whole points and the balance is shown in grey; e.g. price
				// 50.0 with 30 points available renders "50积分 (可用积分30)".
				Spanned priceHtml = Html.fromHtml("<font>" + (int) eventDetail.getActivity().getPrice() + "积分 </font>" +
						"<font color='#BBBBBB'>(可用积分" + eventDetail.getMyJifen() + ")</font>");
				joinEtPrice.setText(priceHtml);
				// With too few points the submit button is disabled, its listener removed and its
				// background greyed, so taps do nothing.
				if (eventDetail.getMyJifen() < eventDetail.getActivity().getPrice()) {
					submit.setEnabled(false);
					submit.setOnClickListener(null);
					submit.setBackgroundResource(R.drawable.btn_unpress);
				}
			} else if (eventDetail.getActivity().getPayMode() == 2) {
				// The coupon list and dialog are built first; both price fields start at the full
				// price until a coupon is picked.
				setupHongbaoSelector();
				mPriceBox.setVisibility(View.VISIBLE);
				joinBoxHongbaoselect.setVisibility(View.VISIBLE);
				joinBoxEndprice.setVisibility(View.VISIBLE);
				joinEtPrice.setText(StringUtils.formatPrice(eventDetail.getActivity().getPrice()));
				joinEtEndprice.setText(StringUtils.formatPrice(eventDetail.getActivity().getPrice()));
			}
		}else{
			mPriceBox.setVisibility(View.GONE);
		}
		// The title bar's right button acts as cancel and closes the hosting activity.
		getTitleBuilder().getRightText().setVisibility(View.VISIBLE);
		getTitleBuilder().setRightText("取消");
		getTitleBuilder().setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshEvent(XiaoQuEventsJoinFragment.this);
			}
		});
	}

	/**
	 * Removes every coupon whose limit amount exceeds the event price and marks the rest usable;
	 * e.g. at price 20 a coupon with limit 30 is dropped and one with limit 10 is kept.
	 */
	private void setupHongbaoSelector() {
		hongbaoList=eventDetail.getHongbaos();
		List<EventHongBao>nouseList=new ArrayList<>();
			for(EventHongBao Hongbao:hongbaoList){
				if(Hongbao.getLimitAmount()>eventDetail.getActivity().getPrice()){
                   nouseList.add(Hongbao);
				}else{
					Hongbao.setUsable(true);
				}
			}
		hongbaoList.removeAll(nouseList);
		tvBoxHongbaoselect.setText("选择红包  "+((hongbaoList.size()>0)?"":("("+hongbaoList.size()+"张可用)")));
		SimplifySpanBuild simplifySpanbuild= new SimplifySpanBuild();
		SpecialTextUnit hyh2 = new SpecialTextUnit("暂无可用红包")
				.setTextColor(Color.parseColor("#333333"));
		SpecialTextUnit hyh3 = new SpecialTextUnit("\n邀请好友成功注册即可获得5元红包哟")
				.setTextColor(Color.parseColor("#FF5C02"))
				.setTextSize(10);
		hyh3.setClickableUnit(new SpecialClickableUnit(etBoxHongbaoselect, new OnClickableSpanListener() {
			@Override
			public void onClick(TextView tv, String clickText) {
				String url = URLs.getSqv2FormatUrl("app/contents/zt/share/new/index");
			   openWebBrowserWithClose(url,"返回");
			}
		}));
		simplifySpanbuild.append(hyh2).append(hyh3);
		// With at least one coupon the box reads "不使用红包"; with none it shows a two-line hint whose
		// second line is clickable and opens the invite page in a web view.
		etBoxHongbaoselect.setText((hongbaoList.size()>0)?"不使用红包":simplifySpanbuild.build());
		hongbaoDialog = new ChooseHongbaoDialog(parentActivity).build()
				.setCancelable(true).setCanceledOnTouchOutside(true).setProName("选择红包")
				.setEventHongBaoList(hongbaoList)
				.setEventResultListener(new ChooseHongbaoDialog.OnEventChooseHongbaoDialogResultClickListener() {
					@Override
					public void onResult(int position,String result,EventHongBao eventHongBao) {
                          selectedHongbao=eventHongBao;
						etBoxHongbaoselect.setText(result);
						if(position<0){
							 selectedHongbaoIndex=-1;
						}else{
							selectedHongbaoIndex=position;
							// getSelectedHongbao returns the coupon stored at the top of this
							// callback, so it is never stale here.
							double price= eventDetail.getActivity().getPrice() - getSelectedHongbao(XiaoQuEventsJoinFragment.this).getValue();//实付
							joinEtEndprice.setText(StringUtils.formatPrice(price<=0?0.01:price));
							if(position==0){
								etBoxHongbaoselect.setText("请选择");
							}
						}
					}
				});
	}

	/**
	 * For each custom field whose name, used as a regex, appears in getFields(), inflates a row
	 * and tags its EditText. Whether the row is required is decided later against
	 * getFieldsCombine, not here.
	 */
	private void addExtraNameFields(ArrayList<ExtraName> extraNames) {
		for (ExtraName name : extraNames) {
			Pattern pattern = Pattern.compile(name.getName());
			Matcher matcher = pattern.matcher(eventDetail.getActivity()
					.getFields());
			if (matcher.find()) {
				View view = LayoutInflater.from(parentActivity).inflate(
						R.layout.item_event_join, null, false);
				TextView tv = (TextView) view.findViewById(R.id.join_box_name);
				EditText et = (EditText) view.findViewById(R.id.join_et);
				tv.setText(name.getDesc());
				et.setHint("请输入您的" + name.getDesc());
				et.setTag(R.string.param, name.getName());
				et.setTag(R.string.name, name.getDesc());
				customEditTexts.add(et);
             joinBoxSelfdefined.addView(view);
			}
		}
	}

	/**
	 * Checks run in a fixed order and the first failure shows a toast and returns without sending.
	 * Phone and email must pass format checks; the other fields only need to be non-empty.
	 */
	private void submitJoin() {
		String nameStr = name.getText().toString();
		String phoneStr = phone.getText().toString();
		String qqStr = qq.getText().toString();
		String emailStr = email.getText().toString();
		String xiaoquStr = xiaoqu.getText().toString();
		String remarkStr = remark.getText().toString();
		
		if (nameRequired && StringUtils.isEmpty(nameStr)) {
			ToastUtils
					.showThrottledToast(parentActivity, "请输入您的姓名");
			return;
		}
		if (phoneRequired && !StringUtils.isPhone(phoneStr)) {
			ToastUtils.showThrottledToast(parentActivity,
					"请输入格式正确的手机号码");
			return;
		}
		if (qqRequired && StringUtils.isEmpty(qqStr)) {
			ToastUtils
					.showThrottledToast(parentActivity, "请输入您的QQ");
			return;
		}
		if (emailRequired && !StringUtils.isEmail(emailStr)) {
			ToastUtils.showThrottledToast(parentActivity,
					"请输入格式正确的Email");
			return;
		}
		if (xiaoquRequired && StringUtils.isEmpty(xiaoquStr)) {
			ToastUtils.showThrottledToast(parentActivity, "请输入您的小区");
			return;
		}
		if (remarkRequired && StringUtils.isEmpty(remarkStr)) {
			ToastUtils.showThrottledToast(parentActivity, "请输入备注");
			return;
		}
		
		String fields = eventDetail.getActivity().getFieldsCombine();
		// A null view lets the required check run without changing any row's visibility.
		for (EditText et : customEditTexts) {
			if (matchFieldAndShow((String) et.getTag(R.string.param), fields,
					null) && StringUtils.isEmpty(et.getText().toString())) {
				ToastUtils.showThrottledToast(parentActivity,
						"请输入您的" + et.getTag(R.string.name));
				return;
			}
		}
		
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Custom values are sent whenever non-empty, optional or not, while the standard fields
		// below are sent only when their required flag is true.
		for (EditText et : customEditTexts) {
			if (!StringUtils.isEmpty(et.getText().toString())) {
				params.put((String) et.getTag(R.string.param), et.getText()
						.toString());
			}
		}
		
		// Name and phone are saved per user so the next form can prefill them in initWidget.
		if (nameRequired) {
			params.put("name", nameStr);
			PreferenceHelper.write(parentActivity, "userlastverifydate"+UserManager.getUserId(), "joinname", nameStr);
		}
		if (phoneRequired) {
			params.put("mobile", phoneStr);
			PreferenceHelper.write(parentActivity, "userlastverifydate"+UserManager.getUserId(), "joinphone", phoneStr);
		}
		if (qqRequired) {
			params.put("qq", qqStr);
		}
		if (emailRequired) {
			params.put("email", emailStr);
		}
		if (remarkRequired) {
			params.put("note", remarkStr);
		}
		if (xiaoquRequired) {
			params.put("xiaoqu", xiaoquStr);
		}
		if (marriageVisible) {
			// Only the two known buttons map to "1" and "2"; any other checked id, or none, adds
			// no marry key. Gender below follows the same rule.
			switch (jmarriage.getCheckedRadioButtonId()) {
			case R.id.join_rb_unmarriage:
				params.put("marry", "1");
				break;
			case R.id.join_rb_marriage:
				params.put("marry", "2");
				break;
			}
		}
		if (genderVisible) {
			switch (genderRadioGroup.getCheckedRadioButtonId()) {
			case R.id.from_radio_gender_man:
				params.put("gender", "1");
				break;
			case R.id.from_radio_gender_feman:
				params.put("gender", "2");
				break;
			}
		}
		// The dialog is dismissed in the onRequestFinish() callback of the request.
		showLoadingDialog();
		// The share label is sent only for paid events that have a non-empty label.
		if (eventDetail.getActivity().getPayMode() != 0
				&& !StringUtils.isEmpty(eventDetail.getActivity().getShareLabel()))
			params.put("paytmp_mtl", eventDetail.getActivity().getShareLabel());
		// The value sent is the id of the coupon chosen in the dialog.
		if(selectedHongbaoIndex>0){
			params.put("hongbao_id",selectedHongbaoIndex);
		}
		XiaoQumanage.joinActivity(httpClient, eventDetail.getActivity().getId() + "", params, new HttpCallBack() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// In pay mode 2 a code-0 reply carries an order: order numbers, prices and
					// allowed payment methods are copied into a map and the payment page is opened
					// with request code 101, so its result returns through onActivityResult. A
					// missing required key throws JSONException, which is only printed.
					if (getEventDetail(XiaoQuEventsJoinFragment.this).getActivity().getPayMode() == 2) {
												//支付参与
										CommonHttpPostResponse res = Parser.parseCommonResponse(content);
												if (res.getCode() == 0) {
														JSONObject json = (JSONObject) res.getData();
														String ordersn = json.getString("order_nos");
														String msg = json.getString("msg");
														String productname = json.getString("name");
														double originprice = json.getDouble("origin_price");
														double totalprice = json.getDouble("total_price");
														JSONArray payments = json.getJSONArray("payments");
														List<String> paymentslist = new ArrayList<String>();
                                                        for(int i=0;i<payments.length();i++) {
															paymentslist.add(payments.getString(i));
														}
														String alipay_desc="";
														String wx_desc="";
														String cmb_desc="";
														// Per-method payment descriptions are optional; a
														// missing object leaves all three as empty strings.
														JSONObject descjson = json.optJSONObject("payments_des");
														if(descjson!=null) {
															 alipay_desc=   descjson.optString("ALIPAY");
															 wx_desc=   descjson.optString("WEIXIN");
															 cmb_desc=   descjson.optString("CMB");
														}
														Map<String, Object> data = new HashMap<String, Object>();
														data.put("pay_type", 4100);
														data.put("order_nos", ordersn);
														data.put("order_mess", msg);
														data.put("product_name", productname);
														data.put("origin_price", originprice);
														data.put("total_price", totalprice);
														data.put("payments", paymentslist);
														data.put("alipay_desc",alipay_desc);
														data.put("wx_desc", wx_desc);
														data.put("cmb_desc", cmb_desc);
														data.put("order_exist",false);
														data.put("events_title", eventDetail.getActivity().getTitle());
														data.put("events_mode", eventDetail.getActivity().getPayMode());
														data.put("events_price", StringUtils.formatPrice(eventDetail.getActivity().getPrice()));
														LsSimpleBackActivity.showForResultSimpleBackActiviry(XiaoQuEventsJoinFragment.this,data, SimpleBackPage.PAYTMENTS,101);												} else {
														// A non-zero code shows the reply's data as a toast,
														// and no page is opened.
														showToast2(res.getData().toString());
													}
					} else {
						// A failure reported by the parsers arrives as NetRequestException and is
						// shown by the catch below.
						JSONObject json = new JSONObject(content);
						new SuccessBean().parseEntity(json);
						
						// Builds the new participant from the current avatar, the name box text
						// and the current Unix time in seconds, and posts it as type 1 on
						// Event_XIAOQU_JOIN for that tag's subscribers.
						EventsMember member = new EventsMember();
						member.setAvatar(UserManager.getAvatar());
						member.setNickname(getNameEdit(XiaoQuEventsJoinFragment.this).getText().toString());
						member.setTime(System.currentTimeMillis() / 1000);
						AndroidBUSBean androidBUSBean = new AndroidBUSBean(
								member, 1);
						EventBus.getDefault().post(androidBUSBean,
								"Event_XIAOQU_JOIN");

						Map<String, Object> data = new HashMap<String, Object>();
						data.put("events_title", eventDetail.getActivity()
								.getTitle());
						// Points joins also pass the mode and a whole-number "积分" price to the
						// success page; other joins pass only the title.
						if (eventDetail.getActivity().getPayMode() == 1) {//加入活动是免费还是积分支付或红包支付
							data.put("events_mode", eventDetail.getActivity()
									.getPayMode());
							data.put("events_price", (int) eventDetail
									.getActivity().getPrice() + "积分");
						}
						/* activity结束 */
						EventBus.getDefault().post(
								new AndroidBUSBean(0),
								"XIAOQUEVENTALL");
						startSimpleBackActivity(getActivityForJump(XiaoQuEventsJoinFragment.this),
								data,
								SimpleBackPage.XIAOQUEVENTSJOINGOOD);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NetRequestException e) {
					e.getError().showToast(getActivityForError(XiaoQuEventsJoinFragment.this));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Any request failure, whatever its code, shows the no-network toast.
				ToastUtils.showNoNetworkToast(getActivityForToast(XiaoQuEventsJoinFragment.this));
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onRequestFinish() {
				// Closes the loading dialog opened before the request, on success or failure.
				hideWaitDialog2();
				super.onRequestFinish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; 1001 means the payment page reported a successful join,
		// so the list is told via XIAOQUEVENTALL and this page goes back.
		if (resultCode == 1001) {// 成功加入返回
			EventBus.getDefault().post(new AndroidBUSBean(0),
					"XIAOQUEVENTALL");
			goBack();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.hideSoftInput(parentActivity);
	}

	/**
	 * hongbaoDialog exists only in pay mode 2, which is also the only mode that shows the coupon
	 * box. tv_jifen opens the points task page and then closes this one.
	 */
	@Override
	public void widgetClick(View view) {
		super.widgetClick(view);
		switch (view.getId()) {
		case R.id.join_box_hongbaoselect:
			hongbaoDialog.show();
			break;
		case R.id.join_submit:
			submitJoin();
			break;
		case R.id.tv_jifen:
			startSimpleBackActivity(parentActivity, null, SimpleBackPage.JIFENTASK);
			goBack();
			break;
		}
	}
	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		// Subscriber methods above receive bus posts only between this register and the matching
		// unregister.
		EventBus.getDefault().register(this);
	}

	@Override
	public void unRegisterBroadcast() {
		super.unRegisterBroadcast();
		EventBus.getDefault().unregister(this);

	}
	/**
	 * Static helpers give the callbacks in this class access to the given fragment; each one reads
	 * or writes a single field, and the setters return the value just stored.
	 */
	public static void refreshEvent(XiaoQuEventsJoinFragment fragment) {
		fragment.finishParentActivity();
	}
	public static EditText getNameEdit(XiaoQuEventsJoinFragment fragment) {
		return fragment.name;
	}
	public static BaseActivity getActivityForJump(XiaoQuEventsJoinFragment fragment) {
		return fragment.parentActivity ;
	}
	public static BaseActivity getActivityForError(XiaoQuEventsJoinFragment fragment) {
		return fragment.parentActivity ;
	}
	public static BaseActivity getActivityForToast(XiaoQuEventsJoinFragment fragment) {
		return fragment.parentActivity ;
	}
	public static EventDetail getEventDetail(XiaoQuEventsJoinFragment fragment) {
		return fragment.eventDetail ;
	}
	public static TextView getEtBoxHongbaoselect(XiaoQuEventsJoinFragment fragment) {
		return fragment.etBoxHongbaoselect ;
	}
	public static EventHongBao setSelectedHongbao(XiaoQuEventsJoinFragment fragment,EventHongBao eventHongBao) {
		fragment.selectedHongbao =eventHongBao ;
		return fragment.selectedHongbao ;
	}
	public static EventHongBao getSelectedHongbao(XiaoQuEventsJoinFragment fragment) {
		return fragment.selectedHongbao ;
	}
	public static int setSelectedHongbaoIndex(XiaoQuEventsJoinFragment fragment,int selectedHongbaoIndex) {
		fragment.selectedHongbaoIndex =selectedHongbaoIndex;
		return fragment.selectedHongbaoIndex ;
	}
	public static EditText getJoinEtEndprice(XiaoQuEventsJoinFragment fragment) {
		return fragment.joinEtEndprice ;
	}
}
