/*
 * Holds the data for one event's detail page: the event record in EventDetailInner, plus its
 * products, pay info, comments, photos, hongbaos and pay options. setDataFromJson passes only the
 * nested extras object to the Entity parser. So every tagged field here, including the activity
 * record, is looked up inside extras and not at the top level of the response. Some getters are
 * aliases for one field: getEventInfo and getActivity return the same object, as do getMsg and
 * getPayInfo.
 */
package cn.dordator.shequ.features.Event.bean.detail;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetail extends Entity {
	/**
	 * Products of the event, as EventProduct items read from the entitys key inside extras.
	 */
	@EntityDescribe(name = "entitys")
	public List<EventProduct> entities;
	@EntityDescribe(name = "pay")
	public EventPayInfo payInfo;
	/**
	 * Comments embedded in the detail response, of the same EventDetailComment type that
	 * EventCommentList holds.
	 */
	@EntityDescribe(name = "comments")
	public List<EventDetailComment> comments;
	/**
	 * The event record itself, which both getActivity and getEventInfo return.
	 */
	@EntityDescribe(name = "activity")
	public EventDetailInner activity;
	@EntityDescribe(name = "max_page_comment")
	public int maxPageComment;
	/**
	 * myJifen is a long, unlike the int counts elsewhere in this class.
	 */
	@EntityDescribe(name = "myJifen")
	public long myJifen;
	/**
	 * A list read from the photos key of extras. EventDetailInner has its own int fields tagged
	 * photos, read inside activity.
	 */
	@EntityDescribe(name = "photos")
	public List<EventPhoto> photos;
	/**
	 * The hongbaos come in as EventHongBao items, whose usable flag is not tagged and starts
	 * false.
	 */
	@EntityDescribe(name = "hongbaos")
	public List<EventHongBao> hongbaos;
	/**
	 * type is kept as the plain string from extras, and this class does not interpret it.
	 */
	@EntityDescribe(name = "type")
	public String type;
	/**
	 * Pay options read from paytmps, each one an EventPayTemp.
	 */
	@EntityDescribe(name = "paytmps")
	public List<EventPayTemp> payTemps;

	public int getMaxPageComment() {
		return maxPageComment;
	}

	public List<EventHongBao> getHongbaos() {
		return hongbaos;
	}

	public long getMyJifen() {
		return myJifen;
	}

	public List<EventPayTemp> getPayTemps() {
		return payTemps;
	}

	public List<EventPhoto> getPhotos() {
		return photos;
	}

	public String getType() {
		return type;
	}

	public List<EventDetailComment> getComments() {
		return comments;
	}

	public EventDetailInner getEventInfo() {
		return activity;
	}

	/**
	 * Returns the whole EventPayInfo, the same object as getPayInfo, and not its msg text; the
	 * text is getMsg().getMsg().
	 */
	public EventPayInfo getMsg() {
		return payInfo;
	}

	public EventDetailInner getActivity() {
		return activity;
	}

	public EventPayInfo getPayInfo() {
		return payInfo;
	}

	public List<EventProduct> getEntities() {
		return entities;
	}

	/**
	 * The outer class has setters only for maxPageComment, myJifen, photos and comments. The other
	 * fields are public and are filled by parsing or by direct assignment.
	 */
	public void setMaxPageComment(int maxPageComment) {
		this.maxPageComment = maxPageComment;
	}

	public void setMyJifen(long myJifen) {
		this.myJifen = myJifen;
	}

	public void setPhotos(List<EventPhoto> photos) {
		this.photos = photos;
	}

	public void setComments(List<EventDetailComment> comments) {
		this.comments = comments;
	}

	/**
	 * Event fields read from the activity object. canJoin, canComment and blackUser arrive as ints
	 * rather than booleans, so callers compare them with numbers; isOfficial, needVerified and
	 * canShare are booleans. Some values have two getters: id through getIdString and getId3,
	 * bigPic through getCoverImage and getBigPic, payMode through getPayType and getPayMode, and
	 * maxMount through getBuyLimit and getMaxMount.
	 */
	public static class EventDetailInner extends Entity {
		@EntityDescribe(name = "is_official")
		public boolean isOfficial;
		@EntityDescribe(name = "nickname")
		public String nickname;
		@EntityDescribe(name = "big_pic")
		public String bigPic;
		@EntityDescribe(name = "id")
		public String id;
		@EntityDescribe(name = "fields")
		public String fields;
		@EntityDescribe(name = "limit")
		public String limit;
		@EntityDescribe(name = "fields_combine")
		public String fieldsCombine;
		@EntityDescribe(name = "max_mount")
		public int maxMount;
		@EntityDescribe(name = "join_text")
		public String joinText;
		@EntityDescribe(name = "location")
		public String location;
		@EntityDescribe(name = "qun_hao")
		public String qunHao;
		@EntityDescribe(name = "pic")
		public String pic;
		@EntityDescribe(name = "unit")
		public String unit;
		@EntityDescribe(name = "joins")
		public int joins;
		@EntityDescribe(name = "distance")
		public String distance;
		@EntityDescribe(name = "show_pay")
		public String showPay;
		@EntityDescribe(name = "time_range")
		public String timeRange;
		/**
		 * This response uses the camelCase key payMode, while EventList.Event reads pay_mode.
		 */
		@EntityDescribe(name = "payMode")
		public int payMode;
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "uid")
		public int uid;
		@EntityDescribe(name = "range")
		public String range;
		@EntityDescribe(name = "can_join")
		public int canJoin;
		@EntityDescribe(name = "need_verified")
		public boolean needVerified;
		@EntityDescribe(name = "supported_xiaoqu_ids")
		public List<String> supportedXiaoquIds;
		@EntityDescribe(name = "black_msg")
		public String blackMsg;
		@EntityDescribe(name = "latlng")
		public String latlng;
		@EntityDescribe(name = "is_my")
		public boolean isMine;
		/**
		 * photoTotal and photoCount carry the same key name, photos, so both are tagged to read
		 * one value.
		 */
		@EntityDescribe(name = "photos")
		public int photoTotal;
		@EntityDescribe(name = "photos")
		public int photoCount;
		/**
		 * supportedAllXiaoqu is a flag separate from the supportedXiaoquIds list, and this class
		 * does not combine the two.
		 */
		@EntityDescribe(name = "supported_all_xiaoqu")
		public boolean supportedAllXiaoqu;
		@EntityDescribe(name = "publish_avatar")
		public String publishAvatar;
		@EntityDescribe(name = "can_share")
		public boolean canShare;
		@EntityDescribe(name = "black_user")
		public int blackUser;
		@EntityDescribe(name = "can_comment")
		public int canComment;
		@EntityDescribe(name = "extra_name")
		public List<ExtraName> extraNames;
		@EntityDescribe(name = "pricre")
		public double price;
		@EntityDescribe(name = "is_mtl_pay")
		public boolean isMtlPay;
		@EntityDescribe(name = "share_type")
		public int shareType;
		@EntityDescribe(name = "share_pic")
		public String sharePic;
		@EntityDescribe(name = "share_link")
		public String shareLink;
		@EntityDescribe(name = "share_content")
		public String shareContent;
		/**
		 * This has no annotation, so it is never read from JSON and is only set through
		 * setShareLabel or setPayTempsJson.
		 */
		public String shareLabel;

		/**
		 * Returns whichever of setShareLabel and setPayTempsJson ran last, because both write this
		 * one field.
		 */
		public String getShareLabel() {
			return shareLabel;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public String getShareContent() {
			return shareContent;
		}

		public void setPublishAvatar(String publishAvatar) {
			this.publishAvatar = publishAvatar;
		}

		public String getShareLink() {
			return shareLink;
		}

		public void setQunHao(String qunHao) {
			this.qunHao = qunHao;
		}

		public String getSharePic() {
			return sharePic;
		}

		public void setRange(String range) {
			this.range = range;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareLabel(String shareLabel) {
			this.shareLabel = shareLabel;
		}

		public String getShowPay() {
			return showPay;
		}

		public void setShareContent(String shareContent) {
			this.shareContent = shareContent;
		}

		public List<String> getSupportedXiaoquIds() {
			return supportedXiaoquIds;
		}

		public void setShareLink(String shareLink) {
			this.shareLink = shareLink;
		}

		public String getTimeRange() {
			return timeRange;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public int getUid() {
			return uid;
		}

		public void setShowPay(String showPay) {
			this.showPay = showPay;
		}

		public String getUnit() {
			return unit;
		}

		public void setSupportedXiaoquIds(List<String> supportedXiaoquIds) {
			this.supportedXiaoquIds = supportedXiaoquIds;
		}

		public boolean isCanShare() {
			return canShare;
		}

		public void setSupportedAllXiaoqu(boolean supportedAllXiaoqu) {
			this.supportedAllXiaoqu = supportedAllXiaoqu;
		}

		public boolean isMtlPay() {
			return isMtlPay;
		}

		public void setTimeRange(String timeRange) {
			this.timeRange = timeRange;
		}

		public boolean isMine() {
			return isMine;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public boolean isNeedVerified() {
			return needVerified;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public boolean isOfficial() {
			return isOfficial;
		}

		public boolean isSupportedAllXiaoqu() {
			return supportedAllXiaoqu;
		}

		public void setBigPic(String bigPic) {
			this.bigPic = bigPic;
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

		/**
		 * The total of a join's picked pay options, set by the pay selection page before it goes on.
		 */
		public double totalPrice;

		/**
		 * Nothing in this class derives totalPrice from price or from the pay options; it holds
		 * whatever the caller passes.
		 */
		public void setTotalPrice(double totalPrice) {
			this.totalPrice = totalPrice;
		}

		/** The picked pay options are the label that the join page sends as paytmp_mtl. */
		public void setPayTempsJson(String payTempsJson) {
			this.shareLabel = payTempsJson;
		}

		public String getIdString() {
			return id;
		}

		public String getCoverImage() {
			return bigPic;
		}

		public int getPayType() {
			return payMode;
		}

		public int getBuyLimit() {
			return maxMount;
		}

		public String getBigPic() {
			return bigPic;
		}

		public void setCanJoin(int canJoin) {
			this.canJoin = canJoin;
		}

		public String getBlackMsg() {
			return blackMsg;
		}

		public void setCanShare(boolean canShare) {
			this.canShare = canShare;
		}

		/**
		 * Replaces the id that getIdString and getId3 both return.
		 */
		public void setId3(String id) {
			this.id = id;
		}

		public int getBlackUser() {
			return blackUser;
		}

		public void setExtraNames(List<ExtraName> extraNames) {
			this.extraNames = extraNames;
		}

		public int getCanComment() {
			return canComment;
		}

		public void setFields(String fields) {
			this.fields = fields;
		}

		public void setFieldsCombine(String fieldsCombine) {
			this.fieldsCombine = fieldsCombine;
		}

		public String getDistance() {
			return distance;
		}

		public String getLocation() {
			return location;
		}

		public String getTitle() {
			return title;
		}

		public int getCanJoin() {
			return canJoin;
		}

		public void setJoinText(String joinText) {
			this.joinText = joinText;
		}

		public String getId3() {
			return id;
		}

		public void setJoins(int joins) {
			this.joins = joins;
		}

		public List<ExtraName> getExtraNames() {
			return extraNames;
		}

		public String getFields() {
			return fields;
		}

		public void setLatlng(String latlng) {
			this.latlng = latlng;
		}

		public String getFieldsCombine() {
			return fieldsCombine;
		}

		public void setLimit(String limit) {
			this.limit = limit;
		}

		public String getJoinText() {
			return joinText;
		}

		public int getJoins() {
			return joins;
		}

		public void setMaxMount(int maxMount) {
			this.maxMount = maxMount;
		}

		public String getLatlng() {
			return latlng;
		}

		public String getLimit() {
			return limit;
		}

		public int getMaxMount() {
			return maxMount;
		}

		public void setMtlPay(boolean isMtlPay) {
			this.isMtlPay = isMtlPay;
		}

		public String getNickname() {
			return nickname;
		}

		public int getPayMode() {
			return payMode;
		}

		public void setMine(boolean isMine) {
			this.isMine = isMine;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getPhotoTotal() {
			return photoTotal;
		}

		public void setNeedVerified(boolean needVerified) {
			this.needVerified = needVerified;
		}

		public int getPhotoCount() {
			return photoCount;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getPic() {
			return pic;
		}

		public void setOfficial(boolean isOfficial) {
			this.isOfficial = isOfficial;
		}

		public double getPrice() {
			return price;
		}

		public void setPayMode(int payMode) {
			this.payMode = payMode;
		}

		public String getPublishAvatar() {
			return publishAvatar;
		}

		public void setPhotoTotal(int photoTotal) {
			this.photoTotal = photoTotal;
		}

		public String getQunHao() {
			return qunHao;
		}

		public void setPhotoCount(int photoCount) {
			this.photoCount = photoCount;
		}

		public String getRange() {
			return range;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		/**
		 * One entry of the extra_name list, holding a name string and a desc string.
		 */
		public static class ExtraName extends Entity {
			@EntityDescribe(name = "name")
			public String name;
			@EntityDescribe(name = "desc")
			public String desc;

			public String getDesc() {
				return desc;
			}

			public String getName() {
				return name;
			}

		}

	}

	@Override
	public void setDataFromJson(JSONObject json) throws JSONException {
		// Fields are looked up in the nested extras object, not in the top-level response.
		// optJSONObject gives null when extras is missing or is not an object, and that null goes
		// to the base parser unchanged.
		super.setDataFromJson(json.optJSONObject("extras"));
	}
}
