/*
 * Parses a paged list of questions that an expert has not answered yet. Each
 * AskExpertAqUnReplyBean row carries the question's title and content, its media, the asking user
 * and its counters. The rows come back through getChildData. Several counters are held as strings
 * next to their preformatted text versions, so callers display them as they are rather than doing
 * arithmetic on them.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskExpertAqUnReplyListBean extends ListEntityImpl<AskExpertAqUnReplyListBean.AskExpertAqUnReplyBean> {

	@EntityDescribe(name = "items")
	public List<AskExpertAqUnReplyBean> items;

	/**
	 * Returns items without creating it, so the result is null until the list has been filled.
	 */
	@Override
	public List<AskExpertAqUnReplyBean> getChildData() {
		return items;
	}

	public static class AskExpertAqUnReplyBean extends Entity {

		@EntityDescribe(name = "create_at_md_hi")
		public String createAtText;
		@EntityDescribe(name = "create_string")
		public String createString;
		/**
		 * Here album entries are AskMediaBean objects, while AskEditBean keeps its album as a
		 * List<String>.
		 */
		@EntityDescribe(name = "album_list")
		public List<AskMediaBean> albumList;
		@EntityDescribe(name = "video_list")
		public List<AskMediaBean> videoList;

		/**
		 * content_format is a separate tag from content, which is declared further down. Both are
		 * kept.
		 */
		@EntityDescribe(name = "content_format")
		public String contentFormat;

		@EntityDescribe(name = "ask_type")
		public int askType;
		@EntityDescribe(name = "create_user")
		public AskUserBean createUser;
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "content")
		public String content;

		/**
		 * totalAnswer is an int, but the view and like counts that follow are strings. totalView
		 * and totalViewString are also two distinct tags.
		 */
		@EntityDescribe(name = "total_answer")
		public int totalAnswer;
		@EntityDescribe(name = "total_view")
		public String totalView;
		@EntityDescribe(name = "total_view_string")
		public String totalViewString;
		@EntityDescribe(name = "total_like")
		public String totalLike;
		@EntityDescribe(name = "entire_like")
		public String entireLike;
		@EntityDescribe(name = "create_user_jiedao_id")
		public int createUserJiedaoId;
		@EntityDescribe(name = "avatar")
		public String avatar;
		@EntityDescribe(name = "label_type")
		public int labelType;

		public void setTotalViewString(String totalViewString) {
			this.totalViewString = totalViewString;
		}

		public int getAskType() {
			return askType;
		}

		public String getContentFormat() {
			return contentFormat;
		}

		public String getCreateAtText() {
			return createAtText;
		}

		public String getCreateString() {
			return createString;
		}

		/**
		 * The return type is widened to List<?>, so callers get untyped elements and must cast
		 * each one to AskMediaBean. The setter below still takes a typed list.
		 */
		public List<?> getAlbumList() {
			return albumList;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getContent() {
			return content;
		}

		public String getTitle() {
			return title;
		}

		public List<AskMediaBean> getVideoList() {
			return videoList;
		}

		public AskUserBean getCreateUser() {
			return createUser;
		}

		public int getCreateUserJiedaoId() {
			return createUserJiedaoId;
		}

		public String getEntireLike() {
			return entireLike;
		}

		public int getLabelType() {
			return labelType;
		}

		public int getTotalAnswer() {
			return totalAnswer;
		}

		public String getTotalLike() {
			return totalLike;
		}

		public String getTotalView() {
			return totalView;
		}

		public String getTotalViewString() {
			return totalViewString;
		}

		public void setAskType(int askType) {
			this.askType = askType;
		}

		public void setContentFormat(String contentFormat) {
			this.contentFormat = contentFormat;
		}

		public void setCreateAtText(String createAtText) {
			this.createAtText = createAtText;
		}

		public void setCreateString(String createString) {
			this.createString = createString;
		}

		public void setAlbumList(List<AskMediaBean> albumList) {
			this.albumList = albumList;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setVideoList(List<AskMediaBean> videoList) {
			this.videoList = videoList;
		}

		public void setCreateUser(AskUserBean createUser) {
			this.createUser = createUser;
		}

		public void setCreateUserJiedaoId(int createUserJiedaoId) {
			this.createUserJiedaoId = createUserJiedaoId;
		}

		public void setEntireLike(String entireLike) {
			this.entireLike = entireLike;
		}

		public void setLabelType(int labelType) {
			this.labelType = labelType;
		}

		public void setTotalAnswer(int totalAnswer) {
			this.totalAnswer = totalAnswer;
		}

		public void setTotalLike(String totalLike) {
			this.totalLike = totalLike;
		}

		public void setTotalView(String totalView) {
			this.totalView = totalView;
		}

	}
}
