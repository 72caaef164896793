/*
 * Models the user-center profile as an Entity whose annotated fields are keyed by their
 * EntityDescribe names and filled by the superclass's setDataFromJson. The override then reads a
 * nested "position" object to build an XQModel kept in the unannotated community field. Counters,
 * flags and VIP totals are stored as received: ints, booleans, longs, or Strings for the price
 * totals. getTagsText turns the tags list into one display string. Apart from setDataFromJson and
 * getTagsText, the members are plain getters and setters.
 */
package cn.dordator.shequ.fragment.UserCenter;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.XQModel;
import cn.dordator.shequ.bean.medal.MedalBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenter extends Entity {
	@EntityDescribe(name = "uid")
	public long userId;
	@EntityDescribe(name = "jifen")
	public long points;
	@EntityDescribe(name = "is_vip")
	public int vipStatus;
	@EntityDescribe(name = "jiedao_id")
	public int jiedaoId;
	@EntityDescribe(name = "jiedao_name")
	public String jiedaoName;
	@EntityDescribe(name = "msgs")
	public int messageCount;

	@EntityDescribe(name = "relate_msg")
	public int relateMsgCount;// 系统消息
	@EntityDescribe(name = "total_collect")
	public int collectCount;// 收藏
	@EntityDescribe(name = "neighbors")
	public int neighborCount;
	@EntityDescribe(name = "avatar")
	public String avatar;
	@EntityDescribe(name = "nickname")
	public String nickname;
	@EntityDescribe(name = "note")
	public String note;
	@EntityDescribe(name = "xiaoqu_id")
	public long xiaoquId;
	@EntityDescribe(name = "default_xiaoqu_id")
	public long defaultXiaoquId;
	@EntityDescribe(name = "phone")
	public String phone;
	@EntityDescribe(name = "gender")
	public int gender;
	@EntityDescribe(name = "marry")
	public int marry;
	@EntityDescribe(name = "is_distribution_user")
	public int distributionUser;// 是否是分销商
	@EntityDescribe(name = "total_vip_discount_price")
	public String totalVipDiscountPrice; // 累计会员价省钱
	@EntityDescribe(name = "total_vip_fixed_discount_price")
	public String totalVipFixedDiscountPrice; // 会员优惠累计金额
	@EntityDescribe(name = "total_vip_hongbao_price")
	public String totalVipHongbaoPrice; // 会员红包累计
	@EntityDescribe(name = "wu_id")
	public int wuId;
	@EntityDescribe(name = "event_reg_count")
	public int eventRegCount;// 活动
	@EntityDescribe(name = "discuss_count")
	public int discussCount;// 我的评论
	/**
	 * The four order counters share the outDataName "order_num" and differ only by their keys,
	 * num1 to num4.
	 */
	@EntityDescribe(name = "num1", outDataName = "order_num")
	public int orderNum1;
	@EntityDescribe(name = "num2", outDataName = "order_num")
	public int orderNum2;
	@EntityDescribe(name = "num3", outDataName = "order_num")
	public int orderNum3;
	@EntityDescribe(name = "num4", outDataName = "order_num")
	public int orderNum4;
	/**
	 * A nested Entity rather than a primitive, so its own EntityDescribe mapping supplies its
	 * nickname.
	 */
	@EntityDescribe(name = "thirdlogin")
	public UserBindLogin thirdLogin;
	@EntityDescribe(name = "is_distribution_open")
	public boolean distributionOpen;
	/**
	 * Read by getTagsText, which expects this list to be non-null.
	 */
	@EntityDescribe(name = "tags")
	public List<String> tags;
	@EntityDescribe(name = "medal")
	public ArrayList<MedalBean> medals;
	@EntityDescribe(name = "invite_count")
	public int inviteCount; // 邀请的好友数
	@EntityDescribe(name = "group_buying_count")
	public int groupBuyingCount;// 拼单数
	@EntityDescribe(name = "hongbao_count")
	public int hongbaoCount;// 红包数
	@EntityDescribe(name = "ask_is_wizard")
	public boolean askIsWizard;// 智多星状态
	@EntityDescribe(name = "ask_wizard_amount_fans")
	public int askWizardFansAmount;// 智多星
	@EntityDescribe(name = "ask_user_amount_unread")
	public int askUserUnreadAmount; // 未读回答数
	@EntityDescribe(name = "ask_wizard_amount_unanswered")
	public int askWizardUnansweredAmount;// 未读提问数
	@EntityDescribe(name = "isNewbie")
	public boolean newbie;// 是否显示新手引导
	@EntityDescribe(name = "wu_name")
	public String wuName;

	/**
	 * Has no EntityDescribe annotation, so only setDataFromJson or setCommunity set it; it stays
	 * null when the "position" lookups fail.
	 */
	public XQModel community;

	public int getOrderNum4() {
		return orderNum4;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getRelateMsgCount() {
		return relateMsgCount;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setRelateMsgCount(int relateMsgCount) {
		this.relateMsgCount = relateMsgCount;
	}

	/**
	 * Joins the tags in order with "、" between them and none after the last, so ["a", "b", "c"]
	 * gives "a、b、c" and ["a"] gives "a". A null tags list makes the first getTags().size() call
	 * throw NullPointerException.
	 */
	public String getTagsText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < getTags().size(); i++) {
			// The separator goes after every tag except the one at index size - 1, which avoids a
			// trailing "、".
			if (i != getTags().size() - 1) {
				sb.append(getTags().get(i) + "、");
			} else {
				sb.append(getTags().get(i));
			}
		}
		// An empty list, or a single empty tag, leaves the buffer empty, and both cases return "".
		if (sb.length() == 0) {
			return "";
		}
		return sb.toString();
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getTotalVipDiscountPrice() {
		return totalVipDiscountPrice;
	}

	public void setTotalVipDiscountPrice(String totalVipDiscountPrice) {
		this.totalVipDiscountPrice = totalVipDiscountPrice;
	}

	public String getTotalVipFixedDiscountPrice() {
		return totalVipFixedDiscountPrice;
	}

	public void setTotalVipFixedDiscountPrice(String totalVipFixedDiscountPrice) {
		this.totalVipFixedDiscountPrice = totalVipFixedDiscountPrice;
	}

	public String getTotalVipHongbaoPrice() {
		return totalVipHongbaoPrice;
	}

	public void setTotalVipHongbaoPrice(String totalVipHongbaoPrice) {
		this.totalVipHongbaoPrice = totalVipHongbaoPrice;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getWuId() {
		return wuId;
	}

	public void setWuId(int wuId) {
		this.wuId = wuId;
	}

	public String getWuName() {
		return wuName;
	}

	public void setWuName(String wuName) {
		this.wuName = wuName;
	}

	public long getXiaoquId() {
		return xiaoquId;
	}

	public void setXiaoquId(long xiaoquId) {
		this.xiaoquId = xiaoquId;
	}

	public XQModel getCommunity() {
		return community;
	}

	public void setCommunity(XQModel community) {
		this.community = community;
	}

	public ArrayList<MedalBean> getMedals() {
		return medals;
	}

	public void setMedals(ArrayList<MedalBean> medals) {
		this.medals = medals;
	}

	public UserBindLogin getThirdLogin() {
		return thirdLogin;
	}

	public void setThirdLogin(UserBindLogin thirdLogin) {
		this.thirdLogin = thirdLogin;
	}

	public boolean isAskIsWizard() {
		return askIsWizard;
	}

	public boolean isDistributionOpen() {
		return distributionOpen;
	}

	public boolean isNewbie() {
		return newbie;
	}

	public void setAskIsWizard(boolean askIsWizard) {
		this.askIsWizard = askIsWizard;
	}

	public int getAskWizardFansAmount() {
		return askWizardFansAmount;
	}

	public void setAskWizardFansAmount(int askWizardFansAmount) {
		this.askWizardFansAmount = askWizardFansAmount;
	}

	public int getAskWizardUnansweredAmount() {
		return askWizardUnansweredAmount;
	}

	public void setAskWizardUnansweredAmount(int askWizardUnansweredAmount) {
		this.askWizardUnansweredAmount = askWizardUnansweredAmount;
	}

	public void setAskUserUnreadAmount(int askUserUnreadAmount) {
		this.askUserUnreadAmount = askUserUnreadAmount;
	}

	public int getAskUserUnreadAmount() {
		return askUserUnreadAmount;
	}

	public void setDefaultXiaoquId(long defaultXiaoquId) {
		this.defaultXiaoquId = defaultXiaoquId;
	}

	public long getDefaultXiaoquId() {
		return defaultXiaoquId;
	}

	public void setDiscussCount(int discussCount) {
		this.discussCount = discussCount;
	}

	public void setDistributionOpen(boolean distributionOpen) {
		this.distributionOpen = distributionOpen;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getDiscussCount() {
		return discussCount;
	}

	public void setEventRegCount(int eventRegCount) {
		this.eventRegCount = eventRegCount;
	}

	public int getEventRegCount() {
		return eventRegCount;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getGender() {
		return gender;
	}

	public int getGroupBuyingCount() {
		return groupBuyingCount;
	}

	public void setGroupBuyingCount(int groupBuyingCount) {
		this.groupBuyingCount = groupBuyingCount;
	}

	public int getHongbaoCount() {
		return hongbaoCount;
	}

	public void setHongbaoCount(int hongbaoCount) {
		this.hongbaoCount = hongbaoCount;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public int getDistributionUser() {
		return distributionUser;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public int getVipStatus() {
		return vipStatus;
	}

	public int getJiedaoId() {
		return jiedaoId;
	}

	public String getJiedaoName() {
		return jiedaoName;
	}

	public void setDistributionUser(int distributionUser) {
		this.distributionUser = distributionUser;
	}

	public long getPoints() {
		return points;
	}

	public int getMarry() {
		return marry;
	}

	public void setVipStatus(int vipStatus) {
		this.vipStatus = vipStatus;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setJiedaoId(int jiedaoId) {
		this.jiedaoId = jiedaoId;
	}

	public int getNeighborCount() {
		return neighborCount;
	}

	public void setJiedaoName(String jiedaoName) {
		this.jiedaoName = jiedaoName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	public String getNote() {
		return note;
	}

	public void setMarry(int marry) {
		this.marry = marry;
	}

	public int getOrderNum1() {
		return orderNum1;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public int getOrderNum2() {
		return orderNum2;
	}

	public void setNeighborCount(int neighborCount) {
		this.neighborCount = neighborCount;
	}

	public int getOrderNum3() {
		return orderNum3;
	}

	public void setNewbie(boolean newbie) {
		this.newbie = newbie;
	}

	/**
	 * Fills the annotated fields first, then builds the community from the "position" object. Any
	 * JSONException from that second part is caught here, so it never reaches the caller.
	 * JSONException thrown by the superclass call still propagates.
	 */
	@Override
	public void setDataFromJson(JSONObject paramJSONObject)
			throws JSONException {

		// Must run first so every EntityDescribe field is set even when the position block below
		// is missing or malformed.
		super.setDataFromJson(paramJSONObject);

		// The community is built in a local object and assigned only at the end, so a failure
		// partway through never leaves a half-filled community on this entity.
		XQModel communityItem = new XQModel();

		// Each getJSONObject or getString/getInt below throws JSONException when its key is
		// missing. Execution then jumps to the catch, and any earlier community value is kept.
		try {
			JSONObject positionObj = paramJSONObject.getJSONObject("position");

			communityItem.setId(positionObj.getJSONObject("xiaoqu").getInt(
					"id"));
			communityItem
					.setName(positionObj.getJSONObject("xiaoqu").getString(
							"name"));
			// Splits the "latlng" string on commas; for "31.2,121.4" the array is ["31.2",
			// "121.4"].
			String[] latlng = positionObj.getJSONObject("xiaoqu")
					.getString("latlng").split(",");
			// Both parts are stored only when there are at least two. A string without a comma
			// gives a length-1 array and leaves nickname and remark unset, and parts after the
			// second are ignored.
			if (latlng.length > 1) {
				communityItem.setNickname(latlng[0]);
				communityItem.setRemark(latlng[1]);
			}

			// The "shequ" name goes into notice.
			communityItem.setNotice(positionObj.getJSONObject("shequ")
					.getString("name"));
			// The same "shequ" id is written both to memberCount here and to status below.
			communityItem.setMemberCount(positionObj.getJSONObject("shequ")
					.getInt("id"));
			// The "area" name is stored as the type.
			communityItem.setType(positionObj.getJSONObject("area").getString(
					"name"));
			communityItem.setStatus(positionObj.getJSONObject("shequ").getInt(
					"id"));

			// Reached only when every lookup above succeeded.
			this.setCommunity(communityItem);
		} catch (JSONException e) {
			// The error is printed and swallowed, so callers get a populated entity whose
			// community may be null.
			e.printStackTrace();
		}

	}
}
