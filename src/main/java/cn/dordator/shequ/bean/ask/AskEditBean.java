/*
 * Holds everything the ask editing screen reads and writes: the draft question (category, title,
 * text or H5 content, location, media, vote, price, topic) plus permissions and limits. Every
 * field is public and also has a plain accessor, so code may use either path. Only getContent,
 * getTitle and getEditStyle do more than return the field: the first two turn null into "", and
 * getEditStyle repairs a non-positive edit style before returning it. The two pairs of int
 * constants give named values for contentType and for the edit style.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class AskEditBean extends Entity {
	@EntityDescribe(name = "ask_category_id")
	public int askCategoryId;
	@EntityDescribe(name = "title")
	public String title;
	@EntityDescribe(name = "vote")
	public Vote vote;
	@EntityDescribe(name = "location")
	public String location;
	@EntityDescribe(name = "balance")
	public int balance;
	@EntityDescribe(name = "content")
	public String content;
	@EntityDescribe(name = "price")
	public int price;
	@EntityDescribe(name = "oss_param")
	public OssParamBean ossParam;
	@EntityDescribe(name = "album_list")
	public List<String> albumList;
	@EntityDescribe(name = "video_list")
	public List<AskMediaBean> videoList;
	@EntityDescribe(name = "rich_text_h5_url")
	public String richTextH5Url;
	@EntityDescribe(name = "latitude")
	public String latitude;
	@EntityDescribe(name = "longitude")
	public String longitude;
	@EntityDescribe(name = "placeholder")
	public List<String> placeholder;
	@EntityDescribe(name = "total_card_tip")
	public String totalCardTip;
	@EntityDescribe(name = "expert_id")
	public int expertId;
	@EntityDescribe(name = "expert_name")
	public String expertName;
	@EntityDescribe(name = "ask_org_user_map")
	public List<AskOrgUser> askOrgUsers;
	@EntityDescribe(name = "ask_fuwu_assoc")
	public AskAssoc askFuwuAssoc;
	@EntityDescribe(name = "content_type")
	public int contentType;
	/**
	 * Named values for contentType: CONTENT_TYPE is 10 and CONTENT_H5 is 20. They are not the same
	 * as the edit-style constants below, which are 1 and 2.
	 */
	public static final int CONTENT_TYPE = 10;
	public static final int CONTENT_H5 = 20;
	@EntityDescribe(name = "is_show_toggle_content_type_btn")
	public boolean isShowToggleContentTypeBtn;
	@EntityDescribe(name = "can_ask")
	public boolean canAsk;
	@EntityDescribe(name = "can_create_fuwu_assoc")
	public boolean canCreateFuwuAssoc;
	@EntityDescribe(name = "is_operator_user")
	public boolean isOperatorUser;
	@EntityDescribe(name = "can_create_vote")
	public boolean canCreateVote;
	@EntityDescribe(name = "content_max_length")
	public int contentMaxLength;
	@EntityDescribe(name = "shoot_video_max_time")
	public int shootVideoMaxTime;

	/**
	 * Starts at EDIT_STYLE_NORMAL, so a new bean reads as normal style until something sets it.
	 * The initializer can use a constant declared further down because that constant is a
	 * compile-time static final.
	 */
	@EntityDescribe(name = "local_edit_style")
	public int localEditStyle = EDIT_STYLE_NORMAL;

	/**
	 * Values for localEditStyle, read through getEditStyle and written through setEditStyle.
	 */
	public static final int EDIT_STYLE_NORMAL = 1;
	public static final int EDIT_STYLE_H5 = 2;
	@EntityDescribe(name = "ask_topic_id")
	public int askTopicId;
	@EntityDescribe(name = "ask_topic_title")
	public String askTopicTitle;

	public List<String> getAlbumList() {
		return albumList;
	}

	public int getAskCategoryId() {
		return askCategoryId;
	}

	public AskAssoc getAskFuwuAssoc() {
		return askFuwuAssoc;
	}

	public List<AskOrgUser> getAskOrgUsers() {
		return askOrgUsers;
	}

	public int getAskTopicId() {
		return askTopicId;
	}

	public String getAskTopicTitle() {
		return askTopicTitle;
	}

	public int getBalance() {
		return balance;
	}

	/**
	 * Returns "" instead of null, so callers can call length() or isEmpty() on the result without
	 * a null check.
	 */
	public String getContent() {
		return content == null ? "" : content;
	}

	public int getContentMaxLength() {
		return contentMaxLength;
	}

	public int getContentType() {
		return contentType;
	}

	/**
	 * This getter writes to the field. If localEditStyle is 0 or negative, for example -1 or a
	 * value of 0 from setEditStyle(0), it stores EDIT_STYLE_NORMAL (1) and returns 1, so later
	 * reads of the field also see 1. Positive values, including ones outside 1 and 2 such as 5,
	 * come back unchanged.
	 */
	public int getEditStyle() {
		if (localEditStyle <= 0) {
			localEditStyle = EDIT_STYLE_NORMAL;
		}
		return localEditStyle;
	}

	public int getExpertId() {
		return expertId;
	}

	public String getExpertName() {
		return expertName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLocation() {
		return location;
	}

	public String getLongitude() {
		return longitude;
	}

	public OssParamBean getOssParam() {
		return ossParam;
	}

	public List<String> getPlaceholder() {
		return placeholder;
	}

	public int getPrice() {
		return price;
	}

	public String getRichTextH5Url() {
		return richTextH5Url;
	}

	public int getShootVideoMaxTime() {
		return shootVideoMaxTime;
	}

	/**
	 * Like getContent, it returns "" for a missing title.
	 */
	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getTotalCardTip() {
		return totalCardTip;
	}

	public List<AskMediaBean> getVideoList() {
		return videoList;
	}

	public Vote getVote() {
		return vote;
	}

	public boolean isCanAsk() {
		return canAsk;
	}

	public boolean isCanCreateFuwuAssoc() {
		return canCreateFuwuAssoc;
	}

	public boolean isCanCreateVote() {
		return canCreateVote;
	}

	/**
	 * The doubled "is" comes from the field name isOperatorUser combined with the bean getter
	 * prefix. It pairs with setIsOperatorUser.
	 */
	public boolean isIsOperatorUser() {
		return isOperatorUser;
	}

	/**
	 * The method name matches the field name exactly, so its setter is named
	 * setShowToggleContentTypeBtn, without the second "Is".
	 */
	public boolean isShowToggleContentTypeBtn() {
		return isShowToggleContentTypeBtn;
	}

	public void setAlbumList(List<String> albumList) {
		this.albumList = albumList;
	}

	public void setAskCategoryId(int askCategoryId) {
		this.askCategoryId = askCategoryId;
	}

	public void setAskFuwuAssoc(AskAssoc askFuwuAssoc) {
		this.askFuwuAssoc = askFuwuAssoc;
	}

	public void setAskOrgUsers(List<AskOrgUser> askOrgUsers) {
		this.askOrgUsers = askOrgUsers;
	}

	public void setAskTopicId(int askTopicId) {
		this.askTopicId = askTopicId;
	}

	public void setAskTopicTitle(String askTopicTitle) {
		this.askTopicTitle = askTopicTitle;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public void setCanAsk(boolean canAsk) {
		this.canAsk = canAsk;
	}

	public void setCanCreateFuwuAssoc(boolean canCreateFuwuAssoc) {
		this.canCreateFuwuAssoc = canCreateFuwuAssoc;
	}

	public void setCanCreateVote(boolean canCreateVote) {
		this.canCreateVote = canCreateVote;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentMaxLength(int contentMaxLength) {
		this.contentMaxLength = contentMaxLength;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	/**
	 * Stores the value as given, with no range check. A value of 0 or below is only corrected the
	 * next time getEditStyle is called.
	 */
	public void setEditStyle(int localEditStyle) {
		this.localEditStyle = localEditStyle;
	}

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public void setIsOperatorUser(boolean isOperatorUser) {
		this.isOperatorUser = isOperatorUser;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setOssParam(OssParamBean ossParam) {
		this.ossParam = ossParam;
	}

	public void setPlaceholder(List<String> placeholder) {
		this.placeholder = placeholder;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRichTextH5Url(String richTextH5Url) {
		this.richTextH5Url = richTextH5Url;
	}

	public void setShootVideoMaxTime(int shootVideoMaxTime) {
		this.shootVideoMaxTime = shootVideoMaxTime;
	}

	public void setShowToggleContentTypeBtn(boolean isShowToggleContentTypeBtn) {
		this.isShowToggleContentTypeBtn = isShowToggleContentTypeBtn;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalCardTip(String totalCardTip) {
		this.totalCardTip = totalCardTip;
	}

	public void setVideoList(List<AskMediaBean> videoList) {
		this.videoList = videoList;
	}

	public void setVote(Vote vote) {
		this.vote = vote;
	}

}
