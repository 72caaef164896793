/*
 * Holds one answer as the ask screens receive it: its text, media, counters, audit state and
 * times, plus nested objects for the question, the answering user, that user's answerer profile, a
 * linked shop or product, and appended replies. Each public field is tagged with a snake_case key
 * in @EntityDescribe, and the accessors only read and write those fields. The nested beans are
 * separate object references, so any of them is null until it is assigned.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;

import java.util.List;

public class AskAnswerBean extends Entity {
    /**
     * editable, isSelfAnswer, questionCreateUser and luckFloor are the boolean flags; their
     * getters are isEditable, isSelfAnswer, isQuestionCreateUser and isLuckFloor.
     */
    @EntityDescribe(name = "is_editable")
    public boolean editable;
    @EntityDescribe(name = "sort")
    public int sort;
    @EntityDescribe(name = "is_self_answer")
    public boolean isSelfAnswer;
    @EntityDescribe(name = "floor")
    public int floor;  // 所在楼层
    /**
     * Stays 0 until assigned, which is none of the listed statuses 1 to 3.
     */
    @EntityDescribe(name = "audit_status")
    public int auditStatus;    //1待审核 2正常  3已拒绝(用户自己能看到被拒绝内容
    @EntityDescribe(name = "audit_fail_full_tip")
    public String auditFailFullTip;    // 被拒绝原因（用户自己能看到
    @EntityDescribe(name = "create_user_ip_location")
    public String createUserIpLocation;    // 回答者ip属地（格式 ： IP属地：北京市
    /**
     * Nothing here keeps totalReply in step with replyList.size(), and commentCount comes from its
     * own key with its own value.
     */
    @EntityDescribe(name = "total_reply")
    public int totalReply; // 当前回答下的追加回复总数
    @EntityDescribe(name = "total_hate")
    public int totalHate;  // 当前回答的踩数
    @EntityDescribe(name = "total_like")
    public int totalLike;  // 当前回答的赞数
    @EntityDescribe(name = "comment_count")
    public int commentCount;
    /**
     * likeType is stored apart from totalLike and totalHate, so changing a vote with setLikeType
     * leaves both counts as they were.
     */
    @EntityDescribe(name = "like_type")
    public int likeType;   // 1:赞 2:踩 0:没赞踩
    /**
     * contentFormat and content are two separate strings from the response; the bean does not
     * derive one from the other.
     */
    @EntityDescribe(name = "content_format")
    public String contentFormat;
    /**
     * A nested NetShareBean; getShare and setShare only read and replace the reference.
     */
    @EntityDescribe(name = "share")
    public NetShareBean share; // 分享
    @EntityDescribe(name = "content")
    public String content;
    /**
     * Held as an int although the key starts with is_, so callers compare numbers instead of
     * testing a boolean; answerAfterFuwuOrder is the same.
     */
    @EntityDescribe(name = "is_answer_after_fuwu_shop_comment")
    public int answerAfterFuwuShopComment;
    @EntityDescribe(name = "is_answer_after_fuwu_order")
    public int answerAfterFuwuOrder;
    /**
     * Both video and album entries are AskMediaBean objects here, whereas AskAnswerEditBean keeps
     * albums as plain strings.
     */
    @EntityDescribe(name = "video_list")
    public List<AskMediaBean> videoList;
    @EntityDescribe(name = "album_list")
    public List<AskMediaBean> albumList;
    /**
     * The three answer times are all kept as server strings; nothing in this class converts
     * between the timestamp and the two formatted texts.
     */
    @EntityDescribe(name = "answer_at")
    public String answerAt;  // 答疑时间戳
    /**
     * A full nested AskQuestion, so one answer object can carry its question; AskCheckAnswerBean
     * also pairs an answer with a question.
     */
    @EntityDescribe(name = "question")
    public AskQuestion question;
    @EntityDescribe(name = "answer_at_format")
    public String answerAtFormat; // 答疑时格式化文字展示 年月日
    @EntityDescribe(name = "answer_at_string")
    public String answerAtString;  // 答疑时间格式化文字 几分钟前等
    @EntityDescribe(name = "is_question_create_user")
    public boolean questionCreateUser;
    /**
     * answerUser and answerAskUser are bound from different keys and hold different types,
     * AskUserBean and AnswerAskUserBean.
     */
    @EntityDescribe(name = "answer_user")
    public AskUserBean answerUser; // 回答者信息
    @EntityDescribe(name = "answer_ask_user")
    public AnswerAskUserBean answerAskUser;    // 回答者作为达人时候的相关信息
    /**
     * AskAssoc carries both a shop slot and a product slot plus its own type code.
     */
    @EntityDescribe(name = "ask_fuwu_assoc")
    public AskAssoc askAssoc;   // 相关地方
    @EntityDescribe(name = "reply_list")
    public List<AskReplyBean> replyList;   // 追加回复列表
    @EntityDescribe(name = "answer_expert_id")
    public int answerExpertId;   // 回答时的达人id
    @EntityDescribe(name = "is_luck_floor")
    public boolean luckFloor;

    @EntityDescribe(name = "type")
    public int type;  // 所属版块  （百姓、收费、达人）

    public boolean isLuckFloor() {
        return luckFloor;
    }

    public boolean isQuestionCreateUser() {
        return questionCreateUser;
    }

    /**
     * The getter and the field share the name isSelfAnswer, while the setter is setSelfAnswer.
     */
    public boolean isSelfAnswer() {
        return isSelfAnswer;
    }

    public void setAnswerAskUser(AnswerAskUserBean answerAskUser) {
        this.answerAskUser = answerAskUser;
    }

    public void setAnswerAt(String answerAt) {
        this.answerAt = answerAt;
    }

    public void setAnswerAtFormat(String answerAtFormat) {
        this.answerAtFormat = answerAtFormat;
    }

    public void setAnswerAtString(String answerAtString) {
        this.answerAtString = answerAtString;
    }

    public void setAnswerExpertId(int answerExpertId) {
        this.answerExpertId = answerExpertId;
    }

    public void setAnswerUser(AskUserBean answerUser) {
        this.answerUser = answerUser;
    }

    public void setAuditFailFullTip(String auditFailFullTip) {
        this.auditFailFullTip = auditFailFullTip;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCreateUserIpLocation(String createUserIpLocation) {
        this.createUserIpLocation = createUserIpLocation;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public AnswerAskUserBean getAnswerAskUser() {
        return answerAskUser;
    }

    public void setQuestion(AskQuestion question) {
        this.question = question;
    }

    public String getAnswerAt() {
        return answerAt;
    }

    public void setQuestionCreateUser(boolean questionCreateUser) {
        this.questionCreateUser = questionCreateUser;
    }

    public void setReplyList(List<AskReplyBean> replyList) {
        this.replyList = replyList;
    }

    public String getAnswerAtFormat() {
        return answerAtFormat;
    }

    public void setSelfAnswer(boolean selfAnswer) {
        isSelfAnswer = selfAnswer;
    }

    public String getAnswerAtString() {
        return answerAtString;
    }

    public void setShare(NetShareBean share) {
        this.share = share;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    public void setAnswerAfterFuwuOrder(int answerAfterFuwuOrder) {
        this.answerAfterFuwuOrder = answerAfterFuwuOrder;
    }

    public void setAnswerAfterFuwuShopComment(int answerAfterFuwuShopComment) {
        this.answerAfterFuwuShopComment = answerAfterFuwuShopComment;
    }

    public void setLuckFloor(boolean luckFloor) {
        this.luckFloor = luckFloor;
    }

    public AskQuestion getQuestion() {
        return question;
    }

    public List<AskMediaBean> getAlbumList() {
        return albumList;
    }

    public AskAssoc getAskAssoc() {
        return askAssoc;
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

    public int getAnswerExpertId() {

        return answerExpertId;

    }

    public AskUserBean getAnswerUser() {
        return answerUser;
    }

    public String getAuditFailFullTip() {
        return auditFailFullTip;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getCreateUserIpLocation() {
        return createUserIpLocation;
    }

    public String getContentFormat() {
        return contentFormat;
    }

    public int getTotalHate() {
        return totalHate;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public int getCommentCount() {
        return commentCount;

    }

    public int getLikeType() {
        return likeType;
    }

    public int getTotalReply() {
        return totalReply;
    }

    public int getSort() {
        return sort;
    }

    public NetShareBean getShare() {
        return share;
    }

    public List<AskReplyBean> getReplyList() {
        return replyList;
    }

    public int getAnswerAfterFuwuOrder() {
        return answerAfterFuwuOrder;
    }

    public int getAnswerAfterFuwuShopComment() {
        return answerAfterFuwuShopComment;
    }

    public int getFloor() {
        return floor;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setAlbumList(List<AskMediaBean> albumList) {
        this.albumList = albumList;
    }

    public void setAskAssoc(AskAssoc askAssoc) {
        this.askAssoc = askAssoc;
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
}
