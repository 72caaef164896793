/*
 * Holds the data of one chamber index as plain beans. The top-level ChamberIndex carries an id, a
 * name, a question count, a case list link, a single hot question, a single vote question and a
 * list of cases. Each nested bean extends Entity. Each public field is tagged with an
 * EntityDescribe name in snake case, and its getter and setter only read or assign that field,
 * with no checks, defaults or copies. ChamberSectionList accepts lists of the nested bean types
 * and puts each kind into its own typed section. HotQuestionBean nests a CreateUserBean for the
 * author's fields.
 */
package cn.dordator.shequ.bean.chamber;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ask.AskAssoc;
import cn.dordator.shequ.bean.ask.AskMediaBean;
import cn.dordator.shequ.bean.ask.Vote;
import cn.dordator.shequ.bean.share.NetShareBean;

import java.util.List;

/**
 * hotQuestion and voteQuestion are single objects while cases is a list, so a caller that hands
 * them to ChamberSectionList must wrap each single bean in a list first.
 */
public class ChamberIndex extends Entity {
	/**
	 * Read as an int from the shequ_id key. It stays 0 when nothing sets it, which cannot be told
	 * apart from a real 0.
	 */
	@EntityDescribe(name = "shequ_id")
	public int shequId;
	@EntityDescribe(name = "name")
	public String name;
	/**
	 * questionNum is a plain int count; nothing here checks it against the length of any question
	 * list.
	 */
	@EntityDescribe(name = "question_num")
	public int questionNum;
	@EntityDescribe(name = "hot_question")
	public HotQuestionBean hotQuestion;
	@EntityDescribe(name = "vote_question")
	public VoteQuestionBean voteQuestion;
	/**
	 * caseListUrl is stored independently of cases; nothing in this class ties the link to the
	 * list's content.
	 */
	@EntityDescribe(name = "case_list_url")
	public String caseListUrl;
	/**
	 * May be null or empty. ChamberSectionList.addCases skips both, so no cases section is built
	 * in that case.
	 */
	@EntityDescribe(name = "cases")
	public List<CasesBean> cases;

	/**
	 * Getters hand out the stored reference itself. A caller that changes the returned list
	 * changes this bean's list too.
	 */
	public String getCaseListUrl() {
		return caseListUrl;
	}

	public List<CasesBean> getCases() {
		return cases;
	}

