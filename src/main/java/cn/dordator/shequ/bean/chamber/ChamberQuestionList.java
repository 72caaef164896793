/*
 * Holds one page of chamber questions. ChamberQuestionList extends ListEntityImpl and returns its
 * questions field, tagged items, as the child data. Each ChamberQuestion has the same keys as
 * ChamberIndex.HotQuestionBean plus an ask topic, and nests its own CreateUserBean for the author.
 * ChamberSectionList.addQuestions takes these questions and puts them into a TYPE_QUESTION
 * section.
 */
package cn.dordator.shequ.bean.chamber;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ask.AskAssoc;
import cn.dordator.shequ.bean.ask.AskMediaBean;
import cn.dordator.shequ.bean.ask.AskTopicBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

/**
 * The type argument fixes the element type, so getChildData yields ChamberQuestion items without
 * casts.
 */
public class ChamberQuestionList extends ListEntityImpl<ChamberQuestionList.ChamberQuestion> {

	/**
	 * Stays null until something assigns it; no empty list is created by default.
	 */
	@EntityDescribe(name = "items")
	public List<ChamberQuestion> questions;

	/**
	 * Returns the field itself, so the result can be null. ChamberSectionList.getChildData instead
	 * creates its list on demand, so callers here must check for null before iterating or adding.
	 */
	@Override
	public List<ChamberQuestion> getChildData() {
		return questions;
	}

	/**
	 * Field for field a twin of ChamberIndex.HotQuestionBean plus askTopic. The classes share no
	 * code, so keys must be kept in step by hand.
	 */
	public static class ChamberQuestion extends Entity {
		@EntityDescribe(name = "ask_type")
		public int askType;
		@EntityDescribe(name = "create_user")
		public CreateUserBean createUser;
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "content")
		public String content;
		@EntityDescribe(name = "content_format")
		public String contentFormat;
		/**
		 * totalAnswer is an int, but totalView and totalLike below are Strings and need parsing,
		 * with a guard for non-numeric text, before any arithmetic.
		 */
		@EntityDescribe(name = "total_answer")
		public int totalAnswer;
		@EntityDescribe(name = "total_view")
		public String totalView;
		@EntityDescribe(name = "total_like")
		public String totalLike;
		/**
		 * entireLike is a separate String from totalLike; nothing here derives one from the other.
		 */
		@EntityDescribe(name = "entire_like")
		public String entireLike;
		/**
		 * isPublishAll is an int, not a boolean, and this class gives its values no meaning.
		 */
		@EntityDescribe(name = "is_publish_all")
		public int isPublishAll;
		@EntityDescribe(name = "create_user_jiedao_id")
		public int createUserJiedaoId;
		/**
		 * This avatar is the question's own field, separate from the avatar and avatarUrl in
		 * CreateUserBean.
		 */
		@EntityDescribe(name = "avatar")
		public String avatar;
		/**
		 * auditStatus and auditStatusName have separate setters, so changing one does not update
		 * the other.
		 */
		@EntityDescribe(name = "audit_status")
		public int auditStatus;
		@EntityDescribe(name = "audit_status_name")
		public String auditStatusName;
		/**
		 * createAt, createAtMdHi and createString are kept as independent strings with no
		 * conversion between them.
		 */
		@EntityDescribe(name = "create_at")
		public String createAt;
		@EntityDescribe(name = "create_at_md_hi")
		public String createAtMdHi;
		@EntityDescribe(name = "label_type")
		public int labelType;
		@EntityDescribe(name = "total_view_string")
		public String totalViewString;
		@EntityDescribe(name = "total_answer_string")
		public String totalAnswerString;
		@EntityDescribe(name = "ask_user_type")
		public int askUserType;
		@EntityDescribe(name = "ask_fuwu_assoc")
		public AskAssoc askFuwuAssoc;
		@EntityDescribe(name = "create_string")
		public String createString;
		/**
		 * albumList and videoList use the same media type but are separate lists, each possibly
		 * null.
		 */
		@EntityDescribe(name = "album_list")
		public List<AskMediaBean> albumList;
		@EntityDescribe(name = "video_list")
		public List<AskMediaBean> videoList;
		/**
		 * Only this bean carries ask_topic; HotQuestionBean has no such field.
		 */
		@EntityDescribe(name = "ask_topic")
		public AskTopicBean askTopic;

		/**
		 * Accessors are in no particular order; each plain setter assigns one field, and the
		 * getters return the stored reference without copying.
		 */
		public void setAuditStatusName(String auditStatusName) {
			this.auditStatusName = auditStatusName;
		}

		public void setContentFormat(String contentFormat) {
			this.contentFormat = contentFormat;
		}

		public void setCreateAt(String createAt) {
			this.createAt = createAt;
		}

