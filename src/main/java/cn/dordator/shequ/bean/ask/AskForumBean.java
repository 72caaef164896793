/*
 * Models one forum post in list feeds: topic, type code, author, title and body with a format
 * marker, answer and view counts, like text, publish scope, creation strings, media lists and an
 * optional linked service. AskForumListBean holds a page of these. AskIndexListBean builds one per
 * item when its list type is 20 and wraps it as an ITEM_TYPE_FORUM row. Every field carries an
 * @EntityDescribe key name, and each has a plain getter and setter with no validation.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class AskForumBean extends Entity {
    @EntityDescribe(name = "ask_topic")
    public AskTopicBean askTopic;
    /**
     * Type code under ask_type. AskIndexListBean turns value 1000 into an inserted ad before any
     * forum bean is built, so a forum bean built there never holds 1000.
     */
    @EntityDescribe(name = "ask_type")
    public int askType;
    @EntityDescribe(name = "create_user")
    public AskUserBean createUser;
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "content")
    public String content;
    /**
     * Kept beside content as a plain string; this class neither checks nor applies it.
     */
    @EntityDescribe(name = "content_format")
    public String contentFormat;
    @EntityDescribe(name = "total_answer")
    public int totalAnswer;
    @EntityDescribe(name = "total_answer_string")
    public String totalAnswerString;
    /**
     * Like total kept only as a string here, while AskFocusQuestionBean also has an int, so
     * arithmetic on it needs a parse.
     */
    @EntityDescribe(name = "entire_like")
    public String entireLike;
    /**
     * Read under is_publish_all but stored as an int rather than a boolean, so callers compare it
     * against a number.
     */
    @EntityDescribe(name = "is_publish_all")
    public int publishAll;
    /**
     * Jiedao id of the creator as an int, kept beside createUser rather than inside it.
     */
    @EntityDescribe(name = "create_user_jiedao_id")
    public int createUserJiedaoId;
    @EntityDescribe(name = "avatar")
    public String avatar;
    /**
     * create_at and create_string are two separate strings with no conversion between them, so
     * each must be set on its own.
     */
    @EntityDescribe(name = "create_at")
    public String createAt;
    @EntityDescribe(name = "label_type")
    public int labelType;
    @EntityDescribe(name = "total_view_string")
    public String totalViewString;
    @EntityDescribe(name = "create_string")
    public String createString;
    /**
     * The image and video lists share the AskMediaBean type and are not initialised here, so each
     * is null until populated or set.
     */
    @EntityDescribe(name = "album_list")
    public List<AskMediaBean> albumList;
    @EntityDescribe(name = "video_list")
    public List<AskMediaBean> videoList;
    @EntityDescribe(name = "ask_user_type")
    public int askUserType;
    @EntityDescribe(name = "ask_fuwu_assoc")
    public AskAssoc askAssoc;

    public void setPublishAll(int publishAll) {
        this.publishAll = publishAll;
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

    public String getContentFormat() {
        return contentFormat;
    }

    public List<AskMediaBean> getAlbumList() {
        return albumList;
    }

    public AskAssoc getAskAssoc() {
        return askAssoc;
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

    public String getCreateAt() {
        return createAt;
    }

    public String getCreateString() {
        return createString;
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

    public int getPublishAll() {
        return publishAll;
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

    public String getTotalViewString() {
        return totalViewString;
    }

    public void setAskTopic(AskTopicBean askTopic) {
        this.askTopic = askTopic;
    }

    public void setAskType(int askType) {
        this.askType = askType;
    }

    public void setAlbumList(List<AskMediaBean> albumList) {
        this.albumList = albumList;
    }

    public void setAskAssoc(AskAssoc askAssoc) {
        this.askAssoc = askAssoc;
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

    public void setAskUserType(int askUserType) {
        this.askUserType = askUserType;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setCreateString(String createString) {
        this.createString = createString;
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
}
