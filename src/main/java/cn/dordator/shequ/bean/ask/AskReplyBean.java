/*
 * Holds one answer or reply: its author, the question it answers, text in raw and formatted form,
 * media lists, counters and flags. Each value is a public field tagged with a key name and reached
 * through a getter and setter. A reply can carry its own replyList of the same type, so replies
 * can nest inside one another.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class AskReplyBean extends Entity {

	/**
	 * The setters for answerAtString and answerExpertId come before the fields they write;
	 * declaration order does not matter in Java.
	 */
	public void setAnswerAtString(String answerAtString) {
		this.answerAtString = answerAtString;
	}

	public void setAnswerExpertId(int answerExpertId) {
		this.answerExpertId = answerExpertId;
	}

	/**
	 * One of three answer-time strings (answerAt, answerAtString, answerAtFormat), each filled
	 * from its own key and never derived from the others in this class.
	 */
	@EntityDescribe(name = "answer_at_format")
	public String answerAtFormat;
	
	/**
	 * Boolean flags here use an is prefix on the field, while their setters drop it
	 * (setQuestionCreateUser, setEditable, setPublishAskAnswer, setSelfAnswer) and their getters
	 * take the isX form.
	 */
	@EntityDescribe(name = "is_question_create_user")
	public boolean isQuestionCreateUser;

	public void setAnswerAtFormat(String answerAtFormat) {
		this.answerAtFormat = answerAtFormat;
	}

	public void setAnswerUser(AskUserBean answerUser) {
		this.answerUser = answerUser;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setContentFormat(String contentFormat) {
		this.contentFormat = contentFormat;
	}

	public void setCreateUserIpLocation(String createUserIpLocation) {
		this.createUserIpLocation = createUserIpLocation;
	}

	public void setEditable(boolean editable) {
		this.isEditable = editable;
	}

	public void setSelfAdditionAnswer(int selfAdditionAnswer) {
		this.selfAdditionAnswer = selfAdditionAnswer;
	}

	public void setSelfAdditionQuestion(int selfAdditionQuestion) {
		this.selfAdditionQuestion = selfAdditionQuestion;
	}

	public void setLikeType(int likeType) {
		this.likeType = likeType;
	}

	public void setPublishAskAnswer(boolean isPublishAskAnswer) {
		this.isPublishAskAnswer = isPublishAskAnswer;
	}

	public void setQuestion(AskQuestion question) {
		this.question = question;
	}

	public void setQuestionCreateUser(boolean isQuestionCreateUser) {
		this.isQuestionCreateUser = isQuestionCreateUser;
	}

	public void setReplyList(List<AskReplyBean> replyList) {
		this.replyList = replyList;
	}

	/**
	 * The parameter is named isAnswerUser, but it sets isSelfAnswer, which is read back through
	 * isSelfAnswer().
	 */
	public void setSelfAnswer(boolean isAnswerUser) {
		this.isSelfAnswer = isAnswerUser;
	}

	public void setTotalHate(int totalHate) {
		this.totalHate = totalHate;
	}

	public void setTotalLike(int totalLike) {
		this.totalLike = totalLike;
	}

	public void setTotalReply(int totalReply) {
		this.totalReply = totalReply;
	}

	@EntityDescribe(name = "answer_at_string")
	public String answerAtString;
	@EntityDescribe(name = "answer_at")
	public String answerAt;
	/**
	 * answerUser and answerAskUser use different types (AskUserBean and AnswerAskUserBean) and are
	 * set independently.
	 */
	@EntityDescribe(name = "answer_user")
	public AskUserBean answerUser;
	@EntityDescribe(name = "answer_ask_user")
	public AnswerAskUserBean answerAskUser;

	@EntityDescribe(name = "comment_count")
	public int commentCount;
	@EntityDescribe(name = "content")
	public String content;
	@EntityDescribe(name = "content_format")
	public String contentFormat;
	@EntityDescribe(name = "create_user_ip_location")
	public String createUserIpLocation;
	@EntityDescribe(name = "answer_expert_id")
	public int answerExpertId;
	@EntityDescribe(name = "is_editable")
	public boolean isEditable;
	
	@EntityDescribe(name = "is_publish_ask_answer")
	public boolean isPublishAskAnswer;

	/**
	 * Held as an int although its key begins with is_, so it is read as a number rather than a
	 * boolean; the same holds for selfAdditionQuestion.
	 */
	@EntityDescribe(name = "is_self_addition_answer")
	public int selfAdditionAnswer;

	@EntityDescribe(name = "is_self_addition_question")
	public int selfAdditionQuestion;
	/**
	 * Stored as a plain int; this class gives its values no meaning.
	 */
	@EntityDescribe(name = "like_type")
	public int likeType;
	/**
	 * The answered question as a nested AskQuestion, which has its own id, topic and text.
	 */
	@EntityDescribe(name = "question")
	public AskQuestion question;
	/**
	 * The album and video lists have no default and stay null until they are assigned.
	 */
	@EntityDescribe(name = "album_list")
	public List<AskMediaBean> albumList;
	@EntityDescribe(name = "video_list")
	public List<AskMediaBean> videoList;
	/**
	 * Nested replies of the same type; null until assigned.
	 */
	@EntityDescribe(name = "reply_list")
	public List<AskReplyBean> replyList;
	/**
	 * Counters are plain ints with no string form here, unlike the answer time.
	 */
	@EntityDescribe(name = "total_hate")
	public int totalHate;
	@EntityDescribe(name = "total_like")
	public int totalLike;
	/**
	 * type is a raw int with no named constants in this class.
	 */
	@EntityDescribe(name = "type")
	public int type;

	@EntityDescribe(name = "is_self_answer")
	public boolean isSelfAnswer;
	@EntityDescribe(name = "total_reply")
	public int totalReply;

	public AnswerAskUserBean getAnswerAskUser() {
		return answerAskUser;
	}

	public String getAnswerAt() {
		return answerAt;
	}

	public String getAnswerAtString() {
		return answerAtString;
	}

	public int getAnswerExpertId() {
		return answerExpertId;
	}

	public List<AskMediaBean> getAlbumList() {
		return albumList;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public List<AskMediaBean> getVideoList() {
		return videoList;
	}

	public String getAnswerAtFormat() {
		return answerAtFormat;
	}

	public AskUserBean getAnswerUser() {
		return answerUser;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getContentFormat() {
		return contentFormat;
	}

	public String getCreateUserIpLocation() {
		return createUserIpLocation;
	}

	public int getSelfAdditionAnswer() {
		return selfAdditionAnswer;
	}

	public int getSelfAdditionQuestion() {
		return selfAdditionQuestion;
	}

	public int getLikeType() {
		return likeType;
	}

	public AskQuestion getQuestion() {
		return question;
	}

	public List<AskReplyBean> getReplyList() {
		return replyList;
	}

	public int getTotalHate() {
		return totalHate;
	}

	public int getTotalLike() {
		return totalLike;
	}

	public void setAlbumList(List<AskMediaBean> albumList) {
		this.albumList = albumList;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVideoList(List<AskMediaBean> videoList) {
		this.videoList = videoList;
	}

	public int getTotalReply() {
		return totalReply;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public boolean isPublishAskAnswer() {
		return isPublishAskAnswer;
	}

	public boolean isQuestionCreateUser() {
		return isQuestionCreateUser;
	}

	public boolean isSelfAnswer() {
		return isSelfAnswer;
	}

	public void setAnswerAskUser(AnswerAskUserBean answerAskUser) {
		this.answerAskUser = answerAskUser;
	}

	public void setAnswerAt(String answerAt) {
		this.answerAt = answerAt;
	}

}