		public void setCreateAtMdHi(String createAtMdHi) {
			this.createAtMdHi = createAtMdHi;
		}

		public void setCreateString(String createString) {
			this.createString = createString;
		}

		public void setCreateUser(CreateUserBean createUser) {
			this.createUser = createUser;
		}

		public void setCreateUserJiedaoId(int createUserJiedaoId) {
			this.createUserJiedaoId = createUserJiedaoId;
		}

		public void setEntireLike(String entireLike) {
			this.entireLike = entireLike;
		}

		public void setIsPublishAll(int isPublishAll) {
			this.isPublishAll = isPublishAll;
		}

		public void setLabelType(int labelType) {
			this.labelType = labelType;
		}

		public void setTotalAnswer(int totalAnswer) {
			this.totalAnswer = totalAnswer;
		}

		public void setTotalAnswerString(String totalAnswerString) {
			this.totalAnswerString = totalAnswerString;
		}

		public void setTotalLike(String totalLike) {
			this.totalLike = totalLike;
		}

		public void setTotalView(String totalView) {
			this.totalView = totalView;
		}

		public void setTotalViewString(String totalViewString) {
			this.totalViewString = totalViewString;
		}

		public AskTopicBean getAskTopic() {
			return askTopic;
		}

		public int getAskType() {
			return askType;
		}

		public int getAskUserType() {
			return askUserType;
		}

		public int getAuditStatus() {
			return auditStatus;
		}

		public List<AskMediaBean> getAlbumList() {
			return albumList;
		}

		public AskAssoc getAskFuwuAssoc() {
			return askFuwuAssoc;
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

		public String getAuditStatusName() {
			return auditStatusName;
		}

		public String getContentFormat() {
			return contentFormat;
		}

		public String getCreateAt() {
			return createAt;
		}

		public String getCreateAtMdHi() {
			return createAtMdHi;
		}

		public String getCreateString() {
			return createString;
		}

		public CreateUserBean getCreateUser() {
			return createUser;
		}

		public int getCreateUserJiedaoId() {
			return createUserJiedaoId;
		}

		public String getEntireLike() {
			return entireLike;
		}

		public int getIsPublishAll() {
			return isPublishAll;
		}

		public int getLabelType() {
			return labelType;
		}

		public int getTotalAnswer() {
			return totalAnswer;
		}

		public String getTotalAnswerString() {
			return totalAnswerString;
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

		public void setAlbumList(List<AskMediaBean> albumList) {
			this.albumList = albumList;
		}

		public void setAskFuwuAssoc(AskAssoc askFuwuAssoc) {
			this.askFuwuAssoc = askFuwuAssoc;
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

		public void setAskTopic(AskTopicBean askTopic) {
			this.askTopic = askTopic;
		}

		public void setAskType(int askType) {
			this.askType = askType;
		}

		public void setAskUserType(int askUserType) {
			this.askUserType = askUserType;
		}

		public void setAuditStatus(int auditStatus) {
			this.auditStatus = auditStatus;
		}

		/**
		 * Author data for a listed question. It has the same shape as
		 * ChamberIndex.HotQuestionBean.CreateUserBean but is a distinct type, so values cannot be
		 * passed between the two without copying fields.
		 */
		public static class CreateUserBean extends Entity {
			@EntityDescribe(name = "account")
			public String account;
			@EntityDescribe(name = "username")
			public String username;
			@EntityDescribe(name = "avatar_url")
			public String avatarUrl;
			@EntityDescribe(name = "avatar")
			public String avatar;
			@EntityDescribe(name = "job_title")
			public String jobTitle;
			@EntityDescribe(name = "mobile")
			public String mobile;
			@EntityDescribe(name = "xiaoqu_name")
			public String xiaoquName;
			/**
			 * xiaoquId reads 0 when absent, while the String fields above read null.
			 */
			@EntityDescribe(name = "xiaoqu_id")
			public int xiaoquId;

			public String getAccount() {
				return account;
			}

			public String getAvatarUrl() {
				return avatarUrl;
			}

			public String getJobTitle() {
				return jobTitle;
			}

			public String getMobile() {
				return mobile;
			}

			public String getAvatar() {
				return avatar;
			}

			public String getUsername() {
				return username;
			}

			public int getXiaoquId() {
				return xiaoquId;
			}

			public String getXiaoquName() {
				return xiaoquName;
			}

			public void setAccount(String account) {
				this.account = account;
			}

			public void setAvatarUrl(String avatarUrl) {
				this.avatarUrl = avatarUrl;
			}

			public void setJobTitle(String jobTitle) {
				this.jobTitle = jobTitle;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public void setXiaoquId(int xiaoquId) {
				this.xiaoquId = xiaoquId;
			}

			public void setXiaoquName(String xiaoquName) {
				this.xiaoquName = xiaoquName;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

		}
	}
}
