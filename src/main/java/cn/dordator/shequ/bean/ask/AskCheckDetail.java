/*
 * Holds the detail of one ask item. Each public field carries an EntityDescribe name, which is the
 * JSON key that the field's value is read from. Plain getters and setters read and write those
 * same fields. No getter fills in a default, so callers must handle nulls and zeros themselves.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class AskCheckDetail extends Entity {
//    title标题、content内容、created_at创建时间、create_user创建用户、ask_type类型
//    album_list图片列表、video_list视频列表、ask_topic话题
//    fuwu_shop商家店铺、create_ask_user创建问题人、h5_content_url内容h5地址
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "content")
    public String content;
    /**
     * Primitive field: stays 0 when no value is assigned, so 0 cannot be told apart from an
     * explicit 0.
     */
    @EntityDescribe(name = "content_type")
    public int contentType;
    @EntityDescribe(name = "created_at")
    public String createdAt;
    /**
     * Kept separate from createAskUser below; the two use different bean types and are assigned
     * independently.
     */
    @EntityDescribe(name = "create_user")
    public AskUserBean createUser;
    //自己的问题
    @EntityDescribe(name = "is_self_question")
    public boolean selfQuestion;
    @EntityDescribe(name = "category_id")
    public int categoryId;
    @EntityDescribe(name = "ask_type")
    public int askType;
    @EntityDescribe(name = "disclaimer")
    public String disclaimer;
    /**
     * Defaults to false like the other boolean flags here, so a missing value behaves as not
     * editable.
     */
    @EntityDescribe(name = "is_editable")
    public boolean editable;
    /**
     * Both media lists share the AskMediaBean element type and stay null, not empty, until
     * assigned.
     */
    @EntityDescribe(name = "album_list")
    public List<AskMediaBean> albumList;
    @EntityDescribe(name = "video_list")
    public List<AskMediaBean> videoList;
    @EntityDescribe(name = "ask_topic")
    public AskTopicBean askTopic;
    /**
     * Typed with a nested class of AskQuestionDetailBean, so changes to that class affect this
     * field too.
     */
    @EntityDescribe(name = "fuwu_shop")
    public AskQuestionDetailBean.AskFuWuShop fuwuShop;
    @EntityDescribe(name = "create_ask_user")
    public AnswerAskUserBean createAskUser;
    @EntityDescribe(name = "h5_content_url")
    public String h5ContentUrl;
    @EntityDescribe(name = "vote")
    public Vote vote;
    @EntityDescribe(name = "ask_fuwu_assoc")
    public AskAssoc askAssoc;
    /**
     * Latitude and longitude are kept as strings, so any numeric use needs parsing and must handle
     * null or malformed text.
     */
    @EntityDescribe(name = "latitude")
    public String latitude;
    @EntityDescribe(name = "longitude")
    public String longitude;
    @EntityDescribe(name = "location")
    public String location;
    @EntityDescribe(name = "arr_sub_category_name")
    public String arrSubCategoryName;

    /**
     * Returns the stored string directly. Like every getter here, it performs no null
     * substitution.
     */
    public String getArrSubCategoryName() {
        return arrSubCategoryName;
    }


    public AnswerAskUserBean getCreateAskUser() {
        return createAskUser;
    }

    public AskTopicBean getAskTopic() {
        return askTopic;
    }

    public int getAskType() {
        return askType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the list instance itself, not a copy. Edits made through the result change this
     * object's data.
     */
    public List<AskMediaBean> getAlbumList() {
        return albumList;
    }

    public AskAssoc getAskAssoc() {
        return askAssoc;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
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

    /**
     * The same live-reference rule applies to the video list.
     */
    public List<AskMediaBean> getVideoList() {
        return videoList;
    }

    public Vote getVote() {
        return vote;
    }

    public AskUserBean getCreateUser() {
        return createUser;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getH5ContentUrl() {
        return h5ContentUrl;
    }

    public AskQuestionDetailBean.AskFuWuShop getFuwuShop() {
        return fuwuShop;
    }


    /**
     * This getter and isSelfQuestion read the boolean fields directly. Both are false unless set
     * to true.
     */
    public boolean isEditable() {
        return editable;
    }

    public boolean isSelfQuestion() {
        return selfQuestion;
    }

    public void setCreateAskUser(AnswerAskUserBean createAskUser) {
        this.createAskUser = createAskUser;
    }

    public void setAskTopic(AskTopicBean askTopic) {
        this.askTopic = askTopic;
    }

    public void setAskType(int askType) {
        this.askType = askType;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreateUser(AskUserBean createUser) {
        this.createUser = createUser;
    }

    /**
     * Stores the caller's list reference. Later changes the caller makes to that list show up
     * here.
     */
    public void setAlbumList(List<AskMediaBean> albumList) {
        this.albumList = albumList;
    }

    public void setAskAssoc(AskAssoc askAssoc) {
        this.askAssoc = askAssoc;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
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

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setH5ContentUrl(String h5ContentUrl) {
        this.h5ContentUrl = h5ContentUrl;
    }

    public void setSelfQuestion(boolean selfQuestion) {
        this.selfQuestion = selfQuestion;
    }

    public void setFuwuShop(AskQuestionDetailBean.AskFuWuShop fuwuShop) {
        this.fuwuShop = fuwuShop;
    }
}
