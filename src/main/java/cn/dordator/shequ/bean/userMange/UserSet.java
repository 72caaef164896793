/*
 * Holds the data shown on the settings page: user id, nickname, points, message counts, neighbour
 * count, default community and its state, phone, gender, marry, note, avatar, plus four fields
 * flagged needOpt. bindLogin, medals and tags have no @EntityDescribe tag and are set only through
 * their setters. The helper methods turn the community state, tags, gender and marry into display
 * strings.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.medal.MedalBean;
import cn.dordator.shequ.bean.user.UserBindLogin;
import cn.dordator.shequ.datamanage.UserManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面实体类
 */

public class UserSet extends Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	@EntityDescribe(name = "uid")
	private int userId;
	@EntityDescribe(name = "nickname")
	private String nickname;
	@EntityDescribe(name = "jifen")
	private int points;
	@EntityDescribe(name = "msgs")
	private int msgCount;
	@EntityDescribe(name = "relate_msg")
	private int relateMsgCount;
	@EntityDescribe(name = "neighbors")
	private int neighborCount;// 邻居数

	@EntityDescribe(name = "default_xiaoqu")
	private String defaultCommunity;// 当前小区
	@EntityDescribe(name = "default_xiaoqu_id")
	private int defaultCommunityId;
	@EntityDescribe(name = "default_xiaoqu_state")
	private String defaultCommunityState;
	@EntityDescribe(name = "phone")
	private String phone;
	private UserBindLogin bindLogin;
	@EntityDescribe(name = "gender")
	private int gender;
	@EntityDescribe(name = "marry")
	private int marry;
	@EntityDescribe(name = "note")
	private String note;
	@EntityDescribe(name = "avatar")
	private String avatar;

	/**
	 * The property-related name, id, invite count and hongbao count carry needOpt = true.
	 */
	@EntityDescribe(name = "wu_name", needOpt = true)
	private String wuName; // 所属物业
	@EntityDescribe(name = "wu_id", needOpt = true)
	private int wuId; // 所属物业
	@EntityDescribe(name = "invite_count", needOpt = true)
	private int inviteCount; // 邀请码数量
	@EntityDescribe(name = "hongbao_count", needOpt = true)
	private int hongbaoCount; // 红包数量
	private ArrayList<MedalBean> medals;
	private String[] tags;

	public UserBindLogin getBindLogin() {
		return bindLogin;
	}

	public void setBindLogin(UserBindLogin bindLogin) {
		this.bindLogin = bindLogin;
	}

	@Override
	public void setDataFromJson(JSONObject response) throws JSONException {
		super.setDataFromJson(response);
	}

	public ArrayList<MedalBean> getMedals() {
		return medals;
	}

	public void setMedals(ArrayList<MedalBean> medals) {
		this.medals = medals;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getRelateMsgCount() {
		return relateMsgCount;
	}

	public void setRelateMsgCount(int relateMsgCount) {
		this.relateMsgCount = relateMsgCount;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public String getDefaultCommunity() {
		return defaultCommunity;
	}

	public void setDefaultCommunity(String defaultCommunity) {
		this.defaultCommunity = defaultCommunity;
	}

	public int getNeighborCount() {
		return neighborCount;
	}

	public void setNeighborCount(int neighborCount) {
		this.neighborCount = neighborCount;
	}

	public int getDefaultCommunityId() {
		return defaultCommunityId;
	}

	public void setDefaultCommunityId(int defaultCommunityId) {
		this.defaultCommunityId = defaultCommunityId;
	}

	/**
	 * 获取认证状态值
	 */
	public String getDefaultCommunityStateLabel() {
		// Starts from UNVERIFIED_CODE and is overwritten by whichever state matches. Both
		// STATE_PENDING and STATE_SUBMITTED map to PENDING_CODE. defaultCommunityState must not be
		// null, because equals is called on it.
		String cuNumber = UserManager.UNVERIFIED_CODE;

		if (defaultCommunityState.equals(UserManager.STATE_VERIFIED)) {
			cuNumber = UserManager.VERIFIED_CODE;
		}
		if(defaultCommunityState.equals(UserManager.STATE_PENDING))
		{
			cuNumber = UserManager.PENDING_CODE;
		}
		if(defaultCommunityState.equals(UserManager.STATE_SUBMITTED))
		{
			cuNumber = UserManager.PENDING_CODE;
		}
		
		return cuNumber;
	}

	public void setDefaultCommunityState(String defaultCommunityState) {
		this.defaultCommunityState = defaultCommunityState;
	}

	public String getDefaultCommunityState() {
		return this.defaultCommunityState;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getMarry() {
		return marry;
	}

	public void setMarry(int marry) {
		this.marry = marry;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getWuName() {
		return wuName;
	}

	public void setWuName(String wuName) {
		this.wuName = wuName;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public int getWuId() {
		return wuId;
	}

	public void setWuId(int wuId) {
		this.wuId = wuId;
	}

	public int getHongbaoCount() {
		return hongbaoCount;
	}

	public void setHongbaoCount(int hongbaoCount) {
		this.hongbaoCount = hongbaoCount;
	}


	/**
	 * Joins all tags with "、" and no length limit, so ["跑步", "读书"] gives "跑步、读书". tags must not be
	 * null, and an empty array gives "".
	 */
	public String getTagsText() {
		StringBuffer tagTextBuffer = new StringBuffer();
		for (int i = 0; i < this.getTags().length; i++) {
			if (i != this.getTags().length - 1) {
				tagTextBuffer.append(this.getTags()[i] + "、");
			} else {
				tagTextBuffer.append(this.getTags()[i]);
			}
		}
		String temp;
		if (tagTextBuffer.length() == 0) {
			temp = "";
		} else {
			temp = tagTextBuffer.toString();
		}
		return temp;
	}

	public String getGenderText() {
		// 1 gives 男 and 2 gives 女. Any other value, including 0, gives 请选择.
		String genderText = this.getGender() == 1 ? "男" : "请选择";
		genderText = this.getGender() == 2 ? "女" : genderText;
		return genderText;
	}

	public String getMarryText() {
		// 1, 2 and 3 give 未婚, 已婚未育 and 已婚已育. Any other value gives 请选择.
		String marryText = this.getMarry() == 1 ? "未婚" : "请选择";
		marryText = this.getMarry() == 2 ? "已婚未育" : marryText;
		marryText = this.getMarry() == 3 ? "已婚已育" : marryText;
		return marryText;
	}
}
