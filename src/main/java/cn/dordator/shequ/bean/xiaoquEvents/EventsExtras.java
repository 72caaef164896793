/*
 * Holds the full detail of one community event and fills itself from a server JSON object in
 * parseEntity. Most scalar fields come from the nested "activity" object, as do the extra_name
 * pairs and the supported xiaoqu ids. The photos, coupons (hongbaos), payment options ("paytmps"),
 * participant entries ("joins") and the "pay" object are read from the outer object. Each parse
 * builds new lists and a new map, so a reused instance does not keep items from an earlier
 * payload. payList and payInfo are replaced only when their keys are present; otherwise they keep
 * their previous value, which is null on a fresh instance.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.PayInfo;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.lifeservice.order.OrderHongbao;
import cn.dordator.shequ.bean.xiaoquEventNew.EventPayList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsExtras extends BaseBean<EventsExtras> {
	/**
	 * Maps each extra_name entry's "name" to its "desc" in server order. If a name repeats, it
	 * keeps its first position but takes the later desc.
	 */
	public LinkedHashMap<String, String> extraNames;

	// 发布者
	public String			nickname;

	public String			qunHao;

	// 最大报名人数
	public int				maxAmount;

	public int				level;

	public String			contact;

	public String			timeRange;

	public String			publishAvatar;
	
	public PayInfo payInfo;
	
	/**
	 * Raw text from the "limit" key, returned by getJoinLimitText; it is separate from the numeric
	 * joinsLimit.
	 */
	public String			limit;

	public int				joinsLimit;

	public String			range;

	/*
	 * 报名按钮设置文字
	 */
	public String			joinText;

	public String			shareContent;

	public ArrayList<Photo>	photos;

	public boolean			mtlPay;

	/**
	 * Built only when the outer object has a "paytmps" array.
	 */
	public EventPayList payList;

	public double			price;

	public String			link;
	
	public String			pic;
	
	public boolean			official;

	public String			title;

	public int				uid;

	public String			type;

	public boolean			mine;
	public boolean			joined;

	/**
	 * Number read from the activity's "photos" key; it is independent of the photos list, which
	 * comes from the outer "photos" array.
	 */
	public int				photoCount;

	/**
	 * Number read from the activity's "joins" key; members is filled separately from the outer
	 * "joins" array.
	 */
	public int				joinCount;

	public boolean			admin;
	
	//是否可以分享
	public boolean canShare;

	/**
	 * 是否可以加入
	 */
	public int				canJoin;

	/**
	 * 是否可以评论
	 */
	public int				canComment;

	/**
	 * Read from "black_user"; it is 0 when the key is missing, and blackMsg is then an empty
	 * string.
	 */
	public int				blackUser;

	public String			blackMsg;

	public boolean			supportedAllXiaoqu;

	/**
	 * Non-numeric entries in "supported_xiaoqu_ids" are stored as 0 by optInt.
	 */
	public ArrayList<Integer>	supportedXiaoquIds;

	/*
	 * 活动地点
	 */
	public String			location;

	/*
	 * 是否需要审核
	 */
	public boolean			needVerified;

	/**
	 * 优惠券列表
	 */
	public List<OrderHongbao>	hongbaos;

	/*
	 * 报名人员列表
	 */
	public ArrayList<EventsMember>	members;

	/**
	 * 我的积分
	 */
	public int myScore;

	/**
	 * Read from the camel-case key "payMode", unlike the snake-case keys around it.
	 */
	public int				payMode;

	//活动状态
	public String status;
	
	

	public ArrayList<Photo> getPhotos() {
		return photos;
	}

	public void setJoinsLimit(int joinsLimit) {
		this.joinsLimit = joinsLimit;
	}

	public String getPic() {
		return pic;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public double getPrice() {
		return price;
	}

	public void setExtraNames(LinkedHashMap<String, String> extraNames) {
		this.extraNames = extraNames;
	}

	public String getPublishAvatar() {
		return publishAvatar;
	}

	public void setMyScore(int myScore) {
		this.myScore = myScore;
	}

	public String getQunHao() {
		return qunHao;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRange() {
		return range;
	}

	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public int getLevel() {
		return level;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	public String getContact() {
		return contact;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setPhotos(ArrayList<Photo> photos) {
		this.photos = photos;
	}

	public String getStatus() {
		return status;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public ArrayList<Integer> getSupportedXiaoquIds() {
		return supportedXiaoquIds;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setPublishAvatar(String publishAvatar) {
		this.publishAvatar = publishAvatar;
	}

	public String getType() {
		return type;
	}

	public void setQunHao(String qunHao) {
		this.qunHao = qunHao;
	}

	public int getUid() {
		return uid;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public List<OrderHongbao> getHongbaos() {
		return hongbaos;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public boolean isCanShare() {
		return canShare;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public boolean isMine() {
		return mine;
	}

	/**
	 * Whether the current user has already joined this event.
	 */
	public boolean isJoined() {
		return joined;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSupportedXiaoquIds(ArrayList<Integer> supportedXiaoquIds) {
		this.supportedXiaoquIds = supportedXiaoquIds;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public boolean isSupportedAllXiaoqu() {
		return supportedAllXiaoqu;
	}

	public boolean isNeedVerified() {
		return needVerified;
	}

	public boolean isMtlPay() {
		return mtlPay;
	}

	public boolean isOfficial() {
		return official;
	}

	/**
	 * Reads every field and returns this, so it can be chained after construction. The outer
	 * object must contain an "activity" object, because info is used without a null check and a
	 * missing one throws NullPointerException. Missing scalar keys fall back to org.json defaults:
	 * 0, false, an empty string, or NaN for doubles.
	 */
	@Override
	public EventsExtras parseEntity(JSONObject entity)
			throws NetRequestException, JSONException {
		// myScore is the only scalar taken from the outer object; everything up to the extra_name
		// block comes from info.
		this.myScore = entity.optInt("myJifen");
		JSONObject info = entity.optJSONObject("activity");
		// id is the field inherited from BaseBean.
		this.id = info.optInt("id");
		this.canComment = info.optInt("can_comment");
		this.blackUser = info.optInt("black_user");
		this.blackMsg = info.optString("black_msg");
		this.canJoin = info.optInt("can_join");
		this.type = info.optString("type");
		this.joinText = info.optString("join_text");
		this.link = info.optString("link");
		this.title = info.optString("title");
		this.nickname = info.optString("nickname");
		this.range = info.optString("range");
		this.publishAvatar = info.optString("publish_avatar");
		this.timeRange = info.optString("time_range");
		this.location = info.optString("location");
		this.status = info.optString("status");
		this.payMode = info.optInt("payMode");
		this.price = info.optDouble("pricre");
		this.canShare = info.optBoolean("can_share");
		this.pic = info.optString("pic");
		// fieldsCombine is declared further down the class, next to its accessors.
		this.fieldsCombine = info.optString("fields_combine");
		this.shareContent = info.optString("share_content");
		this.official = info.optBoolean("is_official");
		this.mine = info.optBoolean("is_my");
		this.joined = info.optBoolean("is_joined");
		this.uid = info.optInt("uid");
		this.maxAmount = info.optInt("max_mount");
		this.photoCount = info.optInt("photos");
		this.admin = info.optBoolean("is_admin");
		this.joinCount = info.optInt("joins");
		this.joinsLimit = info.optInt("joins_limit");
		this.limit = info.optString("limit");
		this.supportedAllXiaoqu = info.optBoolean("supported_all_xiaoqu");
		this.needVerified = info.optBoolean("need_verified");
		this.mtlPay = info.optBoolean("is_mtl_pay");
		this.qunHao = info.optString("qun_hao");
		this.uid = info.optInt("uid");
		
		JSONArray extra_nameArray = info.optJSONArray("extra_name");
		extraNames = new LinkedHashMap<>();
		//解析extraNames
		if (extra_nameArray!=null) {
			for (int i = 0; i < extra_nameArray.length(); i++) {
				// Each element must be an object with both "name" and "desc". If either is
				// missing, getJSONObject or getString throws JSONException and the whole parse
				// stops.
				JSONObject jsonObject = extra_nameArray.getJSONObject(i);
				extraNames.put(jsonObject.getString("name"), jsonObject.getString("desc"));
			}
		}
		//解析photos数组
		JSONArray photoslist = entity.optJSONArray("photos");
		photos = new ArrayList<>();
		if (photoslist!=null) {
			for (int i = 0; i < photoslist.length(); i++) {
				Photo photo = new Photo();
				photo.parseEntity(photoslist.optJSONObject(i));
				photos.add(photo);
			}
		}
		hongbaos = new ArrayList<OrderHongbao>();
		JSONArray hongbaosList = entity.optJSONArray("hongbaos");
		if (hongbaosList != null) {
			for (int i = 0; i < hongbaosList.length(); i++) {
				// getJSONObject throws JSONException when an element is not an object, which
				// aborts the parse.
				hongbaos.add(OrderHongbao.fromJson(hongbaosList
						.getJSONObject(i)));
			}
		}
		JSONArray paytmps = entity.optJSONArray("paytmps");
		if (paytmps != null) {
			payList = new EventPayList();
			// Options are appended directly into the list that getDatas2() returns, and the cast
			// requires that list to be an ArrayList.
			ArrayList<EventPayList.EventPayType> datas2 = (ArrayList<EventPayList.EventPayType>) payList
					.getDatas2();
			if (paytmps != null) {
				for (int i = 0; i < paytmps.length(); i++) {
					// For example, {"id":3,"name":"Adult","price":20,"des":"x"} becomes an
					// EventPayType with id 3, name "Adult", price 20.0 and content "x"; note that
					// "des" feeds content.
					EventPayList.EventPayType eventPayType = new EventPayList.EventPayType();
					eventPayType.setName(paytmps.optJSONObject(i).optString(
							"name"));
					eventPayType.setPrice(paytmps.optJSONObject(i).optDouble(
							"price"));
					eventPayType.setContent(paytmps.optJSONObject(i).optString(
							"des"));
					eventPayType.setId(paytmps.optJSONObject(i).optInt("id"));
					datas2.add(eventPayType);
				}
			}
		}
		JSONArray supportXiaoQuList = info.optJSONArray("supported_xiaoqu_ids");
		supportedXiaoquIds = new ArrayList<>();
		if (supportXiaoQuList != null) {
			for (int i = 0; i < supportXiaoQuList.length(); i++) {
				supportedXiaoquIds.add(supportXiaoQuList.optInt(i));
			}
		}
		// Participant entries come from the outer object, unlike the joinCount number, which is
		// read from activity.
		JSONArray joins = entity.optJSONArray("joins");
		members = new ArrayList<EventsMember>();
		if (joins != null) {
			for (int i = 0; i < joins.length(); i++) {
				EventsMember member = new EventsMember();
				member.parseEntity(joins.optJSONObject(i));
				members.add(member);
			}
		}
		// payInfo is created only when "pay" is an object; otherwise it keeps its previous value.
		if(entity.optJSONObject("pay")!=null){
			payInfo = new PayInfo();
			payInfo.parseEntity(entity.optJSONObject("pay"));
		}
		return this;
	}

	public void setBlackMsg(String blackMsg) {
		this.blackMsg = blackMsg;
	}

	public void setBlackUser(int blackUser) {
		this.blackUser = blackUser;
	}

	public void setCanComment(int canComment) {
		this.canComment = canComment;
	}

	public String getLocation() {
		return location;
	}

	public String getTitle() {
		return title;
	}

	public String getBlackMsg() {
		return blackMsg;
	}

	public void setCanJoin(int canJoin) {
		this.canJoin = canJoin;
	}

	public int getBlackUser() {
		return blackUser;
	}

	public void setCanShare(boolean canShare) {
		this.canShare = canShare;
	}

	public int getCanComment() {
		return canComment;
	}

	public int getCanJoin() {
		return canJoin;
	}

	public void setPayList(EventPayList payList) {
		this.payList = payList;
	}

	public EventPayList getPayList() {
		return payList;
	}

	public void setMembers(ArrayList<EventsMember> members) {
		this.members = members;
	}

	public ArrayList<EventsMember> getMembers() {
		return members;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public String	fieldsCombine;

	public String getFieldsCombine() {
		return fieldsCombine;
	}

	public void setFieldsCombine(String fieldsCombine) {
		this.fieldsCombine = fieldsCombine;
	}

	public String getJoinLimitText() {
		return limit;
	}

	public String getJoinText() {
		return joinText;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public int getJoinsLimit() {
		return joinsLimit;
	}

	public String getLink() {
		return link;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public LinkedHashMap<String, String> getExtraNames() {
		return extraNames;
	}

	public void setSupportedAllXiaoqu(boolean supportedAllXiaoqu) {
		this.supportedAllXiaoqu = supportedAllXiaoqu;
	}

	public int getMaxAmount() {
		return maxAmount;
	}

	public void setNeedVerified(boolean needVerified) {
		this.needVerified = needVerified;
	}

	public int getMyScore() {
		return myScore;
	}

	public void setMtlPay(boolean mtlPay) {
		this.mtlPay = mtlPay;
	}

	public String getNickname() {
		return nickname;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public int getPayMode() {
		return payMode;
	}

	public void setJoinText(String joinText) {
		this.joinText = joinText;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

}