	public HotQuestionBean getHotQuestion() {
		return hotQuestion;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public String getName() {
		return name;
	}

	public int getShequId() {
		return shequId;
	}

	public VoteQuestionBean getVoteQuestion() {
		return voteQuestion;
	}

	/**
	 * Setters replace the reference without copying, so the bean then shares the caller's list or
	 * object.
	 */
	public void setCaseListUrl(String caseListUrl) {
		this.caseListUrl = caseListUrl;
	}

	public void setCases(List<CasesBean> cases) {
		this.cases = cases;
	}

	public void setHotQuestion(HotQuestionBean hotQuestion) {
		this.hotQuestion = hotQuestion;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public void setShequId(int shequId) {
		this.shequId = shequId;
	}

	public void setVoteQuestion(VoteQuestionBean voteQuestion) {
		this.voteQuestion = voteQuestion;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Counts are held twice, as an int (totalAnswer, totalLike) and as a separate String
	 * (totalAnswerString, totalLikeString). Each has its own setter and none updates the other, so
	 * a caller that changes one must also set its partner or the two disagree.
	 */
	public static class VoteQuestionBean extends Entity {
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "content")
		public String content;
		/**
		 * contentIsMore is stored as given; nothing here compares it with the length of content.
		 */
		@EntityDescribe(name = "content_is_more")
		public boolean contentIsMore;
		@EntityDescribe(name = "total_answer")
		public int totalAnswer;
		@EntityDescribe(name = "total_answer_string")
		public String totalAnswerString;
		/**
		 * totalLike is an int here, while HotQuestionBean keeps the same key as a String, so the
		 * two beans cannot share numeric handling of it.
		 */
		@EntityDescribe(name = "total_like")
		public int totalLike;
		@EntityDescribe(name = "total_like_string")
		public String totalLikeString;
		/**
		 * latitude and longitude are Strings, not numbers. Converting them, for example with
		 * Double.parseDouble, throws on empty or non-numeric text, so callers must guard that
		 * step.
		 */
		@EntityDescribe(name = "latitude")
		public String latitude;
		@EntityDescribe(name = "longitude")
		public String longitude;
		@EntityDescribe(name = "location")
		public String location;
		/**
		 * The field is named isLike but its accessors are isLike() and setLike(boolean), so the
		 * bean-style property name is like, not isLike.
		 */
		@EntityDescribe(name = "is_like")
		public boolean isLike;
		/**
		 * totalView is an int here, with no String twin, unlike the answer and like counts above.
		 */
		@EntityDescribe(name = "total_view")
		public int totalView;
		/**
		 * vote, askFuwuAssoc and share are types from other packages, held by reference and never
		 * copied.
		 */
		@EntityDescribe(name = "vote")
		public Vote vote;
		@EntityDescribe(name = "ask_fuwu_assoc")
		public AskAssoc askFuwuAssoc;
		@EntityDescribe(name = "share")
		public NetShareBean share;
		@EntityDescribe(name = "create_at_str")
		public String createAtStr;
		/**
		 * Album and video entries use the same AskMediaBean type but live in separate lists that
		 * can each be null.
		 */
		@EntityDescribe(name = "album_list")
		public List<AskMediaBean> albumList;
		@EntityDescribe(name = "video_list")
		public List<AskMediaBean> videoList;

		public String getCreateAtStr() {
			return createAtStr;
		}

		public NetShareBean getShare() {
			return share;
		}

		public int getTotalAnswer() {
			return totalAnswer;
		}

		public String getTotalAnswerString() {
			return totalAnswerString;
		}

		public List<AskMediaBean> getAlbumList() {
			return albumList;
		}

		public AskAssoc getAskFuwuAssoc() {
			return askFuwuAssoc;
		}

		public String getContent() {
			return content;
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

		public String getTitle() {
			return title;
		}

		public List<AskMediaBean> getVideoList() {
			return videoList;
		}

		public Vote getVote() {
			return vote;
		}

		public int getTotalLike() {
			return totalLike;
		}

		public String getTotalLikeString() {
			return totalLikeString;
		}

		public int getTotalView() {
			return totalView;
		}

		/**
		 * Boolean getter for contentIsMore, named after the field with an is prefix, hence the
		 * doubled word.
		 */
		public boolean isContentIsMore() {
			return contentIsMore;
		}

		public boolean isLike() {
			return isLike;
		}

		public void setContentIsMore(boolean contentIsMore) {
			this.contentIsMore = contentIsMore;
		}

		public void setCreateAtStr(String createAtStr) {
			this.createAtStr = createAtStr;
		}

		/**
		 * Writes the isLike field. The parameter has the same name, so this is needed to reach the
		 * field.
		 */
		public void setLike(boolean isLike) {
			this.isLike = isLike;
		}

		public void setShare(NetShareBean share) {
			this.share = share;
		}

		public void setTotalAnswer(int totalAnswer) {
			this.totalAnswer = totalAnswer;
		}

		public void setTotalAnswerString(String totalAnswerString) {
			this.totalAnswerString = totalAnswerString;
		}

		public void setTotalLike(int totalLike) {
			this.totalLike = totalLike;
		}

		public void setTotalLikeString(String totalLikeString) {
			this.totalLikeString = totalLikeString;
		}

		public void setTotalView(int totalView) {
			this.totalView = totalView;
		}

		public void setAlbumList(List<AskMediaBean> albumList) {
			this.albumList = albumList;
		}

		public void setAskFuwuAssoc(AskAssoc askFuwuAssoc) {
			this.askFuwuAssoc = askFuwuAssoc;
		}

		public void setContent(String content) {
			this.content = content;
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

		public void setTitle(String title) {
			this.title = title;
		}

		public void setVideoList(List<AskMediaBean> videoList) {
			this.videoList = videoList;
		}

		public void setVote(Vote vote) {
			this.vote = vote;
		}

	}

	/**
	 * Carries the same keys as ChamberQuestionList.ChamberQuestion, except ask_topic. It is a
	 * separate class with its own CreateUserBean, so a field added to one must also be added to
	 * the other if both are to read the same data.
	 */
	public static class HotQuestionBean extends Entity {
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
		 * totalAnswer is an int, but totalView and totalLike below are Strings. Code that needs
		 * them as numbers has to parse them and handle text that is not a number.
		 */
		@EntityDescribe(name = "total_answer")
		public int totalAnswer;
		@EntityDescribe(name = "total_view")
		public String totalView;
		@EntityDescribe(name = "total_like")
		public String totalLike;
		/**
		 * entireLike is a String kept apart from totalLike; neither is derived from the other
		 * here.
		 */
		@EntityDescribe(name = "entire_like")
		public String entireLike;
		/**
		 * isPublishAll is an int, not a boolean; this class gives no meaning to its values.
		 */
		@EntityDescribe(name = "is_publish_all")
		public int isPublishAll;
		/**
		 * createUserJiedaoId is a plain int and is 0 when absent.
		 */
		@EntityDescribe(name = "create_user_jiedao_id")
		public int createUserJiedaoId;
		/**
		 * This avatar belongs to the question bean itself; CreateUserBean has its own avatar and
		 * avatarUrl, and nothing here syncs them.
		 */
		@EntityDescribe(name = "avatar")
		public String avatar;
		/**
		 * auditStatus and auditStatusName are set separately, so they can disagree if only one is
		 * changed.
		 */
		@EntityDescribe(name = "audit_status")
		public int auditStatus;
		@EntityDescribe(name = "audit_status_name")
		public String auditStatusName;
		/**
		 * createAt, createAtMdHi and createString are three independent strings; none is computed
		 * from another in this class.
		 */
		@EntityDescribe(name = "create_at")
		public String createAt;
		@EntityDescribe(name = "create_at_md_hi")
		public String createAtMdHi;
		/**
		 * labelType, askType and askUserType are raw ints; this class defines no constants or
		 * checks for their ranges.
		 */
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
		@EntityDescribe(name = "album_list")
		public List<AskMediaBean> albumList;
		/**
		 * albumList and videoList may each be null when absent; getters return them as they are.
		 */
		@EntityDescribe(name = "video_list")
		public List<AskMediaBean> videoList;

		/**
		 * Setters and getters are not in field order, and several fields are set before their
		 * getters appear. Each one still touches only its own field.
		 */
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

		public int getAskType() {
			return askType;
		}

		public int getAskUserType() {
			return askUserType;
		}

		public int getAuditStatus() {
			return auditStatus;
		}

		public String getAuditStatusName() {
			return auditStatusName;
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

		public void setAskType(int askType) {
			this.askType = askType;
		}

		public void setAskUserType(int askUserType) {
			this.askUserType = askUserType;
		}

		public void setAuditStatus(int auditStatus) {
			this.auditStatus = auditStatus;
		}

		public void setAuditStatusName(String auditStatusName) {
			this.auditStatusName = auditStatusName;
		}

		public void setContentFormat(String contentFormat) {
			this.contentFormat = contentFormat;
		}

		/**
		 * Author data for a hot question. ChamberQuestionList has a separate CreateUserBean of the
		 * same shape, and the two are distinct types that cannot be assigned to each other.
		 */
		public static class CreateUserBean extends Entity {
			@EntityDescribe(name = "account")
			public String account;
			@EntityDescribe(name = "username")
			public String username;
			/**
			 * avatarUrl and avatar are separate fields filled from different keys; neither is
			 * derived from the other.
			 */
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
			 * xiaoquId is an int and reads 0 when the key is absent, while xiaoquName would be
			 * null.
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

	/**
	 * A case entry holds both link and appLink; this class does not choose between them. That
	 * choice is left to whoever opens the case.
	 */
	public static class CasesBean extends Entity {
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "image")
		public String image;
		/**
		 * discussionId is an int and is 0 when not set.
		 */
		@EntityDescribe(name = "discussion_id")
		public int discussionId;
		@EntityDescribe(name = "link")
		public String link;
		@EntityDescribe(name = "app_link")
		public String appLink;

		public String getAppLink() {
			return appLink;
		}

		public int getDiscussionId() {
			return discussionId;
		}

		public String getImage() {
			return image;
		}

		public String getLink() {
			return link;
		}

		public String getName() {
			return name;
		}

		public void setAppLink(String appLink) {
			this.appLink = appLink;
		}

		public void setDiscussionId(int discussionId) {
			this.discussionId = discussionId;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
